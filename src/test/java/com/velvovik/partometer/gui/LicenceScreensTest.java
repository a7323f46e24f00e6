/*
 * Checks the licence screens: the launcher activity hands off to the not-licensed screen and
 * finishes, that screen's Buy and Exit buttons, and the check screen's status text and spinner.
 * Results reach the screens through posted work, so most checks first run the main looper with
 * idle(). The error and allowed branches are driven by calling the activities' callback and a
 * LicenseResultRunnable directly instead of waiting for a real answer.
 */
package com.velvovik.partometer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvovik.partometer.CameraActivity;
import com.velvovik.partometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {

	/**
	 * Runs the main looper's queued tasks so posted licence results reach the screen before the
	 * asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.LcaStatusText)).getText().toString();
	}

	private static int spinner(Activity activity) {
		return activity.findViewById(R.id.LcaPB).getVisibility();
	}

	/** Job 1: each start (the second with the stored preferences kept) ends on the not-licensed screen. */
	@Test
	public void startEndsOnNotLicensedScreen() {
		// The intent is limited to this package, so the resolved launcher is the one this manifest
		// names.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcherInfo = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(VtpALCIActivity.class.getName(), launcherInfo.activityInfo.name);
		// Two starts in one test: nothing clears stored preferences between them, so the second
		// start runs with what the first left behind.
		for (int start = 0; start < 2; start++) {
			ActivityController<VtpALCIActivity> controller = Robolectric.buildActivity(VtpALCIActivity.class, main).setup();
			idle();
			VtpALCIActivity launcher = controller.get();
			Intent next = shadowOf(launcher).getNextStartedActivity();
			assertEquals(VtpALCRActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(launcher.isFinishing());
			// The launcher is taken through pause, stop and destroy before the next screen is
			// built from the intent it started.
			controller.pause().stop().destroy();
			Activity screen = Robolectric.buildActivity(VtpALCRActivity.class, next).setup().get();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_button).getVisibility());
		}
	}

	/** Job 2: Buy opens the app's store page (the web page when no store app is there); Exit closes. */
	@Test
	public void buyOpensStorePageAndExitCloses() {
		VtpALCRActivity screen = Robolectric.buildActivity(VtpALCRActivity.class).setup().get();
		String id = screen.getPackageName();
		screen.findViewById(R.id.buy_button).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + id), store.getData());

		// No store app: only a browser handles the web page.
		Uri web = Uri.parse(screen.getString(R.string.market) + "details?id=" + id);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.buy_button).performClick();
		// The second Buy press ends with the web page intent as the started activity.
		assertEquals(web, shadowOf(screen).getNextStartedActivity().getData());

		screen.findViewById(R.id.exit_button).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Job 3: the refused result shows with the spinner hidden; the button checks again. */
	@Test
	public void checkScreenShowsRefusalAndChecksAgain() {
		// After setup and one idle, the check has already answered with the refusal.
		VtpPHStartActivity screen = Robolectric.buildActivity(VtpPHStartActivity.class).setup().get();
		idle();
		String refused = screen.getString(R.string.dont_allow);
		assertEquals(refused, status(screen));
		assertEquals(View.INVISIBLE, spinner(screen));

		// The click shows the checking text and the spinner at once; the answer only lands after
		// the next idle.
		screen.findViewById(R.id.check_license_button).performClick();
		assertEquals(screen.getString(R.string.checking_license), status(screen));
		assertEquals(View.VISIBLE, spinner(screen));
		idle();
		assertEquals(refused, status(screen));
		assertEquals(View.INVISIBLE, spinner(screen));
		// A refusal starts no other activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** Error answers show the code and stay on the screen; only an allowed result opens the camera screen. */
	@Test
	public void errorAndAllowBranches() {
		// Only create() is run, so the launcher is set up but not started or resumed.
		VtpALCIActivity launcher = Robolectric.buildActivity(VtpALCIActivity.class).create().get();
		launcher.handler.removeCallbacksAndMessages(null); // the check answers with an error instead
		// The error code goes straight to the callback, and the status text is expected to be
		// built from the code's name.
		launcher.callback.a(com.a.a.a.d.NOT_STORE_MANAGED);
		idle();
		String error = launcher.getString(R.string.application_error, "NOT_STORE_MANAGED");
		assertEquals(error, status(launcher));
		assertEquals(View.INVISIBLE, spinner(launcher));
		assertNull(shadowOf(launcher).getNextStartedActivity());

		VtpPHStartActivity screen = Robolectric.buildActivity(VtpPHStartActivity.class).setup().get();
		idle();
		screen.callback.a(com.a.a.a.d.NOT_STORE_MANAGED);
		idle();
		assertEquals(error, status(screen));
		assertEquals(View.INVISIBLE, spinner(screen));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Marking the launcher allowed and running the result runnable with the allow text takes
		// the branch that opens the camera screen.
		launcher.allowed = true;
		new LicenseResultRunnable(launcher, R.string.allow).run();
		Intent camera = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("lcwdars", camera.getStringExtra("rtcX"));
		// Only one activity is started, and the launcher finishes afterwards.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
