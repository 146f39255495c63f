package de.galrovex.common.ui;

/**
 * Is told of the progress of a ProgressWorker's jobs.
 */
public interface ProgressListener {
	public void progressChanged(ProgressEvent event);
}
