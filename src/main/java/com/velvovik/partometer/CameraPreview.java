package com.velvovik.partometer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wraps a Camera and a SurfaceView: lays the preview out in the camera's
 * aspect ratio and can show a loaded or captured snapshot instead of the
 * live preview.
 */
final class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

	/**
	 * Null until openCamera succeeds; releaseCamera and a failed startPreview set it back to null.
	 */
	Camera camera;
	// Bitmap
	Bitmap snapshot;
	Drawable snapshotDrawable;
	
	/**
	 * Stays UNKNOWN until the first successful openCamera. Only that call runs initializeCamera,
	 * so sizes, flash modes and frame buffers are set up once per instance.
	 */
	public CameraState state = CameraState.UNKNOWN;
	/**
	 * LIVE shows the camera surface; SNAPSHOT makes updateBackground paint snapshotDrawable over
	 * it.
	 */
	public PreviewMode previewMode=PreviewMode.LIVE;
	
	// Screen and picture resolution related
	private Rect previewRect = null;
	private Camera.Size screenSize;
	Camera.Size previewSize;
	private Camera.Size pictureSize;
	private List previewSizes;
	private List pictureSizes;
	private Anchor alignMode = Anchor.LEFT;
	private int screenWidth;
	private int screenHeight;
	
	// State Control
	boolean previewEnabled = true;
	
	// OTHERS
	private final Context appContext;
	// surface
	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	com.velvovik.imaging.ImageAnalyzer analyzer = new com.velvovik.imaging.ImageAnalyzer();
	public float zoom = 1.0f;
	BoundsCallback stateListener = null; // callback

	// Flash modes
	private String flashOnMode = null;
	private String flashOffMode = null;
	boolean flashOn = false;

	Bitmap zoomBitmap = null;
	Bitmap zoomBitmapTmp = null;
	/**
	 * These are only defaults. openCamera resizes both sides from the screen height and
	 * reallocates the buffers.
	 */
	int bufferWidth = 60;
	int bufferHeight = 60;

	final int bufferType = 3;
	boolean frameReady = false;
	int[] pixelBuffer = new int[bufferWidth * bufferHeight];
	/**
	 * A YUV 4:2:0 frame holds one luma byte per pixel plus half as many chroma bytes, e.g. 60x60
	 * gives 3600 + 1800 = 5400 bytes.
	 */
	byte[] yuvBuffer = new byte[bufferWidth * bufferHeight * 3 / 2];
	// Camera callbacks
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	Camera.ShutterCallback shutterCallback = new ShutterListener(this);
	Camera.PictureCallback pictureCallback = new PictureListener(this);
	Camera.PictureCallback jpegCallback = new PictureTakenCallback(this);
	Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);
	
	CameraPreview(Context context) {
		super(context);
		
		appContext = context;
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		// Create a SurfaceView, add it to the ViewGroup and register callbacks on the holder (to know when it is created,
		// allowing us to set it as the target output for camera previews and destroyed.
		surfaceView = new SurfaceView(context);
		addView(surfaceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Camera previews on early platform versions need a push-buffer surface. Later versions
		// set this type themselves and ignore the call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// Orders the sides so the result does not depend on the current rotation, e.g. 480x800 and
		// 800x480 both give screenWidth 800 and screenHeight 480.
		if (w >= h) {
			int t = w;
			w = h;
			h = t;
		}
		// the larger side is stored as the width
		screenWidth = h;
		screenHeight = w;

	}

	/**
	 * Returns the size whose aspect ratio matches w/h and whose height is closest to h,
	 * or, if no ratio matches, the size with the closest height.
	 */
	private Camera.Size findOptimalSize(List previewSizes, int w, int h) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Ratios within 0.01 count as equal. For an 800x480 target (1.667) a 1280x768 size
		// matches, but 1280x720 (1.778) does not.
		final double ASPECT_TOLERANCE = 0.01d;
		double targetRatio = (double) w / h;
		double minDiffHeight = Double.MAX_VALUE;
		// Try to find an size match aspect ratio and size
		Camera.Size bestSize = null;
		// A null or empty list gives null.
		if (previewSizes != null) {
			for (Object size1 : previewSizes) {
				Camera.Size size = (Camera.Size) size1;
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
					continue;
				// Only a strictly smaller difference replaces the best size, so ties keep the
				// earlier entry.
				if (Math.abs(size.height - h) < minDiffHeight) {
					String resolutionString = "Optimal Size found : " + size.width + "x" + size.height;
					bestSize = size;
					minDiffHeight = Math.abs(size.height - h);
				}
			}
			// Cannot find the one match the aspect ratio, ignore the requirement
			if (bestSize == null) {
				// The second pass ignores the ratio, so any non-empty list yields a size.
				minDiffHeight = Double.MAX_VALUE;
				for (Object size1 : previewSizes) {
					Camera.Size size = (Camera.Size) size1;
					if (Math.abs(size.height - h) < minDiffHeight) {
						bestSize = size;
						minDiffHeight = Math.abs(size.height - h);
					}
				}
			}
		}
		return bestSize;
	}

	/**
	 * Returns the first of the given values contained in supportedValues, or null.
	 */
	private static String findSupportedValue(Collection supportedValues, String... values) {
		String supportedValuesString = "Supported values: " + supportedValues;
		String foundValue = null;
		if (supportedValues != null) {
			// Values are tried in argument order, so earlier ones take priority. A null collection
			// gives null.
			for (String value : values) {
				if (supportedValues.contains(value)) {
					foundValue = value;
					break;
				}
			}
		}
		String result = "Supported value found: " + foundValue;
		return foundValue;
	}

	/**
	 * Converts a preview frame into the small zoom bitmap.
	 */
	static void updateZoomBitmap(CameraPreview preview, byte[] data) {
		String callInfo = "Call: " + preview.getClass().getSimpleName() + "--->"
				+ new Exception().getStackTrace()[0].getMethodName();
		// Created once, at the first frame, with the buffer size in effect then, and reused for
		// every later frame.
		if (preview.zoomBitmapTmp == null) {
			preview.zoomBitmapTmp = Bitmap.createBitmap(preview.bufferWidth, preview.bufferHeight, Bitmap.Config.RGB_565);
		}
		// Reads previewSize, so this must not run before initializeCamera has set it.
		com.velvovik.imaging.YuvUtils.copyFrameRegion(data, preview.yuvBuffer, preview.previewSize.width,
				preview.previewSize.height, preview.bufferWidth, preview.bufferHeight);
		com.velvovik.imaging.YuvUtils.decodeYuv420sp(preview.pixelBuffer, preview.yuvBuffer, preview.bufferWidth,
				preview.bufferHeight);
		preview.zoomBitmapTmp.setPixels(preview.pixelBuffer, 0, preview.bufferWidth, 0, 0, preview.bufferWidth,
				preview.bufferHeight);
		if (preview.zoomBitmapTmp != null) {
			if (preview.zoomBitmap != null) {
				// The previous zoom bitmap is recycled, so callers must not keep a reference to it
				// across frames.
				preview.zoomBitmap.recycle();
				preview.zoomBitmap = null;
			}
			// Both sides use bufferWidth, which openCamera keeps equal to bufferHeight, so 60
			// gives 180x180. Filtering is off, so the enlarged pixels stay sharp blocks.
			preview.zoomBitmap = Bitmap.createScaledBitmap(preview.zoomBitmapTmp, preview.bufferWidth * 3,
					preview.bufferWidth * 3, false);
		}
		String tmpInfo = "zoomBitmapTmp : " + preview.zoomBitmapTmp.getWidth() + "x" + preview.zoomBitmapTmp.getHeight();
		String zoomInfo = "zoomBitmap : " + preview.zoomBitmap.getWidth() + "x" + preview.zoomBitmap.getHeight();
	}

	/**
	 * Stops the preview, switches the flash off and starts the preview again.
	 */
	static void restartWithoutFlash(CameraPreview preview) {
		// flashOn is cleared between the stop and the start, so startPreview applies the off flash
		// mode. If the preview is already stopped, only the start runs.
		preview.stopPreview();
		preview.flashOn = false;
		preview.startPreview();
	}

	final void stopPreview() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Does nothing when already stopped or when no camera is held. The frame callback is
		// removed first so that no frame arrives after the stop. previewMode is left unchanged.
		if (!(state == CameraState.STOPPED) && camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			state = CameraState.STOPPED;
			previewEnabled = false;
			if (stateListener != null) {
				stateListener.onReset();
			}
			updateBackground();
		}
	}

	private void updateBackground() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// In SNAPSHOT mode the background is always set to snapshotDrawable, which may be null. It
		// is cleared only for a started live preview; any other combination keeps the current
		// background.
		if (previewMode == PreviewMode.SNAPSHOT) {
			surfaceView.setBackgroundDrawable(snapshotDrawable);
		}
		if (state == CameraState.STARTED && previewMode == PreviewMode.LIVE) {
			surfaceView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Builds info strings about the supported sizes and the current state.
	 */
	private void logCameraInfo() {
		// Called only at the end of initializeCamera, after screenSize, previewSize and
		// pictureSize have been assigned.
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		String infoString = "";
		if (previewSizes != null) {
			for (Object previewSize1 : previewSizes) {
				Camera.Size previewSize = (Camera.Size) previewSize1;
				String sizeInfo1 = "preview :" + previewSize.width + "w " + previewSize.height + "h"
						+ "aspect ratio = " + (previewSize.width * 1.0f / previewSize.height);
			}
		}
		if (pictureSizes != null) {
			for (Object pictureSize1 : pictureSizes) {
				Camera.Size pictureSize = (Camera.Size) pictureSize1;
				String sizeInfo1 = "picture :" + pictureSize.width + "w " + pictureSize.height + "h"
						+ "aspect ratio = " + (pictureSize.width * 1.0f / pictureSize.height);
			}
		}
		infoString = "Screen resolution: " + screenSize.width + "x" + screenSize.height + ", ratio = "
				+ (screenSize.width * 1.0f / screenSize.height);
		infoString = "Preview resolution: " + previewSize.width + "x" + previewSize.height + ", ratio = "
				+ (previewSize.width * 1.0f / previewSize.height);
		infoString = "Picture resolution: " + pictureSize.width + "x" + pictureSize.height + ", ratio = "
				+ (pictureSize.width * 1.0f / pictureSize.height);
		infoString = "Camera State : " + state;
		infoString = "Preview State : " + previewMode;
		if (previewRect != null)
			infoString = "Preview Rect (l,t,r,b) : " + previewRect.left + ", " + previewRect.top + ", " + previewRect.right
					+ ", " + previewRect.bottom;
	}

	/** Clears all set state listeners.                                              */
	public final void clearStateListener() {
		stateListener = null;
	}

	/**
	 * Load a snapshot from file. The file is given by photoUri.
	 */
	public final void loadSnapshot(Uri photoUri, Rect clientRect) {

		float scale = 1.0f;
		int inSampleSize = 1;
		float mDx = 0;
		float mDy = 0;
		int degrees = 0;
		// The snapshot is built at exactly this size.
		int reqWidth = clientRect.width();
		int reqHeight = clientRect.height();

		// DECODING
		Bitmap bm = null;
		try {
			// The old snapshot is freed before decoding, so both images are not held at the same
			// time. Its drawable goes with it, so a failed load leaves no freed bitmap on show.
			if (snapshot != null && !snapshot.isRecycled()) {
				snapshot.recycle();
				snapshot = null;
				snapshotDrawable = null;
				updateBackground();
				System.gc();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream in = getContext().getContentResolver().openInputStream(photoUri);

			// Decode image size
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			bm = BitmapFactory.decodeStream(in, null, options);
			// OPEN THE STREAM AGAIN
			in.close();
			in = null;
			int width = options.outWidth;
			int height = options.outHeight;
			String type = options.outMimeType;
			String infoString = "imageWidth = " + width;
			infoString = "imageHeight = " + height;
			infoString = "imageType = " + type;
			long maxMemory = Runtime.getRuntime().maxMemory();
			long freeMemory = Runtime.getRuntime().freeMemory();
			long totalMemory = Runtime.getRuntime().totalMemory();
			infoString = "maxMemory = " + maxMemory;
			infoString = "freeMemory = " + freeMemory;
			infoString = "totalMemory = " + totalMemory;
			infoString = "memory need = " + width * height * 4;

			// Determine rotation; afterwards height runs along the client width
			// and width along the client height
			if ((reqWidth > reqHeight && width < height)) {
				degrees = 90;
			}
			else {
				int t = height;
				height = width;
				width = t;
			}

			// Determine sample size
			if (width > reqHeight || height > reqWidth) {

				final int halfWidth = width / 2;
				final int halfHeight = height / 2;

				// Double the sample size while both halved sides stay larger than the client sides
				while ((halfWidth / inSampleSize) > reqHeight && (halfHeight / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
					String sampleSizeString = "inSampleSize = " + inSampleSize;
				}
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			String sampleSizeString = "options.inSampleSize = " + options.inSampleSize;

			// Decode again with sample size
			in = getContext().getContentResolver().openInputStream(photoUri);
			bm = BitmapFactory.decodeStream(in, null, options);
			in.close();
			in = null;
			// These are the sides after rotation; the example gives w 1632 and h 1224.
			int w = height / inSampleSize;
			int h = width / inSampleSize;
			infoString = "width = " + w;
			infoString = "height = " + h;
			infoString = "reqWidth = " + reqWidth;
			infoString = "reqHeight = " + reqHeight;

			// Calculate how to fit the bitmap in
			scale = Math.min(1.0f * reqWidth / w, 1.0f * reqHeight / h);
			mDx = (reqWidth - w * scale) / 2;
			mDy = (reqHeight - h * scale) / 2;
			infoString = "scale  = " + scale;
			infoString = "translation  = " + mDx + ", " + mDy;
			infoString = "bitmap = " + bm;
		}

		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// Transform the bitmap
		if (bm != null) {
			// Areas that the fitted image does not cover keep the erase colour.
			snapshot = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.RGB_565);
			snapshot.eraseColor(Color.DKGRAY);
			Canvas canvas = new Canvas(snapshot);

			String infoString = "bitmap size  = " + bm.getWidth() + "x" + bm.getHeight();
			infoString = "snapshot size  = " + snapshot.getWidth() + "x" + snapshot.getHeight();
			infoString = "scale = " + scale;
			infoString = "translation  = " + mDx + ", " + mDy;

			Matrix matrix = new Matrix();
			// Each post call applies after the earlier steps. The bitmap is centred on the origin,
			// rotated about its centre, scaled, then moved to the canvas centre. Reordering shifts
			// the image.
			matrix.preTranslate(-bm.getWidth() / 2, -bm.getHeight() / 2);
			if (degrees != 0) {
				matrix.postRotate(degrees);
			}
			matrix.postScale(scale, scale);
			matrix.postTranslate(canvas.getWidth() / 2, canvas.getHeight() / 2);

			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bm, matrix, paint);
			// Only snapshot is kept, so the decoded bitmap is freed once it has been drawn.
			if (snapshot != bm) {
				bm.recycle();
				System.gc();
			}
			if (snapshot != null) {
				snapshotDrawable = new BitmapDrawable(snapshot);
			}
			String callInfo = "Call: " + getClass().getSimpleName() + "--->"
					+ new Exception().getStackTrace()[0].getMethodName();
			// If the camera is already stopped, previewMode stays as it is and only the background
			// takes the new snapshot. Otherwise the preview stops and the view switches to it.
			if (!(state == CameraState.STOPPED)) {
				if (camera != null) {
					camera.setPreviewCallback(null);
					camera.stopPreview();
				}
				state = CameraState.STOPPED;
				previewMode = PreviewMode.SNAPSHOT;
				previewEnabled = false;
				updateBackground();
				if (stateListener != null) {
					stateListener.onReset();
				}
			}
			else {
				updateBackground();
			}
		}
		// Ratio of on-screen pixels to source pixels, e.g. 0.588 / 2 = 0.294. It is set even when
		// decoding failed.
		zoom = 1.0f * scale / inSampleSize;
	}

	/** Set a state listener.                                                        */
	public final void setStateListener(BoundsCallback callback) {
		stateListener = callback;
	}

	/** Turn the flashlight on or off.                                              */
	public final void setFlashOn(boolean newFlash) {
		flashOn = newFlash;
		// When the preview is not started, the new value is applied by the next startPreview.
		if (state == CameraState.STARTED) {
			restartPreview();
		}

	}

	/** Return the current camera state.                                             */
	public final CameraState getState() {
		return state;
	}

	/** Return the preview mode, either snapshot or live.                           */
	public final PreviewMode getPreviewMode() {
		return previewMode;
	}

	/** Return the screen rectangle (top-left is 0,0)                               */
	public final Rect getScreenRect() {
		// Width is always the longer screen side, whatever the orientation.
		return new Rect(0, 0, screenWidth, screenHeight);
	}

	/** Request an auto-focus explicitly.                                           */
	public final void focus() {
		if (state == CameraState.STARTED) {
			// Passes no callback, so no picture is taken, unlike focusAndCapture.
			camera.autoFocus(null);
		}
	}

	/**  Return whether the flashlight status is ON.                                 */
	public final  boolean isFlashOn() {
		return flashOn;
	}

	/**
	 * Open the camera and choose the preview and picture sizes matching the
	 * screen resolution.
	 */
	public final  boolean openCamera() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		boolean result;
		if (state == CameraState.OPEN) {
			result = true;
		}
		else {
			// When a camera is already held, only the state is set to OPEN below; nothing is
			// reinitialised.
			if (null == camera) {
				try {
					camera = Camera.open();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// also handle failed camera request
				if(camera == null){
					// Camera.open returns null when there is no back-facing camera and throws when
					// the camera is in use. Both cases end here with false and an unchanged state.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(appContext);

					// Setting Dialog Title
					alertDialog.setTitle("Warning");

					// Setting Dialog Message
					alertDialog.setMessage("Camera can't be started. Close other camera apps or restart your device.");

					// Setting OK Button
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// the dialog just closes
						}
					});
					alertDialog.show();

					return false;
				}

				// First opening: set up sizes, flash modes and frame buffers
				if(state == CameraState.UNKNOWN){
					// Runs only on the first open. After releaseCamera the state is CLOSED, so a
					// later open keeps the sizes and flash modes found earlier.
					initializeCamera(camera); // doesn't change state

					String bufferCallInfo = "Call: " + getClass().getSimpleName() + "--->"
							+ new Exception().getStackTrace()[0].getMethodName();

					// Recreate the frame buffers for the screen height
					int h = screenSize.height;
					// The integer steps give roughly height / 10, rounded down to a multiple of 4:
					// 480 gives 48, 720 gives 72 and 1080 gives 108. Even sides suit 4:2:0 chroma,
					// which covers 2x2 pixel blocks.
					bufferWidth = h*24/480/2*4;
					bufferHeight = h*24/480/2*4;

					pixelBuffer = null;
					yuvBuffer = null;
					pixelBuffer = new int[bufferWidth * bufferHeight];
					yuvBuffer = new byte[bufferWidth * bufferHeight * 3 / 2];
				}
			}
			state = CameraState.OPEN;
			result = true;
		}
		return result;
	}

	/**
	 * Release the camera.
	 */
	public final void releaseCamera(){
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// The state changes to CLOSED only when a camera was held. startPreview then refuses to
		// run until openCamera is called.
		if(camera!=null){
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			state = CameraState.CLOSED;
		}
	}

	/**
	 * Auto-focus and callback to capture the picture.
	 */
	public final void focusAndCapture(){
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Captures only from a live, enabled preview. The autofocus callback takes the picture.
		if(camera!=null && previewEnabled && previewMode==PreviewMode.LIVE && camera!=null) {
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * Start the Camera preview.
	 *
	 */
	public final void startPreview() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Returns unless the camera is open and the preview is not already started, so a second
		// call is harmless.
		if(surfaceHolder == null || camera == null || state == CameraState.CLOSED || state == CameraState.UNKNOWN || state == CameraState.STARTED){
			return;
		}

		try {
			camera.setPreviewDisplay(surfaceHolder);
		}
		catch (IOException e) {
		}
		
		try {
			Camera.Parameters p = camera.getParameters();

			// Specify preview size
			p.setPreviewSize(previewSize.width, previewSize.height);
			// Specify picture size
			p.setPictureSize(pictureSize.width, pictureSize.height);
			
			boolean torchOn = flashOn;
			
			final Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			// setFlashMode exists from API level 5 onwards, so it is looked up by reflection and
			// used only above level 4.
			if(sdkVersion > 4) {
				try {
					setFlashModeMethod = Camera.Parameters.class.getMethod("setFlashMode", String.class);
				}
				catch (NoSuchMethodException nsme) {
					// Wrapper method already set to null, do nothing
				}

				// Torch is preferred over ON when both exist (see initializeCamera). Off is
				// applied only when both modes are known; otherwise the camera's current flash
				// mode stays.
				if(flashOnMode != null && torchOn){
					try {
						setFlashModeMethod.invoke(p, flashOnMode);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(!torchOn && flashOnMode != null && flashOffMode != null){
					try {
						setFlashModeMethod.invoke(p, flashOffMode);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}							
			}

			try {
				// Any failure here releases the camera and sets CLOSED without notifying the
				// listener. openCamera must run before the next start.
				camera.setParameters(p);
				camera.startPreview();

				// CAMERA SUCCESSFULLY INITIALIZED
				state = CameraState.STARTED;
				previewMode = PreviewMode.LIVE;
				previewEnabled = true;

				if (stateListener != null) {
					stateListener.onReset();
				}
				updateBackground();
			}
			catch (Exception ex) {
				// CATCH STRANGE preview errors, destroy there camera instance!
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				
				state = CameraState.CLOSED;
				
				previewEnabled = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Layout runs again so that the surface takes the aspect ratio of the chosen preview size.
		this.requestLayout();
		invalidate();
	}

	/** Restart the preview if not stopped.                                         */
	public final void restartPreview() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Only a started preview is stopped first; startPreview ignores states it cannot start
		// from.
		if (state == CameraState.STARTED) {
			stopPreview();
		}
		startPreview();
	}

	/**
	 * Snapshot the current picture
	 */
	public final void showSnapshot() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Switches to SNAPSHOT, so the background becomes snapshotDrawable from an earlier
		// loadSnapshot, or none. Nothing is captured here.
		if (!(state == CameraState.STOPPED) && camera!=null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			
			state = CameraState.STOPPED;
			previewMode = PreviewMode.SNAPSHOT;
			previewEnabled = false;
			updateBackground();
			if (stateListener != null) {
				stateListener.onReset();
			}
		}
	}

	/** Returns true if the camera has flash modes.                                 */
	public final boolean hasFlashModes() {
		return ((flashOnMode != null) && (flashOffMode != null));
	}

	/** Return true if the preview mode is live.                                    */
	public final boolean isLivePreviewing() {
		// AutoFocusListener clears previewEnabled while a picture is taken, so this is false
		// during capture even though the state stays STARTED.
		return (state == CameraState.STARTED && previewMode == PreviewMode.LIVE && previewEnabled);
	}
	
	/** Return whether a snapshot has been taken.                                 */
	public final boolean hasSnapshot() {
		return snapshot != null;
	}

	/** Refreshes the size and bounds of the preview area                           */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Bounds are recomputed and the listener is told only when the layout has changed.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			// Before the sizes are known, half the parent has the parent's own ratio, so the
			// surface fills it.
			int previewWidth = width / 2;
			int previewHeight = height / 2;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			if (alignMode == Anchor.CENTER) {
				// Center the child SurfaceView within the parent.
				if (width * previewHeight > height * previewWidth) {
					final int scaledChildWidth = previewWidth * height / previewHeight;
					child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
					previewRect = new Rect((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
				}
				else {
					final int scaledChildHeight = previewHeight * width / previewWidth;
					child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
					previewRect = new Rect(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
				}
				
			}
			// LEFT pins the surface to the left edge. When the height is reduced instead, the
			// surface is still centred vertically.
			if (alignMode == Anchor.LEFT) {
					// Align the child SurfaceView from the left top
				if (width * previewHeight > height * previewWidth) {
					final int scaledChildWidth = previewWidth * height / previewHeight;
					child.layout(0, 0, scaledChildWidth, height);
					previewRect = new Rect(0, 0, scaledChildWidth, height);
				} else {
					final int scaledChildHeight = previewHeight * width / previewWidth;
					child.layout(0, (height - scaledChildHeight) / 2, width, (height - scaledChildHeight) / 2 + scaledChildHeight);
					previewRect = new Rect(0, (height - scaledChildHeight) / 2, width, (height - scaledChildHeight) / 2 + scaledChildHeight);
				}
			}

			// INFORM CALLBACK ABOUT NEW BOUNDS
			if(stateListener != null && previewRect != null){
				stateListener.onBoundsChanged(previewRect);
			}
		}
			
	}

	/** Resolves the required size of the preview.                                  */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// Child measurements are disregarded; the SurfaceView is placed in onLayout.
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** Return the currently taken snapshot.                                         */
	public final Bitmap getSnapshot() {
		return snapshot;
	}

	/**
	 * Called from parent to notify about where the preview is located.
	 */
	public final void notifyPreviewRect() {
		if(stateListener != null && previewRect != null){
			stateListener.onBoundsChanged(previewRect);
		}
	}

	/**
	 * Called from parent to notify about state change.
	 */
	public final void notifyStateListener() {
		if(stateListener != null){
			stateListener.onReset();
		}
	}

	/**
	 * When the surface changes.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		try {
			if(camera != null){
				// Re-binds the holder, then sends a reset and the current bounds so the listener
				// redraws for the new surface.
				camera.setPreviewDisplay(surfaceHolder);
			}
		}
		catch (IOException ex) {
		}
		if(camera!=null && stateListener != null){
			stateListener.onReset();
			if(previewRect != null)
				stateListener.onBoundsChanged(previewRect);
		}
	}

	/**
	 * When the surface is created, attach it to the camera.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {

		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		try {
			if(camera != null){
				// The camera may still be null here. openCamera does not bind a surface;
				// startPreview does.
				camera.setPreviewDisplay(surfaceHolder);
			}
		}
		catch (IOException ex) {
		}
	}

	/**
	 * Called when the view is destroyed.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		// The camera stays open and only the preview stops, so it does not draw into a destroyed
		// surface.
		stopPreview();
	}

	/**
	 * Initialize all camera parameters
	 * 
	 */
	private void initializeCamera(Camera camera) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		if (camera != null) {
			Camera.Parameters p = camera.getParameters();

			// Size is an inner class of Camera, so a camera instance is needed to build one.
			screenSize = camera.new Size(screenWidth, screenHeight);

			previewSize = p.getPreviewSize();

			pictureSize = p.getPictureSize();
			
			// Set default preview and picture sizes
			previewSizes = new ArrayList();
			pictureSizes = new ArrayList();
			// These single-entry lists hold the current sizes. They remain in use when the
			// supported-size lookup is unavailable or does not return a List.
			previewSizes.add(previewSize);
			pictureSizes.add(pictureSize);
			
			final Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if(sdkVersion > 4){
				Object previewSizeList = null;
				Object pictureSizeList = null;
				try {
					supportedPreviewSizesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
				}
				catch (NoSuchMethodException nsme) {
					// Wrapper method already set to null, do nothing
				}
				try {
					supportedPictureSizesMethod = Camera.Parameters.class.getMethod("getSupportedPictureSizes");
				}
				catch (NoSuchMethodException nsme) {
					// Wrapper method already set to null, do nothing
				}

				try {
					previewSizeList = supportedPreviewSizesMethod.invoke(p);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					pictureSizeList = supportedPictureSizesMethod.invoke(p);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (previewSizeList instanceof List) {
					previewSizes = (List) previewSizeList;
				}
				if (pictureSizeList instanceof List) {
					pictureSizes = (List) pictureSizeList;
				}
			}
			
			// the picture size should match the screen aspect ratio.
			// if not possible ignore aspect ratio
			if (previewSizes != null) {
				// The picture size is chosen first because the preview size is then matched to its
				// ratio. An 800x480 screen asks for a 1.667-ratio picture with a height near 480.
				pictureSize = findOptimalSize(pictureSizes, screenSize.width, screenSize.height);
			}
			// the preview size should match the picture aspect ratio,
			// otherwise take the size with the closest height
			if (pictureSizes != null) {
				previewSize = findOptimalSize(previewSizes, pictureSize.width, pictureSize.height);
			}

			// Look up the supported flash modes
			if (sdkVersion > 4) {
				Object flashModeList = null;
				try {
					supportedFlashModesMethod = Camera.Parameters.class.getMethod("getSupportedFlashModes");
				}
				catch (NoSuchMethodException nsme) {
					// Wrapper method already set to null, do nothing
				}

				try {
					flashModeList = supportedFlashModesMethod.invoke(p);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (flashModeList instanceof List) {
					// TORCH keeps the light on during the preview, while ON fires it only at
					// capture, so TORCH is tried first.
					String[] m = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON};
					flashOnMode = findSupportedValue((List) flashModeList, m);
					flashOffMode = findSupportedValue((List) flashModeList, Camera.Parameters.FLASH_MODE_OFF);
				}

				DebugLog.logString("Supported modes:" + flashModeList);
				if(flashOnMode == null)
					DebugLog.logString("Flash ON is null");
				if(flashOffMode == null)
					DebugLog.logString("Flash Off is null");
			}
			
			logCameraInfo();

		}
	}

    /**
     * These are static, so all instances share them; each call looks them up again.
     */
    private static Method supportedPreviewSizesMethod = null;
    private static Method supportedPictureSizesMethod = null;
    private static Method setFlashModeMethod = null;
    private static Method supportedFlashModesMethod = null;

}
