/*
 * Drives whole rides through the tab host and the real location service under Robolectric, then
 * checks the Workout screen's text views, the ongoing notification, the GPX file under omomo/logs
 * and the workout row read back through DBAdapter. Each test begins with a START click, and most
 * end with EXIT, which stops tracking and either saves or discards the ride. Fixes reach the
 * service either through the host's steps or straight through onLocationChanged. Rides supplies
 * the text reader, the row counter and the metres per degree used to place fixes.
 */
package com.renrevan.omomo;

import static com.renrevan.omomo.Rides.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A ride on the Workout tab, through the real LocationLoggerService. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
	final Host host = new Host();
	/**
	 * The asserts look here for the saved GPX files and for Crash.log.
	 */
	final File logs = new File(Environment.getExternalStorageDirectory(), "omomo/logs");
	/**
	 * This is the base time for at(); each fix time is an offset from it in whole seconds.
	 */
	final long start = System.currentTimeMillis();

	MainActivity workout() {
		return (MainActivity) host.screen();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** A fix the given metres north of 52.52, 13.405, at the given second of the ride. */
	Location at(double metres, int second, float accuracy) {
		Location fix = new Location("gps");
		// A distance north becomes a latitude offset, e.g. 100 m is 100 / 111278 ≈ 0.000899
		// degrees.
		fix.setLatitude(52.52 + metres / Rides.METRES_PER_DEGREE);
		fix.setLongitude(13.405);
		fix.setAccuracy(accuracy);
		// Multiplying by 1000L keeps the millisecond offset in long arithmetic.
		fix.setTime(start + second * 1000L);
		return fix;
	}

	@Test
	public void startTracksFixesAndShowsThemEverySecond() throws Exception {
		host.step("click:START");
		Notification note = notifications().get(0);
		assertEquals("Tracker Started", note.tickerText);
		assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(AndroidTabLayoutActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		// By the levels in serviceRulesForFixes, an accuracy of 150 gives signal level 3, which
		// the asserts below expect to show as "GPS Signal Fine" and gps03.
		host.fix(52.52, 13.405, 30, 150);
		host.step("ride:2,50");
		host.step("wait:2100");
		// 36.0 km/h is 10 m/s, and 0.1 km is the 100 m of the two 50 m steps.
		assertEquals("36.0", text(workout(), R.id.textspeed));
		assertEquals("0.1", text(workout(), R.id.textdist));
		assertEquals("36.0", text(workout(), R.id.textavg));
		assertNotEquals("00:00:00", text(workout(), R.id.textduration));
		assertEquals("GPS Signal Fine", text(workout(), R.id.textgps));
		ImageView gps = workout().findViewById(R.id.imageViewgps);
		assertEquals(R.drawable.gps03, shadowOf(gps.getDrawable()).getCreatedFromResId());
		host.step("click:EXIT");
	}

	@Test
	public void pauseStopsTheCountAndResumeStartsANewSegment() throws Exception {
		host.step("click:START");
		host.fix(52.52, 13.405, 30, 10);
		host.step("ride:2,50");
		host.step("wait:1100");
		host.step("click:PAUSE");
		String duration = text(workout(), R.id.textduration);
		// These four steps come while paused, so distance and duration must stay as they were.
		host.step("ride:4,50");
		host.step("wait:1100");
		assertEquals("RESUME", text(workout(), R.id.Start));
		assertEquals("0.1", text(workout(), R.id.textdist));
		assertEquals(duration, text(workout(), R.id.textduration));
		host.step("click:RESUME");
		host.step("ride:3,50");
		host.step("click:EXIT");
		// Exactly one GPX file is expected in the logs directory.
		GpxParser gpx = new GpxParser(logs.listFiles()[0].getPath());
		assertTrue(gpx.parse());
		GpxParser.TrackSegment[] segments = gpx.getTracks()[0].getSegments();
		assertEquals(2, segments.length);
		// The first segment is the fix plus the two steps before the pause, and the second is the
		// three steps after RESUME.
		assertEquals(3, segments[0].getPoints().length);
		assertEquals(3, segments[1].getPoints().length);
		// The second segment starts at step 7 (2 + 4 + 1), 350 m north, so the paused steps moved
		// the position without being logged. Ride steps are laid out at 111195 m per degree.
		assertEquals(7 * 50, (segments[1].getPoints()[0].getLatitude() - 52.52) * 111195, 0.01);
		Cursor row = new DBAdapter(host.app).open().getWorkout(1);
		// Column 3 holds the distance. Each of the four logged steps is 50 / 111195 degrees,
		// measured at 111278 m per degree, which is about 50.04 m, so the total is about 200.15 m.
		assertEquals(4 * 50 * Rides.METRES_PER_DEGREE / 111195, row.getDouble(3), 0.1);
		// Columns 13 and 14 hold the highest and lowest latitude: the last fix after 9 steps, and
		// the start.
		assertEquals(52.52 + 9 * 50 / 111195.0, row.getDouble(13), 1e-7);
		assertEquals(52.52, row.getDouble(14), 1e-7);
	}

	@Test
	public void exitSavesTheGpxAndAWorkoutRow() throws Exception {
		host.step("click:START");
		double[] altitudes = { 30, 35, 40, 37 };
		// The altitude index is capped at 3, so every fix from the fourth on stays at 37.
		for (int i = 0; i < 14; i++)
			host.fix(52.52 + i * 50 / 111195.0, 13.405, altitudes[Math.min(i, 3)], 10);
		host.step("click:EXIT");
		assertEquals("Log Saved!!", ShadowToast.getTextOfLatestToast());
		assertTrue(notifications().isEmpty());
		assertEquals("START", text(workout(), R.id.Start));
		assertEquals("0.0", text(workout(), R.id.textdist));
		assertEquals("00:00:00", text(workout(), R.id.textduration));
		String file = logs.list()[0];
		assertTrue(file, file.matches("\\d{8}_\\d{6}\\.gpx"));
		assertTrue(new String(Files.readAllBytes(new File(logs, file).toPath())).contains("creator=\"omomo\""));
		Cursor row = new DBAdapter(host.app).open().getWorkout(1);
		assertEquals(file, row.getString(1));
		// 65 in columns 2 and 4 matches 13 intervals of 5 s between the 14 fixes.
		assertEquals(65, row.getDouble(2), 0.001);
		assertEquals(13 * 50 * Rides.METRES_PER_DEGREE / 111195, row.getDouble(3), 0.1);
		assertEquals(65, row.getDouble(4), 0.001);
		// The asserts expect 5 m climbed and 3 m lost, the drop from 40 to 37.
		assertEquals(5, row.getDouble(7), 0.001);
		assertEquals(3, row.getDouble(8), 0.001);
		// With no PREF_WEIGHT stored, the weight used is 50: 65 / 60 × 16 × 3.5 × 50 / 200 ≈
		// 15.17.
		assertEquals(65 / 60.0 * 16 * 3.5 * 50 / 200, row.getDouble(9), 0.01);
		// About 650.5 m over 65 s gives close to 10.
		assertEquals(10, row.getDouble(10), 0.05);
		assertEquals(52.52 + 13 * 50 / 111195.0, row.getDouble(13), 1e-7);
		assertEquals(52.52, row.getDouble(14), 1e-7);
	}

	@Test
	public void rideWithNoDistanceSavesNothing() throws Exception {
		host.step("click:START");
		for (int i = 0; i < 3; i++)
			host.fix(52.52, 13.405, 30, 10);
		host.step("click:EXIT");
		assertEquals("Rode Zero Log not saved!!", ShadowToast.getTextOfLatestToast());
		assertTrue(notifications().isEmpty());
		// list() returns null for a missing directory, so not even omomo/logs may be created.
		assertEquals(null, logs.list());
		assertEquals(0, Rides.rows());
	}

	@Test
	public void serviceDestroyedMidRideWritesCrashLog() throws Exception {
		host.step("click:START");
		// onDestroy is called directly while tracking is on, as if the system had killed the
		// service.
		host.service.onDestroy();
		assertEquals("Service On But Force Close", new String(Files.readAllBytes(new File(logs, "Crash.log").toPath())));
		host.step("click:EXIT");
	}

	@Test
	public void recreatedWorkoutScreenRestoresItsButtonAndBindsAgain() throws Exception {
		host.step("click:START");
		host.fix(52.52, 13.405, 30, 10);
		host.step("ride:2,50");
		host.step("click:PAUSE");
		MainActivity before = workout();
		host.step("recreate");
		assertNotEquals(before, workout());
		assertEquals("RESUME", text(workout(), R.id.Start));
		// The new screen must reuse the running service instance over exactly one connection, with
		// the 100 m ridden before recreation still counted.
		assertSame(host.service, workout().mService);
		assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
		assertEquals(100, host.service.getTotalDist(), 0.5);
		host.step("click:RESUME");
		assertEquals("PAUSE", text(workout(), R.id.Start));
		host.step("click:EXIT");
		assertEquals(1, Rides.rows());
		// EXIT must leave no bound connection behind.
		assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void recreatedScreenShowsNothingUntilItIsBound() throws Exception {
		host.step("click:START");
		host.fix(52.52, 13.405, 30, 10);
		host.step("ride:2,50");
		// This makes the recreated screen's bind fail, so it never gets the service and must show
		// 0.0 even though the service holds 100 m.
		shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, LocationLoggerService.class));
		host.step("recreate");
		host.step("wait:1100");
		assertEquals("0.0", text(workout(), R.id.textdist));
		assertEquals("PAUSE", text(workout(), R.id.Start));
	}

	@Test
	public void unbindingNeitherCrashesNorStopsARunningTrek() throws Exception {
		// onUnbind on a service that was created but never started must not throw.
		Robolectric.buildService(LocationLoggerService.class).create().get().onUnbind(null);
		host.step("click:START");
		host.fix(52.52, 13.405, 30, 10);
		// Unbinding mid-ride must leave tracking on, as the 100 m below shows.
		host.service.onUnbind(null);
		host.step("ride:2,50");
		assertEquals(100, host.service.getTotalDist(), 0.5);
		host.step("click:EXIT");
	}

	@Test
	public void startWithEveryProviderOffRecordsOnceGpsIsOn() throws Exception {
		ShadowLocationManager location = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
		for (String provider : new String[] { "gps", "network", "passive" })
			location.setProviderEnabled(provider, false);
		host.step("click:START");
		location.setProviderEnabled("gps", true);
		host.fix(52.52, 13.405, 30, 10);
		host.step("ride:2,50");
		assertEquals(100, host.service.getTotalDist(), 0.5);
		host.step("click:EXIT");
		assertEquals(1, Rides.rows());
	}

	@Test
	public void serviceRulesForFixes() throws Exception {
		// The weight is stored as a string before START, so that the calorie check at the end uses
		// 80.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("PREF_WEIGHT", "80").commit();
		host.step("click:START");
		LocationLoggerService service = host.service;
		service.onLocationChanged(at(0, 0, 600));
		// An accuracy of 600 gives level 1, and this first fix becomes the reference.
		assertEquals(1, service.getGPSSignal());
		// under 4 s after the reference: dropped, and the reference stays
		service.onLocationChanged(at(100, 3, 300));
		assertEquals(2, service.getGPSSignal());
		assertEquals(0, service.getTotalDist(), 0);
		// Measured from the reference at 0 s, this is 100 m in 5 s, an average of 20.
		service.onLocationChanged(at(100, 5, 150));
		assertEquals(3, service.getGPSSignal());
		assertEquals(100, service.getTotalDist(), 0.01);
		assertEquals(20, service.getAvgSpeed(), 0.01);
		// 1 m or less is jitter: not counted, yet the reference moves on
		service.onLocationChanged(at(100.6, 10, 80));
		assertEquals(4, service.getGPSSignal());
		assertEquals(0, service.getSpeed(), 0);
		// Measured from 100.6, the moved reference, this is again only 0.6 m, so the total stays
		// 100.
		service.onLocationChanged(at(101.2, 15, 10));
		assertEquals(5, service.getGPSSignal());
		assertEquals(100, service.getTotalDist(), 0.01);
		// an accuracy of 0 keeps the level
		service.onLocationChanged(at(151.2, 20, 0));
		assertEquals(5, service.getGPSSignal());
		// Moving time counts only 0→5 s and 15→20 s, 10 s in all; the jitter intervals add
		// nothing.
		assertEquals(10, service.totalTime, 0.001);
		// calories are booked once more than 60 s of moving time has gathered, with PREF_WEIGHT
		for (int i = 1; i <= 10; i++)
			service.onLocationChanged(at(151.2 + i * 50, 20 + i * 5, 10));
		// After these ten 5 s steps, moving time is exactly 60 s, which is not yet more than 60.
		assertEquals(0, service.calory, 0);
		service.onLocationChanged(at(701.2, 75, 10));
		// At 65 s: 65 / 60 × 16 × 3.5 × 80 / 200 ≈ 24.27.
		assertEquals(65 / 60.0 * 16 * 3.5 * 80 / 200, service.calory, 0.01);
		host.step("click:EXIT");
	}
}
