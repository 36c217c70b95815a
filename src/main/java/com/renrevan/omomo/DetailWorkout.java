/*
 * Shows one saved workout. The intent supplies the GPX file name, a date string and the database
 * row id; the row's totals fill the text views, and the points parsed from the file are drawn as a
 * route on a map. The map centre and zoom span are worked out in onCreate from the row's stored
 * bounds but applied in onResume, and only when the file gave at least one point. The map button
 * opens MapExpandActivity with the same file and id. The share button sends a text summary with an
 * app image through a chooser.
 */
package com.renrevan.omomo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailWorkout extends MapActivity {
	
	TextView textDuration;
	TextView textDistance;
	TextView textAVGSpeed;
	TextView textDate;
	TextView textPace;
	TextView textElevation;
	TextView textCalory;
	Workout _wk; 
	MapView mapView;
	/**
	 * Centre and spans are in microdegrees (degrees times 1E6), the unit that GeoPoint and
	 * zoomToSpan take.
	 */
	GeoPoint center;
	int zoomlat;
	int zoomlon;
	int dbid = 0;
	String gpxfilename = null;
	/**
	 * Set only when the track has points; while it is false, onResume leaves the map where it is.
	 */
	boolean maploaded=false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.detailworkout);
	    
	    textDuration = (TextView)findViewById(R.id.textduration);
	    textDistance = (TextView)findViewById(R.id.textDistance);
	    textAVGSpeed = (TextView)findViewById(R.id.textAvg);
	    textDate = (TextView)findViewById(R.id.textDate);
	    textPace = (TextView)findViewById(R.id.textPace);
	    textElevation = (TextView)findViewById(R.id.textElevation);
	    textCalory = (TextView)findViewById(R.id.textCalory);
	      
	    Intent in = getIntent();
	    String name= in.getStringExtra("FILE");
	    String strDate= in.getStringExtra("DATE");
	    // The ID extra defaults to -1 when it is missing, and an autoincrement id never matches
	    // that.
	    int rowid= in.getIntExtra("ID", -1);
	    
	    gpxfilename =name;
	    dbid = rowid;
	    
	    textDate.setText(strDate);
	    
	    TrackPoint[] tpoints = new TrackPoint[0];
	    
	    // All points of the first track, segment after segment. A missing or unreadable file
	    // leaves tpoints empty.
	    GpxParser parser = new GpxParser(Environment.getExternalStorageDirectory().toString()+"/omomo/logs/"+name);
	    if (parser.parse())
	    {
	    	List<TrackPoint> points = new ArrayList<TrackPoint>();
	    	// Only the first track is read, and its segments are joined into one flat point list.
	    	for (GpxParser.TrackSegment segment : parser.getTracks()[0].getSegments())
	    		points.addAll(Arrays.asList(segment.getPoints()));
	    	tpoints = points.toArray(tpoints);
	    }
	    
	    DBAdapter _db = new DBAdapter(this);
	    _wk = new Workout();
	    _db.open();
	    
		// Fields are read by column position, which follows the column order of
		// WORKOUT_TABLE_CREATE. If no row matched, _wk keeps the values that new Workout() gave
		// it.
		Cursor c = _db.getWorkout(rowid);
		if (c.moveToFirst())
		{
			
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

	    
 		// Gain and loss are cut to whole numbers and shown as gain/loss.
 		textElevation.setText(String.format("%d/%d",(int)_wk.gainalt,(int)_wk.lossalt));
 		
 		textCalory.setText(String.format("%d",(int)_wk.calory));
 		
		// movetime is treated as seconds: 3725 gives hour 1, min (3725-3600)/60 = 2 and sec 125%60
		// = 5, shown as 01:02:05.
		int tickcount =(int)(_wk.movetime);
		int hour = tickcount /3600;
		int min =  (tickcount - (hour *3600))/60;
		int sec = (tickcount - (hour *3600))%60;
		String time = String.format("%02d:%02d:%02d", hour, min, sec);
		textDuration.setText(time);
		
		// Distance in metres is shown in km with one decimal, so 12345 shows as 12.3.
		textDistance.setText(String.format("%.1f",(_wk.distance /1000)));
		
		double avgspd =0;
		// Average speed over moving time, in metres per second times 3.6 for km/h; zero moving
		// time leaves it at 0 instead of dividing by zero.
		if (_wk.movetime > 0)
			avgspd = ((_wk.distance )/(_wk.movetime))*3.6;
	
		//   km/h
		textAVGSpeed.setText(String.format("%.1f",avgspd));
		
		String strPace="-";
		
		// Pace needs more than one metre of distance. For example, 5000 m in 1500 s gives km 5 and
		// pace 300 s/km, so min 5 and sec 0, shown as 05:00.
		if (_wk.distance > 1.0)
		 {
			 double km = _wk.distance /1000;
			 double pace_time = (_wk.movetime / km); // <-- sec/km
			 min = (int)(pace_time / 60);
			 sec = (int)((pace_time - min *60) % 60);
			 strPace= String.format("%02d:%02d", min, sec);
			 
		 }
		 textPace.setText(strPace);
	    
		mapView = (MapView) findViewById(R.id.mymapview);
		mapView.setStreetView(true);
		mapView.setSatellite(false);

		List<Overlay> overlays = mapView.getOverlays();
		
		RouteOverlay route = new RouteOverlay();
		
		overlays.add(route);
					
		// Every parsed point is added to the overlay in file order.
		for(int i=0;i< tpoints.length;i++)
		{
			route.AddPoint( tpoints[i].getLatitude(), tpoints[i].getLongitude() );
		}

		if (tpoints.length>0)
		{
			GeoPoint startp = new GeoPoint((int) (tpoints[0].getLatitude()* 1E6),
					(int) (tpoints[0].getLongitude() * 1E6));
			GeoPoint endpoint = new GeoPoint((int) (tpoints[tpoints.length-1].getLatitude()* 1E6),
					(int) (tpoints[tpoints.length-1].getLongitude() * 1E6));
			double span1 = Math.abs(_wk.maxlat- _wk.minlat)*111000;// meter
			double span2 = Math.abs(_wk.maxlon-_wk.minlon)*111000;
			
			// The centre is the midpoint of the stored bounds from the database row, not of the
			// parsed points. zoomlat and zoomlon are the full bound spans, so a 0.02 degree
			// latitude range gives 20000.
			center = new GeoPoint((int) (((_wk.maxlat + _wk.minlat)/2)* 1E6) ,
					(int) (((_wk.minlon + _wk.maxlon)/2) * 1E6));
			
			zoomlat = (int) ((_wk.maxlat - _wk.minlat) * 1E6);
			zoomlon = (int) ((_wk.maxlon-_wk.minlon) * 1E6);
			
			maploaded = true;
			
		}
		
ImageButton btnmap = (ImageButton) findViewById(R.id.buttonMap);
		
		// Add map button OnClick event handler
		btnmap.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				
				// The extras use the same FILE and ID keys this activity reads and carry the file
				// name and row id from its own intent.
				Intent intent = new Intent (DetailWorkout.this,MapExpandActivity.class);
				intent.putExtra("FILE",gpxfilename);
				intent.putExtra("ID",dbid);
				startActivity(intent);
				
			}
		});
		
Button btnshare = (Button) findViewById(R.id.buttonshare);
		
		// Add share button OnClick event handler
		btnshare.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				ShareIt();
				
			}
		});
		
	}
	
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// zoomToSpan fits the stored bounds and animateTo then moves to their centre; both run
		// again each time the activity resumes.
		if (maploaded)
		{
			MapController mc = mapView.getController();
			mc.zoomToSpan(zoomlat,zoomlon);
	        mc.animateTo(center);
		}
		
	}
	
	
	private void ShareIt() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		
		// Uses the same km conversion and one-decimal format as the distance view.
		String km = String.format("%.1f",_wk.distance/1000);
		String shareBody = "I just rode "+ km + " kilometers  from: Android Cycle App omomo.";
		
		/// share an image from the app resources
	    
	  //stream uri 
		String imagePath = "android.resource://" + getPackageName() + "/" + R.drawable.ic_worldmap;
		// The stream URI names an app drawable through the android.resource scheme, using its
		// numeric resource id.
		Uri uri = Uri.parse(imagePath);
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "omomo");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

		// createChooser lets the user pick the receiving app each time.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}
	
	 
}
