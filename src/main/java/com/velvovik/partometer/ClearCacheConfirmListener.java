/*
 * Dialog button handler that clears CameraActivity's email folder through a static call, so the
 * stored ClearCacheLongClickListener is not needed for that action.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener{
	
	final ClearCacheLongClickListener listener;
	
	ClearCacheConfirmListener(ClearCacheLongClickListener listener){
		this.listener = listener;
	}
	public final void onClick(DialogInterface dialog, int id) {
		CameraActivity.clearEmailFolder();
	}
}
