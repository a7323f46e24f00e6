/*
 * A MeasureSize for the quarter coin, passing the same value twice so both dimensions match.
 */
package com.velvovik.partometer;

final class QuarterCoin extends MeasureSize {

    // Constructors
    public QuarterCoin() {
         super(0.02426f, 0.02426f);
    }
}
