/*
 * Long-press handler that either reports there are no points to delete or opens a non-cancellable
 * Yes/No dialog, handing itself to both button handlers so they can reach the activity.
 */
package com.velvovik.partometer;

import android.app.AlertDialog;
import android.view.View;

final class DeleteAllLongClickListener implements View.OnLongClickListener {
	
	final CameraActivity activity;
	
	DeleteAllLongClickListener(CameraActivity ca){
		activity = ca;
	}
	
	public final boolean onLongClick(View v) {
		if(!activity.measureView.hasEnoughPoints()){
			activity.toaster.showMessage("There are no points to delete");
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Delete points.");
			builder.setMessage("Do you want to delete all points?")
			  .setCancelable(false)
			  .setPositiveButton("Yes", new DeleteAllConfirmListener(this))
			  .setNegativeButton("No", new DeleteAllCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Returning true marks the long press as consumed, so no ordinary click follows it.
		return true;
	}
}
