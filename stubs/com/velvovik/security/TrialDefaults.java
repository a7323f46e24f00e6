package com.velvovik.security;

import android.content.Context;

/**
 * Stand-in for the trial helper's defaults: opaque preference keys made from the package name
 * and an index, and the first values stored under them (count, valid-until, timestamp).
 */
public class TrialDefaults {

	/** The smallest count the start screen keeps. */
	private static final long MIN_COUNT = 10l;
	private static final long ONE_DAY_MS = 86400000l;

	private final String packageName;
	private final long timestamp;

	public TrialDefaults(Context context) {
		packageName = context.getPackageName();
		timestamp = System.currentTimeMillis();
	}

	/** An opaque key, distinct for each index from 0 to 255. */
	public String getKey(int index) {
		return String.format("%08x%02x", (packageName + ':' + index).hashCode(), index & 0xff);
	}

	public String getDefaultCount() {
		return Long.toString(MIN_COUNT);
	}

	/** One day after the default timestamp. */
	public String getDefaultValidUntil() {
		return Long.toString(timestamp + ONE_DAY_MS);
	}

	/** The clock when these defaults were made. */
	public String getDefaultTimestamp() {
		return Long.toString(timestamp);
	}
}
