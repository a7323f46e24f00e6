/*
 * Long-click listener that asks whether to clear the e-mail cache; the dialog cannot be cancelled,
 * so it closes only through Yes or No, and both button listeners get this listener.
 */
package com.velvovik.partometer;

import android.app.AlertDialog;
import android.view.View;

final class ClearCacheLongClickListener implements View.OnLongClickListener {
	
	final CameraActivity activity;
	ClearCacheLongClickListener(CameraActivity ac){
		activity = ac;
	}
	
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Clear Cache");
		builder.setMessage("Do you want to clear e-mail cache?")
		  .setCancelable(false)
		  .setPositiveButton("Yes", new ClearCacheConfirmListener(this))
		  .setNegativeButton("No", new ClearCacheCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		// True consumes the long click, so no ordinary click follows it.
		return true;
	}
}
