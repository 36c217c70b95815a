/*
 * Shows the totals of one recorded workout on the summary tab: moving time, distance, average
 * speed, pace, elevation and calories. onCreate restores the file name and row id and reads the
 * unit preference. onCreateView then measures moving time from the GPX file and reads the stored
 * row from the database. Moving time comes from the file, while distance, elevation and calories
 * come from the row. Every displayed value is computed and set once, when the view is built.
 */
package com.renrevan.omomo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the totals of one workout. The adapter must assign dbid and gpxfilename before
 * onCreateView runs, because the view is built from them there; a fragment the system recreates
 * reads them back from its saved state.
 */
public final class SummaryFragment extends Fragment {
	View mView;
	TextView textDuration;
	TextView textDistance;
	TextView textAVGSpeed;
	TextView textDate;
	TextView textPace;
	TextView textElevation;
	TextView textCalory;
	Workout _wk;

	int dbid = 0;
	String gpxfilename = null;

	static final int UNIT_METER = 0;
	static final int UNIT_MILES = 1;
	/**
	 * Holds the PREF_UNIT preference value, which is compared against UNIT_METER and UNIT_MILES.
	 */
	int UnitType = UNIT_METER;

	/**
	 * Kilometres per mile, used to turn km and km/h values into miles and mph.
	 */
	static final double MILES_CORRECTION_VALUE = 1.609;

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		Log.v("TAG", "onActivityCreated");

		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.v("TAG", "onCreate");
	    // A fragment the system recreates gets its file name and row id back here, from the keys
	    // onSaveInstanceState wrote.
	    if (savedInstanceState != null) {
	    	gpxfilename = savedInstanceState.getString("FILE");
	    	dbid = savedInstanceState.getInt("ID");
	    }
	    
	    Context con = getActivity().getBaseContext();
	    SharedPreferences msettings = PreferenceManager.getDefaultSharedPreferences(con);
		// The preference is stored as a string with a default of "0" (metres); a value that is not
		// an integer makes parseInt throw.
		String strUnit = msettings.getString("PREF_UNIT", "0");
		UnitType = Integer.parseInt(strUnit);
	}

	/**
	 * Starts utilactivity, passing the same FILE and ID extras that the map button passes.
	 */
	public void CreateMapActivity() {
		Intent intent = new Intent(getActivity().getBaseContext(),
				utilactivity.class);
		intent.putExtra("FILE", gpxfilename);
		intent.putExtra("ID", dbid);
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.summary_fragment, container,
				false);
		this.mView = mView;

		Log.v("TAG", "onCreateView");

		textDuration = (TextView) mView.findViewById(R.id.textduration);

		textDistance = (TextView) mView.findViewById(R.id.textDistance);
		textAVGSpeed = (TextView) mView.findViewById(R.id.textAvg);
		textDate = (TextView) mView.findViewById(R.id.textDate);
		textPace = (TextView) mView.findViewById(R.id.textPace);
		textElevation = (TextView) mView.findViewById(R.id.textElevation);
		textCalory = (TextView) mView.findViewById(R.id.textCalory);
		
		// In miles mode only the unit labels change here; the numbers are divided by
		// MILES_CORRECTION_VALUE further down.
		if(UnitType == UNIT_MILES){
			TextView unitdistance = (TextView) mView.findViewById(R.id.unitdistance);
			TextView unitavgspeed = (TextView) mView.findViewById(R.id.unitavgspeed);
			TextView unitpace = (TextView) mView.findViewById(R.id.unitpace);
			unitdistance.setText("mi");
			unitavgspeed.setText("mph");
			unitpace.setText("/mi");
		}

		Button btnmap = (Button) mView.findViewById(R.id.mapbutton);
		btnmap.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.v("LOG", v.toString());
				 Intent intent = new Intent(getActivity(),
			                MapExpandActivity.class);
				 // CLEAR_TOP lets an existing MapExpandActivity in the task be reused rather than
				 // stacking a new one.
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     intent.putExtra("FILE", gpxfilename);
			     intent.putExtra("ID", dbid); 
			     startActivity(intent);
			}
		});
		
		// parse gpx file
		long TotalDuration = 0;
		double TotalDistance = 0;
		// The GPX file is looked up by name in the omomo/logs folder on external storage; if it is
		// missing or fails to parse, TotalDuration stays 0.
		File gpxfile = new File(new StringBuilder(Environment
				.getExternalStorageDirectory().toString()).append(
				"/omomo/logs").toString(), gpxfilename);
		if (gpxfile.exists()) {
			String filename = gpxfile.getAbsolutePath();
			GpxParser parser = new GpxParser(filename);
			if (parser.parse()) {
				Log.v("TAG", "Gpx Parse Ok");

				GpxParser.Track[] tracks = parser.getTracks();
				if (tracks != null) {

					// Only the first track is walked; each segment restarts with no anchor point,
					// so gaps between segments add no time.
					GpxParser.TrackSegment[] segments = tracks[0].getSegments();
					long tlaptime = 0;
					double tlapdist = 0;
					for (int j = 0; j < segments.length; j++) {
						TrackPoint pnt = null;
						TrackPoint pnt2;
						TrackPoint[] tpoints = segments[j].getPoints();
						int tcount = tpoints.length;

						for (int i = 0; i < tcount; i++) {
							if (pnt == null) {
								pnt = tpoints[i];
							} else {
								pnt2 = tpoints[i];
								float distvalue[] = new float[1];
								Location.distanceBetween(pnt2.getLatitude(),
										pnt2.getLongitude(), pnt.getLatitude(),
										pnt.getLongitude(), distvalue);

								long time = (pnt2.getTime() - pnt.getTime()) / 1000;
								
								// only count moves of more than one meter
								if (distvalue[0] > 1) {
									tlaptime += time;

									TotalDuration += time;
									tlapdist += distvalue[0];
									TotalDistance += distvalue[0];

									pnt = tpoints[i];
								}
							}
						}
					}
				}
			}
		}
		
		DBAdapter _db = new DBAdapter(getActivity());
		_wk = new Workout();
		_db.open();
		// Columns 0 to 18 are read by position into the Workout fields; if no row matches dbid,
		// _wk keeps its zero defaults.
		Cursor c = _db.getWorkout(dbid);
		if (c.moveToFirst()) {
			_wk.id = c.getInt(0);
			_wk.filename = c.getString(1);
			_wk.time = c.getDouble(2);
			_wk.distance = c.getDouble(3);
			_wk.movetime = c.getDouble(4);
			_wk.maxalt = c.getDouble(5);
			_wk.minalt = c.getDouble(6);
			_wk.gainalt = c.getDouble(7);
			_wk.lossalt = c.getDouble(8);
			_wk.calory = c.getDouble(9);
			_wk.maxspeed = c.getDouble(10);

			_wk.latitude = c.getDouble(11);
			_wk.longitude = c.getDouble(12);
			_wk.maxlat = c.getDouble(13);
			_wk.minlat = c.getDouble(14);
			_wk.maxlon = c.getDouble(15);
			_wk.minlon = c.getDouble(16);

			_wk.datetime = c.getString(17);
			_wk.comment = c.getString(18);
		}
		c.close();
		_db.close();
		
		// The stored move time is replaced by the duration measured from the GPX file, so the
		// duration, speed and pace fields all use the file's value.
		_wk.movetime = TotalDuration;
		
		textElevation.setText(String.format("%d/%d", (int)_wk.gainalt, (int)_wk.lossalt));
		textCalory.setText(String.format("%d", (int)_wk.calory));
		
		int tickcount = (int) _wk.movetime;
		
		// Splits seconds into h:m:s, e.g. 3725 s gives 1 h, (3725-3600)/60 = 2 min, 125 % 60 = 5
		// s, shown as "01:02:05".
		int tickhour = tickcount / 3600;
		int tickmin = (tickcount - tickhour * 3600) / 60;
		int ticksec = (tickcount  - tickhour * 3600) % 60;
		String mytimetext = String.format("%02d:%02d:%02d", tickhour, tickmin, ticksec);

		textDuration.setText(mytimetext);
		double kmdistance = _wk.distance / 1000.0;
		if(UnitType == UNIT_MILES)
		{
			kmdistance = kmdistance / MILES_CORRECTION_VALUE;
		}
		
		textDistance.setText(String.format("%.1f", kmdistance));
		double avgspd = 0;
		if(_wk.movetime > 0)
		{
			// Metres per second times 3.6 gives km/h, e.g. 5000 m over 1800 s gives 10.0.
			avgspd = ((_wk.distance / _wk.movetime) * 3.6);
		}
		if(UnitType == UNIT_MILES)
		{
			avgspd = avgspd / MILES_CORRECTION_VALUE;
		}
		textAVGSpeed.setText(String.format("%.1f", avgspd));
		
		String strPace = "-";
		// Pace is seconds per displayed unit, e.g. 1800 s over 5 km gives 360 s, shown as "06:00".
		// A distance of one metre or less shows "-".
		if (_wk.distance > 1) {
			double pace_time = _wk.movetime / kmdistance; //초
			int pace_min =  (int) ((pace_time) / 60);// 1 분
			int pace_sec = (int) ( (pace_time - (pace_min * 60)) % 60);
			strPace = String.format("%02d:%02d", pace_min, pace_sec);
		}
		
		textPace.setText(strPace);
						
		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the same FILE and ID keys that onCreate reads back.
		outState.putString("FILE", gpxfilename);
		outState.putInt("ID", dbid);
		setUserVisibleHint(true);
	}
}
