/*
 * Robolectric scenarios for CameraActivity on an 800x480 dp landscape screen, where the measure
 * area comes out 640x480. Each test starts the screen through CameraScreen.start on fresh settings
 * and then plays the device's part. For a capture it uses ShadowCamera's autofocus callback plus a
 * JPEG handed straight to cameraView.jpegCallback. For the file chooser it uses receiveResult, and
 * for confirmations the ShadowAlertDialog buttons. The checks read back button states, camera
 * state and parameters, the snapshot bitmap, files written under external storage, and the intents
 * and toasts sent.
 */
package com.velvovik.partometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera screen as a user drives it: preview, capture, load, save, mail, menu, modes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

	/**
	 * Folder under external storage that holds the screenshots and email subfolders checked below.
	 */
	static final String APP_DIR = "DCIM/com.velvovik.partometer/";

	/** A JPEG as the camera would hand it over: top half red, bottom half blue. */
	static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.RED);
		// Clipping to rows h/2 to h makes the second fill blue only there; for 1280x960, rows 0 to
		// 479 stay red and rows 480 to 959 turn blue.
		c.clipRect(0, h / 2, w, h);
		c.drawColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/**
	 * A file passes when it starts with the JPEG start marker FF D8 and BitmapFactory can decode
	 * it. The mask turns the signed bytes into 0 to 255. An empty file throws on b[0] and so fails
	 * the test.
	 */
	static boolean isJpeg(File f) throws Exception {
		byte[] b = Files.readAllBytes(f.toPath());
		return (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && BitmapFactory.decodeByteArray(b, 0, b.length) != null;
	}

	/**
	 * Depth-first walk that appends the text of each shown TextView followed by '|'. isShown also
	 * needs every ancestor to be visible, so hidden items are left out.
	 */
	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Photo button, the camera focuses, then the device hands over the JPEG. */
	static void takePicture(CameraActivity a) {
		Camera camera = a.cameraView.camera;
		a.photoButton.performClick();
		// Completes the autofocus that the photo click requested.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// A 1280x960 JPEG is handed straight to the view's picture callback; idle then runs
		// whatever is queued on the main looper.
		a.cameraView.jpegCallback.onPictureTaken(jpeg(1280, 960), camera);
		CameraScreen.idle();
	}

	/** Menu load item, the chooser covers the screen, the user picks a JPEG file, back again. */
	static Intent load(ActivityController<CameraActivity> c, byte[] picture) throws Exception {
		CameraActivity a = c.get();
		// The load item must report itself handled and start a chooser, taken here as the next
		// started activity.
		assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.mode_load)));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The picked file lives in the cache dir. With no picture it is deleted again, so the
		// returned Uri names a missing file.
		File f = File.createTempFile("picked", ".jpg", a.getCacheDir());
		if (picture == null) f.delete();
		else try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(picture);
		}
		// Pausing and stopping before the result, then restarting and resuming, matches the order
		// an activity sees while another screen covers it.
		c.pause().stop();
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		c.restart().resume();
		CameraScreen.idle();
		// Returned so callers can inspect the wrapped GET_CONTENT intent.
		return chooser;
	}

	static void assertButtons(CameraActivity a, boolean live) {
		// In live mode the preview is LIVE with the camera STARTED, focus and light are on, and
		// save and mail are off. A still picture flips all of these, while photo stays enabled in
		// both.
		assertEquals(live ? PreviewMode.LIVE : PreviewMode.SNAPSHOT, a.cameraView.getPreviewMode());
		assertEquals(live ? CameraState.STARTED : CameraState.STOPPED, a.cameraView.getState());
		assertTrue(a.photoButton.isEnabled());
		assertEquals(live, a.focusButton.isEnabled());
		assertEquals(live, a.lightButton.isEnabled());
		assertEquals(!live, a.saveButton.isEnabled());
		assertEquals(!live, a.mailButton.isEnabled());
	}

	static void clickYes() {
		// Presses the latest alert dialog's positive button, then drains the main looper so the
		// confirmed action has run before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraScreen.idle();
	}

	static int infoDialogs() {
		String title = RuntimeEnvironment.getApplication().getString(R.string.message_info_title);
		int n = 0;
		// ShadowDialog keeps every dialog shown during the test, across restarts, so this count is
		// cumulative. It is 1 after the first start, 2 after the second, and still 2 when the
		// third start shows none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) n++;
		}
		return n;
	}

	static void close(ActivityController<CameraActivity> c) {
		c.pause().stop().destroy();
		CameraScreen.idle();
	}

	// Job 4
	@Test
	public void opensOnLivePreviewAndRemembersGotIt() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		CameraActivity a = c.get();
		assertButtons(a, true);
		assertTrue(shadowOf(a.cameraView.camera).isPreviewing());
		// On the 800x480 dp landscape screen the measure area is 640x480 at the origin.
		assertEquals(new Rect(0, 0, 640, 480), a.measureView.getBounds());
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		assertEquals(1, infoDialogs());
		// Continue stores nothing, so the next start shows the dialog again.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Continue
		close(c);
		c = CameraScreen.start();
		assertEquals(2, infoDialogs());
		// Got it stores the flag, so the third start adds no dialog and the count stays 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Got it
		close(c);
		c = CameraScreen.start();
		assertEquals(2, infoDialogs());
		assertButtons(c.get(), true);
	}

	// Job 5
	@Test
	public void photoButtonTakesStillPictureAndPhotoOrBackReturnToLive() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		Camera camera = a.cameraView.camera;
		a.photoButton.performClick();
		// The click only asks for focus; the picture comes after the focus callback.
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		a.cameraView.jpegCallback.onPictureTaken(jpeg(1280, 960), camera);
		CameraScreen.idle();
		assertButtons(a, false);
		// The snapshot has the JPEG's 1280 px width and is the same bitmap drawn as the surface
		// view's background.
		assertEquals(1280, a.cameraView.getSnapshot().getWidth());
		assertSame(a.cameraView.getSnapshot(), ((BitmapDrawable) a.cameraView.surfaceView.getBackground()).getBitmap());
		// While a still picture is shown, the camera preview is stopped.
		assertFalse(shadowOf(camera).isPreviewing());

		a.photoButton.performClick();
		assertButtons(a, true);
		assertTrue(shadowOf(camera).isPreviewing());

		takePicture(a);
		assertButtons(a, false);
		// Back is consumed (true) and leaves the still picture just as the photo button does.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertButtons(a, true);
	}

	// Job 5
	@Test
	public void flashAndFocusButtonsActOnTheCamera() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		Camera camera = a.cameraView.camera;
		// Flash starts off; each light press toggles the camera's flash mode while the screen
		// stays live.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		a.lightButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
		assertButtons(a, true);
		a.lightButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		// Focus requests autofocus without taking a picture or leaving live mode.
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		a.focusButton.performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertButtons(a, true);
	}

	// Job 6
	@Test
	public void pictureLoadedThroughMenuBecomesStillPicture() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		CameraActivity a = c.get();
		Intent get = load(c, jpeg(400, 300)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		assertButtons(a, false);
		Bitmap shown = a.cameraView.getSnapshot();
		// The 400x300 picture is scaled to the 640x480 area, so zoom is 640/400 = 480/300 = 1.6.
		assertEquals(640, shown.getWidth());
		assertEquals(480, shown.getHeight());
		assertSame(shown, ((BitmapDrawable) a.cameraView.surfaceView.getBackground()).getBitmap());
		assertEquals(1.6f, a.cameraView.zoom, 1e-4);
	}

	/** Another app holds the camera, so it can't be opened. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Every open attempt throws, so the activity runs without a camera.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("camera in use");
		}
	}

	// Job 6 with the camera busy: each picture replaces the last; a missing file leaves none shown
	@Test
	@Config(shadows = BusyCamera.class)
	public void picturesLoadOneAfterAnotherWhileCameraIsBusy() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		CameraActivity a = c.get();
		// Without a camera, loading is the only source of a picture; the second, portrait one
		// replaces the first as both snapshot and background.
		load(c, jpeg(400, 300));
		load(c, jpeg(300, 400));
		assertSame(a.cameraView.getSnapshot(), ((BitmapDrawable) a.cameraView.surfaceView.getBackground()).getBitmap());
		// Drawing must not throw with the loaded picture in place.
		MeasureModesTest.draw(a.cameraView.surfaceView);
		load(c, null);
		assertFalse(a.cameraView.hasSnapshot());
		// Drawing must still work once the snapshot is gone.
		MeasureModesTest.draw(a.cameraView.surfaceView);
	}

	// Job 11
	@Test
	public void saveWritesScreenshotAndLongPressClearsThem() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		takePicture(a);
		a.saveButton.performClick();
		// SaveClickListener writes into the screenshots subfolder; exactly one JPEG is expected
		// after one save.
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + "screenshots");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		assertTrue(isJpeg(files[0]));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast must be the media scan request for that same file.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(files[0]), scan.getData());
		// The toast names the saved file's absolute path.
		assertEquals("Picture saved: " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

		// The long press must report itself handled; after Yes the folder itself is gone, not only
		// its files.
		assertTrue(a.saveButton.performLongClick());
		clickYes();
		assertFalse(dir.exists());
	}

	// Job 12
	@Test
	public void mailSharesScreenshotAndLongPressClearsCache() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		takePicture(a);
		a.mailButton.performClick();
		// Mail opens a chooser around an ACTION_SEND whose EXTRA_STREAM points at a JPEG in the
		// email subfolder.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + "email");
		assertEquals(dir.getAbsolutePath(), attached.getParentFile().getAbsolutePath());
		assertTrue(isJpeg(attached));

		// Yes after the long press removes the whole email folder.
		assertTrue(a.mailButton.performLongClick());
		clickYes();
		assertFalse(dir.exists());
	}

	// Job 16
	@Test
	public void menuButtonOpensOptionsMenuAndAppStartsRepeatedly() throws Exception {
		// Three start and close cycles, each opening live, come before the screen used for the
		// menu.
		for (int i = 0; i < 3; i++) { // the third start brings the rate prompt
			ActivityController<CameraActivity> c = CameraScreen.start();
			assertButtons(c.get(), true);
			close(c);
		}
		CameraActivity a = CameraScreen.start().get();
		assertButtons(a, true);
		// Windows open before the click are recorded, so what is new after it is the single menu
		// window.
		List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		a.menuButton.performClick();
		CameraScreen.idle();
		List<View> opened = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		opened.removeAll(windows);
		assertEquals(1, opened.size());
		StringBuilder shown = new StringBuilder();
		texts(opened.get(0), shown);
		// Its visible labels, read in layout order, begin with the five measure modes and Load
		// picture.
		assertTrue(shown.toString().startsWith("Length|Freehand|Angle|Area|Circle|Load picture|"));
	}

	// Job 7 (mode kept) on this screen
	@Test
	public void chosenModeSurvivesPauseResumeAndRestart() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		CameraActivity a = c.get();
		// Length is the measure mode on a fresh start.
		assertTrue(a.measureView instanceof LengthMeasureView);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.mode_angle));
		// After pause and resume, the angle view is still the measure view and is attached to
		// previewLayout.
		c.pause().resume();
		CameraScreen.idle();
		assertTrue(a.measureView instanceof AngleView);
		assertEquals(a.previewLayout, a.measureView.getParent());
		assertButtons(a, true);
		close(c);
		// CameraScreen.start clears the settings instance first, so the angle mode here does not
		// come from the old instance.
		assertTrue(CameraScreen.start().get().measureView instanceof AngleView);
	}

	// A picture that does not decode (the shadow's byte[0]) keeps the screen live and usable.
	@Test
	public void undecodablePictureKeepsLivePreview() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		Camera camera = a.cameraView.camera;
		a.photoButton.performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		CameraScreen.idle();
		assertButtons(a, true);
		// The failed picture leaves no snapshot, and the buttons stay in their live state.
		assertFalse(a.cameraView.hasSnapshot());
		a.photoButton.performClick();
		// A second press must start focusing again, so capture still works after the failure.
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	// Leaving a still picture for live turns the flash off; a still picture survives pause/resume.
	@Test
	public void stillPictureRulesFlashOffOnReturnAndKeptOverPause() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		CameraActivity a = c.get();
		// Flash is on before the picture, so the return to live can be seen turning it off in both
		// the view's flag and the camera parameters.
		a.lightButton.performClick();
		takePicture(a);
		a.photoButton.performClick();
		assertFalse(a.cameraView.isFlashOn());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, a.cameraView.camera.getParameters().getFlashMode());

		takePicture(a);
		// A still picture taken before the pause must still be the snapshot after resume, with the
		// still-picture buttons.
		c.pause().resume();
		CameraScreen.idle();
		assertButtons(a, false);
		assertTrue(a.cameraView.hasSnapshot());
		a.photoButton.performClick();
		assertButtons(a, true);
		// The camera field is read again here rather than reusing the object held before the
		// pause.
		assertTrue(shadowOf(a.cameraView.camera).isPreviewing());
	}

	// Sizes: no 5:3 picture size on this camera, so the closest height wins; the preview follows.
	@Test
	public void pictureAndPreviewSizesFollowTheScreen() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		Camera.Parameters p = a.cameraView.camera.getParameters();
		assertEquals(640, p.getPictureSize().width);
		assertEquals(480, p.getPictureSize().height);
		assertEquals(640, p.getPreviewSize().width);
		assertEquals(480, p.getPreviewSize().height);
	}

	// A portrait picture is turned to fill the landscape area; a large one is sampled down.
	@Test
	public void loadedPictureIsTurnedAndScaled() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		CameraActivity a = c.get();
		// A 300x400 portrait picture is turned to landscape to fill the area; red and blue are
		// checked on row 240 near each side.
		load(c, jpeg(300, 400));
		Bitmap shown = a.cameraView.getSnapshot();
		// top (red) turns to the right, bottom (blue) to the left
		assertTrue(Color.red(shown.getPixel(600, 240)) > 200 && Color.blue(shown.getPixel(600, 240)) < 60);
		assertTrue(Color.blue(shown.getPixel(40, 240)) > 200 && Color.red(shown.getPixel(40, 240)) < 60);

		load(c, jpeg(2560, 1920));
		// 2560x1920 gives zoom 640/2560 = 0.25, and the still-picture state holds with the new
		// picture as background.
		assertEquals(0.25f, a.cameraView.zoom, 1e-4);
		assertButtons(a, false);
		assertSame(a.cameraView.getSnapshot(), ((BitmapDrawable) a.cameraView.surfaceView.getBackground()).getBitmap());
	}
}
