package com.renrevan.omomo;

/**
 * One trkpt of a GPX file: degrees, elevation in metres, time in milliseconds since the epoch.
 */
public class TrackPoint {
	private final double latitude;
	private final double longitude;
	private final double elevation;
	private final long time;

	public TrackPoint(double latitude, double longitude, double elevation, long time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.elevation = elevation;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getElevation() {
		return elevation;
	}

	public long getTime() {
		return time;
	}
}
