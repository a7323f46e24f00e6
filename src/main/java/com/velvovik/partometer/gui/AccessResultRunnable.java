/*
 * Shows an outcome on the start screen. It sets the status text from a string resource and hides
 * the progress bar. Only for the allow result does it also open CameraActivity and finish the
 * start screen. PermissionCallback posts one, with an error code, to the activity's handler.
 */
package com.velvovik.partometer.gui;

import android.content.Intent;
import android.view.View;

import com.velvovik.partometer.CameraActivity;
import com.velvovik.partometer.R;

final class AccessResultRunnable implements Runnable {
	private final VtpPHStartActivity activity;
	private final int resId;
	private final com.a.a.a.d errorCode;

	AccessResultRunnable(VtpPHStartActivity ac, int id){
		this(ac, id, null);
	}

	/** For an error: the message (with a %s) is formatted with the error code. */
	AccessResultRunnable(VtpPHStartActivity ac, int id, com.a.a.a.d er){
		activity = ac;
		resId = id;
		errorCode = er;
	}
	
	public final void run() {
		// Without an error code the resource text is used as it is; with one, the code's string
		// form fills the %s.
		String result = (errorCode == null) ? activity.getString(resId)
			: String.format(activity.getString(resId), errorCode);
		activity.statusText.setText(result);
		activity.progressBar.setVisibility(View.INVISIBLE);
		if (resId == R.string.allow) {
			Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
			intent.putExtra("rtcX", "lcwdars");
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
