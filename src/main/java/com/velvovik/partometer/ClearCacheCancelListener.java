/*
 * Dialog button handler that cancels the dialog it is attached to. It is built with a
 * ClearCacheLongClickListener.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements DialogInterface.OnClickListener {

	final ClearCacheLongClickListener listener;
	
	ClearCacheCancelListener(ClearCacheLongClickListener listener){
		this.listener = listener;
	}
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
