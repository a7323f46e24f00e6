/*
 * A click finishes whichever activity was given, closing that screen.
 */
package com.velvovik.partometer.gui;

import android.app.Activity;
import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private final Activity activity;
	FinishClickListener(Activity ac){
		activity = ac;
	}
	public final void onClick(View v) {
		activity.finish();
	}
}
