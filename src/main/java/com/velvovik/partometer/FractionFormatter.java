package com.velvovik.partometer;

/**
 * Formats a value as the nearest simple fraction (denominator up to 16), e.g. 0.33 as "1/3".
 */
final class FractionFormatter {

	private static final int MAX_DENOMINATOR = 16;

	private FractionFormatter() {
	}

	static String formatFraction(float value) {
		int bestNumerator = Math.round(value);
		int bestDenominator = 1;
		double bestError = Math.abs(value - bestNumerator);
		// The smallest denominator wins a tie, so the fraction comes out reduced: 0.5 gives 1/2
		// rather than 2/4
		for (int denominator = 2; denominator <= MAX_DENOMINATOR; denominator++) {
			int numerator = Math.round(value * denominator);
			double error = Math.abs(value - (double) numerator / denominator);
			if (error < bestError) {
				bestError = error;
				bestNumerator = numerator;
				bestDenominator = denominator;
			}
		}
		// Whole numbers, 0 and 1 included, have no denominator
		if (bestDenominator == 1)
			return String.valueOf(bestNumerator);
		return bestNumerator + "/" + bestDenominator;
	}
}
