/*
 * A long press on save asks first; only Yes hands over to ClearScreenshotsConfirmListener.
 */
package com.velvovik.partometer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Long press on the save button: asks, then deletes the saved screenshots.
 */
final class SaveLongClickListener implements View.OnLongClickListener {
	final CameraActivity activity;

	SaveLongClickListener(CameraActivity ca) {
		activity = ca;
	}

	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Delete screenshots");
		// The dialog is not cancelable, so back cannot close it and the user must answer Yes or
		// No.
		builder.setMessage("Do you want to delete all saved screenshots?")
		  .setCancelable(false)
		  .setPositiveButton("Yes", new ClearScreenshotsConfirmListener(activity))
		  .setNegativeButton("No", new NoOpClickListener(activity));
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so no ordinary click, and so no save, follows
		// it.
		return true;
	}
}
