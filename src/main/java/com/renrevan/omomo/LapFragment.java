/*
 * Reads a GPX log from the omomo/logs folder on external storage, splits its first track into laps
 * of 1000 m (or 1609 m when the unit preference is miles) and shows one table row per lap.
 * onCreate does all parsing and fills mLapPoints, marking the fastest completed lap; onCreateView
 * then turns that list into rows, so it relies on onCreate having run first. The file name is
 * restored from and saved to the state bundle under "FILE".
 */
package com.renrevan.omomo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LapFragment extends Fragment {
	/**
	 * Metres-per-mile factor in thousands: it scales the lap length in onCreate and turns km/h
	 * into mph in onCreateView.
	 */
	static final double MILES_CORRECTION_VALUE = 1.609;
	static final int UNIT_METER = 0;
	static final int UNIT_MILES = 1;
	String gpxfilename = null;
	/**
	 * Laps in order; each lap's id equals its index here, which lets onCreate mark the best lap
	 * with get(idhilight).
	 */
	List<LapPoint> mLapPoints = new ArrayList<LapPoint>();
	TableLayout lap_table;
	int UnitType = UNIT_METER;
	/**
	 * Lap length in metres; becomes 1609 in miles mode, so each row then covers one mile.
	 */
	double PERDISTANCE = 1000; // 1KM

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			gpxfilename = savedInstanceState.getString("FILE");

		Context context = getActivity().getBaseContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String strUnit = prefs.getString("PREF_UNIT", "0");
		// The preference holds the unit as a string, "0" for metres and "1" for miles; a
		// non-numeric value makes parseInt throw.
		UnitType = Integer.parseInt(strUnit);

		if (UnitType == UNIT_MILES)
			PERDISTANCE = PERDISTANCE * MILES_CORRECTION_VALUE;

		/* PATH, FILE CHECK */
		File gpxfile = new File(Environment.getExternalStorageDirectory()
				.toString() + "/omomo/logs", gpxfilename);
		// Without the file the list stays empty and the table shows no lap rows.
		if (false == gpxfile.exists())
			return;

		String filename = gpxfile.getAbsolutePath();

		GpxParser gp = new GpxParser(filename);
		if (false == gp.parse()) {
			return;
		}
		Log.v("TAG", "Gpx Parse Ok");
		
		GpxParser.Track[] tracks = gp.getTracks();
		int idhilight = -1;
		double bestrate = 0;
		int curid = 0;
		if (tracks != null) {

			GpxParser.TrackSegment[] segments = tracks[0].getSegments();
			TrackPoint lastPoint;
			long TotalDuration = 0;
			double TotalDistance = 0;
			long tlaptime = 0;
			double tlapdist = 0;
			// 모든 트랙포인트 얻어서 가공
			for (int j = 0; j < segments.length; j++) {
				TrackPoint[] tpoints = segments[j].getPoints();
				int tcount = tpoints.length;
				// Reset per segment so no distance is measured across the gap between two
				// segments.
				lastPoint = null;
				for (int i = 0; i < tcount; i++) {
					if (lastPoint == null)
						lastPoint = tpoints[i];
					else {
						TrackPoint currPoint = tpoints[i];
						float[] resultList = new float[1];
						Location.distanceBetween(currPoint.getLatitude(),
								currPoint.getLongitude(),
								lastPoint.getLatitude(),
								lastPoint.getLongitude(), resultList);
						double distvalue = resultList[0];

						// time
						long time = (currPoint.getTime() - lastPoint.getTime()) / 1000;
						// Steps of 1 m or less are ignored and lastPoint is not advanced, so
						// jitter keeps measuring from the same anchor until it passes 1 m, and the
						// skipped time then lands in that step.
						if (distvalue > 1) {
							tlaptime += time;
							TotalDuration += time;
							tlapdist += distvalue;
							TotalDistance += distvalue;
							// A lap closes when the running total passes the next multiple of
							// PERDISTANCE; with 1000 m, a total of 1003 closes lap 0 at 1003 m,
							// and lap 1 then needs the total past 2000, so it covers about 997 m.
							if (TotalDistance > (PERDISTANCE * (curid + 1))) {
								LapPoint lp = new LapPoint();
								lp.id = curid++;
								lp.distance = tlapdist;
								lp.time = tlaptime;
								lp.duration = TotalDuration;
								lp.TotalDistance = TotalDistance;
								// Speed in m/s; ">=" lets a later lap with equal speed take the
								// highlight.
								double spd = tlapdist / tlaptime;
								if (spd >= bestrate){
									bestrate = spd;
									idhilight = lp.id;
								}
								
								mLapPoints.add(lp);
								// 런타임 정보 리셋
								tlaptime = 0; 
								tlapdist = 0; 
							}
							lastPoint = tpoints[i];
						}
					}
				}
			}
			//마지막 zero가 아닌 lap 데이타 저장 
			if (tlaptime != 0) {
				LapPoint lp = new LapPoint();
				lp.id = curid++;
				lp.distance = tlapdist;
				lp.time = tlaptime;
				lp.duration = TotalDuration;
				lp.TotalDistance = TotalDistance;
				mLapPoints.add(lp);
				Log.v("LapFragment","TotalDistance" + TotalDistance);
			}
			if(idhilight != -1)
				mLapPoints.get(idhilight).rate = LapPoint.bestpace;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lapfragment, container, false);
		//unit convert
		if(UnitType == UNIT_MILES){
			TextView unitdistance = (TextView)view.findViewById(R.id.unitdistance);
			TextView unitavgspeed = (TextView)view.findViewById(R.id.unitspeed);
			unitdistance.setText("mi");
			unitavgspeed.setText("mph");
		}

		lap_table = (TableLayout) view.findViewById(R.id.lap_table);
		for (int i = 0; i < mLapPoints.size(); i++) {
			LapPoint lPoint = mLapPoints.get(i);
			TableRow row = new TableRow(getActivity());
			// Only the lap marked in onCreate gets the highlight colour.
			if(lPoint.rate == LapPoint.bestpace)
				row.setBackgroundColor(getResources().getColor(R.color.myviolet));
			
			TextView t1 = new TextView(getActivity()); // id
			t1.setGravity(Gravity.CENTER);

			TextView t2 = new TextView(getActivity()); // time
			t2.setGravity(Gravity.CENTER);

			TextView t3 = new TextView(getActivity()); // totaltime
			t3.setGravity(Gravity.CENTER);

			TextView t4 = new TextView(getActivity()); // avgspeed
			t4.setGravity(Gravity.CENTER);

			
			/* LAP ID */
			String fstr = new StringBuilder().append(i + 1).toString();
			t1.setText(fstr);

			/* lap time */
			int tickcount = (int) lPoint.time;
			// Minutes are not capped at 60, so 3725 s shows as "62:05".
			int min = tickcount / 60;
			int sec = tickcount - (60 * min);
			sec = sec % 60;
			String sstr = String.format("%02d:%02d", min, sec);
			t2.setText(sstr);
			/* total duration */
			tickcount = (int) lPoint.duration; // second 단위의 시간에 대해
			// For 3725 s: hour 1, min (3725-3600)/60 = 2, sec 125 % 60 = 5, giving "01:02:05".
			int hour = tickcount / (60 * 60);
			min = (tickcount - (hour * 3600)) / 60;
			sec = tickcount - (hour * 3600);
			sec = sec % 60;
			String tstr = String.format("%02d:%02d:%02d", hour, min, sec);
			t3.setText(tstr);

			/* avgspeed */
			double speed = 0;
			if (lPoint.time > 0) {
				// m/s times 3.6 gives km/h; 1000 m in 300 s gives 12.00, and in miles mode 12 /
				// 1.609 shows 7.46.
				speed = (lPoint.distance / lPoint.time) * 3.6;
				if (UnitType == UNIT_MILES)
					speed = speed / MILES_CORRECTION_VALUE;
			}
			String str_speed =  String.format("%.2f ", speed);
			t4.setText(str_speed);

			/* text size */
			t1.setTextSize(18);
			t2.setTextSize(18);
			t3.setTextSize(18);
			t4.setTextSize(18);

			// lparams적용
			t1.setLayoutParams(new TableRow.LayoutParams(0,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT, 4f));
			t2.setLayoutParams(new TableRow.LayoutParams(0,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT, 4f));
			t3.setLayoutParams(new TableRow.LayoutParams(0,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT, 4f));
			t4.setLayoutParams(new TableRow.LayoutParams(0,
					android.widget.TableRow.LayoutParams.WRAP_CONTENT, 4f));

			// tablerow에 각요소추가
			row.addView(t1);
			row.addView(t2);
			row.addView(t3);
			row.addView(t4);

			// 생성한 row를 tableLayout에 적용한다.
			TableRow.LayoutParams params1 = new TableRow.LayoutParams();
			// Fixed row height of 50 pixels.
			params1.height = 50;

			lap_table.addView(row, params1);
		}

		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("FILE", gpxfilename);
		setUserVisibleHint(true);
	}
}
