package com.renrevan.omomo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Displays util_layout only; it does not read the FILE or ID extras it is started with.
 */
public class utilactivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.util_layout);
	}
}
