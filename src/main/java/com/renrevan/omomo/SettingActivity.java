package com.renrevan.omomo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default shared preferences: PREF_UNIT ("0" km, "1" miles), PREF_WEIGHT and PREF_NAME.
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
