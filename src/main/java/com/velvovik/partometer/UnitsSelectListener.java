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
		activity.cameraHelper.showMessage("Selected units: "+units[item].toString());
		if(CameraActivity.settings.getReferenceObject() != ReferenceObject.CUSTOM) {
			CameraActivity.settings.setReference(CameraActivity.settings.getReferenceObject(), Unit.values()[item]); 
		} else {
			String stateString = ""+(CameraActivity.settings.getMeasureType().ordinal()+1)+(item+1);
			CameraActivity.settings.setReference(activity.stateHelper.resolveReference(CameraActivity.settings.getCustomValue(), stateString), Unit.values()[item]);	
		}
		CameraActivity.settings.save();
		activity.applySettings();
		activity.cameraView.refreshDisplay();
		activity.measureView.invalidate();
		dialog.dismiss();
		activity.removeDialog(1003);
	}
}
