/*
 * Shows the rider's name and lifetime ride statistics. Each onResume clears the workout list and
 * refills it from DBAdapter through ListDB, one Workout per row via AddWorkout. CalcProfile then
 * sums and averages the list into the profile views. Rows hold distances in metres and times in
 * seconds, shown as km or miles per PREF_UNIT. A preference change updates the name at once and,
 * for PREF_UNIT, reruns CalcProfile on the list already loaded.
 */
package com.renrevan.omomo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener 
{

	static final int UNIT_METER = 0;
	static final int UNIT_MILES = 1;
	int UnitType = UNIT_METER;
	/**
	 * Rows loaded by the last ListDB; onResume clears it before reloading so rides are not counted
	 * twice.
	 */
	private List<Workout> dbList = new ArrayList<Workout>();
	static final double MILES_CORRECTION_VALUE = 1.609;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		
		Context context = getApplicationContext();
		// Get the shared preference manager
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context); 
		
		// register unit_type change
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		String strUnit = prefs.getString("PREF_UNIT", "0");
		UnitType = Integer.parseInt(strUnit);
		
		String strUsername = prefs.getString("PREF_NAME", "noname");
		TextView textUsername = (TextView)findViewById(R.id.textusername);
		textUsername.setText(strUsername);
		
		
		
	}

	void ListDB()
	{
		// Opens a fresh adapter on each call and closes the cursor and adapter afterwards; an
		// empty table adds nothing.
		DBAdapter _db = new DBAdapter(this);
		_db.open();
		Cursor c = _db.getAllWorkout();
		if(c.moveToFirst()){
			do{
				AddWorkout(c);
			}while(c.moveToNext());
		}
		c.close();
		_db.close();
		
	}
	void CalcProfile()
	{
		
		double Distance_Ridden = 0;
		double Ridden_Time = 0;
		double Total_Calory  = 0; 
		double Total_Speed = 0;
		// Every loaded ride counts toward Total_Rides, the divisor of all per-ride figures,
		// including rides with zero time.
		int Total_Rides = dbList.size();
		double Best_Speed = 0;
		double Best_Distance = 0;
		for(int i = 0; i < dbList.size(); i++)
		{
		 Workout wk = dbList.get(i);
		 Distance_Ridden += wk.distance;
		 Ridden_Time += wk.time;
		 Total_Calory += wk.calory;
		 // Rides with no time give no speed and are left out of best speed and best distance,
		 // which avoids dividing by zero.
		 if(wk.time > 0.)
		 {
			 // Distance over time gives m/s, and times 3.6 gives km/h: 10000 m in 1800 s is 20.0
			 // km/h.
			 double speed = (wk.distance/(wk.time) * 3.6);
		 
			 Total_Speed += (speed);
			 if(speed > Best_Speed)
			 {
				 Best_Speed = speed;
			 }
			 if(wk.distance > Best_Distance)
			 { 
				 Best_Distance = wk.distance;
			 }
		 }
		}
		TextView textTotalWorkout = (TextView)findViewById(R.id.totalrides);
		textTotalWorkout.setText(String.format("%d",Total_Rides));
		TextView textDistance_Ridden = (TextView)findViewById(R.id.totaldistance);
		// The comma flag groups thousands, so 1234567 m shows as 1,234.6 km.
		textDistance_Ridden.setText(String.format("%,.1f km", Distance_Ridden/1000));
		if(UnitType == UNIT_MILES){
			textDistance_Ridden.setText(String.format("%,.1f mi", Distance_Ridden/1000/MILES_CORRECTION_VALUE));
		}
		int tickcount = (int)Ridden_Time;
		int  h = tickcount/3600;
		int  m = (tickcount - h*3600)/60;
		int  s = (tickcount - h*3600)%60;
		TextView textRidden_Time = (TextView)findViewById(R.id.totalTime);
		// Total time shows hours and minutes only, so 3725 s shows as 1 hr 2 min.
		textRidden_Time.setText(String.format("%d hr %d min", h, m));
		TextView textTotal_Calory = (TextView)findViewById(R.id.totalCalory);
		textTotal_Calory.setText(String.format("%d",(int)Total_Calory));
		
		// With no rides, the per-ride and best views are not touched, which avoids dividing by
		// zero.
		if(Total_Rides > 0)
		{
			TextView textPer_Distance = (TextView)findViewById(R.id.perdistance);
			textPer_Distance.setText(String.format("%.1f km", Distance_Ridden/1000/Total_Rides));
			if(UnitType == UNIT_MILES){
				textPer_Distance.setText(String.format("%.1f mi", Distance_Ridden/1000/MILES_CORRECTION_VALUE/Total_Rides));
			}
			TextView textPer_Speed = (TextView)findViewById(R.id.textperspeed);
			textPer_Speed.setText(String.format("%.1f km/h", Total_Speed/Total_Rides));
			if(UnitType == UNIT_MILES){
				textPer_Speed.setText(String.format("%.1f mph", Total_Speed/Total_Rides/MILES_CORRECTION_VALUE));
			}
			TextView textBestAvg = (TextView)findViewById(R.id.bestavg);
			textBestAvg.setText(String.format("%.1f km/h", Best_Speed));
			if(UnitType == UNIT_MILES){
				textBestAvg.setText(String.format("%.1f mph", Best_Speed/MILES_CORRECTION_VALUE));
			}
			// Mean duration uses whole seconds, and the hour field is dropped under an hour: 125 s
			// shows as 02:05, and 3725 s as 1:02:05.
			tickcount = (int)(Ridden_Time/Total_Rides);
			h = tickcount/3600;
			m = (tickcount - h*3600)/60;
			s = (tickcount - h*3600)%60;
			TextView textPerTime = (TextView)findViewById(R.id.pertime);
			if(h > 0){
				textPerTime.setText(String.format("%d:%02d:%02d",h,m,s));
			}else{
				textPerTime.setText(String.format("%02d:%02d",m,s));
			}
			TextView textBestDistance = (TextView)findViewById(R.id.bestdistance);
			textBestDistance.setText(String.format("%.1f km", Best_Distance/1000));
			if(UnitType == UNIT_MILES){
				textBestDistance.setText(String.format("%.1f mi", Best_Distance/1000/MILES_CORRECTION_VALUE));
			}
		}	
 
	}
	
	/**
	 * Column positions are fixed at 0, 1, 2, 3, 9 and 17 for id, filename, time, distance, calory
	 * and datetime. A change in getAllWorkout's column order breaks this mapping.
	 */
	void AddWorkout(Cursor c)
	{
		
		Workout _wk = new Workout();
		_wk.id = c.getInt(0);
		_wk.filename = c.getString(1);
		_wk.time = c.getDouble(2);
		_wk.distance = c.getDouble(3);
		_wk.calory = c.getDouble(9);
		_wk.datetime = c.getString(17);
		dbList.add(_wk);
		
		
		double meterdist = _wk.distance / 1000;
		if (UNIT_MILES == UnitType)  meterdist /= MILES_CORRECTION_VALUE;
		String dist = String.format("%.1f",  meterdist); 
		String datetime = _wk.datetime;
		int tickcount = (int)_wk.time;
        int  h = tickcount/3600;
        int  m = (tickcount - h*3600)/60;
        int  s = (tickcount - h*3600)%60;
        
        String str = String.format("Rode %s km / Duration %02d:%02d:%02d", dist,h,m,s);
        if (UNIT_MILES == UnitType) 
		{
			str = String.format("Rode %s mi / Duration %02d:%02d:%02d", dist,h,m,s);
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume shows rides saved elsewhere. The clear comes first because
		// ListDB only appends.
		dbList.clear();
		ListDB();
		CalcProfile();
		Log.i("ProfileActivity","Resume");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this); 
		String strUsername = prefs.getString("PREF_NAME", "noname");
		TextView textUsername = (TextView)findViewById(R.id.textusername);
		textUsername.setText(strUsername);
		
		// Units only affect CalcProfile's formatting, so the list is not reloaded.
		if(key.equals("PREF_UNIT")){
			
			String strUnit = prefs.getString("PREF_UNIT", "0");
			UnitType = Integer.parseInt(strUnit );
			CalcProfile();
		}
		
	}

}
