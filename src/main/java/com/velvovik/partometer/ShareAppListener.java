/*
 * Share button in the share dialog: it closes that dialog, then offers the app's store address as
 * plain text through the system chooser.
 */
package com.velvovik.partometer;

import android.content.Intent;
import android.view.View;

final class ShareAppListener implements View.OnClickListener {
	final CameraActivity activity;
	ShareAppListener(CameraActivity ca){
		activity = ca;
	}
	// Sends the app's store link as plain text
	public final void onClick(View v) {
		if(activity.shareDialog.isShowing())
			activity.shareDialog.dismiss();
		
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		// The text joins the app name with R.string.market, then details?id= and the package name;
		// this is the web path StoreLinkListener uses for the app page.
		shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + ": "
				+ activity.getString(R.string.market) + "details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(shareIntent, "Share App"));
	}
}
