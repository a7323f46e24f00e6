package com.velvovik.security;

/**
 * Stand-in for the trial helper's state: the time of the last refresh (seconds since the epoch)
 * and an id key made from it. Both come from the clock; invalidate() clears them.
 */
public class TrialInfo {

	private long timestamp;
	private String idKey = "";

	public TrialInfo() {
	}

	/** Reads the clock again. */
	public void refresh() {
		timestamp = System.currentTimeMillis() / 1000l;
		idKey = Long.toString(timestamp, 36);
	}

	/** Clears the state. */
	public void invalidate() {
		timestamp = 0l;
		idKey = "";
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getIdKey() {
		return idKey;
	}
}
