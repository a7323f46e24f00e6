/*
 * Shares a screenshot of the current measurement. This happens only in SNAPSHOT preview mode with
 * a snapshot present: it builds an image/png ACTION_SEND intent with subject and body from string
 * resources, saves a screenshot under the DCIM email folder, attaches it as a file URI and opens a
 * chooser. In every other state the click does nothing.
 */
package com.velvovik.partometer;

import java.io.File;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final CameraActivity activity;
	
	ShareClickListener(CameraActivity cameraActivity){
		activity = cameraActivity;
	}
	
	public final void onClick(View v) {
	    if(activity.cameraView.getPreviewMode() == PreviewMode.SNAPSHOT){
	    	if(activity.cameraView.hasSnapshot()){
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("image/png");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.email_subject));				
				String additionalText = activity.getResources().getString(R.string.email_share_sign);
				// The body is the email_text string followed directly by the email_share_sign
				// string.
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.email_text)+additionalText);
				// The screenshot is written before the chooser opens, so the file stays on storage
				// whatever target is picked, as the toast says.
				File unShareFile = activity.saveScreenshot("/DCIM/com.velvovik.partometer/email", "email_");
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(unShareFile));
				Intent chooserIntent = Intent.createChooser(emailIntent, "Send Sccreenshot");
				activity.startActivity(chooserIntent);
				activity.toaster.showMessage("Picture to be sent is saved also on SD card");
	    	}
	    }
    }
}
