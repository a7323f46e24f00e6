/*
 * A MeasureSize for the one-dollar coin, passing the same value twice so both dimensions match.
 */
package com.velvovik.partometer;

final class DollarCoin extends MeasureSize {

    // Constructors
    public DollarCoin() {
        super(0.0265f, 0.0265f);
    }
}
