package com.velvovik.partometer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;

/**
 * JPEG callback of takePicture: the picture becomes the snapshot and the view switches to it.
 * Data that does not decode leaves no snapshot and goes back to the live preview.
 */
final class PictureTakenCallback implements Camera.PictureCallback {

	final CameraPreview owner;

	PictureTakenCallback(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		Bitmap bm = null;
		if (data != null && data.length > 0) {
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (bm == null) {
			// Nothing to show: the preview runs again and the buttons return to their live states.
			owner.restartPreview();
			return;
		}
		// The old snapshot is freed before the new one is kept, as loadSnapshot does.
		if (owner.snapshot != null && !owner.snapshot.isRecycled()) {
			owner.snapshot.recycle();
			owner.snapshot = null;
			System.gc();
		}
		owner.snapshot = bm;
		owner.snapshotDrawable = new BitmapDrawable(owner.getResources(), bm);
		// The picture is stretched over the surface, so on-screen pixels per picture pixel is the
		// surface width over the picture width (the screen width before the first layout).
		int shownWidth = owner.surfaceView.getWidth() > 0 ? owner.surfaceView.getWidth() : owner.getScreenRect().width();
		owner.zoom = 1.0f * shownWidth / bm.getWidth();
		owner.showSnapshot();
	}
}
