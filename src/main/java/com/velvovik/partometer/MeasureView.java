/*
 * Interactive measuring overlay. Handle positions are kept both as pixels in points and as
 * fractions of bounds in relativePoints; fractions become pixels whenever size or bounds change,
 * and are saved to MeasureSettings after each move or removal. onTouch picks a handle on down,
 * moves it on move (directly, or at one fifth speed through the zoom box), clears drag state on
 * up, then invalidates. onDraw paints the scaled snapshot, the grid, the magnified zoom box and
 * the reference handles. getScale turns the reference length into units per pixel, which drives
 * distances and grid spacing.
 */
package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvovik.geometry.PointMath;
import com.velvovik.imaging.BitmapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Measuring view that listens to its own touches. The first two entries of points and
 * relativePoints are the reference pair; later entries are measured points, which removal and
 * trimming handle in pairs.
 */
class MeasureView extends View implements View.OnTouchListener {
  /**
   * Store through which every moved or removed point is persisted, keyed by getMode().
   */
  protected MeasureSettings measureStorage = null;
  /**
   * Areas where a moved handle may not land; a move that would end inside any of them is dropped.
   */
  protected List<RectF> blockingRects = new ArrayList<RectF>();
  protected List<RectF> extraLabels = new ArrayList<RectF>();
  /**
   * Handle positions in view pixels, index-aligned with relativePoints.
   */
  protected List<PointF> points = new ArrayList<PointF>();
  /**
   * Handle currently dragged by the finger, or -1; cleared on ACTION_UP.
   */
  protected int activeIndex = -1;
  /**
   * Handle last touched. Unlike activeIndex it survives the lift, so it drives the zoom box and
   * the remove calls.
   */
  protected int selectedIndex = -1;
  /**
   * Touch position at the start of a drag; the move offset is measured from it.
   */
  protected PointF dragOrigin = new PointF();
  /**
   * Handle position at the start of a drag; the finger's offset is added to it.
   */
  protected PointF anchorPoint = new PointF();
  protected boolean dragging = false;
  /**
   * Handle positions as fractions of bounds width and height. This is the form that is persisted
   * and that survives a resize.
   */
  protected List<PointF> relativePoints = new ArrayList<PointF>();
  /**
   * Indices into points of the two handles that define the reference length; set to {0, 1} in the
   * constructor.
   */
  protected int[] referenceIndices = new int[2]; // Reference points
  protected boolean handlesHidden = false;
  //Zoom coords
  Rect zoomRect = new Rect();
  /**
   * Half size, in source pixels, of the snapshot patch that the zoom box magnifies.
   */
  int zoomHalfWidth = 0; //source half width
  int zoomHalfHeight = 0;
  /**
   * Magnification factor for the zoom patch; also used to size zoomRect so the scaled patch fills
   * it.
   */
  int zoomSampleSize = 3;
  boolean zoomDragging = false;
  /**
   * Touch position where a drag inside the zoom box began.
   */
  PointF zoomStart = new PointF();
  PointF zoomCurrent = new PointF();
  /**
   * Selected point's position when the zoom drag began.
   */
  PointF zoomAnchor = new PointF();
  boolean zoomEnabled = true;
  protected List unitLabels = new ArrayList();
  List rolLabels = new ArrayList(); //ROL label
  List overlayTexts = new ArrayList();
  /**
   * Last known view size, taken first from the display and then from onSizeChanged; drawLegend
   * scales by it.
   */
  int viewWidth = 480;
  int viewHeight = 320;
  /**
   * Region in which handles live and the snapshot is drawn; all pixel/fraction conversions use its
   * size.
   */
  protected Rect bounds = new Rect(0, 0, 420, 320);

  // Drawing resources
  private Paint gridPaint = new Paint();
  private Paint minorGridPaint = new Paint();
  Bitmap zoomBitmap = null;
  CameraPreview cameraPreview = null;

  /**
   * Real length, in unitName units, given to the reference segment; shown as the ROL value.
   */
  float scale = 8.5f;
  String unitName = "centimeters";

  protected Bitmap cachedBitmap = null;

  private Bitmap lastPicture = null;

  // Text padding
  protected RectF marginRect = new RectF();

  // Internal buffer for scaled pictures
  private Bitmap scaledPicture = null;
  /**
   * Major grid spacing in measuring units; setUnit picks it per unit.
   */
  private float majorGridStep = 10;
  private float minorGridStep = 2;
  /**
   * Grid spacing in pixels per measuring unit, recomputed as 1 / getScale() at the start of each
   * drawContent.
   */
  private float pixelsPerUnitX = 10;
  private float pixelsPerUnitY = 10;
  protected boolean gridVisible = false;
  Paint bitmapPaint;
  Paint textPaint;
  Paint fadedTextPaint;
  Paint handleHaloPaint;
  Paint selectionPaint;
  Paint handleFillPaint;
  Paint handlePaint;
  Paint zoomBorderPaint;
  /**
   * Reference handle radius in pixels, derived from bounds width in updateMetrics.
   */
  float handleRadius;
  float handleOuterRadius;
  float labelOffset;
  /**
   * Distance in pixels within which a touch-down grabs a handle.
   */
  float touchRadius; // Touch event spot radius
  int textSize;
  int labelTextSize;
  protected Toast hintToast;

  /**
   * Setup order matters. Paints must exist before updateMetrics sets textPaint's size, and
   * relativePoints must be filled before restorePoints sizes points. Bounds start at the full
   * display size until onSizeChanged or setBounds replaces them.
   */
  public MeasureView(Context aContext) {
    super(aContext);
    String msg = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

    measureStorage = MeasureSettings.getInstance(getContext());

    // Point coordinates
    points.clear();
    // Both reference handles start at index 0 and 1, so referenceIndices becomes {0, 1}.
    for (int i = 0; i < 2; i++) {
      points.add(new PointF(0, 0));
      referenceIndices[i] = i;
    }
    relativePoints.clear();
    // Default reference handles sit at 30% and 70% of the width and 80% of the height; on a
    // 480x320 view that is (144, 256) and (336, 256).
    relativePoints.add(new PointF(0.3f, 0.8f));
    relativePoints.add(new PointF(0.7f, 0.8f));

    // Unit
    unitLabels.add("m");
    rolLabels.add("ROL = ");
    // Resources
    bitmapPaint = new Paint();
    bitmapPaint.setStyle(Style.STROKE);
    bitmapPaint.setColor(Color.WHITE);
    bitmapPaint.setTextSize(20);
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setDither(true);
    bitmapPaint.setStrokeWidth(2);

    textPaint = new Paint();
    textPaint.setStyle(Style.FILL);
    textPaint.setColor(Color.WHITE);
    textSize = getResources().getDimensionPixelSize(R.dimen.rulerFontSize);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setFakeBoldText(true);
    textPaint.setShadowLayer(3, 2, 2, Color.BLACK);

    // Faded
    fadedTextPaint = new Paint();
    fadedTextPaint.setStyle(Style.FILL);
    fadedTextPaint.setColor(Color.WHITE);
    fadedTextPaint.setAlpha(50);
    fadedTextPaint.setTextSize(textSize);
    fadedTextPaint.setAntiAlias(true);
    fadedTextPaint.setDither(true);
    fadedTextPaint.setFakeBoldText(true);

    handleHaloPaint = new Paint();
    handleHaloPaint.setStyle(Style.FILL);
    handleHaloPaint.setColor(Color.LTGRAY);
    handleHaloPaint.setAlpha(70);
    handleHaloPaint.setAntiAlias(true);
    handleHaloPaint.setDither(true);
    handleHaloPaint.setStrokeWidth(2);

    selectionPaint = new Paint();
    selectionPaint.setStyle(Style.STROKE);
    selectionPaint.setColor(Color.YELLOW);
    selectionPaint.setAlpha(120);
    selectionPaint.setAntiAlias(true);
    selectionPaint.setDither(true);
    selectionPaint.setStrokeWidth(2);

    handleFillPaint = new Paint();
    handleFillPaint.setStyle(Style.FILL);
    handleFillPaint.setColor(Color.WHITE);
    handleFillPaint.setAlpha(160);
    handleFillPaint.setAntiAlias(true);
    handleFillPaint.setDither(true);
    handleFillPaint.setStrokeWidth(1);

    handlePaint = new Paint();
    handlePaint.setStyle(Style.STROKE);
    handlePaint.setColor(Color.rgb(131, 187, 215));
    handlePaint.setTextSize(20);
    handlePaint.setAntiAlias(true);
    handlePaint.setDither(true);
    handlePaint.setStrokeWidth(2);

    gridPaint = new Paint();
    gridPaint.setStyle(Style.FILL);
    gridPaint.setColor(Color.WHITE);

    gridPaint.setTextSize(21);
    gridPaint.setAlpha(120);
    gridPaint.setAntiAlias(true);
    gridPaint.setDither(true);
    gridPaint.setStrokeWidth(1);

    minorGridPaint = new Paint();
    minorGridPaint.setStyle(Style.FILL);
    minorGridPaint.setColor(Color.rgb(77, 77, 77));
    minorGridPaint.setAlpha(100);
    minorGridPaint.setAntiAlias(true);
    minorGridPaint.setDither(true);
    minorGridPaint.setStrokeWidth(1);

    zoomBorderPaint = new Paint();
    zoomBorderPaint.setStyle(Style.STROKE);
    zoomBorderPaint.setColor(Color.WHITE);
    zoomBorderPaint.setTextSize(20);
    zoomBorderPaint.setAlpha(200);
    zoomBorderPaint.setAntiAlias(true);
    zoomBorderPaint.setDither(true);
    zoomBorderPaint.setStrokeWidth(2);

    // The view handles its own touches through onTouch.
    this.setOnTouchListener(this);
    Display display = ((WindowManager) getContext().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
    viewWidth = display.getWidth();
    viewHeight = display.getHeight();

    bounds.set(0, 0, viewWidth, viewHeight);
    updateMetrics();
    restorePoints();
    hintToast = Toast.makeText(this.getContext(), "DrawView", Toast.LENGTH_SHORT);
  }

  // MODES

  public MeasureMode getMode() {
    // The base view reports ROOT. The mode tags every measureStorage call and, when it is LENGTH,
    // suppresses the grid.
    return MeasureMode.ROOT;
  }

  // MODES END
  // remove measured point
  private void removePoint(int index) {
    // Removal is skipped entirely when the pixel and fraction lists disagree in size, so the two
    // stay index-aligned.
    if (points.size() != relativePoints.size()) {
      String msg = "ERROR! Points and points relative have not the same size in "
          + getClass().getSimpleName() + "--->"
          + new Exception().getStackTrace()[0].getMethodName();
    } else if (index < points.size()) {
      // If the selected handle is the last measured point, the selection, drag state and zoom
      // bitmap are cleared first, so no index is left pointing past the shortened list.
      if (selectedIndex == points.size() - 1 && selectedIndex > 1) {
        activeIndex = -1;
        selectedIndex = -1;
        dragOrigin.set(0, 0);
        dragging = false;
        recycleZoomBitmap();
      }
      // Never drops below two points, so the reference pair always survives; the change is also
      // removed from storage.
      if (points.size() > 2) {
        points.remove(index);
        relativePoints.remove(index);
        measureStorage.removePoint(index, getMode());

      }
    }
  }

  /**
   * Each reference handle gets a translucent halo of twice the radius, an outlined ring, and a
   * small cross spanning one third of the radius each way. The reference line joining the pair is
   * drawn even when the handles are hidden.
   */
  private void drawHandles(Canvas canvas) {
    if (!handlesHidden) {
      // First handle. Marker
      for (int i = 0; i < referenceIndices.length; i++) {
        canvas.drawCircle(points.get(referenceIndices[i]).x, points.get(referenceIndices[i]).y,
            handleOuterRadius, handleHaloPaint);
        canvas.drawCircle(points.get(referenceIndices[i]).x, points.get(referenceIndices[i]).y,
            handleRadius, handlePaint);
        // Mark
        canvas.drawLine(points.get(referenceIndices[i]).x - handleRadius / 3,
            points.get(referenceIndices[i]).y, points.get(referenceIndices[i]).x + handleRadius / 3,
            points.get(referenceIndices[i]).y, handlePaint);
        canvas.drawLine(points.get(referenceIndices[i]).x, points.get(referenceIndices[i]).y
                - handleRadius / 3, points.get(referenceIndices[i]).x,
            points.get(referenceIndices[i]).y + handleRadius / 3, handlePaint);
      }
    }
    // ROL line
    canvas.drawLine(points.get(referenceIndices[0]).x, points.get(referenceIndices[0]).y,
        points.get(referenceIndices[1]).x, points.get(referenceIndices[1]).y, handlePaint);
  }

  /**
   * Grid lines start at the top-left corner and repeat every step × pixels-per-unit. Minor lines
   * are drawn only when they are more than 10 px apart. For example, at 20 px per centimetre the
   * 0.2 cm minor step gives 4 px, which is skipped, while the 1 cm major step draws every 20 px.
   */
  private void drawGrid(Canvas canvas) {
    if (getMode() != MeasureMode.LENGTH) {
      int viewWidth = bounds.width();
      int viewHeight = bounds.height();
      // Minor grid
      if (minorGridStep * pixelsPerUnitY > 10 && minorGridStep * pixelsPerUnitX > 10) {
        // Rows
        for (float row = 0; row < viewHeight; row += pixelsPerUnitY * minorGridStep) {
          canvas.drawLine(0, row, viewWidth, row, minorGridPaint);
        }
        // Columns
        for (float column = 0; column < viewWidth; column += pixelsPerUnitX * minorGridStep) {
          canvas.drawLine(column, 0, column, viewHeight, minorGridPaint);
        }
      }
      // Major grid
      if (majorGridStep * pixelsPerUnitY > 1 && majorGridStep * pixelsPerUnitX > 1) {
        // Rows
        for (float row = 0; row < viewHeight; row += pixelsPerUnitY * majorGridStep) {
          canvas.drawLine(0, row, viewWidth, row, gridPaint);
        }
        // Columns
        for (float column = 0; column < viewWidth; column += pixelsPerUnitX * majorGridStep) {
          canvas.drawLine(column, 0, column, viewHeight, gridPaint);
        }
      }
    }
  }

  /**
   * Drags the active handle so it keeps its touch-down offset from the finger (anchor + touch −
   * origin), clamped to bounds. A position inside a blocking rect, or on a hidden reference
   * handle, is dropped. On success the pixel and fraction forms are updated, the zoom patch is
   * rebuilt and the point is saved. A zoom-box drag instead moves the selected point at a fifth of
   * the finger's travel.
   */
  private void moveSelectedPoint(PointF aDraggingPoint) {
    int viewWidth = bounds.width();
    int viewHeight = bounds.height();
    int left = bounds.left;
    int top = bounds.top;

    // Moving main marks
    if (activeIndex != -1 && activeIndex < points.size() && activeIndex >= 0) {

      // Touches on or outside the bounds edge move nothing.
      if (aDraggingPoint.x > left && aDraggingPoint.x < viewWidth
          && aDraggingPoint.y > top
          && aDraggingPoint.y < viewHeight) {
        int pointIndex = activeIndex;
        PointF movedPoint = PointMath.add(anchorPoint, PointMath.subtract(aDraggingPoint,
            dragOrigin));
        if (movedPoint.x < left) {
          movedPoint.x = left;
        }
        if (movedPoint.x > viewWidth) {
          movedPoint.x = viewWidth - 1;
        }
        if (movedPoint.y < top) {
          movedPoint.y = top;
        }
        if (movedPoint.y > viewHeight) {
          movedPoint.y = viewHeight - 1;
        }

        boolean success = true;
        for (Iterator<RectF> i = blockingRects.iterator(); i.hasNext(); ) {
          RectF rect = i.next();
          if (PointMath.contains(movedPoint, rect)) {
            success = false;
          }
        }
        // Hidden reference handles stay where they are.
        if (pointIndex < 2 && handlesHidden)
          success = false;
        if (success) {
          points.set(pointIndex, movedPoint);
          // Stores the position as a fraction of bounds; with bounds 480x320 at the origin, a
          // point at (240, 80) becomes (0.5, 0.25).
          relativePoints.get(pointIndex).set((movedPoint.x - left) / viewWidth,
              (movedPoint.y - top) / viewHeight);
          updateZoomBitmap(relativePoints.get(pointIndex));
          measureStorage.setPoint(pointIndex, relativePoints, getMode());
        }
      }
    }
    // Zooming
    if (selectedIndex != -1 && zoomEnabled && !dragging
        && selectedIndex < points.size() && selectedIndex >= 0) {
      if (aDraggingPoint.x > zoomRect.left && aDraggingPoint.x < zoomRect.right
          && aDraggingPoint.y > zoomRect.top
          && aDraggingPoint.y < zoomRect.bottom) {
        if (zoomDragging) {
          int pointIndex = selectedIndex;
          // Finger travel is scaled by 0.2 for fine positioning: a 50 px swipe inside the box
          // moves the point 10 px.
          PointF delta = PointMath.subtract(zoomCurrent, zoomStart);
          PointF movedPoint = PointMath.add(zoomAnchor, new PointF(delta.x * 0.2f,
              delta.y * 0.2f));
          if (movedPoint.x < 0) {
            movedPoint.x = left;
          }
          if (movedPoint.x > viewWidth) {
            movedPoint.x = viewWidth - 1;
          }
          if (movedPoint.y < 0) {
            movedPoint.y = top;
          }
          if (movedPoint.y > viewHeight) {
            movedPoint.y = viewHeight - 1;
          }
		  boolean success = true;
		  for (Iterator<RectF> i = blockingRects.iterator(); i.hasNext(); ) {
			RectF rect = i.next();
			if (PointMath.contains(movedPoint, rect)) {
			  success = false;
			}
		  }
		  // Hidden reference handles stay in place
		  if (pointIndex < 2 && handlesHidden)
			success = false;
		  if (success) {
			points.set(pointIndex, movedPoint);
			relativePoints.get(pointIndex).set((movedPoint.x - left) / viewWidth,
				(movedPoint.y - top) / viewHeight);
			updateZoomBitmap(relativePoints.get(pointIndex));
			measureStorage.setPoint(pointIndex, relativePoints, getMode());
		  }
		} // if
	  } // if
	}
  }

  /**
   * Sizes handles and touch area from bounds width. At 480 px width the handle radius is 7.2 px
   * (halo 14.4), the label offset 24 px (capped at 30) and the touch radius 33.6 px (capped at
   * 64). The text size ends up taken from the rulerFontSize resource and applied to textPaint.
   */
  private void updateMetrics() {
    String msg = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
    handleRadius = 0.015f;
    labelOffset = 0.05f;
    touchRadius = 0.07f;
    textSize = 18;
    // Calculate view metrics
    int aWidth = bounds.width();
    int aHeight = bounds.height();
    handleRadius *= aWidth;
    handleOuterRadius = handleRadius * 2;
    labelOffset *= aWidth;
    touchRadius *= aWidth;
    labelOffset = Math.min(30, labelOffset);
    touchRadius = Math.min(64, touchRadius);
    if (aWidth <= 480) {
      textSize = 18;
    }
    if (aWidth > 480) {
      textSize = 21;
    }

    textSize = getResources().getDimensionPixelSize(R.dimen.rulerFontSize);
    // The label font dimension in pixels is divided by display density, giving density-independent
    // units; 36 px at density 2 gives 18.
    labelTextSize = (int) (getResources().getDimension(R.dimen.labelFontSize)/getResources().getDisplayMetrics().density);
    String ddd = "_font_size = "+ textSize;
    textPaint.setTextSize(textSize);
  }

  // Update coordinates
  private void restorePoints() {
    String msg = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

    int viewWidth = bounds.width();
    int viewHeight = bounds.height();
    while (points.size() < relativePoints.size())
      points.add(new PointF());
    while (points.size() > relativePoints.size())
      points.remove(points.size() - 1);
    for (int i = 0; i < points.size(); i++) {
      points.get(i).set(viewWidth * relativePoints.get(i).x, relativePoints.get(i).y * viewHeight);
    }
  }

  // Update zoomed fragment
  private void updateZoomRect() {
    int viewWidth = bounds.width();
    int viewHeight = bounds.height();
    // Determine rectangle position
    int left = bounds.left;
    int top = bounds.top;
    // The box takes the bottom-right corner with a side of 30% of the height, capped at 180 px,
    // and a margin of 2% of the height. For 480x320 this gives (384, 224, 473, 313).
    zoomRect.set((int) (left + viewWidth - Math.min(0.3f * viewHeight, 180)),
        (int) (top + viewHeight - Math.min(0.3f * viewHeight, 180)),
        (int) (viewWidth + left - 0.02f * viewHeight),
        (int) (top + viewHeight - 0.02f * viewHeight));
    // The box is then shrunk to an odd-sized sample times zoomSampleSize, anchored at its
    // bottom-right corner. With a side of 89, the half size is 89/3/2 = 14, the sample span is 29
    // and 29 × 3 = 87, giving a left edge of 473 − 87 + 1 = 387.
    zoomHalfWidth = zoomRect.width() / zoomSampleSize / 2;
    zoomHalfHeight = zoomRect.height() / zoomSampleSize / 2;
    int widthFixed = (zoomHalfWidth * 2 + 1) * zoomSampleSize;
    int heightFixed = (zoomHalfHeight * 2 + 1) * zoomSampleSize;
    zoomRect.set(zoomRect.right - widthFixed + 1, zoomRect.bottom - heightFixed + 1,
        zoomRect.right, zoomRect.bottom);
  }

  private void recycleZoomBitmap() {
    if (zoomBitmap != null) {
      zoomBitmap.recycle();
      zoomBitmap = null;
    }
  }

  /**
   * Drops the cached view-sized snapshot so drawContent rebuilds it on the next frame.
   */
  private void recycleBitmap() {
    if (scaledPicture != null && !scaledPicture.isRecycled()) {
      scaledPicture.recycle();
      scaledPicture = null;
      System.gc();
    }
  }

  /**
   * Converts a pixel distance to measuring units. With scale 8.5 and a 170 px reference line, 100
   * px becomes 5.
   */
  protected float scaledDistance(PointF a, PointF b) {
    return PointMath.distance(a, b) * getScale();
  }

  protected final void setScale(float aValue) {
    scale = aValue;
  }

  protected final void setMarginRect(float aTextLeft, float aTextTop) {
    marginRect.set(5, 0, aTextLeft, aTextTop);
  }

  /**
   * Draws overlayTexts as a top-left aligned white label box on dark gray, positioned from
   * marginRect scaled by the view size and offset 0.03 below its bottom.
   */
  protected void drawLegend(Canvas canvas) {
    RectF r = RectScaler.scale(marginRect, viewWidth, viewHeight);
    float labelTop = r.bottom + 0.03f;
    float labelStart = r.left;

    CanvasUtils.drawLabelBox(getContext(),
        canvas,
        viewWidth, viewHeight,
        labelStart, labelTop,
        overlayTexts,
        Color.WHITE, labelTextSize, Color.DKGRAY,
        VerticalAlign.TOP, HorizontalAlign.LEFT);
  }

  /**
   * Draw order is snapshot, grid, selection ring, zoom box, then optionally the labels and
   * handles. The pixels-per-unit values come first because drawGrid reads them. With 0.05 units
   * per pixel they become 20.
   */
  protected void drawContent(Canvas canvas, boolean shouldDrawHandles) {
    pixelsPerUnitX = 1 / getScale();
    pixelsPerUnitY = 1 / getScale();

    String msg = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
    if (cameraPreview != null) {

      // Outside snapshot mode the cached picture is released.
      if (cameraPreview.getPreviewMode() != PreviewMode.SNAPSHOT || !cameraPreview.hasSnapshot()) {
        recycleBitmap();
      } else {

        Bitmap snapShot = cameraPreview.getSnapshot();
        // A snapshot differing by identity from the last one invalidates the cached scaled copy.
        if (lastPicture == null) {
          lastPicture = snapShot;
        } else if (lastPicture != snapShot) {
          recycleBitmap();
          lastPicture = snapShot;
        }
        // Creating scaled bitmap if needed
        if (scaledPicture == null) {
          if (snapShot != null) {
            int viewWidth = bounds.width();
            int viewHeight = bounds.height();
            int originalWidth = snapShot.getWidth();
            int originalHeight = snapShot.getHeight();
            // Picture aspect divided by view aspect. A 1280x960 picture in a 480x320 view gives
            // 409600 / 460800 ≈ 0.89, so it is fitted to width (scale 0.375, 480x360) and then
            // cropped to the view size from the top-left.
            float originalRatio = (float) (originalWidth * viewHeight) /
                (originalHeight * viewWidth);
            float widthScale = (float) viewWidth / originalWidth;
            float heightScale = (float) viewHeight / originalHeight;
            Bitmap source = null;
            // Picture is relatively narrower than the view: fit width
            if (originalRatio < 1) {
              Bitmap scaled = BitmapUtils.scale(snapShot, widthScale);
              source = BitmapUtils.crop(scaled, 0, 0, viewWidth - 1, viewHeight - 1);
              // The intermediate bitmap is recycled only when it is neither the crop result nor
              // the snapshot itself.
              if (scaled != null && scaled != source && !scaled.isRecycled() && scaled != snapShot)
                scaled.recycle();
            }
            // Picture is relatively wider than the view: fit height
            if (originalRatio > 1) {
              Bitmap scaled = BitmapUtils.scale(snapShot, heightScale);
              source = BitmapUtils.crop(scaled, 0, 0, viewWidth - 1, viewHeight - 1);
              if (scaled != null && scaled != source && !scaled.isRecycled() && scaled != snapShot)
                scaled.recycle();

            }
            // Ratios are equal ~ no clipping needed
            if (originalRatio == 1) {
              source = BitmapUtils.scale(snapShot, widthScale);
            }
            scaledPicture = source;
          }
        }
        DebugLog.logStringBitmap("BM_: ", snapShot);
        DebugLog.logStringBitmap("BM: ", scaledPicture);
        if (scaledPicture != null) {
          Rect src = new Rect(0, 0, scaledPicture.getWidth(),
              scaledPicture.getHeight());
          Rect dst = bounds;
          if (src.width() == dst.width()) {
            src.height();
            dst.height();
          }
          // The cached picture is stretched into bounds.
          canvas.drawBitmap(scaledPicture, src, dst, bitmapPaint);
          DebugLog.logString("Draw Picture");
          DebugLog.logRect(bounds);
          DebugLog.logBitmap(scaledPicture);
          DebugLog.logRect(src);
          DebugLog.logRect(dst);
        }
      }
    }

    if (gridVisible) {
      drawGrid(canvas);
    }
    // A hidden reference handle gets neither a zoom patch nor a selection ring.
    if (selectedIndex != -1 && selectedIndex < relativePoints.size() && selectedIndex >= 0
        && ((selectedIndex < 2 && !handlesHidden) || selectedIndex >= 2)) {
      // The zoom patch is rebuilt on every frame around the selected point.
      updateZoomBitmap(relativePoints.get(selectedIndex));
      if (cameraPreview != null && selectedIndex != -1) {
        canvas.drawCircle(points.get(selectedIndex).x, points.get(selectedIndex).y, handleOuterRadius,
            selectionPaint);
      }
    }
    msg = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
    // Zoom tracker
    if (cameraPreview != null
        && cameraPreview.getPreviewMode() == PreviewMode.SNAPSHOT
        && cameraPreview.hasSnapshot()
        && zoomEnabled && zoomBitmap != null) {
      Rect src = new Rect(0, 0, zoomBitmap.getWidth(),
          zoomBitmap.getHeight());
      Rect dst = new Rect(zoomRect.left, zoomRect.top,
          zoomRect.left + zoomBitmap.getWidth(),
          zoomRect.top + zoomBitmap.getHeight());
      if (src.width() == dst.width()) {
        src.height();
        dst.height();
      }
      canvas.drawBitmap(zoomBitmap, src, dst, bitmapPaint);
      canvas.drawRect(zoomRect, bitmapPaint);
      // The crosshair through the box centre marks the exact point being placed.
      canvas.drawLine((zoomRect.left + zoomRect.right) / 2, zoomRect.top,
          (zoomRect.left + zoomRect.right) / 2, zoomRect.bottom, bitmapPaint);
      canvas.drawLine(zoomRect.left, (zoomRect.top + zoomRect.bottom) / 2,
          zoomRect.right, (zoomRect.top + zoomRect.bottom) / 2, bitmapPaint);
      DebugLog.logString("DrawZoom");
      DebugLog.logRect(zoomRect);
      DebugLog.logBitmap(zoomBitmap);
      DebugLog.logRect(src);
      DebugLog.logRect(dst);
    }
    if (shouldDrawHandles) {
      updateLabels();
      drawHandles(canvas);
    }
  }

  /**
   * A new bounds rectangle rescales the metrics, re-derives pixel positions from the stored
   * fractions, and repositions the zoom box, in that order.
   */
  protected final void setBounds(Rect aBounds) {
    bounds = aBounds;
    // Calc metrics
    updateMetrics();
    restorePoints();
    updateZoomRect();
  }

  protected final void setViewRect(RectF aRect) {
    marginRect.set(aRect);
  }

  public final void setPictureSource(CameraPreview aCameraPreview) {
    cameraPreview = aCameraPreview;
  }

  /**
   * Stores the unit name and picks grid steps so major lines fall on a round amount: 10 mm, 1 cm,
   * 5 cm in metres, 0.1 ft, or 1 in with eighths. An unmatched name keeps the previous steps.
   */
  protected final void setUnit(String aUnit) {
    unitName = aUnit;
    unitLabels.set(0, unitName);
    if (aUnit.equals(MeasureSettings.getUnitName(Unit.MILLIMETERS))) {
      majorGridStep = 10;
      minorGridStep = 2;
    }
    if (aUnit.equals(MeasureSettings.getUnitName(Unit.CENTIMETERS))) {
      majorGridStep = 1;
      minorGridStep = 0.2f;
    }
    if (aUnit.equals(MeasureSettings.getUnitName(Unit.METERS))) {
      majorGridStep = 0.05f;
      minorGridStep = 0.01f;
    }
    if (aUnit.equals(MeasureSettings.getUnitName(Unit.FEET))) {
      majorGridStep = 0.1f;
      minorGridStep = 0.02f;
    }
    if (aUnit.equals(MeasureSettings.getUnitName(Unit.INCHES))) {
      majorGridStep = 1 / 1f;
      minorGridStep = 1 / 8f;
    }
  }

  protected final void setGridVisible(boolean aValue) {
    gridVisible = aValue;
  }

  /**
   * Edges are exclusive, the same test moveSelectedPoint and onTouch use for the zoom box.
   */
  protected final boolean isInsideZoom(PointF aPoint) {
    return aPoint.x > zoomRect.left && aPoint.x < zoomRect.right
        && aPoint.y > zoomRect.top
        && aPoint.y < zoomRect.bottom;
  }

  protected final float getGridStep() {
    return majorGridStep;
  }

  // Convert value to pixels
  protected final float scaleToPixels(float aValue) {
    return getScale() * aValue;
  }

  /**
   * Always frees the previous patch. Then, in snapshot mode with a cached picture, it crops a
   * 2·half-size window around the fractional point on that picture and magnifies it zoomSampleSize
   * times. For (0.5, 0.5) on a 480x320 picture with half size 14, the window runs from (226, 146)
   * to (254, 174).
   */
  protected final void updateZoomBitmap(PointF aPoint) {
    if (zoomBitmap != null) {
      zoomBitmap.recycle();
      zoomBitmap = null;
    }
    if (cameraPreview != null
        && cameraPreview.getPreviewMode() == PreviewMode.SNAPSHOT
        && cameraPreview.hasSnapshot()
        && zoomEnabled && scaledPicture != null) {
      Bitmap source = scaledPicture;
      int aX = (int) (aPoint.x * scaledPicture.getWidth());
      int aY = (int) (aPoint.y * scaledPicture.getHeight());
      Bitmap trimmed = BitmapUtils.crop(source, aX - zoomHalfWidth, aY - zoomHalfHeight, aX
          + zoomHalfWidth, aY + zoomHalfHeight);
      Bitmap scaled = BitmapUtils.scale(trimmed, zoomSampleSize);
      // The crop is recycled unless it is the source picture or was returned unchanged by the
      // scaling.
      if (trimmed != null && trimmed != scaled && !trimmed.isRecycled()
          && trimmed != source) {
        trimmed.recycle();
      }
      zoomBitmap = scaled;
    }
  }

  protected final void setZoomEnabled(boolean aValue) {
    zoomEnabled = aValue;
  }

  protected final Rect getBounds() {
    return bounds;
  }

  protected final void setHandlesHidden(boolean aValue) {
    handlesHidden = aValue;
  }

  protected final boolean isGridVisible() {
    return gridVisible;
  }

  /**
   * The ROL label always uses a dot decimal separator with two places, for example "ROL = 8.50".
   */
  protected void updateLabels() {
    rolLabels.set(0, "ROL = " + String.format(Locale.US, "%.2f",scale));
    unitLabels.set(0, unitName);
  }

  /**
   * Reference handles (index 0 and 1) can never be removed.
   */
  public final void removeSelected() {
    if (selectedIndex != -1 && selectedIndex >= 2)
      removePoint(selectedIndex);
  }

  /**
   * Measured points form pairs (2,3), (4,5) and so on. After the selected point is removed, its
   * partner is at the even index of the pair: selecting 5 removes 5 then 4; selecting 4 removes 4,
   * then 4 again, which is where the former 5 shifted.
   */
  public final void removeSelectedPair() {
    if (selectedIndex != -1 && selectedIndex >= 2) {
      int index = selectedIndex;
      removePoint(index);

      int remove_index = (index - 2) % 2 == 0 ? index : (index - 1);
      removePoint(remove_index);
    }
  }

  /**
   * Removes points from the end until only the reference pair and one measured pair remain. With 7
   * points, extra = 3, leaving 4. It clears the selection first whenever the selected point is the
   * last one.
   */
  public final void trimExtraPoints() {
    int extra = points.size() - 2 - 2;
    for (int i = 0; i < extra; i++)
      if (points.size() != 0) {
        if (selectedIndex == points.size() - 1 && selectedIndex > 1) {
          activeIndex = -1;
          selectedIndex = -1;
          dragOrigin.set(0, 0);
          dragging = false;
          recycleZoomBitmap();
        }
        if (points.size() > 2) {
          points.remove(points.size() - 1);
          relativePoints.remove(relativePoints.size() - 1);
          measureStorage.removeLastPoint(getMode());
        }
      }
  }

  /**
   * True once there is at least one point beyond the reference pair.
   */
  public final boolean hasEnoughPoints() {
    return points.size() > 2;
  }

  public final int getPointCount() {
    return points.size();
  }

  public final float getReferenceLength() {
    return PointMath.distance(points.get(referenceIndices[0]), points.get(referenceIndices[1]));
  }

  /**
   * Units per pixel: the reference length in units divided by the reference line's pixel length.
   */
  public final float getScale() {
    return scale / getReferenceLength();
  }

  protected final boolean isHandlesHidden() {
    return handlesHidden;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawContent(canvas, true);
    super.onDraw(canvas);
  }

  /**
   * Keeps the new size for the legend, then recomputes metrics, pixel positions and the zoom box
   * from the current bounds.
   */
  @Override
  protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
    viewWidth = newWidth;
    viewHeight = newHeight;
    // Calc metrics
    updateMetrics();
    restorePoints();
    updateZoomRect();
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
  }

  /**
   * Always consumes the event. The zoom-box branch runs before the move handling so zoomCurrent is
   * updated before moveSelectedPoint reads it.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    PointF touchPoint = new PointF();
    touchPoint.x = event.getX();
    touchPoint.y = event.getY();

    // Touches outside the bounds change nothing but are still consumed; only a lift there still
    // ends a drag.
    if (bounds.contains((int) touchPoint.x, (int) touchPoint.y)
        || event.getAction() == MotionEvent.ACTION_UP) {
      // A zoom drag can only start while a point is selected, its patch exists and no handle is
      // being dragged.
      if (selectedIndex != -1
          && zoomBitmap != null && !dragging && zoomEnabled) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (touchPoint.x > zoomRect.left && touchPoint.x < zoomRect.right
              && touchPoint.y > zoomRect.top
              && touchPoint.y < zoomRect.bottom) {
            zoomDragging = true;
            zoomStart = touchPoint;
            // The selected point's position is captured so finger travel in the box is applied
            // relative to it.
            zoomAnchor = points.get(selectedIndex);
          }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && zoomDragging) {
          zoomCurrent = touchPoint;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          zoomDragging = false;
          zoomStart.set(0, 0);
        }
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        dragging = false;
        activeIndex = -1;
        dragOrigin.set(0, 0);
      }

      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        moveSelectedPoint(touchPoint);
      }

      // The first handle within touchRadius that is allowed to move wins; later hits are ignored
      // because activeIndex is already set. The grab records the touch and handle positions for
      // the offset drag and builds the zoom patch at once.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        for (int pointIndex = 0; pointIndex < points.size(); pointIndex++) {

          if (PointMath.distance(touchPoint, points.get(pointIndex)) < touchRadius) {
            if (activeIndex == -1 && ((pointIndex < 2 && !handlesHidden) || pointIndex >= 2)) {
              activeIndex = pointIndex;
              selectedIndex = activeIndex;
              dragOrigin = touchPoint;
              anchorPoint = points.get(pointIndex);
              dragging = true;
              updateZoomBitmap(relativePoints.get(pointIndex));
            }
          }
        }
      }
      // The view is redrawn after every handled event.
      invalidate();
    }
    return true;
  }
}
