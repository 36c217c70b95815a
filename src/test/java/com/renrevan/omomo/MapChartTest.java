/*
 * Robolectric tests with native graphics, so views really draw into bitmaps and the tests check
 * the drawn pixels. They cover the Graph tab's speed and altitude curves, the route map's route
 * with its start and finish marks, and DetailWorkout's figures, route and share. Rides are saved
 * first; a Host then reaches each screen by tapping, or by an open: step with a workout row's id.
 */
package com.renrevan.omomo;

import static com.renrevan.omomo.Rides.save;
import static com.renrevan.omomo.Rides.steps;
import static com.renrevan.omomo.Rides.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Graph tab, the route map and DetailWorkout, drawn for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapChartTest {

	/** The box around the pixels of the given colour in what the view draws, or null. */
	static Rect pixels(View view, int color) {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Rect box = null;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Only exact ARGB matches count, so the blended edge pixels of a line are left
				// out.
				if (bitmap.getPixel(x, y) == color) {
					// The first match starts a one-pixel box and each later match widens it; with
					// no match the result stays null.
					if (box == null)
						box = new Rect(x, y, x + 1, y + 1);
					box.union(x, y);
				}
			}
		}
		return box;
	}

	@Test
	public void graphTabDrawsSpeedAndAltitudeAlongTheDistanceRidden() throws Exception {
		save("20261201_080000", "12/01/2026 AM 08:00", steps(10, 50), steps(10, 50));
		Host host = new Host();
		host.step("tab:Log");
		host.step("click:12/01/2026");
		host.step("click:GRAPH");
		View screen = host.top().getWindow().getDecorView();
		// Blue and magenta spans taller than 100 px show that both curves cover most of the chart.
		assertTrue(pixels(screen, Color.BLUE).height() > 100);
		assertTrue(pixels(screen, Color.MAGENTA).height() > 100);
		// FragmentPagerAdapter tags its page fragments "android:switcher:<pager id>:<position>",
		// so this finds page 2, the chart.
		ChartFragment chart = (ChartFragment) ((FragmentActivity) host.top()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		double last = 0;
		// Chart distances never go down, even across the break between the two segments.
		for (LapChartPoint point : chart.mLapPoints) {
			assertTrue(point.distance >= last);
			last = point.distance;
		}
		// With two segments of 10 × 50 m, the entry at index 11 is expected at 0.5 km with speed
		// 0, and the last entry at 1.0 km.
		assertEquals(0.5, chart.mLapPoints.get(11).distance, 0.005);
		assertEquals(0.0, chart.mLapPoints.get(11).speed, 0);
		assertEquals(1.0, last, 0.005);
		int points = chart.mLapPoints.size();
		// Recreating the activity must rebuild the chart with the same number of points, not add
		// to them.
		host.step("recreate");
		chart = (ChartFragment) ((FragmentActivity) host.top()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		assertEquals(points, chart.mLapPoints.size());
		host.step("click:SUMMARY");
		assertEquals("1.0", text(host.top(), R.id.textDistance));
	}

	@Test
	public void routeMapDrawsEachSegmentWithStartAndFinishFittedToTheView() throws Exception {
		save("20261201_080000", "12/01/2026 AM 08:00", steps(10, 50), steps(10, 50));
		Host host = new Host();
		// Starts the map with the FILE of workout row 1.
		host.step("open:MapExpandActivity,1");
		View map = host.top().findViewById(R.id.mymapview);
		Rect route = pixels(map, Color.RED);
		// The route fills all but 100 px of the map's height, so the map is fitted to it. The
		// start mark lies in the lower half at the route's bottom, and the finish mark in the top
		// quarter.
		assertTrue(route.height() > map.getHeight() - 100);
		Rect start = pixels(map, Color.rgb(0x2E, 0x7D, 0x32));
		Rect finish = pixels(map, Color.rgb(0x21, 0x21, 0x21));
		assertTrue(start.bottom >= route.bottom - 2 && start.top > map.getHeight() / 2);
		assertTrue(finish.top < map.getHeight() / 4);
		// A ride with two empty segments draws no route.
		save("20261202_080000", "12/02/2026 AM 08:00", new double[0], new double[0]);
		host.step("open:MapExpandActivity,2");
		assertEquals(null, pixels(host.top().findViewById(R.id.mymapview), Color.RED));
	}

	@Test
	public void detailWorkoutShowsTheRideWithItsRouteAndSharesIt() throws Exception {
		save("20261201_080000", "12/01/2026 AM 08:00", steps(30, 50), steps(30, 50));
		Host host = new Host();
		host.step("open:DetailWorkout,1");
		Activity detail = host.top();
		assertEquals("12/01/2026 AM 08:00", text(detail, R.id.textDate));
		assertEquals("3.0", text(detail, R.id.textDistance));
		assertEquals("00:05:00", text(detail, R.id.textduration));
		MapView map = (MapView) detail.findViewById(R.id.mymapview);
		List<GeoPoint> route = ((RouteOverlay) map.getOverlays().get(0)).mGeoList;
		// 62 route points for two segments of 30 steps each. Latitudes are in millionths of a
		// degree, and the last point lies further north than index 31.
		assertEquals(62, route.size());
		assertEquals(52520000, route.get(0).getLatitudeE6());
		assertTrue(route.get(61).getLatitudeE6() > route.get(31).getLatitudeE6());
		assertTrue(pixels(map, Color.RED).height() > map.getHeight() - 100);
		// Share starts a chooser around an ACTION_SEND that carries the ride text and the
		// ic_worldmap resource as its stream.
		detail.findViewById(R.id.buttonshare).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I just rode 3.0 kilometers"));
		assertEquals("android.resource://com.renrevan.omomo/" + R.drawable.ic_worldmap,
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		host.step("click:buttonMap");
		assertTrue(host.top() instanceof MapExpandActivity);
		assertEquals("20261201_080000.gpx", host.top().getIntent().getStringExtra("FILE"));
	}
}
