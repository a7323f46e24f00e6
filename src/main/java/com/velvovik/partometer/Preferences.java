package com.velvovik.partometer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences screen; changes land in the default shared preferences, and CameraActivity
 * applies them in onResume.
 */
public class Preferences extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
