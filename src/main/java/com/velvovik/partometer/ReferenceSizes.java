package com.velvovik.partometer;

/**
 * Sizes of the reference objects, read by MeasureSettings.setReference.
 */
final class ReferenceSizes {

	// Credit card, 85.60 x 53.98 mm
	static final MeasureSize creditCard = new MeasureSize(0.0856f, 0.05398f);
	// A4 sheet
	static final MeasureSize a4Paper = new PaperA4();
	// Letter sheet
	static final MeasureSize letterPaper = new PaperLetter();
	// SD card, 32 x 24 mm
	static final MeasureSize sdCard = new MeasureSize(0.032f, 0.024f);
	// DVD, 120 mm
	static final MeasureSize dvdDisk = new MeasureSize(0.12f, 0.12f);
	// US dollar coin, 26.5 mm
	static final MeasureSize dollarCoin = new DollarCoin();
	// US quarter, 24.26 mm
	static final MeasureSize quarterCoin = new QuarterCoin();
	// 1 euro, 23.25 mm
	static final MeasureSize euroOneCoin = new EuroOneCoin();
	// 2 euro, 25.75 mm
	static final MeasureSize euroTwoCoin = new EuroTwoCoin();
	// 20 euro cent, 22.25 mm
	static final MeasureSize euro20CentCoin = new Euro20CentCoin();
	// 50 euro cent, 24.25 mm
	static final MeasureSize euro50CentCoin = new Euro50CentCoin();
	// Dartboard, 451 mm
	static final MeasureSize dartboard = new MeasureSize(0.451f, 0.451f);

	private ReferenceSizes() {
	}
}
