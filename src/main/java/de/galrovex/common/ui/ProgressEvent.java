package de.galrovex.common.ui;

/**
 * Progress of a job named by its key. State 0 is started, 1 running and 2 finished.
 */
public class ProgressEvent {

	private String key;
	private String label;
	private int value;
	private int min;
	private int max;
	private int state;

	public ProgressEvent(String key, String label, int value, int min, int max, int state) {
		this.key = key;
		this.label = label;
		this.value = value;
		this.min = min;
		this.max = max;
		this.state = state;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public int getValue() {
		return value;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getState() {
		return state;
	}
}
