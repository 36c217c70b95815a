/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * map with no tiles, so that the app's map screens run. Not the real library.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Maps GeoPoints to the pixels of a MapView: its center in the middle, one scale on both axes, so
 * that its span fits the view.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double perPixel = Math.max((double) mapView.latSpanE6 / mapView.getHeight(),
				(double) mapView.lonSpanE6 / mapView.getWidth());
		out.x = (int) (mapView.getWidth() / 2.0 + (in.getLongitudeE6() - mapView.center.getLongitudeE6()) / perPixel);
		out.y = (int) (mapView.getHeight() / 2.0 - (in.getLatitudeE6() - mapView.center.getLatitudeE6()) / perPixel);
		return out;
	}
}
