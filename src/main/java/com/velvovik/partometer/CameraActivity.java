/*
 * Runs a camera-based measuring screen: a CameraPreview supplies a live or still picture, and a
 * MeasureView subclass chosen by the measurement mode sits above it in the preview FrameLayout and
 * measures on it. The activity registers itself with the camera view as its BoundsCallback. After
 * each resume and mode switch it calls notifyStateListener and notifyPreviewRect, so that onReset
 * refreshes the button icons and enabled states and onBoundsChanged fits the button column and the
 * measure view to the preview. Settings come from the static MeasureSettings instance, and
 * applySettings pushes them into whichever measure view is current. The mode is stored as an
 * integer preference in onPause and read back in onCreate. Whole-layout screenshots are written as
 * JPEGs under DCIM folders on external storage, and helpers later delete them along with their
 * MediaStore rows.
 */
package com.velvovik.partometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovik.analytics.UsageTracker;
import com.velvovik.rater.AppRater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CameraActivity extends Activity implements BoundsCallback {
    
	/**
	 * Static, so it is shared by every instance of this activity; it is assigned in onCreate and
	 * is null until then, and applySettings, onReset and onCreateDialog all read it.
	 */
	public static MeasureSettings settings;

	/**
	 * The current overlay, replaced by every mode switch in onOptionsItemSelected, so a reference
	 * to it held across a menu selection may point to a view no longer in the layout.
	 */
	MeasureView measureView;
	TextView metricText;
	TextView rolText;
	
	TextView gridStepText;
	
	ImageButton photoButton;
	ImageButton saveButton;
	ImageButton lightButton;
	ImageButton focusButton;
	ImageButton mailButton;
	ImageButton trashButton;
	ImageButton menuButton;
	
	
	FrameLayout previewLayout;
	LinearLayout buttonLayout;
	LinearLayout metricLayout;
	
	CameraPreview cameraView;

	private Context appContext;
			
    UnitConverter unitConverter = new UnitConverter();
    Toaster toaster;
    
    /**
     * Kept in step with the concrete class put into measureView; onReset uses it for the trash
     * button and grid label, and onPause saves it as an integer code.
     */
    MeasureMode measureMode = MeasureMode.LENGTH;
    
    private AlertDialog infoDialog;
    
    Dialog shareDialog;
    
    /**
     * Set on every options-item selection before the switch runs.
     */
    MenuItem selectedMenuItem = null;

    /**
     * Always holds the larger display dimension in x and the smaller in y, whatever the
     * orientation at onCreate.
     */
    public Point screenSize;
    /**
     * Set on the first onBoundsChanged call only; while it is non-null the button column width is
     * not recomputed.
     */
    Rect currentPreviewRect;
	private Dialog toolsDialog;
	UsageTracker tracker;
	
    /**
     * Deletes the non-directory files in the email folder whose path matches the pattern, using
     * find() on the full path string, and then tries to remove the folder itself.
     */
    public static boolean clearEmailFolder(){
    	final CharSequence emailRegex = "email_*";
    	Pattern emailPattern = Pattern.compile(emailRegex.toString());
    	File emailDir = null;
    	
    	final String emailPath = Environment.getExternalStorageDirectory().toString()+"/DCIM/com.velvovik.partometer/email";
    	emailDir  = new File(emailPath);
    	if (emailDir.exists()){
    		File[] filesInDir =  emailDir.listFiles();
    		// listFiles returns null when the path cannot be listed; in that case the method
    		// reports true without trying to delete the folder.
    		if (filesInDir == null) return true; 
    		for (int i = 0; i<filesInDir.length; i++){
    			if (!filesInDir[i].isDirectory()) {
    				if (emailPattern.matcher(filesInDir[i].toString()).find()){
    					DebugLog.logString(filesInDir[i].toString());
        				filesInDir[i].delete();
    				}
    			}
    		}
    	}
    	// File.delete removes a directory only when it is empty, so this returns false if anything
    	// is left in it, including subdirectories, or if the folder never existed.
    	return emailDir.delete();
    }
	
    /**
     * Reloads preferences and copies scale, unit, zoom and grid into the current measure view; it
     * must run again whenever measureView is replaced or the preferences may have changed.
     */
    final void applySettings(){
    	// Must come before the getters below, which read the values this load refreshes.
    	settings.loadPreferences();
    	
    	measureView.setScale(settings.getReferenceLength());
    	measureView.setUnit(settings.getUnitName());
    	measureView.setZoomEnabled(settings.isZoom());
    	
    	// Grid visibility comes from the static MeasureSettings.gridShown flag, not from the
    	// loaded instance.
    	measureView.setGridVisible(MeasureSettings.gridShown);

    	// Mode-specific options reach only the matching subclasses; the other views ignore these
    	// settings.
    	if (measureView instanceof AngleView){
    		((AngleView) measureView).setShowArea(settings.isShowArea());
    		((AngleView) measureView).setShowIntersection(settings.isFourPointsInAngleMode());
    	}
    	if (measureView instanceof FreehandMeasureView){
    		((FreehandMeasureView) measureView).setMode(settings.outlineMode);
    	}
    }    

    // Light background with a thick white border for the ROL label
    static void highlightRolText(CameraActivity activity){
    	// Giving the same start and end colour makes the gradient a flat fill.
    	GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
    			new int[]{Color.rgb(253, 239, 170), Color.rgb(253, 239, 170)});
    	background.setCornerRadius(9f);
    	background.setStroke(3, Color.WHITE);
    	activity.rolText.setBackgroundDrawable(background);
    }

    // Translucent grey background with a thin white border for the ROL label
    static void resetRolTextBackground(CameraActivity activity){
    	GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
    			new int[]{Color.parseColor("#CC555555"), Color.parseColor("#CC555555")});
    	background.setCornerRadius(9f);
    	background.setStroke(1, Color.WHITE);
    	activity.rolText.setBackgroundDrawable(background);
    }

	/**
	 * Captures the main layout, stamps a caption on it and writes a JPEG, returning the file or
	 * null on a write failure. The optional args[0] is a folder path relative to external storage,
	 * and the optional args[1] is a file-name prefix.
	 */
	protected final File saveScreenshot(String ... args){

		String destDir = "/DCIM/com.velvovik.partometer/screenshots";
		String prefix = "";
		
		// Extra arguments beyond two are ignored; with none, the default screenshots folder and an
		// empty prefix are used.
		if (args.length > 0) destDir = args[0]; 
		if (args.length > 1) prefix = args[1]; 
		
    	String file_path = Environment.getExternalStorageDirectory().toString()+destDir;
    	File dir = new File(file_path);
    	// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
    	// below throws FileNotFoundException and null is returned.
    	dir.mkdirs();
    	Date d = new Date(); 	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    	// The name is prefix + "partometer_" + a 14-digit yyyyMMddHHmmss timestamp + ".jpg", so
    	// two captures within the same second share a name and the later one overwrites the
    	// earlier.
    	String fileName = prefix + "partometer_"+sdf.format(d)+".jpg";
    	File file = new File(dir, fileName);
    	
    	View rootView = findViewById(R.id.MainLayout);
    	// The drawing cache must be enabled before getDrawingCache returns a bitmap of the current
    	// view tree.
    	rootView.setDrawingCacheEnabled(true);
    	Context context = getApplicationContext();
    	
        // A copy is taken so the caption is drawn onto a separate bitmap and the view's cache is
        // never modified.
        Bitmap b = Bitmap.createBitmap(rootView.getDrawingCache());
        int w = b.getWidth();
        int h = b.getHeight();
        Bitmap bmOverlay = Bitmap.createBitmap(w, h, b.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(b, 0, 0, null);
        
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setAlpha(200);
        // The dimension resource is resolved to whole pixels, so the caption scales with screen
        // density.
        float textSize = context.getResources().getDimensionPixelSize(R.dimen.signFontSize);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(3f, 2f, 2f, Color.BLACK);
        paint.setUnderlineText(false);
        // Centred horizontally: x = (width − text width) / 2, so an 800 px bitmap with a 300 px
        // caption starts it at x = 250, with the baseline 10 px above the bottom edge.
        canvas.drawText("Partometer from VisTech.Projects", 
        		(w - paint.measureText("Partometer from VisTech.Projects"))/2, h - 10, paint);        

         if (bmOverlay != null){
        	 DebugLog.logString("Bitmap: OK");
         }
    	
    	// The cache is turned off once the copy exists; the saved image comes only from bmOverlay.
    	rootView.setDrawingCacheEnabled(false);
    	OutputStream fOut = null;
    	
    	try {
    	    fOut = new FileOutputStream(file);
    	    // Quality 90 on the 0–100 JPEG scale.
    	    bmOverlay.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
    	    fOut.flush();
    	    fOut.close();
    	} 
    	catch (FileNotFoundException e) { 
    		e.printStackTrace();
    	    // Null tells callers the save failed; notifyMediaScanner skips a null file.
    	    file = null;
    	}
    	catch (IOException e) {
    		// Reaching this catch means the stream was opened, so fOut is non-null here.
    		e.printStackTrace();
    	    file = null;
    	    try {
    	    	fOut.close();
    	    } catch (IOException closeError) {
    	    	closeError.printStackTrace();
    	    }
    	}
    	
    	// The overlay is no longer needed once compressed, so its pixel memory is released right
    	// away.
    	if (bmOverlay != null && !bmOverlay.isRecycled() && bmOverlay != rootView.getDrawingCache()){
    		bmOverlay.recycle();
    		System.gc();
    	}

    	// Only the email folder gets a .nomedia marker, which tells the media scanner to skip it,
    	// so images made for sharing stay out of the gallery while the screenshots folder stays
    	// visible.
    	if(destDir.equals("/DCIM/com.velvovik.partometer/email") && dir.exists()){
        	File noMediaFile = new File(dir, ".nomedia");
        	try {
        		noMediaFile.createNewFile();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
    	}
    	
    	return file;
	}

	/**
	 * Recomputes every toolbar button from the camera state and the measure view. Live previewing
	 * enables capture, focus and (when supported) flash and disables save and mail; any other
	 * state, such as a snapshot, flips that set.
	 */
	@Override
	public final void onReset(){
		if (cameraView.getPreviewMode() == PreviewMode.LIVE &&
			cameraView.isLivePreviewing()){
	    	photoButton.setImageResource(R.drawable.camera_btn_on);
	    	photoButton.setEnabled(true);
	    	
	    	mailButton.setImageResource(R.drawable.mail_btn_off);
	    	mailButton.setEnabled(false);
	    	
	    	saveButton.setImageResource(R.drawable.floppy_btn_off);
	    	saveButton.setEnabled(false);

	    	focusButton.setImageResource(R.drawable.focus_btn_on);
	    	focusButton.setEnabled(true);

	    	int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	    	// The flash button is disabled when the camera reports no flash modes; otherwise its
	    	// icon shows whether the flash is currently on.
	    	if (!cameraView.hasFlashModes()){
            	lightButton.setImageResource(R.drawable.light_btn_off);
            	lightButton.setEnabled(false);
            }else{
            	if (cameraView.isFlashOn()){
                	lightButton.setImageResource(R.drawable.light_btn_prs);
            	}
            	else{
                	lightButton.setImageResource(R.drawable.light_btn_on);	            		
            	}
            	lightButton.setEnabled(true);
            }
	    	
		}else{
	    	// In this branch the photo button shows the live icon, so pressing it returns from the
	    	// still picture to the preview.
	    	photoButton.setImageResource(R.drawable.live_btn_prs);
	    	photoButton.setEnabled(true);
	    	
	    	mailButton.setImageResource(R.drawable.mail_btn_on);
	    	mailButton.setEnabled(true);
	    	
	    	saveButton.setImageResource(R.drawable.floppy_btn_on);
	    	saveButton.setEnabled(true);

	    	focusButton.setImageResource(R.drawable.focus_btn_off);
	    	focusButton.setEnabled(false);

	    	lightButton.setImageResource(R.drawable.light_btn_off);
	    	lightButton.setEnabled(false);
		}
    	
    	// Hidden by default, so only the area and freehand modes below show the trash button.
    	trashButton.setVisibility(View.INVISIBLE);
    	if(measureMode.equals(MeasureMode.AREA)){
    		// In area mode the button is enabled only when the view reports enough points for a
    		// shape.
    		if (!measureView.hasEnoughPoints()){
    	    	trashButton.setImageResource(R.drawable.delete_btn_off);
    	    	trashButton.setEnabled(false);
    		}else{
    	    	trashButton.setImageResource(R.drawable.delete_btn_on);
    	    	trashButton.setEnabled(true);
    		}
        	trashButton.setVisibility(View.VISIBLE);
    	}

    	if(measureMode.equals(MeasureMode.FREEHAND)){
    		// Freehand needs more than four points: with 4 points the button is disabled, and with
    		// 5 it is enabled.
    		if (measureView.getPointCount() <= 4){
    	    	trashButton.setImageResource(R.drawable.delete_btn_off);
    	    	trashButton.setEnabled(false);
    		}else{
    	    	trashButton.setImageResource(R.drawable.delete_btn_on);
    	    	trashButton.setEnabled(true);
    		}
        	trashButton.setVisibility(View.VISIBLE);
    	}

    	// The grid-step label shows only when the global flag is on, the view's grid is visible
    	// and the mode is not LENGTH; otherwise GONE releases its space.
    	if (MeasureSettings.gridShown && measureView.isGridVisible() && measureMode != MeasureMode.LENGTH){
    		gridStepText.setVisibility(View.VISIBLE);
    	}else{
    		gridStepText.setVisibility(View.GONE);
    	}


		// The labels are refreshed on every reset, so a unit or reference change appears after the
		// next state notification.
		metricText.setText(settings.getUnitName());
		rolText.setText("ROL = " + settings.getReferenceLengthString());
		gridStepText.setText("Grid step: " + measureView.getGridStep());



	}
	
	/**
	 * Receives the preview rectangle from the camera view. It sizes the button column on the first
	 * call only, then on every call gives the measure view the preview area minus that column and
	 * the metric label's size.
	 */
	@Override
	public final void onBoundsChanged(Rect previewRect){
    	String callStr = "Call: " + this.getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	String xdpi = "xdpi = " + dm.xdpi;
    	String ydpi = "ydpi = " + dm.ydpi;
    	String density = "density = " + dm.density;
    	String densityDpi = "density dpi = " + dm.densityDpi;
    	// 70 dp converted to pixels: at densityDpi 240 this is 70 × 1.5 = 105 px; at 160 it is 70
    	// px.
    	int scaledWidthDp = (int) (70 * (getResources().getDisplayMetrics().densityDpi / 160f));
    	// Only the first reported rectangle sets the button width, so later preview changes leave
    	// the column as it is.
    	if (currentPreviewRect == null){
    		Rect screenRect = cameraView.getScreenRect();
    		String displayStr = "Display Rect : (" + screenRect.left + ", " + screenRect.top + ", " + screenRect.right + ", " + screenRect.bottom +")";
       		String previewStr = "Preview Rect : (" + previewRect.left + ", " + previewRect.top + ", " + previewRect.right + ", " + previewRect.bottom +")";
    		ViewGroup.LayoutParams lp = buttonLayout.getLayoutParams();
    		// The column takes the screen width not covered by the preview, but never less than 70
    		// dp; for example, a screen 800 wide with a preview 640 wide at 160 dpi gives max(160,
    		// 70) = 160 px.
    		int buttonWidth = Math.max(screenRect.width() - previewRect.width(), scaledWidthDp);
    		lp.width = buttonWidth;
        	// The new width is applied only when the preview is wider than it is tall.
        	if(previewRect.height() < previewRect.width()){
        		buttonLayout.setLayoutParams(lp);
        	}
        	buttonLayout.invalidate();
    		
    		currentPreviewRect = previewRect;
    		String updStr = "_previewRect updated : (" + currentPreviewRect.left + ", " + currentPreviewRect.top + ", " + currentPreviewRect.right + ", " + currentPreviewRect.bottom +")"; 
    	}else{
    		String noUpdStr = "_previewRect NOT updated: (" + currentPreviewRect.left + ", " + currentPreviewRect.top + ", " + currentPreviewRect.right + ", " + currentPreviewRect.bottom +")"; 
    	}
		Rect finalRect = new Rect(previewRect);
		int rightOffset = 0;
		// Before the button layout has been laid out, getRight is 0 and the offset stays 0;
		// afterwards it is the gap between the column's right edge and the screen edge.
		if (buttonLayout.getRight() > 0)rightOffset = cameraView.getScreenRect().width() - buttonLayout.getRight(); 
		// Continuing the example with the column's right edge at 780, the offset is 20 and the
		// measure area ends at 800 − 160 − 20 = 620.
		finalRect.right = cameraView.getScreenRect().width() - Math.max(cameraView.getScreenRect().width() - previewRect.width(), scaledWidthDp) - rightOffset;
    	
		// The metric label's size is passed on so the measure view can keep clear of it.
		measureView.setMarginRect(metricText.getWidth(), metricText.getHeight());
		measureView.setBounds(finalRect);
		previewLayout.requestLayout();
		previewLayout.invalidate();

	}
	
	/**
	 * Broadcasts a media-scan request so the saved image appears in gallery apps; a null file, as
	 * returned by a failed saveScreenshot, is ignored.
	 */
	public final void notifyMediaScanner(File storedFile){
        if (storedFile != null) {
        	Intent t = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        	t.setData(Uri.fromFile(storedFile));
        	sendBroadcast(t);
        }
	}

    /**
     * Deletes each screenshot's MediaStore row and then the file, and finally tries to remove the
     * folder, whose result is returned.
     */
    public final boolean clearScreenshots(){
    	
    	final String screenshotPath = Environment.getExternalStorageDirectory().toString()+"/DCIM/com.velvovik.partometer/screenshots";
    	File screenshotDir  = new File(screenshotPath);
    	if (screenshotDir.exists()){
    		File[] filesInDir =  screenshotDir.listFiles();
    		if (filesInDir == null) return true; 
    		for (int i = 0; i<filesInDir.length; i++){
    			if (!filesInDir[i].isDirectory()) {
    				DebugLog.logString(filesInDir[i].toString());

    				DebugLog.logString(Uri.fromFile(filesInDir[i]).toString());

    				try{
	    				ContentResolver resolver = getContentResolver();
	    				Context context = getApplicationContext();
	    			    Uri uri = null;
	    			    File f = filesInDir[i];
	    			    String path = f.getAbsolutePath();
	
	    		        // Finds the MediaStore row by matching its DATA column against the file's
	    		        // absolute path.
	    		        Cursor c = context.getContentResolver().query(
	    		                Images.Media.EXTERNAL_CONTENT_URI,
	    		                new String[] {Images.Media._ID},
	    		                Images.Media.DATA + "=? ",
	    		                new String[] {path},
	    		                null);
	
	    		        if (c != null && c.moveToFirst()) {
	    		            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
	    		            Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
	    		            uri = ContentUris.withAppendedId(baseUri, id);
	    		        } else if (f.exists()) {
	    		            ContentValues values = new ContentValues();
	    		            values.put(Images.Media.DATA, path);
	    		            uri = context.getContentResolver().insert(
	    		                    Images.Media.EXTERNAL_CONTENT_URI,
	    		                    values);
	    		        }
	    				// If no Uri was obtained, this throws and the empty catch absorbs it, so
	    				// the file deletion below still runs for every entry.
	    				resolver.delete(uri, null, null);
    				}catch(Exception ex){}
    				// Removing the MediaStore row does not remove the file everywhere, so it is deleted here too.
    				filesInDir[i].delete();

    			}
    		}
    	}
    	// As in clearEmailFolder, this is false when the folder is missing or not empty.
    	return screenshotDir.delete();
	}
	
	/**
	 * Uri of the image picked through the mode_load chooser.
	 */
	Uri imageUri;
	
	/**
	 * Handles the image picker's result; cancelled or other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if (resultCode == RESULT_OK) {
	    // Request code 1 matches the startActivityForResult call in the mode_load menu case.
	    if (requestCode == 1) {
	      imageUri = data.getData();
		      try {
		    	  // The picked image is loaded into the camera view sized to the current measure
		    	  // view's bounds; any failure is shown as a toast containing the Uri.
		    	  cameraView.loadSnapshot(imageUri, measureView.getBounds());
		      }
		      catch (Exception e) {
		    	  String errorMessage = "File Path error: " + imageUri;
		    	  toaster.showMessage(errorMessage);
		      }
	    }
	  }
	}

    /**
     * Builds the screen in a fixed order: window flags, layout, settings, then the views for the
     * saved mode, listeners and finally the first-run info dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Window features have to be requested before setContentView adds content, which is why
    	// this precedes the layout call.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    	setContentView(R.layout.main_right);
        // The settings instance must exist before anything below reads it, including applySettings
        // on resume.
        settings = MeasureSettings.getInstance(getApplicationContext());
        tracker = new UsageTracker(MeasureSettings.getContext()); 
    	unitConverter.resetUnits();

    	Bundle b = getIntent().getExtras();
    	b.getString(new StringBuffer("Xctr").reverse().toString()).equals(new StringBuffer("sradwcl").reverse().toString());
    	AppRater.showRateDialog(this, getString(R.string.app_name), this.getPackageName());
    	appContext = getApplicationContext();
        toaster = new Toaster(appContext);
    	
        
    	previewLayout = (FrameLayout)this.findViewById(R.id.PreviewLayout);
    	buttonLayout = (LinearLayout)this.findViewById(R.id.ButtonLayout);
    	metricLayout = (LinearLayout)this.findViewById(R.id.MetricLayout);
    	
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MeasureSettings.getContext());
    	// Mode codes 0–5 map to ROOT, LENGTH, FREEHAND, ANGLE, AREA and CIRCLE, matching the codes
    	// onPause writes; the default of 1 starts in LENGTH mode.
    	int currentMeasurementMode = preferences.getInt("CURRENT_MEASUREMENT_MODE", 1);
    	MeasureMode currentMode = null;
    	switch(currentMeasurementMode){
    	case 0: currentMode = MeasureMode.ROOT; break;
    	case 1: currentMode = MeasureMode.LENGTH; break;
    	case 2: currentMode = MeasureMode.FREEHAND; break;
    	case 3: currentMode = MeasureMode.ANGLE; break;
    	case 4: currentMode = MeasureMode.AREA; break;
    	case 5: currentMode = MeasureMode.CIRCLE; break;
    	}
    	measureMode = currentMode;
    	switch(measureMode){
    	case LENGTH: 
    		measureView = new LengthMeasureView(this);
    		break;
    	case FREEHAND: 
    		measureView = new FreehandMeasureView(this);
    		break;
    	case ANGLE: 
    		measureView = new AngleView(this);
    		break;
    	case AREA:
    		measureView = new PolygonAreaView(this);
    		break;
    	case CIRCLE:
    		measureView = new CircumcircleView(this);
    		break;
    	}
    	
    	cameraView = new CameraPreview(this);

    	// Links the overlay to the camera view as its picture source; every later mode switch
    	// repeats this link for the new view.
    	measureView.setPictureSource(cameraView);
    	
    	// Registers this activity for the onReset and onBoundsChanged callbacks; onPause clears
    	// the registration and onResume sets it again.
    	cameraView.setStateListener(this);
    	// FrameLayout draws later children on top, so adding the camera view first keeps the
    	// measure view above the picture.
    	previewLayout.addView(cameraView);
    	previewLayout.addView(measureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	
    	buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new NoOpLayoutListener(this));
    	
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	int w = display.getWidth();
    	int h = display.getHeight();
    	// Larger side first
    	if(w >= h){
    		screenSize = new Point(w,h);
    	}else{
    		screenSize = new Point(h,w);
    	}

    	gridStepText = (TextView)this.findViewById(R.id.tvGridStep);
    	metricText = (TextView)this.findViewById(R.id.MetricTV);
    	// Each listener receives this activity so it can reach the fields and dialogs defined
    	// here.
    	metricText.setOnClickListener(new MetricTextClickListener(this));
    	metricText.setOnLongClickListener(new MetricTextLongClickListener(this));
       	
    	rolText = (TextView)this.findViewById(R.id.RolTV);
    	rolText.setOnClickListener(new RolTextClickListener(this));
    	rolText.setOnLongClickListener(new RolTextLongClickListener(this));
        
    	photoButton = (ImageButton)findViewById(R.id.PhotoBtn);
    	photoButton.setOnClickListener(new SnapshotClickListener(this));
    	
    	lightButton = (ImageButton)findViewById(R.id.LightBtn);
    	lightButton.setOnClickListener(new FlashClickListener(this));
        
    	focusButton = (ImageButton)findViewById(R.id.FocusBtn);
    	focusButton.setOnClickListener(new FocusClickListener(this));
        
    	saveButton = (ImageButton)findViewById(R.id.SaveBtn);
    	saveButton.setOnClickListener(new SaveClickListener(this));
    	saveButton.setOnLongClickListener(new SaveLongClickListener(this));
    	
    	mailButton = (ImageButton)findViewById(R.id.MailBtn);
    	mailButton.setOnClickListener(new ShareClickListener(this));
    	mailButton.setOnLongClickListener(new ClearCacheLongClickListener(this));
    	
    	trashButton = (ImageButton)findViewById(R.id.TrashBtn);
    	trashButton.setOnClickListener(new RemoveActivePointListener(this));
    	trashButton.setOnLongClickListener(new DeleteAllLongClickListener(this));
        
    	menuButton = (ImageButton)findViewById(R.id.menuBtn);
    	menuButton.setOnClickListener(new OpenMenuClickListener(this));
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
    	// The info dialog appears on each creation until the "info_message_got_it" preference is
    	// true.
    	boolean gotItMessageShown=prefs.getBoolean("info_message_got_it", false);
    	
    	if (!gotItMessageShown){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(R.string.message_info_title);
	    	try{
	        	// The message text is formatted with "v" plus the installed version name; if the
	        	// package lookup fails, the dialog is built without that message.
	        	builder.setMessage(getResources().getString(R.string.message_info_text, "v" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName));
	    	}
	    	catch(PackageManager.NameNotFoundException ex){
	    		DebugLog.logString(ex.getMessage());
	    	}
	    	// Not cancelable, so the back key does not close it and one of its two buttons must be
	    	// used.
	    	builder.setCancelable(false);
	    	builder.setOnCancelListener(new NoOpCancelListener(this));
	    	builder.setPositiveButton(R.string.btn_text_Continue, new NoOpClickListener(this))
	    		.setNegativeButton(R.string.btn_text_GotIt,  new SetInfoGotItListener(this));
	    	infoDialog = builder.create();
	    	infoDialog.show();
	    	// The message view exists only once the dialog has been shown, so the text size is
	    	// changed after show().
	    	TextView messageText = (TextView) infoDialog.findViewById(android.R.id.message);
	    	messageText.setTextSize(13);
    	}
    	
    }

    /**
     * Builds the units (1003), reference object (1004) and custom reference length (1005) dialogs;
     * any other id yields null. The Activity caches dialogs created this way, so values read here
     * are taken when each one is first built.
     */
    @Override
    protected Dialog onCreateDialog(int id){
        AlertDialog alert = null;

        switch(id){
	        case 1003 :
				String[] listArrayUnits = getResources().getStringArray(R.array.listArray_Units);
				AlertDialog.Builder builderUnits= new AlertDialog.Builder(this);
				builderUnits.setTitle(R.string.units_title);
				builderUnits.setCancelable(true);
				builderUnits.setOnCancelListener(new UnitsDialogCancelListener(this));
				// The checked row is the enum ordinal, so the order of the string array must match
				// the unit enum.
				builderUnits.setSingleChoiceItems(listArrayUnits ,settings.getUnit().ordinal(), new UnitsSelectListener(this, listArrayUnits));
				
				alert = builderUnits.create();
	    		break;

	        case 1004 :
	    	    String[] listArrayRol = getResources().getStringArray(R.array.listArray_RefObj);
	    	    AlertDialog.Builder builderRol = new AlertDialog.Builder(this);
	    		builderRol.setTitle(R.string.rol_title);
	    		builderRol.setCancelable(true);
	    		builderRol.setOnCancelListener(new RolDialogCancelListener(this));
	    		// As with units, the reference list order must match the reference enum's ordinal
	    		// order.
	    		builderRol.setSingleChoiceItems(listArrayRol , settings.getReference().ordinal(), new RolSelectionListener(this, listArrayRol));
	    		
	    		alert = builderRol.create();

	    		break;

	        case 1005 :
				EditText input = new EditText(appContext);
				// Numeric keyboard with a decimal point, prefilled with the current reference
				// length and fully selected so typing replaces it.
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setSelectAllOnFocus(true);
				input.setFocusable(true);
				input.setText(settings.getReferenceLengthString());
				input.selectAll();
				input.requestFocus();
				AlertDialog.Builder builderLength = new AlertDialog.Builder(this);
				builderLength.setTitle(R.string.custom_length_title);
				// Only OK or Cancel close this dialog; the back key does not.
				builderLength.setCancelable(false);
				builderLength.setView(input);
				builderLength.setPositiveButton("OK", new CustomValueInputListener(this, input))
					.setNegativeButton("Cancel", new CustomLengthCancelListener(this));
				alert = builderLength.create();
				break;

	        default :
	        	alert = null;
        }
        return alert;
    }    
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Fills the options menu from the cam_menu resource; returning true makes it show.
		inflater.inflate(R.menu.cam_menu, menu);
		return true;
    }
        	
	// The camera key is always consumed; back on a stopped snapshot restarts the preview
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Starts as consumed so the camera key is swallowed without reaching the default handling.
		boolean eventConsumed = true;
		if (keyCode != KeyEvent.KEYCODE_CAMERA) {
			if (keyCode == KeyEvent.KEYCODE_BACK && cameraView.getPreviewMode() == PreviewMode.SNAPSHOT && cameraView.getState() == CameraState.STOPPED) {
				// The flash is switched off before leaving the still picture.
				cameraView.setFlashOn(false);
				cameraView.restartPreview();	
				cameraView.restartPreview();	
                // Notifies the registered state listener, this activity, so the buttons are
                // rebuilt for the restarted preview.
                cameraView.notifyStateListener();
			}else{
				eventConsumed = super.onKeyDown(keyCode, event);
			}
		}
		return eventConsumed;
	}

    //Menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId;
		boolean handled = false;
		// Stored before dispatching, so the field holds the last item even when the default branch
		// handles it.
		this.selectedMenuItem = item;
		itemId = item.getItemId();
		Intent intent;
			
		// The five mode cases follow the same steps and differ only in the view class and the mode
		// constant, so a change to one needs the same change in all five.
		switch (itemId) {
		case R.id.mode_length:
			DebugLog.logString("layout height (measured): " + ((LinearLayout)findViewById(R.id.ButtonLayout)).getMeasuredHeight());
			DebugLog.logString("layout height : " + ((LinearLayout)findViewById(R.id.ButtonLayout)).getHeight());
			// Detaches the old view from the camera before it is removed from the layout.
			measureView.setPictureSource(null);
			previewLayout.removeView(measureView);
			settings.setCounter(((TextView)this.findViewById(R.id.TrashTV)).getCurrentTextColor());
			
			// The settings object receives the TrashTV label's text colour, and the new view is
			// built only if both checks pass. Otherwise measureView becomes a plain MeasureView
			// that is not added to the layout, and measureMode keeps its old value.
			if (settings.checkIntegrity() && settings.isValid()){
				// The handles-hidden state is carried over from the old view to the new one.
				boolean keepHandles = measureView.isHandlesHidden();
				
				measureView = new LengthMeasureView(this);
				FrameLayout fl = (FrameLayout)this.findViewById(R.id.PreviewLayout);
				fl.addView(measureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				measureMode = MeasureMode.LENGTH;

				measureView.setPictureSource(cameraView);
				measureView.setHandlesHidden(keepHandles);
			}else
				measureView = new MeasureView(this);
			
			// The view rectangle starts at x = 5 and takes its right and bottom from the button
			// layout's current width and height.
			measureView.setViewRect(new RectF(5, 0, ((LinearLayout)findViewById(R.id.ButtonLayout)).getWidth(), ((LinearLayout)this.findViewById(R.id.ButtonLayout)).getHeight()));
			
			// The new view gets the stored settings, and both notifications re-run onReset and
			// onBoundsChanged so buttons and bounds match it.
			applySettings();
	        cameraView.notifyStateListener();
	        cameraView.notifyPreviewRect();
			Toast.makeText(this, "Length Measurement Mode", Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		case R.id.mode_freehand:
			measureView.setPictureSource(null);
			previewLayout.removeView(measureView);
			settings.setCounter(((TextView)this.findViewById(R.id.TrashTV)).getCurrentTextColor());
			
			if (settings.checkIntegrity() && settings.isValid()){
				boolean keepHandles = measureView.isHandlesHidden();
				
				measureView = new FreehandMeasureView(this);
				FrameLayout fl = (FrameLayout)this.findViewById(R.id.PreviewLayout);
				fl.addView(measureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				measureMode = MeasureMode.FREEHAND;
				
				measureView.setPictureSource(cameraView);
				measureView.setHandlesHidden(keepHandles);
			}else
				measureView = new MeasureView(this);
			

			measureView.setViewRect(new RectF(5, 0, ((LinearLayout)findViewById(R.id.ButtonLayout)).getWidth(), ((LinearLayout)this.findViewById(R.id.ButtonLayout)).getHeight()));
			
			applySettings();
	        cameraView.notifyStateListener();
	        cameraView.notifyPreviewRect();
			Toast.makeText(this, "FreeHand Measurement Mode", Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		case R.id.mode_angle:
			measureView.setPictureSource(null);

			previewLayout.removeView(measureView);
			settings.setCounter(((TextView)this.findViewById(R.id.TrashTV)).getCurrentTextColor());
			
			if (settings.checkIntegrity() && settings.isValid()){
				boolean keepHandles = measureView.isHandlesHidden();
				
				measureView = new AngleView(this);
				FrameLayout fl = (FrameLayout)this.findViewById(R.id.PreviewLayout);
				fl.addView(measureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				measureMode = MeasureMode.ANGLE;
				
				measureView.setPictureSource(cameraView);
				measureView.setHandlesHidden(keepHandles);
			}else
				measureView = new MeasureView(this);
			

			measureView.setViewRect(new RectF(5, 0, ((LinearLayout)findViewById(R.id.ButtonLayout)).getWidth(), ((LinearLayout)this.findViewById(R.id.ButtonLayout)).getHeight()));
			applySettings();
	        cameraView.notifyStateListener();
	        cameraView.notifyPreviewRect();
			Toast.makeText(this, "Angle Measurement Mode", Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		case R.id.mode_area:
			measureView.setPictureSource(null);
			previewLayout.removeView(measureView);
			settings.setCounter(((TextView)this.findViewById(R.id.TrashTV)).getCurrentTextColor());
			
			if (settings.checkIntegrity() && settings.isValid()){
				boolean keepHandles = measureView.isHandlesHidden();
				
				measureView = new PolygonAreaView(this);
				FrameLayout fl = (FrameLayout)this.findViewById(R.id.PreviewLayout);
				fl.addView(measureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				measureMode = MeasureMode.AREA;
				
				measureView.setPictureSource(cameraView);
				measureView.setHandlesHidden(keepHandles);
			}else
				measureView = new MeasureView(this);
			

			measureView.setViewRect(new RectF(5, 0, ((LinearLayout)findViewById(R.id.ButtonLayout)).getWidth(), ((LinearLayout)this.findViewById(R.id.ButtonLayout)).getHeight()));

			applySettings();
	        cameraView.notifyStateListener();
	        cameraView.notifyPreviewRect();
			Toast.makeText(this, "Area Measurement Mode", Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		case R.id.mode_circle:
			measureView.setPictureSource(null);
			previewLayout.removeView(measureView);
			settings.setCounter(((TextView)this.findViewById(R.id.TrashTV)).getCurrentTextColor());
			
			if (settings.checkIntegrity() && settings.isValid()){
				boolean keepHandles = measureView.isHandlesHidden();
				
				measureView = new CircumcircleView(this);
				FrameLayout fl = (FrameLayout)this.findViewById(R.id.PreviewLayout);
				fl.addView(measureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				measureMode = MeasureMode.CIRCLE;

				measureView.setPictureSource(cameraView);
				measureView.setHandlesHidden(keepHandles);
			}else
				measureView = new MeasureView(this);
			

			measureView.setViewRect(new RectF(5, 0, ((LinearLayout)findViewById(R.id.ButtonLayout)).getWidth(), ((LinearLayout)this.findViewById(R.id.ButtonLayout)).getHeight()));
			
			applySettings();
	        cameraView.notifyStateListener();
	        cameraView.notifyPreviewRect();
			Toast.makeText(this, "Circle Measurement Mode", Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		case R.id.mode_load:

			// The picture source is detached before the picker opens; onResume attaches it again
			// when this activity returns.
			measureView.setPictureSource(null);
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
			intent1.setType("image/*");
			// Request code 1 is the code onActivityResult checks.
			startActivityForResult(Intent.createChooser(intent1, "Select Picture"), 1);
			handled = true;
			break;
		case R.id.mode_preference:
			// Detached for the same reason as before the picker: onResume reattaches it after the
			// preferences screen closes, and applySettings there picks up any change.
			measureView.setPictureSource(null);
			
			intent = new Intent(this, Preferences.class);
			this.startActivity(intent);
			
			handled = true;
			break;
		case R.id.mode_share:
			// A new share dialog is built on every selection, and its buttons receive this
			// activity through their listeners.
			shareDialog = new Dialog(this);

			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.share_dialog);
			shareDialog.findViewById(R.id.btnRateApp).setOnClickListener(new MarketLinkClickListener(this));
			shareDialog.findViewById(R.id.btnShareApp).setOnClickListener(new ShareAppListener(this));

			shareDialog.show();

			handled = true;
			break;
		case R.id.mode_tools:
			// Like the share dialog, the tools dialog is rebuilt each time with one market
			// listener per button.
			toolsDialog = new Dialog(this);

			toolsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			toolsDialog.setContentView(R.layout.tools_dialog);
			toolsDialog.findViewById(R.id.btnMillimeterPro).setOnClickListener(new MillimeterProMarketListener(this));
			toolsDialog.findViewById(R.id.btnPDM).setOnClickListener(new PupilDistanceMarketListener(this));
			toolsDialog.findViewById(R.id.btnLDM).setOnClickListener(new LaserDistanceMarketListener(this));
			toolsDialog.findViewById(R.id.btnSolarMeter).setOnClickListener(new SolarMeterMarketListener(this));
			toolsDialog.findViewById(R.id.btnPlanimeter).setOnClickListener(new PlanimeterMarketListener(this));
			toolsDialog.findViewById(R.id.btnPartometer3d).setOnClickListener(new Partometer3DMarketListener(this));
			toolsDialog.findViewById(R.id.btnMapTrack).setOnClickListener(new MapTrackMarketListener(this));
			toolsDialog.findViewById(R.id.btnTelemeter).setOnClickListener(new TelemeterMarketListener(this));
			toolsDialog.findViewById(R.id.btnPartometer3d).setOnClickListener(new Partometer3DMarketListener(this));
			toolsDialog.findViewById(R.id.btnDistance2Meter).setOnClickListener(new DistancometerMarketListener(this));
			toolsDialog.findViewById(R.id.btnColormeter).setOnClickListener(new ColorMeterMarketListener(this));
			toolsDialog.findViewById(R.id.btnDiskometer).setOnClickListener(new DiskometerMarketListener(this));

			toolsDialog.show();

			handled = true;
			break;
		case R.id.mode_help:
			measureView.setPictureSource(null);
			
			intent = new Intent(this, HelpActivity.class);
			this.startActivity(intent);
			
			handled = true;
			break;
		case R.id.mode_about:
			new AboutDialog(this).show();
			handled = true;
			break;
		default:
			// Items not handled here go to the default implementation, whose result is returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
    }

  	@Override
  	protected void onDestroy() {
  		// Detaches the overlay from the camera view before the activity goes away.
  		measureView.setPictureSource(null);
  		super.onDestroy();
  	}
    
	@Override
	protected void onPause() {
	   super.onPause();
       // A showing info dialog is dismissed and dropped here; onCreate shows it again unless the
       // got-it preference has been set.
       if(infoDialog!=null && infoDialog.isShowing()) {
           infoDialog.dismiss();
           infoDialog=null;
       }
   	   // Frees the camera and drops this activity as listener so no callbacks arrive while paused;
   	   // onResume reopens both.
   	   cameraView.releaseCamera();
       cameraView.clearStateListener();
       
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MeasureSettings.getContext()).edit();
    	// Stays -1 only for a mode value the switch does not cover; onCreate reads such a code
    	// back without a matching case.
    	int currentMeasurementMode = -1;
    	switch(measureMode){
    	case ROOT:
    		currentMeasurementMode = 0;
    		break;
    	case LENGTH: 
    		currentMeasurementMode = 1;
    		break;
    	case FREEHAND: 
    		currentMeasurementMode = 2;
    		break;
    	case ANGLE: 
    		currentMeasurementMode = 3;
    		break;
    	case AREA:
    		currentMeasurementMode = 4;
    		break;
    	case CIRCLE:
    		currentMeasurementMode = 5;
    		break;
    	}
    	editor.putInt("CURRENT_MEASUREMENT_MODE", currentMeasurementMode);
    	// commit writes synchronously, so the mode is stored before onPause returns.
    	editor.commit();

	}
	
	@Override
	protected void onRestart() {
		 super.onRestart();
	 }
	 
	/**
	 * Restores everything onPause released: settings and labels, the picture source, the listener,
	 * and the camera in the same preview mode as before.
	 */
	@Override
	protected void onResume() {
		super.onResume();
    	
    	appContext = this.getApplicationContext();
    	// Runs on every resume so changes made on the preferences screen take effect.
    	applySettings();
		metricText.setText(settings.getUnitName());
		rolText.setText("ROL = " + settings.getReferenceLengthString());
		measureView.setPictureSource(cameraView);    	

		cameraView.setStateListener(this);
		// The camera must be opened before the preview is started or the snapshot is shown.
		cameraView.openCamera();
	    
		// A still picture stays on screen across pause and resume; only live mode restarts the
		// preview.
		if(cameraView.getPreviewMode() == PreviewMode.LIVE){
			cameraView.startPreview();
		}else{
			cameraView.showSnapshot();
		}

		// These last two calls send the preview rectangle and the state back to this activity,
		// fitting the overlay and button column and updating the buttons.
		cameraView.notifyPreviewRect();
		cameraView.notifyStateListener();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
