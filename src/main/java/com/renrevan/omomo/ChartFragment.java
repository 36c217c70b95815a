/*
 * LoadGPX turns the first track of a parsed GPX file into a list of chart points, each holding
 * cumulative distance in kilometres, speed in km/h and elevation. onCreateView then copies that
 * list into two series that share the distance axis and draws both in one zoomable line chart. The
 * list is filled in onCreate and read in onCreateView, so the chart shows only the points loaded
 * before the view is built. onSaveInstanceState stores the file name under the key FILE, the same
 * key onCreate reads back.
 */
package com.renrevan.omomo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Charts speed and altitude against cumulative distance read from a GPX file under omomo/logs on
 * external storage. gpxfilename must be set before onCreate, because the file is parsed there; a
 * fragment the system recreates reads it back from its saved state.
 */
public final class ChartFragment extends Fragment {

	/**
	 * A plain file name rather than a path, since LoadGPX joins it to the omomo/logs folder.
	 */
	String gpxfilename = null;
    /**
     * Filled by LoadGPX in track order and only ever appended to.
     */
    List<LapChartPoint> mLapPoints = new ArrayList<LapChartPoint>();
    
	protected void LoadGPX() {
		
		File gpxfile = new File(Environment.getExternalStorageDirectory().toString()+"/omomo/logs",gpxfilename  );
		// A missing file leaves mLapPoints empty, and the chart is then drawn with no data.
		if (gpxfile.exists()){
			String filename=gpxfile.getAbsolutePath();
		
			final GpxParser parser = new GpxParser(filename);	
	  		if (parser.parse()) {
	  			 Log.v("TAG", "Gpx Parse Ok");
	  			GpxParser.Track[] tracks = parser.getTracks();
	        	if (tracks != null)
	        	{
	        		// Only the first track is charted; any further tracks in the file are not
	        		// read.
	        		GpxParser.TrackSegment[] segments = tracks[0].getSegments();
	        		TrackPoint tp1 = null;
	        		TrackPoint tp2 = null;
	        		LapChartPoint lp = null;
	        		// tlapdist is zeroed once here and never reset, so distance keeps growing
	        		// across segments, while tlaptime is reset for each segment.
	        		long tlaptime = 0;
	        		double tlapdist = 0;
	        		for(int j=0;j<segments.length;j++)
	        		{
		        		TrackPoint[] tpoints = segments[j].getPoints();
		        		tp1 = null;
		        		tp2 = null;
		        		tlaptime = 0;
		        		for(int i=0; i<tpoints.length; i++)
		        		{      			
		        				// The first point of every segment adds a chart point at the
		        				// distance ridden so far, with speed 0.
		        				if (tp1 == null) 
		        				{
		        					tp1 = tpoints[i];
		        					lp = new LapChartPoint();
		        					lp.distance = tlapdist / 1000.0;
		        					lp.speed = 0.0;
		        					lp.altitude = tp1.getElevation();
		        					mLapPoints.add(lp);
		        					
		        				}
		        				else {
		        					tp2 = tpoints[i];
				        			// The difference is divided by 1000, and the speed formula
				        			// below treats the result as seconds.
				        			double time = (tp2.getTime() - tp1.getTime()) ;
				        			time = time / 1000.0;
				        			// tlaptime is a long, so the compound += truncates each step's
				        			// seconds: a 0.8 s step adds 0. A segment therefore charts no
				        			// point until some step has lasted at least one whole second.
				        			tlaptime += time;
				        	
				        			float[] resultList = new float[1];
				        			// Location.distanceBetween writes the approximate distance in
				        			// metres into resultList[0]; a one-element array is enough
				        			// when no bearings are wanted.
				        			Location.distanceBetween(tp2.getLatitude(), tp2.getLongitude(), tp1.getLatitude(), tp1.getLongitude(), resultList);
				        			double distvalue = resultList[0];
				        			tlapdist +=distvalue ;
				        			
				        			if (tlaptime != 0)
				        			{
					        			lp = new LapChartPoint();
					        			lp.distance = tlapdist / 1000.0;
					        			lp.altitude = tp2.getElevation();
					        			lp.speed=0;
					        			// A step with zero or negative time keeps speed 0.
					        			// Otherwise metres per second times 3.6 gives km/h: 50 m
					        			// over 10 s is 5 m/s, charted as 18 km/h.
					        			if (time > 0)
					        				lp.speed =  (distvalue / time * 3.6);
					        			
					        			mLapPoints.add(lp);
					        			
					        			Log.v("DATASET","dist:"+ lp.distance +" speed: "+ lp.speed);
				        			}
				        							        			
				        			// The current point becomes the start of the next step whether
				        			// or not a chart point was added.
				        			tp1 = tpoints[i];
		        				}
		        			}
	        		}
	        	}
            }
		}
	}
	
	
	
	/** Called when the fragment is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// On recreation the name comes from the Bundle written by onSaveInstanceState; on first
		// creation the value set by the caller is kept.
		if (savedInstanceState != null)
			gpxfilename = savedInstanceState.getString("FILE");
		
		LoadGPX();
		
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		

        
        final TimeSeries series = new TimeSeries("Speed");
        int i=0;
        // Both series take the same distances as X values, so speed and altitude points line up
        // along the axis.
        for (i=0;i< mLapPoints.size();i++)
        {
        	
        	LapChartPoint lp = mLapPoints.get(i);
        	 series.add(lp.distance, lp.speed);
        }
 
        final TimeSeries series2 = new TimeSeries("Altitude");
        for (i=0;i< mLapPoints.size();i++)
        {
        	LapChartPoint lp = mLapPoints.get(i);
        	series2.add(lp.distance, lp.altitude);
        }
        
       
        final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        dataset.addSeries(series2);

        // Renderers are added in the same order as the series, and the chart pairs them by that
        // order: the first (blue) draws speed, the second (magenta) draws altitude.
        final XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        final XYSeriesRenderer renderer = new XYSeriesRenderer();
        final XYSeriesRenderer renderer2 = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(renderer);
        mRenderer.addSeriesRenderer(renderer2);
        
		 mRenderer.setShowGrid(true);
	      mRenderer.setApplyBackgroundColor(true);
	      mRenderer.setBackgroundColor(Color.WHITE);
	      mRenderer.setMarginsColor(Color.WHITE);
	      mRenderer.setLabelsColor(Color.BLACK);
	      mRenderer.setGridColor(Color.GRAY);
	      mRenderer.setAxesColor(Color.BLACK);
	      // Speed and altitude values share one Y axis and one label scale.
	      mRenderer.setXLabels(12);
	      mRenderer.setYLabels(10);
	      mRenderer.setAxisTitleTextSize(14);
	      
	      mRenderer.setLegendTextSize(20);
	      mRenderer.setXLabelsAlign(Paint.Align.RIGHT);
	      mRenderer.setYLabelsAlign(Paint.Align.RIGHT);

	      mRenderer.setZoomEnabled(true);
	      mRenderer.setZoomButtonsVisible(true);
	      mRenderer.setInScroll(true);
	      mRenderer.setXTitle("Distance");

	      // speed series
	      renderer.setColor(Color.BLUE);
	      renderer.setFillPoints(true);
	      renderer.setLineWidth(2f);

	      // altitude series
	      renderer2.setColor(Color.MAGENTA);
	      renderer2.setFillPoints(true);
	      renderer2.setLineWidth(2f);
	      
	      

	        LinearLayout layout = new LinearLayout(getActivity());
	        Context context = getActivity().getBaseContext();         
	        // The chart goes into a new LinearLayout made here rather than into the container
	        // passed in; the fragment manager attaches the returned layout.
	        final GraphicalView v = ChartFactory.getLineChartView(context,dataset,mRenderer);

	        layout.addView(v);
	        
	        return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // The key must match the one onCreate reads.
	        outState.putString("FILE", gpxfilename);
	        setUserVisibleHint(true);
	}
}
