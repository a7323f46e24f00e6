package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvovik.geometry.PointMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Class AngleView extends {@link MeasureView} and displays 2 line segments (lineA and lineB)
 * together with the angle between them.
 * 
 * <p>Default constructor {@link #AngleView(Context)}, sets up the defaults. 
 * The points of the 2 line segments are stored in member {@link MeasureView#points}, AngleView 
 * stores the indices of the active line segments in member {@link #lineAIndex} and {@link #lineBIndex}.
 * </p>
 */
final class AngleView extends MeasureView implements View.OnTouchListener {

	/** Contains the indices of the points representing the first line segment "A" */
	int[] lineAIndex = new int[2];
	/** Contains the indices of the points representing the second line segment "B" */
	int[] lineBIndex = new int[2];
	
	/** The lineA legend labels. */
	List labelsA = new ArrayList();
	/** The lineB legend labels. */
	List labelsB = new ArrayList();
	/** The angle legend labels. */
	List labelsAngle = new ArrayList();
	
	/** The result labels (A/ROL / B/ROL / A/B / area). */
	List resultLabels = new ArrayList();
	
	/** The flag indicates that area results will be calculated and displayed. It defaults to false and should be set with {@link #setShowArea(boolean)} */
	boolean showArea = false;
	/** The showIntersection will display the intersection of the 2 line segments. It defaults to false and should be set with {@link #setShowIntersection(boolean)} */
	boolean showIntersection = false;	
	
	/** The lineA paint. */
	Paint paintLineA;
	
	/** The lineB paint. */
	Paint paintLineB;	
	
	/** The angle fill paint. */
	Paint paintAngle;	
	
	private GestureDetector gestureDetector;
	
	/**
	 * Instantiates a new angle view, sets up handles, storage, labels and paints. 
	 * 
	 * @param context the application context {@link Context}
	 */
	public AngleView(Context context) {		
	    // Line indices 2 to 5 assume the superclass constructor has already added two entries to
	    // points, so the four points added here take those positions.
	    super(context);
	    
	    //initialize PointF
	    points.add(new PointF(0,0));
	    points.add(new PointF(0,0));
	    points.add(new PointF(0,0));
	    points.add(new PointF(0,0));
	    lineAIndex[0]	= 2;
	    lineAIndex[1]	= 3;
	    lineBIndex[0]	= 4;
	    lineBIndex[1]	= 5;
	    
	    //now initialize the relative coordinates
	    relativePoints.add(new PointF(0.5f, 0.3f));
	    // Starts A and B share the relative position (0.5, 0.3), giving both segments a common
	    // vertex.
	    relativePoints.add(new PointF(0.7f, 0.2f));
	    relativePoints.add(new PointF(0.5f, 0.3f));
	    relativePoints.add(new PointF(0.9f, 0.3f));	    	    

	    //register the initial relative points for the angle mode
        measureStorage.syncPoints(relativePoints, MeasureMode.ANGLE);	    
	    
	    labelsA.add("A = ");
	    labelsB.add("B = ");
	    labelsAngle.add("Angle = ");
	    
	    // Exactly four entries are left here; drawContent later keeps index 3 (area) only while
	    // showArea is set.
	    resultLabels.clear();
	    resultLabels.add("A/ROL = ");
	    resultLabels.add("B/ROL = ");
	    resultLabels.add("A/B = ");
	    
	    resultLabels.add("Area = ");

	    //configure paint for lineA    
	    paintLineA = new Paint();
	    paintLineA.setStyle(Paint.Style.STROKE);
	    paintLineA.setColor(getResources().getColor(R.color.color_lineA));
	    paintLineA.setTextSize(20);
	    paintLineA.setAntiAlias(true);
	    paintLineA.setDither(true);
	    paintLineA.setStrokeWidth(2);

	    //configure paint for lineB    
	    paintLineB = new Paint();
	    paintLineB.setStyle(Paint.Style.STROKE);
	    paintLineB.setColor(getResources().getColor(R.color.color_lineB));
	    paintLineB.setTextSize(20);
	    paintLineB.setAntiAlias(true);
	    paintLineB.setDither(true);
	    paintLineB.setStrokeWidth(2);
	    
	    paintAngle = new Paint();
	    paintAngle.setStyle(Paint.Style.FILL);
	    paintAngle.setColor(getResources().getColor(R.color.color_angle));
	    // Set after setColor, because setColor also replaces the alpha channel.
	    paintAngle.setAlpha(100);
	    paintAngle.setTextSize(20);
	    paintAngle.setAntiAlias(true);
	    paintAngle.setDither(true);
	    paintAngle.setStrokeWidth(2);
	    
	    gestureDetector = new GestureDetector(new AngleGestureListener(this));
	    
	}

    /**
     * Gets the measure mode.
     *
     * @return the measure mode
     */
	@Override
    public final MeasureMode getMode() {
	    return MeasureMode.ANGLE;
    }

	@Override
    protected final void drawLegend(Canvas canvas) {		
		   //calculate relative coordinates of marker box for LineA
		   RectF rectIn_y		= RectScaler.scale(marginRect, viewWidth, viewHeight);
		   float posi_x = rectIn_y.left;
		   // Legend boxes are stacked in relative view coordinates, each 0.03 of the view height
		   // below the previous one; a box ending at 0.20 puts the next at 0.23.
		   float posi_y = rectIn_y.bottom + 0.03f;

		   //draw lineA legend
		   RectF rectOut_y		= CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, posi_x, posi_y, labelsA, getResources().getColor(R.color.color_text), labelTextSize, getResources().getColor(R.color.color_lineA_bg), VerticalAlign.TOP ,HorizontalAlign.LEFT);
		   RectF rectInA_y	= RectScaler.scale(rectOut_y, viewWidth, viewHeight);
		   
		   //draw next legend
		   posi_x 				= rectInA_y.left;
		   posi_y 				= rectInA_y.bottom + 0.03f;
		   rectOut_y    		= CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, posi_x, posi_y, labelsB, getResources().getColor(R.color.color_text), labelTextSize, getResources().getColor(R.color.color_lineB_bg), VerticalAlign.TOP ,HorizontalAlign.LEFT);
		   RectF rectInB_y 		= RectScaler.scale(rectOut_y, viewWidth, viewHeight);
		   
		   //draw next legend
		   posi_x  				= rectInB_y.left;
		   posi_y  				= rectInB_y.bottom + 0.03f;
		   rectOut_y    		= CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, posi_x, posi_y, labelsAngle, getResources().getColor(R.color.color_text), labelTextSize, getResources().getColor(R.color.color_angle_bg), VerticalAlign.TOP ,HorizontalAlign.LEFT);
		   RectF rectInAngle_y	= RectScaler.scale(rectOut_y, viewWidth, viewHeight);
		   
		   //draw next legend
		   posi_x 				= rectInAngle_y.left;
		   posi_y 				= rectInAngle_y.bottom + 0.03f;		   
		   rectOut_y  			= CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, posi_x, posi_y, resultLabels, Color.WHITE, labelTextSize, Color.DKGRAY, VerticalAlign.TOP ,HorizontalAlign.LEFT);
    }
    
	@Override
	protected final void drawContent(Canvas canvas, boolean update) {
	
		PointF intersec = null;
		
		if (showIntersection){			
			//  y-y1		x-x1
			// ----------	= ----------
			// y1-y2		x1-x2
			PointF pointA1 = points.get(lineAIndex[0]);
			PointF pointA2 = points.get(lineAIndex[1]);
			PointF pointB1 = points.get(lineBIndex[0]);
			PointF pointB2 = points.get(lineBIndex[1]);
						
			float x1=pointA1.x, x2=pointA2.x;
			float x3=pointB1.x, x4=pointB2.x;
			float y1=pointA1.y, y2=pointA2.y;
			float y3=pointB1.y, y4=pointB2.y;
			
			// Solves A1 + t*(A2-A1) = B1 + u*(B2-B1); uclasta is the cross product of both
			// directions and is zero for parallel lines. Example: A (0,0)-(2,0), B (1,-1)-(1,1)
			// gives uclastt = 2, uclasta = 4, t = 0.5, point (1,0).
			double uclastt = ((x4-x3)*(y1-y3) - (y4-y3)*(x1-x3));
			double uclasta = ((y4-y3)*(x2-x1) - (x4-x3)*(y2-y1));
			double ucoplana = ((x4-x3)*(y1-y3) - (y4-y3)*(x1-x3));
			double ucoplanb = ((y1-y3)*(x2-x1) - (y2-y1)*(x1-x3));
			
			double xintersect=0,yintersect=0;
			// Double.MIN_VALUE is the smallest positive double, so only an exact zero passes these
			// tests.
			if (Math.abs(ucoplanb) < Double.MIN_VALUE 
					&& Math.abs(ucoplana) < Double.MIN_VALUE 
					&& Math.abs(uclasta) < Double.MIN_VALUE){
				//the 2 lines are overlapping, use the middle of lineA
				xintersect=(x1+x2)*0.5;
				yintersect=0.5*(y1+y2);
				intersec = new PointF(Double.valueOf(xintersect).floatValue(),Double.valueOf(yintersect).floatValue());
			}else if (Math.abs(uclasta) < Double.MIN_VALUE){
				//the 2 lines are parallel and do not intersect
				xintersect=Double.POSITIVE_INFINITY;
				yintersect=Double.POSITIVE_INFINITY;
				intersec = new PointF(Double.valueOf(xintersect).floatValue(),Double.valueOf(yintersect).floatValue());
			}else{				
				uclastt /= uclasta;
				xintersect=x1+uclastt*(x2-x1);
				yintersect=y1+uclastt*(y2-y1);
				intersec = new PointF(Double.valueOf(xintersect).floatValue(),Double.valueOf(yintersect).floatValue());
			}
			
			// Reorders each segment so index 0 is the endpoint nearer the intersection; the swap
			// is written back to the fields and persists into later frames.
			float distA1 = PointMath.distance(intersec, points.get(lineAIndex[1]));
			float distA2 = PointMath.distance(intersec, points.get(lineAIndex[0]));
			if (distA1 < distA2){
				//the end point of lineA is closer to the intersection, so we will change the line direction		
				int dummy = lineAIndex[0];
				lineAIndex[0] = lineAIndex[1];
				lineAIndex[1] = dummy;
			}
			
			float distB1 = PointMath.distance(intersec, points.get(lineBIndex[1]));
			float distB2 = PointMath.distance(intersec, points.get(lineBIndex[0]));
			if (distB1 < distB2){
				//the end point of lineB is closer to the intersection, so we will change the line direction				
				int dummy = lineBIndex[0];
				lineBIndex[0] = lineBIndex[1];
				lineBIndex[1] = dummy;
			}
			
		}else{
			//one of the default points needs to move with lineA
			points.set(lineBIndex[0], points.get(lineAIndex[0]));
			relativePoints.set(lineBIndex[0], relativePoints.get(lineAIndex[0]));
		}
		
		super.drawContent(canvas, update);
		
		if (update){
			float lineA_scaled 	= scaledDistance(points.get(lineAIndex[0]), points.get(lineAIndex[1]));
			float lineB_scaled 	= scaledDistance(points.get(lineBIndex[0]), points.get(lineBIndex[1]));
			// Lengths relative to the reference length (ROL).
			float lineA 		= PointMath.distance(points.get(lineAIndex[0]),  points.get(lineAIndex[1]))/this.getReferenceLength();
			float lineB 		= PointMath.distance(points.get(lineBIndex[0]),  points.get(lineBIndex[1]))/this.getReferenceLength();

			float A_B 		    = PointMath.distance(points.get(lineAIndex[0]),  points.get(lineAIndex[1]))/PointMath.distance(points.get(lineBIndex[0]),  points.get(lineBIndex[1]));
			//calculate the angle between the lines in degrees
			float angle			= Double.valueOf(PointMath.angleBetween(points.get(lineAIndex[0]), points.get(lineAIndex[1]), points.get(lineBIndex[0]), points.get(lineBIndex[1]))/Math.PI*180).floatValue();
			
			// the area of the parallelogram spanned by lineA and lineB is lineA * lineB * sin(angle)
			float area			= Double.valueOf(lineA_scaled*lineB_scaled*Math.sin(Math.PI/180*angle)).floatValue();
			
			//update the result labels with the newly calculated results
			resultLabels.set(0, "A/ROL = " + String.format(Locale.US, "%.3f", lineA));
			resultLabels.set(1, "B/ROL = " + String.format(Locale.US, "%.3f", lineB));
			resultLabels.set(2, "A/B = "   + String.format(Locale.US, "%.3f", A_B));
			
			//increase resultLabels if required (only first time area is enabled)
			if (showArea){
			    // Grows the list only the first time; afterwards index 3 is overwritten in place.
			    if (resultLabels.size() < 4){
			        resultLabels.add("");
			    }
			    resultLabels.set(3, "Area = "  + String.format(Locale.US, "%.3f", area));
			}else{
			    if (resultLabels.size() > 3){
			        resultLabels.remove(3);
			    }
			}

			labelsAngle.set(0, "Angle = "  + String.format(Locale.US, "%.2f\u00b0", angle));
			labelsA.set(0, "A = " + String.format(Locale.US, "%.3f", lineA_scaled));
			labelsB.set(0, "B = " + String.format(Locale.US, "%.3f", lineB_scaled));
			
			rolLabels.set(0, "ROL = " + String.format(Locale.US, "%.2f", scale));
			
			drawLegend(canvas);

			// Crosshair arms are a third of the handle radius.
			float handle_half = handleRadius/3f;
			
			float pAx1  = points.get(lineAIndex[0]).x; 
			float pAy1  = points.get(lineAIndex[0]).y;
			float pAx2  = points.get(lineAIndex[1]).x;
			float pAy2  = points.get(lineAIndex[1]).y;
			float pBx1  = points.get(lineBIndex[0]).x;
			float pBy1  = points.get(lineBIndex[0]).y;
			float pBx2  = points.get(lineBIndex[1]).x;
			float pBy2  = points.get(lineBIndex[1]).y;
	
			//**************************************************
	        //draw first line segment and point handles
	        //**************************************************
	        
			Paint chosenPaint = paintLineA;
			// The start handle is filled with bitmapPaint and the end handle with the line colour,
			// so the two ends look different.
			canvas.drawCircle(pAx1, pAy1, handleOuterRadius, handleHaloPaint);
			canvas.drawCircle(pAx1, pAy1, handleRadius, bitmapPaint);
			
			canvas.drawCircle(pAx2, pAy2, handleOuterRadius, handleHaloPaint);
			canvas.drawCircle(pAx2, pAy2, handleRadius, chosenPaint);
			
			canvas.drawLine(pAx1, pAy1, pAx2, pAy2, chosenPaint);
						
			if (showIntersection && intersec != null){
			    //draw line between first line's begin point to intersection point
			    bitmapPaint.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5}, 0));
			    canvas.drawLine(pAx1, pAy1, intersec.x, intersec.y, bitmapPaint);
			    bitmapPaint.setPathEffect(null);
			}					
			canvas.drawLine(pAx1 - handle_half, pAy1, pAx1 + handle_half, pAy1, bitmapPaint);
			canvas.drawLine(pAx1, pAy1 - handle_half, pAx1, pAy1 + handle_half, bitmapPaint);
			canvas.drawLine(pAx2 - handle_half, pAy2, pAx2 + handle_half, pAy2, chosenPaint);
			canvas.drawLine(pAx2, pAy2 - handle_half, pAx2, pAy2 + handle_half, chosenPaint);
	
			//**************************************************
	        //draw second line segment and point handles
	        //**************************************************
			chosenPaint = paintLineB;
			canvas.drawCircle(pBx1, pBy1, handleOuterRadius, handleHaloPaint);
			canvas.drawCircle(pBx1, pBy1, handleRadius, bitmapPaint);
			
			canvas.drawCircle(pBx2, pBy2, handleOuterRadius, handleHaloPaint);
			canvas.drawCircle(pBx2, pBy2, handleRadius, chosenPaint);

			canvas.drawLine(pBx1, pBy1, pBx2, pBy2, chosenPaint);
						
			if (showIntersection && intersec != null){
			    //draw line between second line's begin point to intersection point 
			    bitmapPaint.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5}, 0));
			    canvas.drawLine(pBx1, pBy1, intersec.x, intersec.y, bitmapPaint);
			    bitmapPaint.setPathEffect(null);
			}					
			canvas.drawLine(pBx1 - handle_half, pBy1, pBx1 + handle_half, pBy1, bitmapPaint);
			canvas.drawLine(pBx1, pBy1 - handle_half, pBx1, pBy1 + handle_half, bitmapPaint);
			canvas.drawLine(pBx2 - handle_half, pBy2, pBx2 + handle_half, pBy2, chosenPaint);
			canvas.drawLine(pBx2, pBy2 - handle_half, pBx2, pBy2 + handle_half, chosenPaint);
			
			if (showArea){
			    //find the fourth corner of the parallelogram spanned by lineA and lineB
			    PointF direction = PointMath.subtract(points.get(lineAIndex[1]), points.get(lineAIndex[0]));
			    PointF endLineB = PointMath.add(points.get(lineBIndex[1]), direction);
    	        chosenPaint = bitmapPaint;
                bitmapPaint.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5}, 0));
    	        // Stroke width is saved and restored for the same reason the dash effect is reset.
    	        float oldStrokeWidth = bitmapPaint.getStrokeWidth();
    	        bitmapPaint.setStrokeWidth(1);
    	        
                canvas.drawLine(points.get(lineAIndex[1]).x, points.get(lineAIndex[1]).y, endLineB.x, endLineB.y, chosenPaint);
                canvas.drawLine(points.get(lineBIndex[1]).x, points.get(lineBIndex[1]).y, endLineB.x, endLineB.y, chosenPaint);
                
	            bitmapPaint.setPathEffect(null);
	            bitmapPaint.setStrokeWidth(oldStrokeWidth);
			}

            RectF fillRect = new RectF();
			float radius	= touchRadius;
			PointF origin	= points.get(lineAIndex[0]);
			// drawArc takes degrees measured clockwise on screen; the wedge starts on B's
			// direction and sweeps the measured angle.
			float startAngle = Double.valueOf(PointMath.signedAngle(points.get(lineBIndex[0]), points.get(lineBIndex[1]))/Math.PI*180).floatValue();
			float endAngle 	 = Double.valueOf(PointMath.signedAngle(points.get(lineAIndex[0]), points.get(lineAIndex[1]))/Math.PI*180).floatValue();
			if (showIntersection && intersec != null){
			    origin = intersec;
			}
			fillRect.set(origin.x-radius, origin.y-radius, origin.x+radius, origin.y+radius);
			//normalize the angles to decide on the sweep direction of the arc
			float normalizedStart = startAngle;
			// Both directions are mapped to [0, 360) and the end is pushed past the start. If A
			// lies more than 180 degrees clockwise from B, the sweep is negated. Example: start
			// 10, end 350 gives 340, so the sweep becomes counterclockwise. drawArc still gets the
			// raw startAngle, which is the same direction modulo 360.
			if (startAngle<0){ normalizedStart = 360+startAngle; }
			if (endAngle<0){ endAngle = 360+endAngle; }
			if (endAngle-normalizedStart < 0){ endAngle = 360+endAngle; }
			if (endAngle-normalizedStart > 180){
			    angle = -angle;
			}
			canvas.drawArc(fillRect, startAngle, angle, true, paintAngle);
			
		}
	}
	
	/**
	 * Set show area with result results available.
	 * 
	 * @param value true if area should show the results, false if it is not required to display calculartion.
	 */
	public final void setShowArea(boolean value){
	    this.showArea = value;
	}
	
	/**
     * Set whether the intersection of the 2 line segments is displayed.
     * 
     * @param value true if the intersection should be displayed, false otherwise.
     */
    public final void setShowIntersection(boolean value){
        this.showIntersection = value;
    }	
    
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

	}		
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		// The superclass handles the touch first; the detector only adds the double-tap selection.
		super.onTouch(view, event);
		return gestureDetector.onTouchEvent(event);
		
	}
	
}
