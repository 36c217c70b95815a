/*
 * Writes a ride to a GPX file while the ride is under way. The constructor opens the file and
 * writes the header and the opening trk. BeginSegment and EndSegment bracket each run of
 * saveLocation points, and closeFile writes the closing tags. The calls must come in that order,
 * since nothing checks the nesting.
 */
package com.renrevan.omomo;

import android.location.Location;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes one ride as a GPX 1.1 file, omomo/logs/<name>.gpx on external storage: one trk, a trkseg
 * for each BeginSegment/EndSegment pair and a trkpt for each saved fix. closeFile ends the document.
 */
public class GpxFile {
	private final BufferedWriter out;
	private final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

	public GpxFile(String name, String creator) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), "omomo/logs");
		// The result of mkdirs is ignored; if the folder cannot be made, the FileWriter below
		// throws IOException instead.
		folder.mkdirs();
		out = new BufferedWriter(new FileWriter(new File(folder, name + ".gpx")));
		// The pattern prints a literal Z, so the formatter must run in UTC; otherwise local times
		// would be labelled as UTC.
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx version=\"1.1\" creator=\"" + creator + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
				+ "<trk>\n");
	}

	public void BeginSegment() throws IOException {
		out.write("<trkseg>\n");
	}

	public void EndSegment() throws IOException {
		out.write("</trkseg>\n");
	}

	public void saveLocation(Location loc) throws IOException {
		// Locale.US keeps '.' as the decimal mark (52.52000000), where some locales would write a
		// comma inside the attribute.
		out.write(String.format(Locale.US, "<trkpt lat=\"%.8f\" lon=\"%.8f\"><ele>%.2f</ele><time>%s</time></trkpt>\n",
				loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), utc.format(new Date(loc.getTime()))));
	}

	/**
	 * Output is buffered, so points may not reach the file until this runs.
	 */
	public void closeFile() throws IOException {
		out.write("</trk>\n</gpx>\n");
		out.close();
	}
}
