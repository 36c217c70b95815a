/*
 * Shows live ride figures from a bound LocationLoggerService and drives it with a
 * Start/Pause/Resume button and an Exit button. OnStartServiceCall binds the service and schedules
 * a once-a-second UpdateGPS task. The binding's callback starts GPS and sets IsBind. The task
 * posts to textChangeHandler, so showupdate reads duration, speed, distance, average and signal on
 * the UI thread. The tracking flag and button state are written to activity preferences in onPause
 * and read back by restoreState at the end of onCreate, which rebinds if tracking was on; the
 * PREF_UNIT preference picks km or mile labels and scaling.
 */
package com.renrevan.omomo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity  implements SharedPreferences.OnSharedPreferenceChangeListener
{

	/**
	 * Parsed values of the PREF_UNIT preference; any other value leaves the unit labels untouched
	 * and shows figures unscaled, as in km.
	 */
	static final int UNIT_METER = 0;
	static final int UNIT_MILES = 1;
	int UnitType = UNIT_METER;
	/**
	 * The action the Start button performs next, one of TRACKING_START, TRACKING_PAUSE or
	 * TRACKING_RESUME; onPause saves it and restoreState restores it.
	 */
	int StartButtonState = TRACKING_START;
	/**
	 * The once-a-second timer that feeds showupdate; null when no display updates run, and both
	 * Exit and onDestroy cancel it.
	 */
	Timer DurationTimer = null;
	
	// Bundle Save parameter
	private static final String TRACKING_ON_KEY = "TRACKING_ON_KEY";
	private static final String TRACKING_STATE = "TRACKING_STATE";
	
	/**
	 * Button states stored under TRACKING_STATE; restoreState's label switch uses the same values.
	 */
	private static final int TRACKING_START = 0;
	private static final int TRACKING_PAUSE = 1;
	private static final int TRACKING_RESUME = 2;

	LocationManager mLocationManager;
	/**
	 * Each instance's own: only its onServiceConnected sets it true and only onServiceDisconnected
	 * clears it. Until then mService is not used for exit, pause, resume or timer updates.
	 */
	boolean IsBind = false;
	static int		noOfFixes = 0;
	/**
	 * Static, so a recreated screen hands the binding over: it binds anew, then unbinds the one
	 * before. Exit unbinds it.
	 */
	static ServiceConnection mConnection;
	LocationLoggerService mService;
	StringBuilder sb;
	ComponentName service;
	/**
	 * Kilometres per mile: km and km/h figures are divided by it to show miles and mph.
	 */
	static final double MILES_CORRECTION_VALUE = 1.609;
	static final String tag = "Main";
	
	/**
	 * Static flag that tracking has been started: OnStartServiceCall sets it, Exit clears it,
	 * onPause persists it and restoreState reads it back.
	 */
	private static boolean IsStartService = false;

	// View member declaration
	TextView textSpeed;
	TextView textDuration;
	TextView textDist;
	TextView textAvg;
	TextView textgps;
	ImageView imagegps;
	

	@Override
	public void onSaveInstanceState(Bundle saveInstanceState)
	{
		Log.d("Debug", "OnStaceInstance");
		super.onSaveInstanceState(saveInstanceState);
		
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Context context = getApplicationContext();
		// Get the shared preference manager
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context); 
		// register unit_type change
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// PREF_UNIT is stored as a string; parseInt turns "1" into UNIT_MILES and throws
		// NumberFormatException on a non-numeric value.
		String strUnit = prefs.getString("PREF_UNIT", "0");
		UnitType = Integer.parseInt(strUnit);
		ChangeUnit(UnitType);

		textSpeed = (TextView)findViewById(R.id.textspeed);
		textDuration = (TextView)findViewById(R.id.textduration);
		textDist = (TextView)findViewById(R.id.textdist);
		textAvg = (TextView)findViewById(R.id.textavg); 
		textgps = (TextView)findViewById(R.id.textgps); 
		imagegps = (ImageView)findViewById(R.id.imageViewgps); 
	
		final Button btnexit = (Button) findViewById(R.id.Exit);
	      btnexit.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	  // Stops GPS only if tracking was started, and waits for the service to be bound.
	        	  // The Start button is reset to START either way.
	        	  if(IsStartService && !IsBind)
	        		  return;
	        	  if(IsStartService)
	        	  {
			      		// StopGPS goes through mService before unbindService. mConnection is then
			      		// nulled so the next OnStartServiceCall has no previous connection to
			      		// unbind.
			      		mService.StopGPS();
			      		getApplicationContext().unbindService(mConnection);
			      		mConnection = null;
			    		IsStartService = false;
			    		if(DurationTimer != null)
			    		{
			    			DurationTimer.cancel();
			    			DurationTimer = null;
			    		}
			    		// The fields are reset by hand because, with the timer cancelled and
			    		// IsStartService false, showupdate no longer writes them.
			    		textSpeed.setText("0.0");
			    	    textDuration.setText("00:00:00");
			    	    textDist.setText("0.0");
			    	    textAvg.setText("0.0");
	        	  }
	        	  Button btnstart = (Button) findViewById(R.id.Start);
	        	  StartButtonState = TRACKING_START;
	        	  btnstart.setText("START");
	        	  btnstart.setEnabled(true);
	          }
	      });
	      
	      final Button btnstart = (Button) findViewById(R.id.Start);
	      btnstart.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	  Button btnstart = (Button) findViewById(R.id.Start);
	        	  // START binds at once. PAUSE and RESUME only act once bound, so taps before
	        	  // onServiceConnected leave both the state and the label unchanged.
	        	  switch(StartButtonState)
	        	  {
	        	  case TRACKING_START:
	        		  OnStartServiceCall();
	        		  StartButtonState = TRACKING_PAUSE;
	        		  btnstart.setText("PAUSE");
	        		  break;
	        	  case TRACKING_PAUSE:
	        		  if(IsBind)
	        		  {
	        			  mService.PauseGPS();
	        			  StartButtonState = TRACKING_RESUME;
		        		  btnstart.setText("RESUME");
	        		  }
	        		  break;
	        	  case TRACKING_RESUME:
	        		  if(IsBind)
	        		  {
	        			  mService.ResumeGPS();
	        			  StartButtonState = TRACKING_PAUSE;
		        		  btnstart.setText("PAUSE");
	        		  }
	        		  break;
	        	  }
	        	
	          }
	      });

		  restoreState();
	}
	
	private void restoreState()
	{
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		
		IsStartService = settings.getBoolean(TRACKING_ON_KEY, false);
		StartButtonState = settings.getInt(TRACKING_STATE, TRACKING_START);
		// With nothing saved, tracking is off and the button keeps its layout label. Otherwise the
		// label follows the saved state, and OnStartServiceCall rebinds, which calls StartGPS
		// again in onServiceConnected.
		if(IsStartService)
		{
			Button btnstart = (Button) findViewById(R.id.Start);
			switch(StartButtonState)
			{
			case TRACKING_START:
				btnstart.setText("START");
				break;
			case TRACKING_PAUSE:
				btnstart.setText("PAUSE");
				break;
			case TRACKING_RESUME:
				btnstart.setText("RESUME");
				break;
				}
			OnStartServiceCall();
		}
	}
 /**
  * OnStartServiceCall
  * - GPS 서비스 시작함수	
  */
 
	 public void OnStartServiceCall()
	 {
	  // The flag is set before binding, so Exit pressed while the bind is still pending returns
	  // early instead of resetting.
	  if(IsStartService == false)
	  {
		  IsStartService = true;
	  }
	  
	  // Every call makes a new connection and a new bind, then drops the one before. GPS starts in
	  // onServiceConnected, so each bind also calls StartGPS.
	  ServiceConnection previous = mConnection;
	  mConnection = new ServiceConnection() {
		  public void onServiceConnected(ComponentName className, IBinder service) {
			  mService = ((LocationLoggerService.LocalBinder)service).getService();
			  mService.StartGPS();
			  IsBind = true;
		  }
		  
		  public void onServiceDisconnected(ComponentName className) {
			  mService = null;
			  IsBind = false;
		  }
	  }; 
	  
	  
	  Intent callService = new Intent(this,LocationLoggerService.class);
	  // BIND_AUTO_CREATE creates the service when needed; the returned flag is only logged.
	  boolean isConnected = getApplicationContext().bindService(callService, mConnection, BIND_AUTO_CREATE);
	  if(isConnected)
	  {
	   Log.v("Service","Connected Service");
	  }
	  // The new bind is requested before the old connection is released, so the service is not
	  // left without a binding in between.
	  if(previous != null)
		  getApplicationContext().unbindService(previous);
	      // Each call schedules a fresh task at a fixed rate of 1000 ms with no initial delay. The
	      // task runs on the Timer's own thread, hence the hop through the Handler.
	      Timer timer = new Timer();
	      UpdateGPS updateTimer = new UpdateGPS();
	      timer.scheduleAtFixedRate(updateTimer,0,1000);
	            DurationTimer = timer;
	  
	  
	 }

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Returning false means no options menu is shown.
		return false;
	}



	/**
	 * Run the clock and update the display to the latest time
	 */
	private Handler textChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		// Drops ticks that were already queued when Exit cleared IsStartService.
		if(IsStartService){
		showupdate();
		}
		}
	};
	/**
	 * Runs on the UI thread through textChangeHandler, and only after UpdateGPS has seen IsBind
	 * true.
	 */
	public void showupdate()
	{
		noOfFixes++;

		// Duration is taken as whole seconds: 3725 gives h=1, m=(3725-3600)/60=2 and s=125%60=5,
		// shown as 01:02:05.
		int tickcount = (int) mService.getDuration();
		int  h = tickcount/3600;
		int  m = (tickcount - h*3600)/60;
		int  s = (tickcount - h*3600)%60;
		String time = String.format("%02d:%02d:%02d",h,m,s);
		textDuration.setText(time); 
		 

		        // Speeds are scaled by 3.6 (m/s to km/h) and distance by 1/1000 (m to km). In
		        // miles mode all three are then divided by 1.609, so 10 km shows as 6.2.
		        double speed = mService.getSpeed() * 3.6;
		    	double dist = mService.getTotalDist() / 1000;
		    	double avg = mService.getAvgSpeed() * 3.6;
		        
		        double um = 1;
		        if (UNIT_MILES == UnitType)  um = MILES_CORRECTION_VALUE;
		        speed /= um;
		    	dist /= um;
		    	avg  /= um;
		    	String strSpeed = String.format("%.1f", speed);
		    	String strDist = String.format("%.1f",dist);
		    	String strAvg = String.format("%.1f",avg);
		    	
		    	textSpeed.setText(strSpeed); 
		    	textDist.setText(strDist);
		    	textAvg.setText(strAvg);
		    	
		    	
		    	// Signal levels 0 to 5 each pick a message and an icon; any other value leaves the
		    	// previous ones on screen.
		    	int gps = mService.getGPSSignal();
		    	switch(gps)
		    	{
		    	case 0:
		    		textgps.setText("Searching GPS.....");
		    		imagegps.setImageResource(R.drawable.gps00);
		    		break;
		    	case 1:
		    		textgps.setText("Searching poor");
		    		imagegps.setImageResource(R.drawable.gps01);
		    		break;
		    	case 2:
		    		textgps.setText("GPS Signal weak");
		    		imagegps.setImageResource(R.drawable.gps02);
		    		break;
		    	case 3:
		    		textgps.setText("GPS Signal Fine");
		    		imagegps.setImageResource(R.drawable.gps03);
		    		break;
		    	case 4:
		    		textgps.setText("GPS Signal OK");
		    		imagegps.setImageResource(R.drawable.gps04);
		    		break;
		    	case 5:
		    		textgps.setText("GPS Signal OK");
		    		imagegps.setImageResource(R.drawable.gps05);
		    		break;
		    	}
		    	
	}
	/**
	 * Runs every second on the Timer thread. It posts only while bound, so ticks before
	 * onServiceConnected post nothing.
	 */
	class UpdateGPS extends TimerTask
	{
		public void run()
		{ 
			 Log.v(tag,"UpdateGPS Task");
			 if(IsBind)
			 {
				 textChangeHandler.sendEmptyMessage(0);
			 }
		}
	}


	/**
	 * Sets the unit labels next to speed, distance and average. onCreate calls it, and so does
	 * every shared preference change.
	 */
	protected void ChangeUnit(int type) {
		
		TextView unitspeed  = (TextView)findViewById(R.id.unitspeed);
		TextView unitdistance  = (TextView)findViewById(R.id.unitdistance);
		TextView unitavgspeed  = (TextView)findViewById(R.id.unitavgspeed);
		
		switch(type){
		case UNIT_MILES:
			unitspeed.setText("mph");
			unitdistance.setText("mi");
			unitavgspeed.setText("mph");
			break;
		case UNIT_METER:
			unitspeed.setText("km/h");
			unitdistance.setText("km");
			unitavgspeed.setText("km/h");
			break;
		}
	}
	@Override
	protected void onStop()
	{
		Log.v("Call","OnStop");
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Save our current state and all associated data
		// when we close the app for any reason
		
		SharedPreferences uiState = getPreferences(MODE_PRIVATE);
		// commit writes synchronously, so the state is stored before onPause returns.
		SharedPreferences.Editor editor = uiState.edit();
		
		editor.putBoolean(TRACKING_ON_KEY, IsStartService);
		editor.putInt(TRACKING_STATE, StartButtonState);
		
		editor.commit();
		
		
	}
	
	
	
	@Override
	protected void onDestroy()
	{
		

		// Stops display updates; the service binding held in the static mConnection is left as it
		// is.
		if(DurationTimer != null)
		{
			DurationTimer.cancel();
			 DurationTimer = null;
		}
		
		super.onDestroy();
	}
@Override
public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	
	Log.d("TAG","Share Changed");
	
	SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(this); 
	// PREF_UNIT is reread whatever key changed. Labels change at once, and the figures take the
	// new unit on the next showupdate tick.
	String strUnit = prefs.getString("PREF_UNIT", "0");
	UnitType = Integer.parseInt(strUnit);
	ChangeUnit(UnitType);
}

}
