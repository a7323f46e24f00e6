/*
 * Drives the camera screen through its menu items, label taps, long presses and dialogs, then
 * checks the labels, the measure view and the shared settings. The helpers run one user action
 * each and then call CameraScreen.idle() before the test reads any state. Settings are read back
 * through the static CameraActivity.settings or the MeasureSettings instance, and the save/load
 * test works on that instance directly. The preferences test pauses the camera, edits the
 * preferences screen and resumes, so changes are only checked after the return path has run.
 */
package com.velvovik.partometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs with a fixed 800x480 dp landscape configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsAndDialogsTest {

	private static void menu(CameraActivity a, int id) {
		// The menu item carries only the id, so this reaches the activity's handler directly
		// without inflating a real options menu.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		CameraScreen.idle();
	}

	/** Taps the label, then the list item of the dialog it opens. */
	private static void choose(View label, int item) {
		label.performClick();
		CameraScreen.idle();
		// Callers pass an enum ordinal as the item index, so these tests hold only while the
		// dialog lists its items in the enum's declaration order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		CameraScreen.idle();
	}

	/** ROL dialog, "Custom", the typed length and OK. */
	private static void customLength(CameraActivity a, String typed) {
		choose(a.rolText, ReferenceObject.CUSTOM.ordinal());
		// Choosing CUSTOM opens a second alert dialog whose view is the length field, so the
		// latest dialog is now that one and not the list.
		AlertDialog lengthDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(lengthDialog).getView()).setText(typed);
		lengthDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CameraScreen.idle();
	}

	private static int rolColor(CameraActivity a) {
		// The label background is cast to GradientDrawable and its first gradient colour is
		// returned for comparison against the handle-toggle colours.
		return ((GradientDrawable) a.rolText.getBackground()).getColors()[0];
	}

	@Test
	public void unitLabelChoosesUnitsAndLongPressTogglesGrid() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		assertEquals("mm", a.metricText.getText().toString());
		assertEquals("ROL = 85.60", a.rolText.getText().toString());

		// Switching to inches divides the 85.60 mm default by 25.4, so the label shows 3.37 and
		// the view scale follows as 3.370.
		choose(a.metricText, Unit.INCHES.ordinal());
		assertEquals("inches", a.metricText.getText().toString());
		assertEquals("ROL = 3.37", a.rolText.getText().toString());
		assertEquals(3.370f, a.measureView.scale, 0.001f);

		// In length mode the grid shows without its step label
		a.metricText.performLongClick();
		CameraScreen.idle();
		assertTrue(a.measureView.isGridVisible());
		assertEquals(View.GONE, a.gridStepText.getVisibility());
		// Once in angle mode the grid stays on and its step label appears.
		menu(a, R.id.mode_angle);
		assertTrue(a.measureView.isGridVisible());
		assertEquals(View.VISIBLE, a.gridStepText.getVisibility());
		assertTrue(a.gridStepText.getText().toString().startsWith("Grid step: "));

		// A second long press toggles the grid off, and the step label hides with it even in angle
		// mode.
		a.metricText.performLongClick();
		CameraScreen.idle();
		assertFalse(a.measureView.isGridVisible());
		assertEquals(View.GONE, a.gridStepText.getVisibility());
	}

	@Test
	public void rolLabelChoosesReferenceCustomLengthAndHidesHandles() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		choose(a.rolText, ReferenceObject.EURO_ONE_DIAMETER.ordinal());
		assertEquals("ROL = 23.25", a.rolText.getText().toString());

		// A typed length turns the reference into CUSTOM, in the unit shown, here 12.5 mm.
		customLength(a, "12.5");
		assertEquals("ROL = 12.50", a.rolText.getText().toString());
		assertEquals(ReferenceObject.CUSTOM, CameraActivity.settings.getReference());

		// The custom length follows the unit: 12.5 mm = 1.25 cm
		choose(a.metricText, Unit.CENTIMETERS.ordinal());
		assertEquals("ROL = 1.25", a.rolText.getText().toString());

		// An empty entry leaves both the reference and the label as they were and only shows a
		// toast.
		customLength(a, "");
		assertEquals("ROL = 1.25", a.rolText.getText().toString());
		assertEquals("No length entered, reference not changed", ShadowToast.getTextOfLatestToast());

		// Each long press on the ROL label flips handle hiding, and its background switches
		// between a highlight colour while hidden and the default colour when shown again.
		a.rolText.performLongClick();
		assertTrue(a.measureView.isHandlesHidden());
		assertEquals(Color.rgb(253, 239, 170), rolColor(a));
		a.rolText.performLongClick();
		assertFalse(a.measureView.isHandlesHidden());
		assertEquals(Color.parseColor("#CC555555"), rolColor(a));
	}

	@Test
	public void preferencesScreenChangesApplyOnReturn() throws Exception {
		ActivityController<CameraActivity> camera = CameraScreen.start();
		CameraActivity a = camera.get();
		// Angle mode is chosen first so the measure view is an AngleView for the cast after the
		// return.
		menu(a, R.id.mode_angle);
		menu(a, R.id.mode_preference);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
		// Pausing the camera here and resuming it later mimics leaving for the preferences screen
		// and coming back.
		camera.pause();

		Preferences p = Robolectric.buildActivity(Preferences.class, started).setup().get();
		// Keys and defaults as MeasureSettings.loadPreferences reads them
		assertEquals("1", ((ListPreference) p.findPreference("listPref_RefObj")).getValue());
		assertEquals("1", ((ListPreference) p.findPreference("listPref_Units")).getValue());
		assertEquals("1.0", ((EditTextPreference) p.findPreference("editTextPref_RefObjLength")).getText());
		assertTrue(((CheckBoxPreference) p.findPreference("checkboxPref_Zoom")).isChecked());
		assertFalse(((CheckBoxPreference) p.findPreference("checkboxPref_ShowArea")).isChecked());
		assertTrue(((CheckBoxPreference) p.findPreference("checkboxPref_4PointsInAngleMode")).isChecked());
		ListPreference helperLines = (ListPreference) p.findPreference("listPref_HelperLines");
		assertEquals("1", helperLines.getValue());

		// Changed on the preferences screen while the camera is paused; nothing is checked until
		// resume has run.
		helperLines.setValueIndex(1);
		((CheckBoxPreference) p.findPreference("checkboxPref_ShowArea")).setChecked(true);
		((CheckBoxPreference) p.findPreference("checkboxPref_4PointsInAngleMode")).setChecked(false);
		camera.resume();
		CameraScreen.idle();

		AngleView angle = (AngleView) a.measureView;
		// After resume the angle view reflects the changed preferences: area on, intersection off.
		assertTrue(angle.showArea);
		assertFalse(angle.showIntersection);
		menu(a, R.id.mode_freehand);
		// The freehand view's mode field is private, so it is read through reflection.
		java.lang.reflect.Field mode = FreehandMeasureView.class.getDeclaredField("mode");
		mode.setAccessible(true);
		assertEquals(OutlineMode.NORMAL, mode.get(a.measureView));
	}

	@Test
	public void aboutShareAndToolsDialogs() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		String pkg = a.getPackageName();
		menu(a, R.id.mode_about);
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(about, about.contains(a.getString(R.string.app_name)) && about.contains("1.0"));

		menu(a, R.id.mode_share);
		a.shareDialog.findViewById(R.id.btnRateApp).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + pkg, rate.getDataString());
		// Pressing rate also dismisses the share dialog, so the next check opens it again.
		assertFalse(a.shareDialog.isShowing());

		menu(a, R.id.mode_share);
		a.shareDialog.findViewById(R.id.btnShareApp).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent sits inside the chooser intent as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));

		menu(a, R.id.mode_tools);
		Dialog toolsDialog = ShadowDialog.getLatestDialog();
		int[] tools = {R.id.btnMillimeterPro, R.id.btnPDM, R.id.btnLDM, R.id.btnSolarMeter, R.id.btnPlanimeter,
				R.id.btnPartometer3d, R.id.btnMapTrack, R.id.btnTelemeter, R.id.btnDistance2Meter,
				R.id.btnColormeter, R.id.btnDiskometer};
		// getNextStartedActivity consumes each intent, so every loop pass sees only the one its
		// own button started.
		for (int id : tools) {
			toolsDialog.findViewById(id).performClick();
			Intent search = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, search.getAction());
			assertTrue(search.getDataString(), search.getDataString().matches("market://search\\?q=.+"));
		}
	}

	@Test
	public void customReferenceSurvivesSaveLoadAndUnitChanges() throws Exception {
		// The settings are reset first because MeasureSettings is taken as a shared instance that
		// other tests also change.
		CameraScreen.resetSettings();
		MeasureSettings s = MeasureSettings.getInstance(RuntimeEnvironment.getApplication());
		s.setCustomReference(12.5f, Unit.INCHES);
		s.savePreferences();
		// The in-memory values are changed after saving, so loadPreferences must restore the saved
		// CUSTOM, 12.5 inches.
		s.setReference(ReferenceObject.A4_LONG, Unit.MILLIMETERS);
		s.loadPreferences();
		assertEquals(ReferenceObject.CUSTOM, s.getReference());
		assertEquals(Unit.INCHES, s.getUnit());
		assertEquals(12.5f, s.getReferenceLength(), 0f);

		// A reference object keeps its own length in the stored unit
		s.setReference(ReferenceObject.EURO_TWO_DIAMETER, Unit.CENTIMETERS);
		s.savePreferences();
		// Overwritten with a custom foot value before loading, to show the load replaces it.
		s.setCustomReference(1f, Unit.FEET);
		s.loadPreferences();
		assertEquals(ReferenceObject.EURO_TWO_DIAMETER, s.getReference());
		assertEquals(Unit.CENTIMETERS, s.getUnit());
		// The restored length is that reference object's own length in centimetres.
		assertEquals(2.575f, s.getReferenceLength(), 0.0001f);
	}

	@Test
	public void unitsDialogConvertsCustomLength() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		customLength(a, "254");
		// mm -> m -> in -> ft -> cm -> mm
		float[] expected = {0.254f, 10f, 0.8333f, 25.4f, 254f};
		Unit[] units = {Unit.METERS, Unit.INCHES, Unit.FEET, Unit.CENTIMETERS, Unit.MILLIMETERS};
		for (int i = 0; i < units.length; i++) {
			choose(a.metricText, units[i].ordinal());
			assertEquals(ReferenceObject.CUSTOM, CameraActivity.settings.getReference());
			assertEquals(units[i], CameraActivity.settings.getUnit());
			assertEquals(expected[i], CameraActivity.settings.getReferenceLength(), expected[i] * 0.001f);
			// The view scale must match the converted reference length in the current unit.
			assertEquals(expected[i], a.measureView.scale, expected[i] * 0.001f);
		}
	}
}
