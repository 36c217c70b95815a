/*
 * Draws a logged GPX route on a Google map. The file named by the FILE intent extra is read from
 * omomo/logs on external storage and parsed by GpxParser. Each segment of the first track with at
 * least two points becomes a red polyline, and its points widen a bounds builder. Start and Finish
 * markers mark the route ends, and the camera is fitted to the bounds once the map has loaded. A
 * missing file or a failed parse leaves the map empty.
 */
package com.renrevan.omomo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;

public class MapExpandActivity extends FragmentActivity {

	private GoogleMap googleMap;
	LatLngBounds.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapexpand_layout);

		if (googleMap == null) { // 설치된 구글플레이 서비스가 없다면 null을 반환함
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mymapview)).getMap();
		}
		if (builder == null) {
			// Intersect MapView
			builder = new LatLngBounds.Builder();
		}

		Intent in = getIntent();
		String name = in.getStringExtra("FILE");
		in.getIntExtra("ID", -1);

		File gpxfile = new File(Environment.getExternalStorageDirectory()
				.toString() + "/omomo/logs", name);

		if (gpxfile.exists()) {
			GpxParser.TrackSegment[] segments = null;

			String filename = gpxfile.getAbsolutePath();

			GpxParser parser = new GpxParser(filename);

			if (parser.parse()) {

				// Only the first track is drawn.
				segments = parser.getTracks()[0].getSegments();

				// create marker
				LatLng FirstPoint = null;
				LatLng EndPoint = null;
				for (int j = 0; j < segments.length; j++) {
					TrackPoint tpoints[] = segments[j].getPoints();

					// Single-point segments are skipped: they draw no line, add no bounds and set
					// no marker.
					if (tpoints.length > 1) {
						// FirstPoint comes from the first drawable segment and EndPoint from the
						// last. With three drawable segments, the markers sit at the start of
						// segment 0 and the end of segment 2.
						if (FirstPoint == null)
							FirstPoint = new LatLng(tpoints[0].getLatitude(),
									tpoints[0].getLongitude());
						EndPoint = new LatLng(tpoints[tpoints.length - 1]
								.getLatitude(), tpoints[tpoints.length - 1]
								.getLongitude());
						PolylineOptions lineOptions = new PolylineOptions();

						for (int i = 0; i < tpoints.length; i++) {
							lineOptions.add(new LatLng(tpoints[i].getLatitude(), tpoints[i].getLongitude()));
							builder.include(new LatLng(tpoints[i].getLatitude(), tpoints[i].getLongitude()));
						}
						googleMap.addPolyline(lineOptions.color(Color.RED));
					}
				}
				// With no segment of two or more points there is no route: no markers and no
				// camera fit.
				if (FirstPoint == null)
					return;
				googleMap.addMarker(new MarkerOptions()
						.position(FirstPoint)
						.title("Start")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.start)));
				googleMap.addMarker(new MarkerOptions()
						.position(EndPoint)
						.title("Finish")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.finish)));

				// The fit waits for onMapLoaded because newLatLngBounds needs the map's laid-out
				// size; by then the builder holds every drawn point.
				googleMap
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

							@Override
							public void onMapLoaded() {
								LatLngBounds bounds = builder.build();
								int padding = 20; // offset from edges of the map in pixels
								CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
								googleMap.moveCamera(cu);
							}
						});
				
			}
		}
	}
}
