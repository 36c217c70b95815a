/*
 * Robolectric tests of the Log tab. Rides are saved with Rides.save before each Host starts the
 * app, so the list reads them when it is built. Steps then open the Log tab, a ride's detail and
 * its tabs. The expected figures agree with rides whose fixes come 5 s apart.
 */
package com.renrevan.omomo;

import static com.renrevan.omomo.Rides.save;
import static com.renrevan.omomo.Rides.steps;
import static com.renrevan.omomo.Rides.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** The Log tab, a ride's detail with its delete, its Summary and Laps tabs. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
	Host host;

	/**
	 * Sets PREF_UNIT ("0" km, "1" miles) before the app starts. It then opens the Log tab and taps
	 * the ride whose row text starts with ride.
	 */
	Host open(String unit, String ride) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("PREF_UNIT", unit).commit();
		host = new Host();
		host.step("tab:Log");
		host.step("click:" + ride);
		return host;
	}

	/**
	 * Reads a text view of the list child at that position; only children the ListView has laid
	 * out can be read.
	 */
	String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void logListsRidesNewestFirstAndOpensOne() throws Exception {
		int older = save("20261201_080000", "12/01/2026 AM 08:00", steps(40, 50));
		save("20261202_080000", "12/02/2026 AM 08:00", steps(20, 50));
		host = new Host();
		host.step("tab:Log");
		ListView list = host.screen().findViewById(android.R.id.list);
		assertEquals("Total 2 workouts", text(host.screen(), R.id.txtHeader));
		// Row 1 holds the newest ride, so the list is newest first.
		assertEquals("12/02/2026 AM 08:00", row(list, 1, R.id.label));
		// For the older ride, 2.0 km and 00:03:20 are 40 × 50 m and 40 × 5 s.
		assertEquals("Rode 2.0 km / Duration 00:03:20", row(list, 2, R.id.sublabel));
		// The unit change shows without a restart: 2.0 km / 1.609 is 1.24, shown as 1.2 mi.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("PREF_UNIT", "1").commit();
		host.settle();
		assertEquals("Rode 1.2 mi / Duration 00:03:20", row(list, 2, R.id.sublabel));
		// A ride saved after the list was built appears only after Refresh.
		save("20261203_080000", "12/03/2026 AM 08:00", steps(2, 50));
		host.step("click:buttonRefresh");
		assertEquals("Total 3 workouts", text(host.screen(), R.id.txtHeader));
		host.step("click:12/01/2026 AM 08:00");
		Activity detail = host.top();
		assertTrue(detail instanceof WorkoutAdapter);
		// The detail gets the ride's file, id and date as extras.
		assertEquals("20261201_080000.gpx", detail.getIntent().getStringExtra("FILE"));
		assertEquals(older, detail.getIntent().getIntExtra("ID", 0));
		assertEquals("12/01/2026 AM 08:00", text(detail, R.id.textdate));
	}

	@Test
	public void deleteAsksAndYesRemovesTheRideWhileNoKeepsIt() throws Exception {
		save("20261201_080000", "12/01/2026 AM 08:00", steps(40, 50));
		save("20261202_080000", "12/02/2026 AM 08:00", steps(20, 50));
		open("0", "12/01/2026");
		CustomViewPager pager = host.top().findViewById(R.id.pager);
		long now = SystemClock.uptimeMillis();
		// The pager refuses a touch, so swiping is off; the LAPS tab still moves it to page 1.
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0)));
		host.step("click:LAPS");
		assertEquals(1, pager.getCurrentItem());
		host.step("click:btndel");
		// The delete button shows a dialog, which root() reads while it is showing.
		assertEquals("Are you sure remove this workout?", ((TextView) host.root().findViewById(android.R.id.message)).getText().toString());
		// No keeps both rides and leaves the detail open. Yes deletes one ride and closes the
		// detail, so the list, shown again, counts one.
		host.step("click:No");
		assertEquals(2, Rides.rows());
		assertTrue(host.top() instanceof WorkoutAdapter);
		host.step("click:btndel");
		host.step("click:Yes");
		assertEquals(1, Rides.rows());
		assertEquals("Total 1 workouts", text(host.screen(), R.id.txtHeader));
	}

	@Test
	public void summaryShowsTheRideAndOpensItsMap() throws Exception {
		// Two segments of 20 × 50 m give 2.0 km in 200 s. That is 10 m/s, or 36.0 km/h, and a pace
		// of 100 s (01:40) per km.
		save("20261201_080000", "12/01/2026 AM 08:00", steps(20, 50), steps(20, 50));
		open("0", "12/01/2026");
		Activity detail = host.top();
		assertEquals("00:03:20", text(detail, R.id.textduration));
		assertEquals("2.0", text(detail, R.id.textDistance));
		assertEquals("36.0", text(detail, R.id.textAvg));
		assertEquals("01:40", text(detail, R.id.textPace));
		assertEquals("12/7", text(detail, R.id.textElevation));
		assertEquals("42", text(detail, R.id.textCalory));
		host.step("click:Map");
		assertTrue(host.top() instanceof MapExpandActivity);
		assertEquals("20261201_080000.gpx", host.top().getIntent().getStringExtra("FILE"));
	}

	@Test
	public void summaryInMiles() throws Exception {
		// 2.0 km is 1.2 mi, 36 km/h / 1.609 is 22.4 mph, and 100 s × 1.609 is 161 s, shown as
		// 02:40 per mile.
		save("20261201_080000", "12/01/2026 AM 08:00", steps(40, 50));
		open("1", "12/01/2026");
		Activity detail = host.top();
		assertEquals("1.2", text(detail, R.id.textDistance));
		assertEquals("22.4", text(detail, R.id.textAvg));
		assertEquals("02:40", text(detail, R.id.textPace));
		assertEquals("mi", text(detail, R.id.unitdistance));
		assertEquals("mph", text(detail, R.id.unitavgspeed));
		assertEquals("/mi", text(detail, R.id.unitpace));
	}

	TableLayout laps(String unit) throws Exception {
		// Thirty-one steps of 60 m, except nine of 120 m from index 17; 2400 m in all.
		double[] ride = new double[31];
		for (int i = 0; i < ride.length; i++)
			ride[i] = i >= 17 && i < 26 ? 120 : 60;
		save("20261201_080000", "12/01/2026 AM 08:00", ride);
		open(unit, "12/01/2026");
		host.step("click:LAPS");
		return host.top().findViewById(R.id.lap_table);
	}

	String cell(TableLayout table, int row, int column) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString().trim();
	}

	@Test
	public void lapsShowARowPerKilometreWithTheFastestInViolet() throws Exception {
		TableLayout table = laps("0");
		// A header row plus laps of 1 km, 1 km and the rest. The first lap closes at the first fix
		// past 1000 m: 17 × 60 = 1020 m at 85 s (01:25). The second closes at 1020 + 9 × 120 =
		// 2100 m, 130 s in all (00:02:10), covering 1080 m in 45 s, which is 86.4 km/h. The last
		// 300 m take 25 s, which is 43.2 km/h.
		assertEquals(4, table.getChildCount());
		assertEquals("01:25", cell(table, 1, 1));
		assertEquals("00:02:10", cell(table, 2, 2));
		assertEquals(86.4, Double.parseDouble(cell(table, 2, 3)), 0.05);
		assertEquals(43.2, Double.parseDouble(cell(table, 3, 3)), 0.05);
		// Only the fastest lap, row 2, gets the colour; the others keep no background.
		int violet = host.app.getResources().getColor(R.color.myviolet);
		assertEquals(violet, ((ColorDrawable) table.getChildAt(2).getBackground()).getColor());
		assertEquals(null, table.getChildAt(1).getBackground());
	}

	@Test
	public void lapsInMilesShowARowPerMile() throws Exception {
		TableLayout table = laps("1");
		// In miles a lap closes past 1609 m: 1020 + 5 × 120 = 1620 m at 110 s (01:50). That gives
		// a header, that lap and the remaining 780 m.
		assertEquals(3, table.getChildCount());
		assertEquals("01:50", cell(table, 1, 1));
		assertEquals(1620 / 110.0 * 3.6 / 1.609, Double.parseDouble(cell(table, 1, 3)), 0.05);
		assertEquals("mi", text(host.top(), R.id.unitdistance));
		assertEquals("mph", text(host.top(), R.id.unitspeed));
	}

	@Test
	public void parserRefusesABrokenOrMissingFile() throws Exception {
		// The file closes trkseg while trkpt is still open, a mismatched tag, so parse fails
		// instead of keeping the point.
		File broken = new File(Environment.getExternalStorageDirectory(), "broken.gpx");
		try (FileWriter out = new FileWriter(broken)) {
			out.write("<gpx><trk><trkseg><trkpt lat=\"52.5\" lon=\"13.4\"><ele>3</ele></trkseg>");
		}
		assertFalse(new GpxParser(broken.getPath()).parse());
		assertFalse(new GpxParser(broken.getPath() + ".missing").parse());
	}
}
