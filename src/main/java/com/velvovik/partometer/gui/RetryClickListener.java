/*
 * Retry button: shows the checking status and the progress bar, then posts RetryRunnable so the
 * check runs from the handler after this click returns.
 */
package com.velvovik.partometer.gui;

import android.view.View;

import com.velvovik.partometer.R;

final class RetryClickListener implements View.OnClickListener {
	private final VtpPHStartActivity activity;
	RetryClickListener(VtpPHStartActivity ac){
		activity = ac;
	}
	public final void onClick(View v) {
		activity.statusText.setText(R.string.checking_license);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.handler.post(new RetryRunnable(activity));
	}
}
