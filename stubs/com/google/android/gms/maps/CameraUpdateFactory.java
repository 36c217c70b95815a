/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves
 * with getMap(): a plain map with no tiles, so that the route map runs. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
