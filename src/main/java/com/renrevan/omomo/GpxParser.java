/*
 * Reads a GPX file with a pull parser into tracks; each track is a list of segments, and each
 * segment a list of TrackPoints. parse walks the events once, keeping the current track, segment
 * and point values in locals, and builds a point when its trkpt closes. getTracks returns what the
 * last parse found, so it must be called after parse.
 */
package com.renrevan.omomo;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the tracks of a GPX file: each trk with its trkseg segments, kept apart, and their trkpt
 * points.
 */
public class GpxParser {

	public static class Track {
		final List<TrackSegment> segments = new ArrayList<TrackSegment>();

		public TrackSegment[] getSegments() {
			return segments.toArray(new TrackSegment[0]);
		}
	}

	public static class TrackSegment {
		final List<TrackPoint> points = new ArrayList<TrackPoint>();

		public TrackPoint[] getPoints() {
			return points.toArray(new TrackPoint[0]);
		}
	}

	private final String path;
	private final List<Track> tracks = new ArrayList<Track>();

	public GpxParser(String path) {
		this.path = path;
	}

	/**
	 * Returns true when the file was read and holds at least one track; false for a missing or
	 * malformed file.
	 */
	public boolean parse() {
		// Cleared first so that a second parse does not add to the tracks of the first one.
		tracks.clear();
		try {
			InputStream in = new FileInputStream(path);
			try {
				XmlPullParser xpp = Xml.newPullParser();
				// A null encoding lets the parser take the encoding from the XML declaration.
				xpp.setInput(in, null);
				Track track = null;
				TrackSegment segment = null;
				// These hold the open trkpt's values until its end tag. They are reset at each
				// trkpt, so a point without ele or time gets 0 for them.
				double lat = 0, lon = 0, ele = 0;
				long time = 0;
				for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
					String tag = xpp.getName();
					if (event == XmlPullParser.START_TAG) {
						if (tag.equals("trk")) {
							track = new Track();
							tracks.add(track);
						} else if (tag.equals("trkseg") && track != null) {
							segment = new TrackSegment();
							track.segments.add(segment);
						} else if (tag.equals("trkpt")) {
							// A missing lat or lon makes parseDouble throw, which ends the whole
							// parse with false.
							lat = Double.parseDouble(xpp.getAttributeValue(null, "lat"));
							lon = Double.parseDouble(xpp.getAttributeValue(null, "lon"));
							ele = 0;
							time = 0;
						} else if (tag.equals("ele")) {
							ele = Double.parseDouble(xpp.nextText().trim());
						} else if (tag.equals("time") && segment != null) {
							// A time is read only inside a segment; elsewhere the point keeps time
							// 0.
							time = parseTime(xpp.nextText().trim());
						}
					} else if (event == XmlPullParser.END_TAG) {
						if (tag.equals("trkpt") && segment != null) {
							segment.points.add(new TrackPoint(lat, lon, ele, time));
						} else if (tag.equals("trkseg")) {
							segment = null;
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any error, from the file or from the XML, discards the tracks already read, so
			// callers never see part of a file.
			tracks.clear();
			return false;
		}
		return !tracks.isEmpty();
	}

	/** An ISO 8601 UTC time, with or without milliseconds, to milliseconds since the epoch. */
	static long parseTime(String text) throws java.text.ParseException {
		// A '.' after the first character picks the millisecond pattern, so
		// "2026-12-01T08:00:00.250Z" is read with .SSS. The trailing Z is left unread, which
		// parse(String) allows.
		SimpleDateFormat format = new SimpleDateFormat(text.indexOf('.') > 0
				? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(text).getTime();
	}

	public Track[] getTracks() {
		return tracks.toArray(new Track[0]);
	}
}
