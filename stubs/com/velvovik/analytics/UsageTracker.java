package com.velvovik.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics tracker. Only constructed; it records and sends nothing.
 */
public class UsageTracker {

	public UsageTracker(Context context) {
	}
}
