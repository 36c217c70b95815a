package com.renrevan.omomo;

import android.app.Activity;
import android.location.Location;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Saves rides as the service does: a GPX file through GpxFile and a row through DBAdapter. */
final class Rides {
	/** Metres in a degree of latitude at 52.52 N. */
	static final double METRES_PER_DEGREE = 111278;

	/**
	 * A ride north from 52.52, 13.405: each array a segment, each number the metres to the next
	 * fix, 5 s later, 1 m higher. Its row has the summed distance and moving time, and the bounds.
	 */
	static int save(String name, String datetime, double[]... segments) throws Exception {
		GpxFile gpx = new GpxFile(name, "omomo");
		Location fix = new Location("gps");
		fix.setLatitude(52.52);
		fix.setLongitude(13.405);
		fix.setAltitude(30);
		fix.setTime(1700000000000L);
		Workout row = new Workout();
		for (double[] steps : segments) {
			gpx.BeginSegment();
			gpx.saveLocation(fix);
			for (double metres : steps) {
				fix = new Location(fix);
				fix.setLatitude(fix.getLatitude() + metres / METRES_PER_DEGREE);
				fix.setAltitude(fix.getAltitude() + 1);
				fix.setTime(fix.getTime() + 5000);
				gpx.saveLocation(fix);
				row.distance += metres;
				row.time += 5;
			}
			gpx.EndSegment();
			fix = new Location(fix);
			fix.setTime(fix.getTime() + 60000);
		}
		gpx.closeFile();
		row.minlat = 52.52;
		row.maxlat = fix.getLatitude();
		row.minlon = row.maxlon = 13.405;
		row.filename = name + ".gpx";
		row.datetime = datetime;
		row.movetime = row.time;
		row.gainalt = 12;
		row.lossalt = 7;
		row.calory = 42;
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.insertWorkout(row);
		db.close();
		return (int) id;
	}

	static double[] steps(int count, double metres) {
		double[] steps = new double[count];
		java.util.Arrays.fill(steps, metres);
		return steps;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int rows() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		int count = db.getAllWorkout().getCount();
		db.close();
		return count;
	}
}
