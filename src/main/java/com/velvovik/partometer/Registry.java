package com.velvovik.partometer;

/**
 * Sizes of the reference objects, read by MeasureSettings.setReference.
 */
final class Registry {

	// Credit card, 85.60 x 53.98 mm
	static final MeasureSize imageUtils = new MeasureSize(0.0856f, 0.05398f);
	// A4 sheet
	static final MeasureSize textUtils = new PaperA4();
	// Letter sheet
	static final MeasureSize geometryUtils = new PaperLetter();
	// SD card, 32 x 24 mm
	static final MeasureSize defaultSize = new MeasureSize(0.032f, 0.024f);
	// DVD, 120 mm
	static final MeasureSize fileUtils = new MeasureSize(0.12f, 0.12f);
	// US dollar coin, 26.5 mm
	static final MeasureSize cameraUtils = new CameraUtils();
	// US quarter, 24.26 mm
	static final MeasureSize dialogUtils = new DialogUtils();
	// 1 euro, 23.25 mm
	static final MeasureSize sensorUtils = new PaperMedium();
	// 2 euro, 25.75 mm
	static final MeasureSize viewUtils = new PaperXLarge();
	// 20 euro cent, 22.25 mm
	static final MeasureSize bitmapUtils = new PaperSmall();
	// 50 euro cent, 24.25 mm
	static final MeasureSize colorUtils = new PaperLarge();
	// Dartboard, 451 mm
	static final MeasureSize mathUtils = new MeasureSize(0.451f, 0.451f);

	private Registry() {
	}
}
