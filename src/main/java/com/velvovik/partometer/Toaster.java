/*
 * Wraps Toast so callers can show a short message on the stored context with one call.
 */
package com.velvovik.partometer;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
final class Toaster {
	final Context context;

	Toaster(Context aContext) {
		context = aContext;
	}

	public final void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
