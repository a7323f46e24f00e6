package com.velvovik.partometer;

import android.view.View;

final class RolTextLongClickListener implements View.OnLongClickListener {
	
	final CameraActivity activity;
	
	RolTextLongClickListener(CameraActivity ca){
		activity = ca;
	}
	
	// Hides or shows the reference handles; a highlighted ROL label marks them hidden
	public final boolean onLongClick(View v) {
		boolean hidden = !activity.measureView.isHandlesHidden();
		activity.measureView.setHandlesHidden(hidden);
		if (hidden){
			CameraActivity.highlightRolText(activity);
		}else{
			CameraActivity.resetRolTextBackground(activity);
		}
		activity.measureView.invalidate();
		return true;
	}
}
