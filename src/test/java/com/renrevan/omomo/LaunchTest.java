/*
 * Robolectric tests of startup. One checks that the launcher, started through Host, has four tabs
 * of fixed height, each showing its own activity. The other checks that utilactivity's content is
 * a single FrameLayout.
 */
package com.renrevan.omomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsFourTabsEachRunningItsActivity() throws Exception {
		Host host = new Host();
		TabHost tabs = ((TabActivity) host.top()).getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// 40 dp in pixels, rounded to the nearest: at density 1.5 that is 60.5, cut to 60.
		int pixels = (int) (40 * host.app.getResources().getDisplayMetrics().density + 0.5f);
		String[] tags = { "Workout", "Log", "Profile", "Settings" };
		Class<?>[] screens = { MainActivity.class, LogListActivity.class, ProfileActivity.class, SettingActivity.class };
		// The first tab is shown before any step is played.
		assertTrue(host.screen() instanceof MainActivity);
		for (int i = 0; i < tags.length; i++) {
			assertEquals(pixels, tabs.getTabWidget().getChildAt(i).getLayoutParams().height);
			// The step selects the tab by tag and settles the main looper, so the tab's activity
			// exists when screen() reads it.
			host.step("tab:" + tags[i]);
			assertEquals(screens[i], host.screen().getClass());
		}
	}

	@Test
	public void utilactivityShowsUtilLayout() {
		utilactivity activity = Robolectric.setupActivity(utilactivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content frame holds exactly the root of the inflated layout.
		assertEquals(1, content.getChildCount());
		assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
	}
}
