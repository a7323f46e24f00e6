package com.velvovik.partometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The five measure modes on the camera screen (landscape: the measure area is 640x480). The
 * reference handles start at (192,384) and (448,384), 256 px for a credit card of 85.60 mm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureModesTest {

	/** Millimetres per pixel with the default reference. */
	static final float K = 85.6f / 256;

	@Test
	public void lengthRulerTicksGiveLengths() throws Exception {
		MeasureView v = select(CameraScreen.start().get(), R.id.mode_length);
		// ticks at x 160, 320, 480 on the ruler line y 144: right tick to 544, middle to 288
		dragX(v, 480, 544);
		dragX(v, 320, 288);
		List<String> texts = draw(v);
		// the middle tick is 128 px (0.5 ROL) from the left one, the right tick 384 px (1.5 ROL)
		assertTrue(texts.toString(), texts.containsAll(List.of("0.33", "42.80", "0.50", "128.40", "1.50")));
	}

	@Test
	public void freehandLongPressAddsPair() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		MeasureView v = select(a, R.id.mode_freehand);
		assertFalse(a.trashButton.isEnabled());
		longPress(v, 100, 100, 356, 100);
		assertEquals(6, v.points.size());
		// the new segment is 256 px: one reference length, 85.600 mm
		List<String> texts = draw(v);
		assertTrue(texts.toString(), texts.containsAll(List.of("85.600", "1.000")));
		assertTrue(a.trashButton.isEnabled());
		doubleTap(v, 100, 300);
		assertEquals(0, v.selectedIndex);
		// Help, Settings and Load clear the view's picture source; the view still draws
		for (int item : new int[] {R.id.mode_help, R.id.mode_preference, R.id.mode_load}) {
			select(a, item);
			draw(v);
		}
	}

	@Test
	public void angleBetweenSegmentsAndAreaByPreference() throws Exception {
		ActivityController<CameraActivity> c = CameraScreen.start();
		AngleView v = (AngleView) select(c.get(), R.id.mode_angle);
		// segment A from (320,144) to (448,96) is turned upright; B runs right to (576,144)
		drag(v, 448, 96, 320, 16);
		draw(v);
		assertEquals("Angle = 90.00\u00b0", v.labelsAngle.get(0));
		assertEquals(List.of("A/ROL = 0.500", "B/ROL = 1.000", "A/B = 0.500"), v.resultLabels);
		doubleTap(v, 100, 300);
		assertEquals(4, v.selectedIndex);
		// with "show area" set the mode and its points come back after a restart
		PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putBoolean("checkboxPref_ShowArea", true).commit();
		c.recreate();
		CameraScreen.idle();
		v = (AngleView) c.get().measureView;
		draw(v);
		assertEquals("Angle = 90.00\u00b0", v.labelsAngle.get(0));
		assertEquals(128 * K * 256 * K, num(v.resultLabels.get(3)), 0.01);
	}

	@Test
	public void areaOfPolygonWithAddedVertices() throws Exception {
		PolygonAreaView v = (PolygonAreaView) select(CameraScreen.start().get(), R.id.mode_area);
		// the rectangle (320,240) (320,144) (448,144) (448,240); a long press below it adds a vertex
		longPress(v, 384, 336, 384, 336);
		// touching the middle of the top edge inserts a vertex there, dragged up 64 px
		drag(v, 384, 144, 384, 80);
		assertEquals(8, v.points.size());
		assertPoint(384, 80, v.points.get(4));
		assertPoint(384, 336, v.points.get(7));
		draw(v);
		assertEquals(22528 * K * K, num(v.areaLabels.get(0)), 0.01);
		assertEquals((192 + 2 * Math.hypot(64, 64) + 2 * Math.hypot(64, 96)) * K, num(v.perimeterLabels.get(0)), 0.01);
	}

	@Test
	public void circleThroughThreePoints() throws Exception {
		CircumcircleView v = (CircumcircleView) select(CameraScreen.start().get(), R.id.mode_circle);
		// (320,144) (448,144) (448,240): a right angle, so the circle has a 160 px diameter
		drag(v, 448, 96, 448, 144);
		draw(v);
		assertEquals(80 * K, num(v.radiusLabels.get(0)), 0.001);
		assertEquals(2 * Math.PI * 80 * K, num(v.radiusLabels.get(1)), 0.001);
		assertEquals(360, num(v.arc1Labels.get(1)) + num(v.arc2Labels.get(1)) + num(v.arc3Labels.get(1)), 0.02);
		assertEquals(180, num(v.arc3Labels.get(1)), 0.01);
		doubleTap(v, 100, 60);
		assertEquals(4, v.selectedIndex);
		doubleTap(v, 100, 60);
		assertEquals(0, v.selectedIndex);
		// three vertices in a line give no circle; moved back, the same circle is measured again
		drag(v, 448, 240, 576, 144);
		draw(v);
		drag(v, 576, 144, 448, 240);
		draw(v);
		assertEquals(80 * K, num(v.radiusLabels.get(0)), 0.001);
	}

	@Test
	public void zoomBoxFollowsSelectedPointOnStillPicture() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		MeasureView v = select(a, R.id.mode_area);
		takePicture(a);
		tap(v, 320, 144);
		assertZoomAt(v, 320, 144);
		assertEquals(135, v.zoomBitmap.getWidth());
		assertEquals(135, v.zoomBitmap.getHeight());
		drag(v, 320, 144, 200, 300);
		assertZoomAt(v, 200, 300);
		doubleTap(v, 100, 60);
		assertZoomAt(v, 448, 144);
	}

	@Test
	public void trashRemovesSelectionAndLongPressDeletesAll() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		// freehand: the trash removes the selected pair
		MeasureView v = select(a, R.id.mode_freehand);
		longPress(v, 100, 100, 356, 100);
		a.trashButton.performClick();
		assertEquals(4, v.points.size());
		assertEquals("Remove active line", ShadowToast.getTextOfLatestToast());
		// area: the trash removes the selected vertex
		v = select(a, R.id.mode_area);
		tap(v, 320, 144);
		a.trashButton.performClick();
		assertEquals(5, v.points.size());
		assertPoint(448, 144, v.points.get(3));
		assertEquals("Remove active point", ShadowToast.getTextOfLatestToast());
		// long press asks first; "Yes" leaves the reference pair and one pair of vertices
		a.trashButton.performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete all points?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CameraScreen.idle();
		assertEquals(4, v.points.size());
		assertEquals("All points removed", ShadowToast.getTextOfLatestToast());
		tap(v, 320, 240);
		a.trashButton.performClick();
		a.trashButton.performClick();
		assertEquals(2, v.points.size());
		// no vertices left: the trash is off, and its long press listener only says so
		assertFalse(a.trashButton.isEnabled());
		a.trashButton.performLongClick();
		assertEquals("There are no points to delete", ShadowToast.getTextOfLatestToast());
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// handles hidden and no vertices left: a double tap away from the points selects nothing
		a.rolText.performLongClick();
		doubleTap(v, 100, 60);
		v = select(a, R.id.mode_freehand);
		tap(v, 320, 144);
		a.trashButton.performClick();
		assertEquals(2, v.points.size());
		doubleTap(v, 100, 300);
		assertEquals(-1, v.selectedIndex);
	}

	@Test
	public void modeSwitchKeepsHandlesAndEachModesPoints() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		MeasureView v = select(a, R.id.mode_area);
		drag(v, 192, 384, 128, 384);
		drag(v, 448, 144, 480, 112);
		v = select(a, R.id.mode_circle);
		assertPoint(128, 384, v.points.get(0));
		assertPoint(448, 96, v.points.get(3));
		drag(v, 448, 96, 400, 60);
		v = select(a, R.id.mode_area);
		assertEquals(6, v.points.size());
		assertPoint(128, 384, v.points.get(0));
		assertPoint(480, 112, v.points.get(4));
		v = select(a, R.id.mode_circle);
		assertPoint(400, 60, v.points.get(3));
	}

	// ---- rules the modes rest on

	@Test
	public void referenceLengthsInEachUnit() throws Exception {
		CameraScreen.resetSettings();
		MeasureSettings s = MeasureSettings.getInstance(RuntimeEnvironment.getApplication());
		Object[][] cases = {
			{ReferenceObject.CREDIT_CARD_LONG, Unit.MILLIMETERS, "85.60"}, {ReferenceObject.CREDIT_CARD_LONG, Unit.INCHES, "3.37"},
			{ReferenceObject.CREDIT_CARD_SHORT, Unit.CENTIMETERS, "5.40"}, {ReferenceObject.A4_LONG, Unit.CENTIMETERS, "29.70"},
			{ReferenceObject.A4_SHORT, Unit.MILLIMETERS, "210.00"}, {ReferenceObject.LETTER_LONG, Unit.INCHES, "11.00"},
			{ReferenceObject.LETTER_SHORT, Unit.INCHES, "8.50"}, {ReferenceObject.SD_CARD_LONG, Unit.MILLIMETERS, "32.00"},
			{ReferenceObject.SD_CARD_SHORT, Unit.MILLIMETERS, "24.00"}, {ReferenceObject.DVD_DISK_DIAMETER, Unit.FEET, "0.39"},
			{ReferenceObject.DOLLAR_US_ONE_DIAMETER, Unit.MILLIMETERS, "26.50"}, {ReferenceObject.DOLLAR_US_QUARTER_DIAMETER, Unit.MILLIMETERS, "24.26"},
			{ReferenceObject.EURO_ONE_DIAMETER, Unit.MILLIMETERS, "23.25"}, {ReferenceObject.EURO_TWO_DIAMETER, Unit.MILLIMETERS, "25.75"},
			{ReferenceObject.EURO_20CENT_DIAMETER, Unit.MILLIMETERS, "22.25"}, {ReferenceObject.EURO_50CENT_DIAMETER, Unit.MILLIMETERS, "24.25"},
			{ReferenceObject.DARTS_DIAMETER, Unit.METERS, "0.45"}};
		for (Object[] c : cases) {
			s.setReference((ReferenceObject) c[0], (Unit) c[1]);
			assertEquals(c[0] + " in " + c[1], c[2], s.getReferenceLengthString());
		}
	}

	@Test
	public void rulerMiddleTickShowsNearestReducedFraction() throws Exception {
		MeasureView v = select(CameraScreen.start().get(), R.id.mode_length);
		// the outer ticks are 320 px apart, from x 160
		assertEquals("1/2", fraction(v));
		dragX(v, 320, 240);
		assertEquals("1/4", fraction(v));
		dragX(v, 240, 267);
		assertEquals("1/3", fraction(v));
		dragX(v, 267, 380);
		assertEquals("11/16", fraction(v));
		dragX(v, 380, 352);
		assertEquals("3/5", fraction(v));
	}

	@Test
	public void storedPointsFollowRemovalsByIndex() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		// area: a middle vertex is removed, then the one after it moved
		MeasureView v = select(a, R.id.mode_area);
		tap(v, 320, 144);
		a.trashButton.performClick();
		drag(v, 448, 240, 480, 260);
		List<PointF> expected = copy(v.points);
		select(a, R.id.mode_freehand);
		assertEquals(expected, copy(select(a, R.id.mode_area).points));
		// freehand: the first pair is removed, the added one stays
		v = select(a, R.id.mode_freehand);
		longPress(v, 100, 100, 356, 100);
		tap(v, 320, 144);
		a.trashButton.performClick();
		expected = copy(v.points);
		select(a, R.id.mode_area);
		v = select(a, R.id.mode_freehand);
		assertEquals(expected, copy(v.points));
		assertPoint(356, 100, v.points.get(3));
	}

	@Test
	public void zoomCropStopsAtPictureEdges() throws Exception {
		CameraActivity a = CameraScreen.start().get();
		MeasureView v = select(a, R.id.mode_area);
		takePicture(a);
		// 45 picture pixels around the point, both edges included, magnified 3 times
		drag(v, 320, 144, 5, 15);
		draw(v);
		assertEquals(3 * (5 + 23), v.zoomBitmap.getWidth());
		assertEquals(3 * (15 + 23), v.zoomBitmap.getHeight());
		drag(v, 5, 15, 635, 465);
		draw(v);
		assertEquals(3 * (640 - 635 + 22), v.zoomBitmap.getWidth());
		assertEquals(3 * (480 - 465 + 22), v.zoomBitmap.getHeight());
	}

	// ---- helpers

	static MeasureView select(CameraActivity a, int mode) {
		a.onOptionsItemSelected(new RoboMenuItem(mode));
		CameraScreen.idle();
		return a.measureView;
	}

	static void touch(View v, long down, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, t, t + 20, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, t, t + 40, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Drags a ruler tick along the ruler line in steps the tick can follow. */
	static void dragX(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, from, 144);
		for (int i = 1; i <= 10; i++)
			touch(v, t, t + i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 144);
		touch(v, t, t + 20, MotionEvent.ACTION_UP, to, 144);
	}

	static void tap(View v, float x, float y) {
		drag(v, x, y, x, y);
	}

	static void doubleTap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
		touch(v, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
	}

	/** Holds the finger down until the long press fires, then moves it to (x1, y1) and lifts it. */
	static void longPress(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x0, y0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		touch(v, t, now, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, t, now + 20, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Draws the view and returns the texts it drew. */
	static List<String> draw(View v) {
		List<String> texts = new ArrayList<>();
		v.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text.trim());
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	static String fraction(View v) {
		for (String text : draw(v))
			if (text.contains("/")) return text;
		return null;
	}

	/** The number after "=" in a label. */
	static float num(Object label) {
		String s = label.toString();
		return Float.parseFloat(s.substring(s.indexOf('=') + 1).replace("\u00b0", "").trim());
	}

	static void assertPoint(float x, float y, PointF p) {
		assertEquals(x, p.x, 0.5f);
		assertEquals(y, p.y, 0.5f);
	}

	static List<PointF> copy(List<PointF> points) {
		List<PointF> rounded = new ArrayList<>();
		for (PointF p : points) rounded.add(new PointF(Math.round(p.x), Math.round(p.y)));
		return rounded;
	}

	/** The camera delivers a 320x240 JPEG whose red and green grow with x and y. */
	static void takePicture(CameraActivity a) {
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 240; y++)
				picture.setPixel(x, y, Color.rgb(x * 255 / 320, y * 255 / 240, 128));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		a.cameraView.jpegCallback.onPictureTaken(jpeg.toByteArray(), a.cameraView.camera);
		CameraScreen.idle();
	}

	/** The centre of the zoom box shows the picture at (x, y) of the measure area. */
	static void assertZoomAt(MeasureView v, float x, float y) {
		draw(v);
		int c = v.zoomBitmap.getPixel(v.zoomBitmap.getWidth() / 2, v.zoomBitmap.getHeight() / 2);
		assertEquals(x * 255 / 640, Color.red(c), 6);
		assertEquals(y * 255 / 480, Color.green(c), 6);
	}
}
