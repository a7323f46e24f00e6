package com.velvovik.partometer;

final class DialogUtils extends MeasureSize {

    // Constructors
    public DialogUtils() {
         // Both constructor arguments are equal, so length and width match.
         super(0.02426f, 0.02426f);
    }
}
