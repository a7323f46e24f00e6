package com.velvovik.partometer;

final class CameraUtils extends MeasureSize {

    // Constructors
    public CameraUtils() {
        // Both constructor arguments are equal, so length and width match.
        super(0.0265f, 0.0265f);
    }
}
