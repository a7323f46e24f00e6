/*
 * Builds and shows a one-button alert that names the app and its version, read from the package
 * manager on each show.
 */
package com.velvovik.partometer;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * Shows the app's name and version.
 */
final class AboutDialog {
	
	final CameraActivity activity;
	
	AboutDialog(CameraActivity ca){
		activity = ca;
	}
	
	final void show() {
		// Stays empty when the lookup fails, so the message then ends in "Version " with nothing
		// after it.
		String version = "";
		try{
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException ex){
			DebugLog.logString(ex.getMessage());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(activity.getString(R.string.app_name) + "\nVersion " + version);
		builder.setCancelable(true);
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}
}
