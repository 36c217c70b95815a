/*
 * Holds one workout row, filled field by field from a database cursor in SummaryFragment.
 */
package com.renrevan.omomo;

public final class Workout {
	int id;
	String filename;
	double time;
	double distance;
	double movetime;
	double maxalt;
	double minalt;
	double gainalt;
	double lossalt;
	double calory;
	double maxspeed;
	double latitude;
	double longitude;
	double maxlat;
	double minlat;
	double maxlon;
	double minlon;
	String datetime;
	String comment;
}
