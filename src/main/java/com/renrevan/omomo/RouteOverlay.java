/*
 * Draws a route as a red line over a MapView, from points added by AddPoint. Points are kept as
 * microdegree GeoPoints. Each draw pass projects consecutive pairs to screen pixels and joins
 * them, so the line follows panning and zooming. With fewer than two points nothing is drawn.
 */
package com.renrevan.omomo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends Overlay {
	List<GeoPoint> mGeoList = new ArrayList<GeoPoint>();
	public void AddPoint(double lat, double lon)
	{
		// Degrees times 1E6, truncated to int: 37.5 becomes 37500000.
		GeoPoint point = new GeoPoint((int)(lat * 1E6),(int)(lon * 1E6));
		
		mGeoList.add(point);
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		Projection projection = mapView.getProjection();
		Paint mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4);
        
        GeoPoint prevPoint = null;
        
        // Projection is redone on every draw, since pixel positions change with the map view.
        for(int i = 0; i < mGeoList.size(); i++){
        	if(prevPoint == null)
        		prevPoint = mGeoList.get(i);
        	else
        	{
        		GeoPoint tPoint = mGeoList.get(i); 
        		
        		Point point = new Point();
        		Point point2 = new Point();
        		projection.toPixels(prevPoint, point);
        		projection.toPixels(tPoint, point2);
        		canvas.drawLine(point.x, point.y, point2.x, point2.y, mPaint);
        		prevPoint = tPoint;
        	}
        }
	}

}
