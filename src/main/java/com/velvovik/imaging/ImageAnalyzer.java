package com.velvovik.imaging;

/** Holder for analysis of camera pictures; CameraPreview only creates it. */
public class ImageAnalyzer {
}
