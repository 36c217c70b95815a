/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * map with no tiles, so that the app's map screens run. Not the real library.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over a MapView; draws nothing by itself. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
