/*
 * Saves rides straight to the database with Rides.save, then checks the totals, averages and bests
 * shown on the Profile tab. It also changes the unit, weight and name through the Settings tab's
 * dialogs and checks that the Workout, Log and Profile screens pick up the new values. Screens
 * taken from the host before a change are read again afterwards, so each test expects the same
 * activity objects to refresh.
 */
package com.renrevan.omomo;

import static com.renrevan.omomo.Rides.save;
import static com.renrevan.omomo.Rides.steps;
import static com.renrevan.omomo.Rides.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Profile tab, and a change on the Settings tab reaching the other tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

	@Test
	public void profileSumsEveryRide() throws Exception {
		Host host = new Host();
		host.step("tab:Profile");
		Activity profile = host.screen();
		assertEquals("noname", text(profile, R.id.textusername));
		assertEquals("0", text(profile, R.id.totalrides));
		assertEquals("0.0 km", text(profile, R.id.totaldistance));
		// With no rides, the per-ride distance shows "-" rather than a number.
		assertEquals("-", text(profile, R.id.perdistance));
		// The first ride is 80 × 50 m = 4000 m in 400 s (10 m/s, 36 km/h), and the second is 40 ×
		// 25 m = 1000 m in 200 s (18 km/h).
		save("20261201_080000", "12/01/2026 AM 08:00", steps(80, 50));
		save("20261202_080000", "12/02/2026 AM 08:00", steps(40, 25));
		// Leaving the Profile tab and coming back makes the same profile screen show the saved
		// rides.
		host.step("tab:Workout");
		host.step("tab:Profile");
		assertEquals("2", text(profile, R.id.totalrides));
		assertEquals("5.0 km", text(profile, R.id.totaldistance));
		// 600 s in all is 10 min, and each save books 42 calories, so the total is 84.
		assertEquals("0 hr 10 min", text(profile, R.id.totalTime));
		assertEquals("84", text(profile, R.id.totalCalory));
		assertEquals("2.5 km", text(profile, R.id.perdistance));
		// 27.0 is the mean of the two rides' averages, (36 + 18) / 2, not 5000 m over 600 s, which
		// would be 30.
		assertEquals("27.0 km/h", text(profile, R.id.textperspeed));
		// 600 s over two rides is 300 s, shown as 05:00.
		assertEquals("05:00", text(profile, R.id.pertime));
		assertEquals("36.0 km/h", text(profile, R.id.bestavg));
		assertEquals("4.0 km", text(profile, R.id.bestdistance));
	}

	@Test
	public void settingsChangeReachesTheOtherTabs() throws Exception {
		save("20261201_080000", "12/01/2026 AM 08:00", steps(80, 50));
		Host host = new Host();
		host.step("tab:Log");
		Activity log = host.screen();
		host.step("tab:Profile");
		Activity profile = host.screen();
		host.step("tab:Settings");
		host.step("click:Unit");
		host.step("click:Miles");
		host.step("click:Weight (kg)");
		host.step("type:80");
		host.step("click:OK");
		host.step("click:Name");
		host.step("type:Ann");
		host.step("click:OK");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
		// Choosing Miles stores PREF_UNIT as "1".
		assertEquals("1", prefs.getString("PREF_UNIT", null));
		assertEquals("80", prefs.getString("PREF_WEIGHT", null));
		host.step("tab:Workout");
		assertEquals("mph", text(host.screen(), R.id.unitspeed));
		assertEquals("mi", text(host.screen(), R.id.unitdistance));
		assertEquals("mph", text(host.screen(), R.id.unitavgspeed));
		assertEquals("Ann", text(profile, R.id.textusername));
		// 4000 m is about 2.49 mi, and 36 km/h is about 22.4 mph.
		assertEquals("2.5 mi", text(profile, R.id.totaldistance));
		assertEquals("22.4 mph", text(profile, R.id.bestavg));
		host.step("tab:Log");
		// The Log screen taken before the change shows the ride in miles, and 400 s as 00:06:40.
		assertEquals("Rode 2.5 mi / Duration 00:06:40", text(log, R.id.sublabel));
	}
}
