/*
 * Measures and draws the circle through three movable points. On each detailed draw it finds the
 * center where two side bisectors cross and scales the pixel radius into measurement units. It
 * then splits the circle into three arcs by sorting the vertices by angle around the center,
 * refreshes the labels, and draws the handles, the circle, three colored sectors and the stacked
 * label boxes. vertexIndices links these steps: sortVerticesByAngle reorders it, and the angle,
 * sector and label steps read the vertices in that order. Touches go to the base class first and
 * then to a gesture detector that routes double taps to CircumcircleTouchListener.
 */
package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvovik.geometry.PointMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class CircumcircleView extends MeasureView implements View.OnTouchListener
{		
	/**
	 * Threshold on the squared cosine in drawContent. cos² ≥ 0.993 means the two sides from the
	 * first vertex lie within about 4.8° of one line, and the circle is then not drawn.
	 */
	private static float tolerance = 0.007f;
	
	/**
	 * Positions in points of the three vertices; sortVerticesByAngle rewrites their order on every
	 * detailed draw.
	 */
	int [] vertexIndices = new int[3]; 
	/**
	 * radius, circumference and area are in measurement units (pixels times getScale());
	 * pixelRadius stays in screen pixels for drawing.
	 */
	float radius = 0;
	float pixelRadius = 0;
	float circumference = 0;
	float area = 0;
	
	/**
	 * Recomputed on each detailed draw; both coordinates are positive infinity when the bisectors
	 * are parallel.
	 */
	PointF center = new PointF();
	/**
	 * Entry i of arcLengths and arcAngles feeds the label box for arc i+1; angles are in degrees.
	 */
	float [] arcLengths = new float[3];
	float [] arcAngles = new float [3];
	/**
	 * Each list holds the lines of one label box; updateLabels overwrites entries by position, so
	 * each list must keep its size.
	 */
	List radiusLabels = new ArrayList();
	List arc1Labels = new ArrayList();
	List arc2Labels = new ArrayList();
	List arc3Labels = new ArrayList();
	boolean arcsEnabled = true;
	
	Paint borderPaint, innerPaint, arc1Paint, arc2Paint, arc3Paint;
	private GestureDetector gestureDetector; 

    public CircumcircleView(Context context)
    {
        super(context);
        
        // The three points added below land at indices 2 to 4 of points, after the two entries the
        // list already holds.
        vertexIndices[0] = 2;
        vertexIndices[1] = 3;
        vertexIndices[2] = 4;
        
        points.add(new PointF(0f, 0f));
        points.add(new PointF(0f, 0f));
        points.add(new PointF(0f, 0f));
                
        // Starting vertex positions, handed to measureStorage together with the CIRCLE mode.
        relativePoints.add(new PointF(0.5f, 0.3f));
        relativePoints.add(new PointF(0.7f, 0.2f));
        relativePoints.add(new PointF(0.7f, 0.5f));
        
        measureStorage.syncPoints(relativePoints, MeasureMode.CIRCLE);

        radiusLabels.add("R = ");
        radiusLabels.add("L = ");
        radiusLabels.add("Area = ");
        
        arc1Labels.add("Arc 1 = ");
        arc1Labels.add("Angle 1 = ");

        arc2Labels.add("Arc 2 = ");
        arc2Labels.add("Angle 2 = ");

        arc3Labels.add("Arc 3 = ");
        arc3Labels.add("Angle 3 = ");

        // overlayTexts is reduced to a single empty line.
        overlayTexts.clear();
        overlayTexts.add("");
        
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.color_area_border));
        borderPaint.setTextSize(20);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStrokeWidth(2);
        
        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(getResources().getColor(R.color.color_area_inner));
        innerPaint.setTextSize(20);
        // Fill paints use alpha 50 of 255, so the area and the sectors stay see-through over
        // whatever lies behind them.
        innerPaint.setAlpha(50);
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setStrokeWidth(2);

        arc1Paint = new Paint();
        arc1Paint.setStyle(Paint.Style.FILL);
        arc1Paint.setColor(getResources().getColor(R.color.color_arc1_bg));
        arc1Paint.setTextSize(20);
        arc1Paint.setAlpha(50);
        arc1Paint.setAntiAlias(true);
        arc1Paint.setDither(true);
        arc1Paint.setStrokeWidth(2);
        
        arc2Paint = new Paint();
        arc2Paint.setStyle(Paint.Style.FILL);
        arc2Paint.setColor(getResources().getColor(R.color.color_arc2_bg));
        arc2Paint.setTextSize(20);
        arc2Paint.setAlpha(50);
        arc2Paint.setAntiAlias(true);
        arc2Paint.setDither(true);
        arc2Paint.setStrokeWidth(2);

        arc3Paint = new Paint();
        arc3Paint.setStyle(Paint.Style.FILL);
        arc3Paint.setColor(getResources().getColor(R.color.color_arc3_bg));
        arc3Paint.setTextSize(20);
        arc3Paint.setAlpha(50);
        arc3Paint.setAntiAlias(true);
        arc3Paint.setDither(true);
        arc3Paint.setStrokeWidth(2);
                
        // Double taps reach CircumcircleTouchListener only through this detector, which onTouch
        // feeds.
        gestureDetector = new GestureDetector(new CircumcircleTouchListener(this));    		
		gestureDetector.setIsLongpressEnabled(true);
    }

	@Override
    protected final void updateLabels()
    {
		String format = "%.3f";
		// Locale.US keeps '.' as the decimal mark on any device; lengths get three decimals and
		// angles two plus a degree sign.
		radiusLabels.set(0, "R = " + String.format(Locale.US, format,  radius));
		radiusLabels.set(1, "L = " + String.format(Locale.US, format,  circumference));
		radiusLabels.set(2, "Area = " + String.format(Locale.US, format, area));

		format = "%.3f";
		arc1Labels.set(0, "Arc1 = " + String.format(Locale.US, format, arcLengths[0]));
		
		format = "%.2f\u00B0";
		arc1Labels.set(1, "Angle1 = " + String.format(Locale.US, format, arcAngles[0]));
		
		format = "%.3f";
		arc2Labels.set(0, "Arc2 = " + String.format(Locale.US, format, arcLengths[1]));
		
		format = "%.2f\u00B0";
		arc2Labels.set(1, "Angle2 = " + String.format(Locale.US, format, arcAngles[1]));
		
		format = "%.3f";
		arc3Labels.set(0, "Arc3 = " + String.format(Locale.US, format, arcLengths[2]));
		
		format = "%.2f\u00B0";
		arc3Labels.set(1, "Angle3 = " + String.format(Locale.US, format, arcAngles[2]));		
    }
	
	@Override
	protected final void drawContent(Canvas canvas, boolean detailed)
	{
		// The base content is drawn first; the circle, handles and labels are added only in
		// detailed mode.
		super.drawContent(canvas, detailed);
		
		if (!detailed)
		{
			return;
		}
		
		PointF p1 = points.get(vertexIndices[0]); 
		PointF p2 = points.get(vertexIndices[1]); 
		PointF p3 = points.get(vertexIndices[2]); 
		
		//Calculating center of the circle
 		
		PointF s1 = PointMath.midpoint(p1, p2);
		PointF s2 = PointMath.midpoint(p2, p3);
		PointF s3 = PointMath.midpoint(p1, p3);
		
		// The lines through the midpoints s1 and s2 along the normals n1 and n2 are the bisectors
		// of sides p1p2 and p2p3, and they cross at the center.
		PointF v1 = PointMath.vectorBetween(p1, p2);
		PointF v2 = PointMath.vectorBetween(p2, p3); 
		PointF v3 = PointMath.vectorBetween(p1, p3);
		
		PointF n1 = PointMath.unitNormal(v1);
		PointF n2 = PointMath.unitNormal(v2);
		PointF n3 = PointMath.unitNormal(v3);
		
		PointF intersection;
		// Since s1 and s2 are midpoints, equality means p1 and p3 coincide; the center is then the
		// midpoint of p1p2, giving the circle with that side as diameter.
		if ((s1.x == s2.x) && (s1.y == s2.y))
		{
			intersection = new PointF(s1.x, s1.y);	
		}
		else
		{
			// d is the cross product of the two normals. It is zero when the bisectors are
			// parallel, as with collinear vertices, and the center is then put at infinity.
			double d = n2.y * n1.x - n2.x * n1.y;   // vector product D = w x v   
    		
			// Double.MIN_VALUE is the smallest positive double, so only an exactly zero d takes
			// this branch.
			if (Math.abs(d) < Double.MIN_VALUE)    
    		{    			
				intersection = new PointF(
					Double.valueOf(Double.POSITIVE_INFINITY).floatValue(),
					Double.valueOf(Double.POSITIVE_INFINITY).floatValue());
    		}    		
        	else
        	{
        		// If d is not zero, then I should intersect the lines. 
        		double d1 = ((s1.y - s2.y) * n1.x + (s2.x - s1.x) * n1.y) / d;			
        		// d1 solves s1 + t·n1 = s2 + d1·n2 by crossing both sides with n1. Example: p1
        		// (0,0), p2 (2,0), p3 (2,2) with n1 (0,1) and n2 (1,0) give d = -1, d1 = -1 and
        		// center (1,1), so the radius is √2.
        		double ix = s2.x + n2.x * d1;
        		double iy = s2.y + n2.y * d1;
        		intersection = new PointF(Double.valueOf(ix).floatValue(), Double.valueOf(iy).floatValue()); 		   		
			}
		}
		
		center = intersection;
		
		// The radius is measured to the first vertex; for an exact center every vertex is equally
		// far away.
		pixelRadius = PointMath.distance(center, points.get(vertexIndices[0]));
        radius = pixelRadius * getScale();
        area = Double.valueOf(Math.PI * radius * radius).floatValue();
        circumference = Double.valueOf(2.0 * Math.PI * radius).floatValue();

        // Sorting first makes arcs 1 and 2 run between consecutive vertices, and arc 3 close from
        // the last vertex back to the first.
        sortVerticesByAngle(center);
        
        // Each angle between two rays from the center is converted from radians to degrees.
        arcAngles[0] = Double.valueOf(
        		PointMath.angleBetween(
        			center, points.get(vertexIndices[0]),
        			center, points.get(vertexIndices[1])) / Math.PI * 180).floatValue();

        arcAngles[1] = Double.valueOf(
    			PointMath.angleBetween(
    				center, points.get(vertexIndices[1]),
    				center, points.get(vertexIndices[2])) / Math.PI * 180).floatValue();
        
        arcAngles[2] = Double.valueOf(
    			PointMath.angleBetween(
    				center, points.get(vertexIndices[0]),
    				center, points.get(vertexIndices[2])) / Math.PI * 180).floatValue();
        
        normalizeAngles(arcAngles);

        // Arc length is the angle's share of the circumference; r = 2 and 90° give 2π·2·90/360 ≈
        // 3.142.
        arcLengths[0] = Double.valueOf(2.0 * Math.PI * this.radius * arcAngles[0] / 360).floatValue();
        arcLengths[1] = Double.valueOf(2.0 * Math.PI * this.radius * arcAngles[1] / 360).floatValue();
        arcLengths[2] = Double.valueOf(2.0 * Math.PI * this.radius * arcAngles[2] / 360).floatValue();
        
        // Labels are refreshed only after every value is computed, and before drawLegend shows
        // them.
        updateLabels();
        
        drawHandles(canvas);
        
        PointF c = points.get(vertexIndices[0]);
		PointF s = points.get(vertexIndices[1]);
		PointF e = points.get(vertexIndices[2]);
		float tolerance = CircumcircleView.tolerance;
		
		// The collinearity check compares the vectors from the first vertex to the other two by
		// the squared cosine of their angle, which ignores whether they point the same way or
		// opposite ways.
		PointF vector1 = new PointF();
		vector1.x = s.x - c.x;
		vector1.y = s.y - c.y;

		PointF vector2 = new PointF();
		vector2.x = e.x - c.x;
		vector2.y = e.y - c.y;
		
		float len1 = vector1.x * vector1.x + vector1.y * vector1.y; // dotProduct(vector1)
		float len2 = vector2.x * vector2.x + vector2.y * vector2.y; // dotProduct(vector2)

		float dot = vector1.x * vector2.x + vector1.y * vector2.y;  // dotProduct(vector1, vector2)

		// If two vertices coincide, a length is zero and cos2 is NaN; the comparison below is then
		// false, so the circle is still drawn.
		float cos2 = dot * dot / len1 / len2;	// squared cosine of the angle between the vectors
		
		String debugLabel = "Cos2 = " + cos2;
		
		// nearly collinear points give no usable circle
		boolean invisibleCircumcircle = (cos2 >= 1 - tolerance); 

        if (!invisibleCircumcircle)
        {
        	// The center is marked by a cross with half-length handleRadius / 3.
        	float halfSize = handleRadius / 3;
        	canvas.drawLine(center.x - halfSize, center.y, center.x + halfSize, center.y, bitmapPaint);
        	canvas.drawLine(center.x, center.y - halfSize, center.x, center.y + halfSize, bitmapPaint);        	
	        canvas.drawCircle(center.x, center.y, pixelRadius, borderPaint);        	        	
	        // Each sector spans two consecutive sorted vertices and uses the same color resource
	        // as its label box.
	        drawSector(
					canvas, 
					points.get(vertexIndices[0]), 
					points.get(vertexIndices[1]), 
					center, 
					arc1Paint);

			drawSector(
					canvas, 
					points.get(vertexIndices[1]), 
					points.get(vertexIndices[2]), 
					center, 
					arc2Paint);

			drawSector(
					canvas, 
					points.get(vertexIndices[2]), 
					points.get(vertexIndices[0]), 
					center, 
					arc3Paint);	
        }
        
        // The label boxes are drawn even when the circle is hidden.
        drawLegend(canvas);
        
        //arc labels are drawn in drawLegend() 
    }
	
	@Override
	public final MeasureMode getMode()
	{
		return MeasureMode.CIRCLE;
	}
	
	/**
	 * Draws a filled wedge from center, sweeping from the direction of start to the direction of
	 * end. Both polar angles are converted to degrees and moved into 0–360. The sweep end − start
	 * is then wrapped into 0–360; for example, start 350° and end 20° give -330 + 360 = 30°. The
	 * wedge radius is the smaller of the two distances from the center.
	 */
	private static void drawSector(Canvas canvas, PointF start, PointF end, PointF center, Paint paint)
	{
		RectF rect = new RectF();
		float radius1 = PointMath.distance(center, start);
		float radius2 = PointMath.distance(center, end);
		float radius = Math.min(radius1, radius2); 
		rect.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
				
		float angle1 = Double.valueOf(PointMath.signedAngle(center, start) / Math.PI * 180).floatValue();
		float angle2 = Double.valueOf(PointMath.signedAngle(center, end) / Math.PI * 180).floatValue();

		if (angle1 < 0)
		{	
			angle1 += 360.0f;
		}
				
        if (angle2 < 0)
        {	
            angle2 +=360.0f;
    	}

    	angle2 -= angle1;	        	

        if (angle2 < 0)
        {
        	angle2 += 360.0f;
        }
        
        // useCenter true closes the arc through the center, which makes the wedge.
        canvas.drawArc(rect, angle1, angle2, true, paint);
	}
		
	/**
	 * For each vertex it draws a halo circle, an inner circle of handleRadius and a cross with
	 * half-length handleRadius / 3, in that order, so the cross lies on top.
	 */
	private void drawHandles(Canvas canvas)
	{
        float size = Float.valueOf(handleRadius) / 3;
        
        for(int i = 0; i < 3; i++)
        {
	        canvas.drawCircle(
	        	(points.get(vertexIndices[i])).x,
	        	(points.get(vertexIndices[i])).y, 
	        	handleOuterRadius, 
	        	handleHaloPaint);

	        canvas.drawCircle(
		        	(points.get(vertexIndices[i])).x,
	        		(points.get(vertexIndices[i])).y, 
	        		handleRadius, 
	        		bitmapPaint);        	

	        canvas.drawLine(
	        		(points.get(vertexIndices[i])).x - size, 
	        		(points.get(vertexIndices[i])).y, 
	        		(points.get(vertexIndices[i])).x + size, 
	        		(points.get(vertexIndices[i])).y, 
	        		bitmapPaint);        	

	        canvas.drawLine(
	        		(points.get(vertexIndices[i])).x, 
	        		(points.get(vertexIndices[i])).y - size, 
	        		(points.get(vertexIndices[i])).x, 
	        		(points.get(vertexIndices[i])).y + size, 
	        		bitmapPaint);        	        	
        }
	}
	
	// If the two smaller angles add up to the largest one, the largest is replaced by its complement to 360
	private static void normalizeAngles(float [] angles)
	{
	    // The indices from smallest to largest angle; equal angles keep both indices.
	    Integer [] newIndex = indicesByValue(angles);
	    
	    // Example: 40, 50 and 90 (vertices at 10°, 50° and 100°) match, so 90 becomes 270 and the
	    // arcs sum to 360; 90, 100 and 170 do not match and stay as they are. The check allows a
	    // difference of 0.001.
	    if (Math.abs(angles[newIndex[0]] + angles[newIndex[1]] - angles[newIndex[2]]) < 0.001)
	    {
	    	angles[newIndex[2]] = 360f - angles[newIndex[2]];
	    }
	}
	
	// Reorders the vertex indices by their angle around the given point
	private void sortVerticesByAngle(PointF p)
	{
        // Each key is the vertex's polar angle around p, in degrees.
        float [] keys = new float[3];
        
        for (int i = 0; i < 3; i++)
        {
    		keys[i] = Double.valueOf(PointMath.signedAngle(p, points.get(vertexIndices[i])) / Math.PI * 180).floatValue();        	        	
        }

        // Equal keys, e.g. from coinciding vertices, keep all three point indices.
        Integer [] order = indicesByValue(keys);
        // The copy is needed because the loop overwrites vertexIndices while it still reads old
        // entries; for example, {2, 3, 4} with order {2, 0, 1} becomes {4, 2, 3}.
        int [] unsorted = vertexIndices.clone();

        for (int i = 0; i < 3; i++)
        {
        	vertexIndices[i] = unsorted[order[i]];
        }
	}

	// The indices 0, 1 and 2 ordered by their values, smallest first
	private static Integer [] indicesByValue(final float [] values)
	{
		// Arrays.sort on an object array is stable, so equal values keep indices in the order 0,
		// 1, 2.
		Integer [] order = {0, 1, 2};
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Float.compare(values[a], values[b]);
			}
		});
		return order;
	}
	
	/**
	 * Stacks four label boxes, first the radius box and then arcs 1 to 3, each on the background
	 * color of its sector.
	 */
	@Override
	protected final void drawLegend(Canvas canvas)
    {   	
		RectF zoomBackground;
    	float left;
    	float top;
    	int size = textSize;
    	
    	// RectScaler divides by the view size, giving fractions; top takes the rectangle's left
    	// edge and left its bottom edge, and both go to drawLabelBox in that order.
    	zoomBackground = RectScaler.scale(marginRect, viewWidth, viewHeight);
    	top = zoomBackground.left;
    	left = zoomBackground.bottom;
    	
    	// The first box starts 0.03 of the view height below marginRect; each later box starts
    	// 0.01 below the rectangle returned for the box before it.
    	left += 0.03f;    	
   	    	
    	zoomBackground = CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, top, left, radiusLabels, getResources().getColor(R.color.color_text), size, getResources().getColor(R.color.color_circle_bg), VerticalAlign.TOP, HorizontalAlign.LEFT);

    	zoomBackground = RectScaler.scale(zoomBackground, viewWidth, viewHeight);
    	top = zoomBackground.left;
    	left = zoomBackground.bottom;
    	
    	left += 0.01f;
    	zoomBackground = CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, top, left, arc1Labels, getResources().getColor(R.color.color_text), size, getResources().getColor(R.color.color_arc1_bg), VerticalAlign.TOP, HorizontalAlign.LEFT);

        zoomBackground = RectScaler.scale(zoomBackground, viewWidth, viewHeight);
    	top = zoomBackground.left;
    	left = zoomBackground.bottom;
    	
    	left += 0.01f;
    	zoomBackground = CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, top, left, arc2Labels, getResources().getColor(R.color.color_text), size, getResources().getColor(R.color.color_arc2_bg), VerticalAlign.TOP, HorizontalAlign.LEFT);

        zoomBackground = RectScaler.scale(zoomBackground, viewWidth, viewHeight);
    	top = zoomBackground.left;
    	left = zoomBackground.bottom;

    	left += 0.01f;
		CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, top, left, arc3Labels, getResources().getColor(R.color.color_text), size, getResources().getColor(R.color.color_arc3_bg), VerticalAlign.TOP, HorizontalAlign.LEFT);
    }
	
	@Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh)
    {               
        super.onSizeChanged(w, h, oldw, oldh);                
    }

	/**
	 * The base class handles each event first; the detector's result is returned, and onDown keeps
	 * it true so the rest of the gesture arrives.
	 */
	@Override
    public final boolean onTouch(View v, MotionEvent event)
    {
		super.onTouch(v, event);
        return gestureDetector.onTouchEvent(event);    
    }

}
