/*
 * Shows saved workouts from the database as a list with a count header, in km or miles per
 * PREF_UNIT, and opens a workout's detail screen on tap. LoadWorkout clears and refills two
 * index-aligned lists: dbList holds Workout rows for clicks and LogList the display cells. It runs
 * on resume, on the refresh button and on any preference change.
 */
package com.renrevan.omomo;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogListActivity extends ListActivity implements OnSharedPreferenceChangeListener {
	
	private List<LogViewCell> LogList = new ArrayList<LogViewCell>();
	private List<Workout> dbList = new ArrayList<Workout>();
	
	TextView mListViewHeader = null;
	final static int UNIT_METER = 0;
	final static int UNIT_MILES = 1;
	int UnitType = UNIT_METER;
	/**
	 * Kilometers per mile; km values are divided by it to get miles.
	 */
	final static double MILES_CORRECTION_VALUE = 1.609;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loglist_layout);
		Context context = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// get register to preference change
		prefs.registerOnSharedPreferenceChangeListener(this);
		String strUnit = prefs.getString("PREF_UNIT", "0"); 
		// "0" shows km and "1" miles; any other number also shows km.
		UnitType = Integer.parseInt(strUnit);
		
		ImageButton Refresh = (ImageButton) findViewById(R.id.buttonRefresh);
		Refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadWorkout();
			}
		});
		
		ListView listView = getListView();  
		listView.setTextFilterEnabled(true);
		LayoutInflater inflater = getLayoutInflater();
		// Inflate the list header
		View header = inflater.inflate(R.layout.listview_header_row, null);
		TextView headerText = (TextView) header.findViewById(R.id.txtHeader);
		// The header takes list position 0, so entry i of dbList sits at position i+1.
		listView.addHeaderView(header);
		mListViewHeader = headerText;
		
		listView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Header taps are ignored; position-1 maps back into dbList.
		    	if(position > 0) {
			    	final Workout wk = dbList.get(position-1);
			    	Intent in = new Intent(LogListActivity.this, WorkoutAdapter.class);
					in.putExtra("FILE", wk.filename); 
					in.putExtra("DATE", wk.datetime);
					in.putExtra("ID", wk.id);
					startActivity(in);
		    	}
		    }
		});
	}
	
	private void LoadWorkout() {
		ProgressDialog dialog = ProgressDialog.show(this, "", 
                "Loading. Please wait...", true);
		// Both lists are cleared first so a reload does not append duplicates.
		LogList.clear();
		dbList.clear();
		ListDB();
        dialog.dismiss();
	}
	
	public String getDateString(String filename,String format1,String format2) {
		// e.g. "a.gpx" gives pos 1 and its base name is parsed; "a." and ".gpx" return null, as
		// does a base name format1 cannot parse.
		int pos  = filename.lastIndexOf(".");
        // Needs a dot after the first character with at least one character after it, and a base
        // name in format1; otherwise null.
        if (pos > 0 && pos <= filename.length() - 2) {
        	String name = filename.substring(0, pos);
            SimpleDateFormat formatter = new SimpleDateFormat(format1);  
            Date date = null;
			try {
				date = formatter.parse(name);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
            
            SimpleDateFormat formatter2 = new SimpleDateFormat(format2);
            return formatter2.format(date);
        }
        return null;
	}
	
	void ListDB() {
		
		DBAdapter _db = new DBAdapter(this);
		_db.open();
		Cursor c =_db.getAllWorkout();
		// Walks every row; an empty cursor adds nothing and the header reads "Total 0 workouts".
		if (c.moveToFirst()) {
            do {
                AddWorkout(c);
            } while (c.moveToNext());
        }
		c.close();
		_db.close();
		
		LogViewCell[]  data = new LogViewCell[LogList.size()];  
		LogList.toArray(data);
		
		LogAdapter adapter1 = new LogAdapter(this, R.layout.rowlayout, data);
		int logcount = LogList.size();
		String strHeader = String.format("Total %d workouts",logcount); 
		
		setListAdapter(adapter1);
		mListViewHeader.setText(strHeader);
	}
	
	void AddWorkout(Cursor c) {
		
		
		Workout _wk = new Workout(); 
		// Columns are read by position, so this order must match what getAllWorkout selects;
		// distance is in meters and time in seconds.
		_wk.id = c.getInt(0);
		_wk.filename = c.getString(1);
		_wk.time = c.getDouble(2);
		_wk.distance = c.getDouble(3);
		_wk.datetime = c.getString(17);
		
		dbList.add(_wk);
		
		// e.g. 8046 m is 8.046 km, shown as 8.0, or 5.0 mi after dividing by 1.609.
		double meterdist = (_wk.distance / 1000);
		if(UnitType == UNIT_MILES) {
			meterdist = meterdist/MILES_CORRECTION_VALUE;
		}
		String dist = String.format("%.1f", meterdist);
		String title = _wk.datetime;
		
		double duration = _wk.time;
        // Seconds split into hours, minutes and seconds with fractions dropped, e.g. 3725.9 gives
        // 01:02:05.
        int tickcount = (int)(duration);        
        int hour = tickcount / 3600;
        int min = (tickcount - hour * 3600) / 60;
        int sec = (tickcount - hour * 3600) % 60;
        
		String time = String.format("Rode %s km / Duration %02d:%02d:%02d",dist,hour,min,sec); 
		if(UnitType == UNIT_MILES) {
			time = String.format("Rode %s mi / Duration %02d:%02d:%02d",dist,hour,min,sec); 
		}
		LogViewCell cell = new LogViewCell(R.drawable.row_icon, title, time);
			
		LogList.add(cell);
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  LoadWorkout();
	  Log.i("Login Activity", "Resume");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {		
		//Read Preference
		String strUnit = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_UNIT", "0");
		UnitType = Integer.parseInt(strUnit);
		// reload data
		LoadWorkout();
	}
	
}
