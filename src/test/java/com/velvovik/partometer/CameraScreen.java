package com.velvovik.partometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the camera screen as the licence flow does, on fresh settings. */
final class CameraScreen {

	/** The settings singleton outlives a test's application: each test starts from a new one. */
	static void resetSettings() throws Exception {
		Field instance = MeasureSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MeasureSettings.gridShown = false;
	}

	/** Starts CameraActivity with the extras that LicenseResultRunnable gives it. */
	static ActivityController<CameraActivity> start() throws Exception {
		resetSettings();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		intent.putExtra("rtcX", "lcwdars");
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
