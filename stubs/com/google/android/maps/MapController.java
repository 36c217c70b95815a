/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * map with no tiles, so that the app's map screens run. Not the real library.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// A route due north or east has no span on the other axis; the one it has decides.
		if (latSpanE6 > 0 || lonSpanE6 > 0) {
			mapView.latSpanE6 = latSpanE6;
			mapView.lonSpanE6 = lonSpanE6;
		}
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
