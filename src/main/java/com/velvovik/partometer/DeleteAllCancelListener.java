/*
 * Dialog button handler for the delete-all prompt that cancels the dialog and leaves all
 * measurement points as they are.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;

final class DeleteAllCancelListener implements DialogInterface.OnClickListener {
	final DeleteAllLongClickListener listener;

	DeleteAllCancelListener(DeleteAllLongClickListener l) {
		listener = l;
	}
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
