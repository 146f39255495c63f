package de.galrovex.common.ui;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Base of jobs that report their progress. The listeners are Swing components, so the events are
 * delivered on the event dispatch thread.
 */
public class ProgressWorker {

	private Vector<ProgressListener> listeners = new Vector<ProgressListener>();

	public void addProgressListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public void startProgress(String key, String label) {
		fireProgressChanged(key, label, 0, 0, 100, 0);
	}

	public void finishProgress(String key) {
		fireProgressChanged(key, "", 100, 0, 100, 2);
	}

	public void fireProgressChanged(String key, String label, int value, int min, int max, int state) {
		final ProgressEvent event = new ProgressEvent(key, label, value, min, max, state);
		for (final ProgressListener listener : listeners) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.progressChanged(event);
				}
			});
		}
	}
}
