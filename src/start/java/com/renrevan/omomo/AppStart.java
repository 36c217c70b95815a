package com.renrevan.omomo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches omomo in Robolectric as a user starts it, plays the steps given in
 * -Dsteps (separated by ';', see Host.step), then prints the screen and writes
 * target/screen.png. Its name does not end in Test, so only -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The app leaves its cursors to the garbage collector; keep their warnings off the screen.
		dalvik.system.CloseGuard.setEnabled(false);
		Host host = new Host();
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				host.step(step.trim());
			}
		}
		host.show("target/screen.png");
	}
}
