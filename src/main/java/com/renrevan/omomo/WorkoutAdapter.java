/*
 * Screen for one saved workout: takes the file name, date and row id from the starting intent,
 * shows the date, and offers deletion. A pager bound to a tab indicator shows summary, lap and
 * chart fragments built by GoogleAdapter. The fragments receive the workout through fields set at
 * creation, not through arguments.
 */
package com.renrevan.omomo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.viewpagerindicator.TabPageIndicator;

public class WorkoutAdapter extends FragmentActivity {

	/*
	 * * Constant representing the list tab
	 */
	private static final String[] CONTENT = new String[] { "Summary", "Laps",
			"Graph" };

	String gpxfilename = null;
	String rodedate = null;
	int dbid = 0;

	MapView mMapView;
	View mMapViewContainer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workoutadapter);

		// 이전 페이지에서 선택한 데이터 정보를 받아온다.
		// 선택한 데이터의 날짜, filename, dbid
		Intent in = getIntent();
		gpxfilename = in.getStringExtra("FILE");
		rodedate = in.getStringExtra("DATE");
		// ID defaults to -1 when the intent carries none.
		dbid = in.getIntExtra("ID", -1);

		TextView date = (TextView) findViewById(R.id.textdate);
		date.setText(rodedate);

		ImageButton btndel = (ImageButton) findViewById(R.id.btndel);

		btndel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						WorkoutAdapter.this);
				builder.setMessage("Are you sure remove this workout?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									// Confirming removes the row for dbid and closes this screen;
									// choosing No only cancels the dialog.
									public void onClick(
											DialogInterface dialog, int id) {
										DBAdapter _db = new DBAdapter(
												WorkoutAdapter.this);
										_db.open();
										_db.deleteWorkout(dbid);
										_db.close();
										WorkoutAdapter.this.finish();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		FragmentPagerAdapter adapter = new GoogleAdapter(
				getSupportFragmentManager());

		CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setPagingEnabled(false);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator takes its tab labels from GoogleAdapter.getPageTitle.
		indicator.setViewPager(pager);
	}

	/*
	 * Supplies the summary, lap and chart fragments for the pager tabs.
	 */
	class GoogleAdapter extends FragmentPagerAdapter {
		public GoogleAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * getCount limits positions to 0 through 2; any other position would return null. The
		 * summary fragment gets both dbid and the file name, while the lap and chart fragments get
		 * only the file name.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			String log = "getItem:" + position;
			Log.v("TAG", log);

			switch (position) {
			case 0:
				SummaryFragment _sfragment = new SummaryFragment();
				_sfragment.dbid = dbid;
				_sfragment.gpxfilename = gpxfilename;
				fragment = _sfragment;
				break;
			case 1:
				LapFragment _lfragment = new LapFragment();
				_lfragment.gpxfilename = gpxfilename;
				fragment = _lfragment;
				break;
			case 2:
				ChartFragment _cfragment = new ChartFragment();
				_cfragment.gpxfilename = gpxfilename;
				fragment = _cfragment;
				break;

			default:
				break;
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT, and the titles are shown in upper case,
			// e.g. "SUMMARY".
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
