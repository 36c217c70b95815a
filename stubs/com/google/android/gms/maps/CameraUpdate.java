/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves
 * with getMap(): a plain map with no tiles, so that the route map runs. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Where the camera goes: a box to fit into the view, padding pixels inside its edges. */
public final class CameraUpdate {
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
