/*
 * Builds the app's main screen as a tab host with four tabs, in order Workout, Log, Profile and
 * Settings, and each tab hosts its own activity started from an intent. onCreate inflates one
 * indicator view per tab from the same tab_indicator layout and gives each a different icon. It
 * then adds the four specs to the host and sets every indicator to a height of 40dp. The remaining
 * overrides add no behavior of their own.
 */
package com.renrevan.omomo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public final class AndroidTabLayoutActivity extends TabActivity implements TabHost.OnTabChangeListener {
	
	TabHost tabHost;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TextView tv;
		ImageView img;
		
		// The host comes from the layout set just above, so setContentView must run first, and
		// TabActivity expects that layout to hold a TabHost with the platform's standard ids.
		tabHost = getTabHost();

		//Tab for Workout
		TabHost.TabSpec Workoutspec = tabHost.newTabSpec("Workout");
		// Inflating against the tab widget with attachToRoot false gives the indicator layout
		// params suited to that widget without adding it there yet; setIndicator later hands it to
		// the host.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		tv = (TextView) tabIndicator.findViewById(R.id.title);
		img = (ImageView) tabIndicator.findViewById(R.id.icon);
		img.setImageResource(R.drawable.icon_tab1);
		Workoutspec.setIndicator(tabIndicator);
		// The tab's content is a whole activity, which the host runs inside the tab.
		Intent workoutIntent = new Intent(this, MainActivity.class);
		Workoutspec.setContent(workoutIntent);

		//Tab for Log
		TabHost.TabSpec Logspec = tabHost.newTabSpec("Log");
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		tv = (TextView) tabIndicator.findViewById(R.id.title);
		img = (ImageView) tabIndicator.findViewById(R.id.icon);
		img.setImageResource(R.drawable.icon_tab2);
		Logspec.setIndicator(tabIndicator);
		Intent logIntent = new Intent(this, LogListActivity.class);
		Logspec.setContent(logIntent);
		
		//Tab for Profile
		TabHost.TabSpec profilespec = tabHost.newTabSpec("Profile");
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		tv = (TextView) tabIndicator.findViewById(R.id.title);
		img = (ImageView) tabIndicator.findViewById(R.id.icon);
		img.setImageResource(R.drawable.icon_tab4);
		profilespec.setIndicator(tabIndicator);
		Intent profileIntent = new Intent(this, ProfileActivity.class);
		profilespec.setContent(profileIntent);

		
		//Tab for Settings
		TabHost.TabSpec Settingspec = tabHost.newTabSpec("Settings");
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		img = (ImageView) tabIndicator.findViewById(R.id.icon);
		img.setImageResource(R.drawable.icon_tab3);
		Settingspec.setIndicator(tabIndicator);
		Intent settingsIntent = new Intent(this, SettingActivity.class);
		Settingspec.setContent(settingsIntent);

		/** Add the tabs  to the TabHost to display. */
		tabHost.addTab(Workoutspec);
		tabHost.addTab(Logspec);
		tabHost.addTab(profilespec);
		tabHost.addTab(Settingspec);
		
		//set tab height (40dp)
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 40dp to pixels, rounded to the nearest pixel: density 1.5 gives 40*1.5+0.5 =
		// 60.5, which the cast turns into 60 px.
		int pixels = (int) (40 * scale + 0.5f);

		// getChildAt only finds an indicator after its addTab call. Each indicator's layout params
		// were made during inflation against the tab widget, so setting their height resizes that
		// tab.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height=pixels;
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height=pixels;
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height=pixels;
		tabHost.getTabWidget().getChildAt(3).getLayoutParams().height=pixels;

		        
	}
	

	@Override
	public void onTabChanged(String tabId) {

	
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroy() {

		if (isFinishing()){

		}
		super.onDestroy();
	}
    
}
