/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves
 * with getMap(): a plain map with no tiles, so that the route map runs. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker image: a drawable resource of the app. */
public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
