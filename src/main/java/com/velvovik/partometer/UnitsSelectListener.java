/*
 * Handles a pick in the units list dialog. The picked index selects both the label shown and the
 * Unit constant, so the units array must follow Unit.values() order. The new setting is saved and
 * applied, the views refresh, and dialog 1003 is removed so it is built again next time.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;

final class UnitsSelectListener implements DialogInterface.OnClickListener {
	private final String[] units;
	final CameraActivity activity;
	
	UnitsSelectListener(CameraActivity ac, String[] aUnits){
		activity = ac;
		units = aUnits;
	}
	
	public final void onClick(final DialogInterface dialog, final int item) {
		activity.toaster.showMessage("Selected units: "+units[item]);
		if(CameraActivity.settings.getReference() != ReferenceObject.CUSTOM) {
			CameraActivity.settings.setReference(CameraActivity.settings.getReference(), Unit.values()[item]); 
		} else {
			// The state string joins the current and new unit positions counted from 1. For
			// example, current ordinal 0 and item 2 give "13".
			String stateString = ""+(CameraActivity.settings.getUnit().ordinal()+1)+(item+1);
			CameraActivity.settings.setCustomReference(activity.unitConverter.convert(CameraActivity.settings.getReferenceLength(), stateString), Unit.values()[item]);	
		}
		CameraActivity.settings.savePreferences();
		activity.applySettings();
		activity.cameraView.notifyStateListener();
		activity.measureView.invalidate();
		dialog.dismiss();
		activity.removeDialog(1003);
	}
}
