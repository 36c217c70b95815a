/*
 * Records a GPS trek while bound clients poll it, then saves it as a GPX file and a database row.
 * A client calls StartGPS to reset every statistic and subscribe to fixes, may call PauseGPS and
 * ResumeGPS, and ends with StopGPS. onLocationChanged updates distance, speed, elevation, bounds
 * and calories in shared fields and appends fixes to the running segment. PauseGPS and StopGPS
 * close that segment into the segment list. StopGPS writes all segments through GpxFile, then
 * InsertToDB stores the totals; TRACKING_STATE decides whether fixes are counted.
 */
package com.renrevan.omomo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocationLoggerService extends Service implements LocationListener {
	private static final String TAG = "LLG";

	LocationManager lm;

	/**
	 * mPrevLocation is the reference fix each step is measured from; it is null after start or
	 * resume, so the next fix only sets it.
	 */
	Location mLocation = null;
	Location mPrevLocation = null;
	/**
	 * caloryTimeLap and distanceForCalorie hold the seconds and meters counted since the last
	 * calorie update and are reset each time it runs.
	 */
	double caloryTimeLap = 0;
	double distanceForCalorie = 0;
	double totalDist = 0;	
	double totalTime = 0;
	double totalDuration = 0;
	double speed = 0;
	double lastElevation = 0;
	double gainalt = 0;
	double lossalt = 0;
	double calory = 0;
	double maxalt = 0;
	/**
	 * minalt starts high so the first altitude compared replaces it.
	 */
	double minalt = 50000;
	double maxspeed = 0;
	double maxlat = 0;
	double minlat = 0;
	double maxlon = 0;
	double minlon = 0;
	/**
	 * gpssignal is a 1 to 5 grade taken from fix accuracy; StopGPS sets it back to 0 when it finds
	 * the card mounted.
	 */
	int gpssignal = 0;
	double avgspeed = 0;
	long timeforstarted = 0;

	/**
	 * IsUpdateLocation marks a fix not yet taken by getmLocation; IsStartService is true from
	 * StartGPS until a StopGPS that finds the card mounted.
	 */
	boolean IsUpdateLocation = false;
	boolean IsStartService = false;

	/**
	 * mLocationList holds the fixes of the running segment; mTrekList collects finished segments
	 * in order.
	 */
	private List<Location> mLocationList = null;	
	private List<List<Location>> mTrekList = null;
	private String logCurrentFile = null;
	private NotificationManager notificationManager;
	private static final int NOTIFICATION_EX    = 1;
	
	String preferredProvider;
	String startDateTime = null;

	float tt_dist = 0;
	float tt_time = 0;
	
	private static final int TRACKING_START = 0;
	private static final int TRACKING_PAUSE = 1;
	private static final int TRACKING_STOP =2;
	/**
	 * Pause bookkeeping in milliseconds: total_pause_time sums all pauses, prev_pause_time is when
	 * the current pause began, prev_duration_time is the last running duration getDuration
	 * computed.
	 */
	long total_pause_time = 0;
	long prev_pause_time = 0;
	long prev_duration_time = 0;
	int TRACKING_STATE = TRACKING_STOP;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// START_STICKY asks the system to recreate the service if it is killed; no work starts
		// here.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		Log.v("Service", "Call On Create");
	}

	@Override
	public void onDestroy() {
		Log.d("Service","Service Destory");
		// Only a service torn down while a trek is running writes Crash.log; FileWriter without
		// append replaces any earlier log.
		if(IsStartService) {
			// save Force Close event to file
			try {
				String sdcardPath = Environment.getExternalStorageDirectory().toString();
				File folder = new File(sdcardPath + "/omomo/logs");
				if(!folder.exists()) {
					folder.mkdirs();
				}
				//check sdcard permission
                File root = Environment.getExternalStorageDirectory();
                if (root.canWrite()){
                    File crashfile = new File(folder, "Crash.log");   
                    FileWriter crashwriter = new FileWriter(crashfile);  
                    BufferedWriter out = new BufferedWriter(crashwriter);    
					out.write("Service On But Force Close");
					out.close();
					Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				Toast.makeText(this, e.getMessage(),
						Toast.LENGTH_SHORT).show();
				Log.v("Exception",e.getMessage());
			}
		}
		if(lm != null)
			lm.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Lets clients in the same process call the service's methods directly once bound.
	 */
	public class LocalBinder extends Binder {
		public LocationLoggerService getService() {
			return LocationLoggerService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}   

	@Override
	public boolean onUnbind(Intent intent) {
		// Location updates stop here only when no trek runs, so a trek goes on recording until it
		// is stopped; onDestroy stops them in any case.
		if(lm != null && TRACKING_STATE == TRACKING_STOP)
			lm.removeUpdates(this);
		return super.onUnbind(intent);
	}   

	public float TestFunc() {
		Log.v("Test","TestFunction Class");
		return 10.0f;
	}

	public void subscribeToLocationUpdates() {
	}

	public void StartGPS() {

		// The guard makes repeated calls do nothing while a trek runs, so state and subscription
		// are not reset mid-trek.
		if(!IsStartService) {
			timeforstarted = System.currentTimeMillis();

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy aaa hh:mm");
			startDateTime = sdf.format(new Date());	

			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(true);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setSpeedRequired(true);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			String provider = lm.getBestProvider(criteria,true);
			// With every provider off the best one is asked all the same, so fixes come once it is
			// turned on.
			if(provider == null)
				provider = lm.getBestProvider(criteria,false);
			// Zero minimum time and distance asks for every fix the provider delivers.
			lm.requestLocationUpdates(provider, 0, 0, this);

			caloryTimeLap = 0;
			distanceForCalorie = 0;
			mLocation = null;
			mPrevLocation = null;
			totalDist = 0;
			totalTime = 0;
			totalDuration = 0;
			speed = 0;
			avgspeed = 0;
			maxspeed = 0;
			lastElevation = 0;
			gainalt = 0;
			lossalt = 0;
			calory = 0;
			maxalt = 0;
			minalt = 50000;
			maxlat = 0;
			minlat = 0;
			maxlon = 0;
			minlon = 0;
			IsUpdateLocation = false;
			IsStartService = true;
			total_pause_time = 0;
			prev_pause_time = 0;
			prev_duration_time = 0;


			if(mLocationList!=null) {
				mLocationList = null;
			}
			// A fresh first segment and segment list; PauseGPS and StopGPS depend on both being
			// non-null.
			mLocationList = new ArrayList<Location>();
			mTrekList = new ArrayList<List<Location>>();
			TRACKING_STATE = TRACKING_START;

			AddNotification(); 
		}
	}

	/**
	 * Closes the running segment into mTrekList and opens a new one; fixes arriving while paused
	 * are neither counted nor stored. StartGPS must have run first.
	 */
	public void PauseGPS() {			

		prev_pause_time = System.currentTimeMillis();
		mTrekList.add(mLocationList);
		mLocationList = new ArrayList<Location>();
		TRACKING_STATE = TRACKING_PAUSE;
	}

	public void ResumeGPS() {

		// Adds this pause's length so getDuration leaves it out; clearing mPrevLocation keeps the
		// ground covered during the pause from counting as one step.
		total_pause_time += System.currentTimeMillis() - prev_pause_time;
		mPrevLocation = null;	
		TRACKING_STATE = TRACKING_START;
	}

	public void StopGPS() {		

		// stop location updates
		if(IsStartService) 
			lm.removeUpdates(this);
		// check sdcard mount state	    
		String state = Environment.getExternalStorageState();
		// Updates stop even when the card is not mounted; the trek data is then kept and
		// IsStartService stays true, while the notification is still removed and the state set to
		// stop.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Toast.makeText(this, "External SD card not mounted",Toast.LENGTH_LONG).show();
		}else {
			IsStartService = false;
			gpssignal = 0;

			// The running segment joins the list so the GPX file holds every segment, the last one
			// included.
			mTrekList.add(mLocationList);

			Location fLocation = null;
			Location lLocation = null;
			int segnum = mTrekList.size();
			// A trek with no counted distance writes neither a file nor a row.
			if(totalDist>0) {
				try {
					Date dt = new Date(timeforstarted);
					SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String curTime = simpleDateformat.format(dt);
					// The file name base is the start time, and InsertToDB stores it with .gpx
					// added.
					logCurrentFile = curTime;

					GpxFile logfile = new GpxFile(logCurrentFile,"omomo");

					Iterator<List<Location>> itseg = mTrekList.iterator();
					while (itseg.hasNext()) {
						// next segment
						List<Location> currList = itseg.next();
						Iterator<Location> it = currList.iterator();
						logfile.BeginSegment();
						while(it.hasNext()) {							
							Location value = it.next();
							if(fLocation == null) {
								fLocation = value; 
							}
							// fLocation ends as the first fix of the first non-empty segment and
							// lLocation as the last fix overall.
							lLocation = value;
							logfile.saveLocation(value);
						}
						logfile.EndSegment();
					}
					logfile.closeFile();

					double duration = 0;
					if(lLocation != null && fLocation != null) {
						duration = lLocation.getTime() - fLocation.getTime();
					}
					// The stored duration is that first-to-last span in seconds, pauses included;
					// fixes 5400000 ms apart give 5400. An exception anywhere above skips the
					// database row.
					totalDuration = duration / 1000;					
					if(mLocationList!=null) {
						mLocationList = null;
						mTrekList = null;
					}
					// Only a fully written GPX file gets its row.
					InsertToDB();
					Toast.makeText(this, "Log Saved!!",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
					Log.v("Exception",e.getMessage());
				}
			}
			else {
				Toast.makeText(this, "Rode Zero Log not saved!!",
						Toast.LENGTH_SHORT).show();
			}			
		}
		// Relies on AddNotification having set notificationManager.
		RemoveNotification();
		TRACKING_STATE = TRACKING_STOP;
	}	

	/**
	 * Posts an ongoing notification the user cannot clear; tapping it brings the tab activity to
	 * the front, reusing its instance through CLEAR_TOP and SINGLE_TOP.
	 */
	private void AddNotification() { 
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		int icon = R.drawable.status_icon;    // icon from resources
		CharSequence tickerText = "Tracker Started";              // ticker-text      
		long when = System.currentTimeMillis();         // notification time       
		Context context = getApplicationContext();      // application Context

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		CharSequence contentTitle = "Omomo";  // message title
		CharSequence contentText = "Omomo Tracker Started!";      // message text
		
		Intent notificationIntent = new Intent(this, AndroidTabLayoutActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		notification.flags |= Notification.FLAG_NO_CLEAR;

		// pass notification to notificaiton manager
		notificationManager.notify(NOTIFICATION_EX, notification); 
	}

	private void RemoveNotification() {
		notificationManager.cancel(NOTIFICATION_EX);
	}

	private void InsertToDB() {
		// Copies the trek totals into a Workout; totalTime is moving time from counted steps only,
		// totalDuration the first-to-last fix span.
		Workout _wk = new Workout();
		_wk.filename = logCurrentFile + ".gpx";
		_wk.distance = totalDist;
		_wk.time = totalDuration;
		_wk.movetime = totalTime;
		_wk.datetime = startDateTime;
		_wk.calory = calory;
		_wk.gainalt = gainalt;
		_wk.lossalt = lossalt;
		_wk.maxalt = maxalt;
		_wk.minalt = minalt;
		_wk.maxlat = maxlat;
		_wk.minlat = minlat;
		_wk.maxlon = maxlon;
		_wk.minlon = minlon;
		_wk.maxspeed = maxspeed;

		// insert to DB
		DBAdapter _db = new DBAdapter(this);
		_db.open();
		_db.insertWorkout(_wk);
		_db.close();
	}


	@Override
	public void onLocationChanged(Location loc) {

		Log.d(TAG,"update location!!!");
		mLocation = loc;

		// Grades accuracy in meters: 75 gives 4, 30 gives 5, over 500 gives 1; a fix without
		// accuracy or with accuracy 0 keeps the previous grade.
		if(mLocation.hasAccuracy()){
			float gap = mLocation.getAccuracy(); 
			if(gap > 500){
				gpssignal = 1;
			}else if(gap > 200){
				gpssignal = 2;
			}else if(gap > 100){
				gpssignal = 3;
			}else if(gap > 50){
				gpssignal = 4;
			}else if(gap > 0){
				gpssignal = 5;
			}
		}

		// While paused, fixes only update mLocation and the signal grade.
		if (TRACKING_STATE != TRACKING_PAUSE) {			

			if(mPrevLocation != null) {
				IsUpdateLocation = true;
				float dist = mPrevLocation.distanceTo(mLocation);
				float time = (float)(mLocation.getTime()-mPrevLocation.getTime()) / 1000;
				// A fix under 4 s after the reference is dropped: not stored and not made the
				// reference, so the next step is measured from the older fix, though getmLocation
				// still reports it.
				if(time < 4.0) {
					return;
				}
				// Step speed in m/s, e.g. 12 m over 5 s gives 2.4; anything below 1 m/s counts as
				// 0, which also keeps jitter out of maxspeed.
				float speed = dist / time;

				if(speed<1) speed = 0;


				// An elevation of exactly 0 counts as unset and seeds lastElevation; afterwards
				// 120 to 125 adds 5 to gainalt and 125 to 118 adds 7 to lossalt.
				if (lastElevation==0.0)
					lastElevation = mLocation.getAltitude();
				else {
					double elevationChange = mLocation.getAltitude() - lastElevation;
					lastElevation = mLocation.getAltitude();
					if (elevationChange > 0.0)
						gainalt += elevationChange;
					else
						lossalt += Math.abs(elevationChange);
				}

				if(speed > maxspeed) {
					maxspeed = speed;
				}

				if(mLocation.getAltitude() > maxalt) {
					maxalt = mLocation.getAltitude();
				}
				if(mLocation.getAltitude() < minalt) {
					minalt = mLocation.getAltitude();
				}

				if(mLocation.getLatitude() > maxlat) {
					maxlat = mLocation.getLatitude();
				}

				if(mLocation.getLatitude() < minlat) {
					minlat = mLocation.getLatitude();
				}

				if(mLocation.getLongitude() > maxlon) {
					maxlon = mLocation.getLongitude();
				}

				if(mLocation.getLongitude() < minlon) {
					minlon = mLocation.getLongitude();
				}

				// The current speed is that of the latest step, 0 when standing still.
				this.speed = speed;

				// Steps of 1 m or less add neither distance nor moving time, so standing still
				// does not lower avgspeed; the reference still advances.
				if(dist>1) {
					totalDist += dist;
					totalTime += time;

					if (totalTime>0)
						avgspeed = totalDist / totalTime;

					caloryTimeLap += time;
					distanceForCalorie += dist;

					// Calories are added once more than 60 counted seconds have built up, using
					// that stretch's average speed: 305 m over 61 s is 18 km/h, METS 6, and at
					// weight 50 adds (61/60)*(6*3.5*50/200), about 5.34.
					if(caloryTimeLap > 60) {
						// calorie estimate from MET value of the average speed (km/h)
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
						String strweight = preferences.getString("PREF_WEIGHT", "50"); 
						double weight = Double.valueOf(strweight);

						double METS = 0;

						double cAvgSpeed = distanceForCalorie * 3.6 / caloryTimeLap;
						if (cAvgSpeed>=32.2)
							METS = 16;
						else if (cAvgSpeed>=25.7)
							METS = 12;
						else if (cAvgSpeed>=22.5)
							METS = 10;
						else if (cAvgSpeed>=19.3)
							METS = 8;
						else if (cAvgSpeed>=16)
							METS = 6;
						else if (cAvgSpeed>0)
							METS = 4;
						calory += ((caloryTimeLap / 60) *  ((METS * 3.5 * weight) / 200));

						caloryTimeLap = 0;
						distanceForCalorie = 0;
					}

					Log.v(TAG,String.format("GPS info dist:%.2f time:%.2f totaldist:%.2f speed:%.1f avgspeed:%.1f",
							dist,time,totalDist,this.speed*3.6,avgspeed*3.6));
				}
				mPrevLocation = mLocation;
			}else {
				// The first fix after start or resume only becomes the reference. The trek's first
				// fix seeds the bounds, because their starting value of 0 could otherwise stay the
				// max or min; the first fix after a resume widens them.
				mPrevLocation = mLocation;
				// The bounds count as unseeded while all four are still 0.
				boolean seeded = maxlat != 0 || minlat != 0 || maxlon != 0 || minlon != 0;
				maxlat = seeded ? Math.max(maxlat, mLocation.getLatitude()) : mLocation.getLatitude();
				minlat = seeded ? Math.min(minlat, mLocation.getLatitude()) : mLocation.getLatitude();
				maxlon = seeded ? Math.max(maxlon, mLocation.getLongitude()) : mLocation.getLongitude();
				minlon = seeded ? Math.min(minlon, mLocation.getLongitude()) : mLocation.getLongitude();
				tt_time = 0;
				tt_dist = 0;
			}
			// Every counted fix, reference fixes included, goes into the running segment.
			mLocationList.add(loc);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Hands out the latest fix once: after a read the flag is cleared and null comes back until
	 * onLocationChanged measures another step.
	 */
	public Location getmLocation() {
		if (IsUpdateLocation) {
			IsUpdateLocation = false;
			return mLocation;
		} else
			return null;
	}

	public double getTotalDist() {
		return totalDist;
	}

	public double getSpeed() {
		return speed;
	}

	public int getGPSSignal() {
		return gpssignal;
	}

	public double getAvgSpeed() {
		return avgspeed;
	}

	/**
	 * While paused, returns the running duration from the last call made before the pause, so the
	 * clock looks frozen; otherwise returns wall time since start minus pauses, in whole seconds
	 * (125500 ms gives 125).
	 */
	public long getDuration() {
		long duration = 0;
		if(TRACKING_STATE == TRACKING_PAUSE)
			duration = prev_duration_time / 1000;
		else {
			long gap = System.currentTimeMillis() - timeforstarted - total_pause_time;
			Log.d(TAG, "getDuration: "+gap);
			prev_duration_time = gap;
			duration = gap / 1000;
		}
		return duration;
	}

}
