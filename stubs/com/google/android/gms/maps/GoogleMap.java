/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves
 * with getMap(): a plain map with no tiles, so that the route map runs. Not the real library.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map: the lines and markers added to it, projected into its view from the camera's box,
 * on a light background. The camera starts on the whole world.
 */
public final class GoogleMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	final View view;
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<Bitmap> icons = new ArrayList<Bitmap>();
	private CameraUpdate camera = new CameraUpdate(new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180)), 0);
	private OnMapLoadedCallback loadedCallback;
	private boolean loaded;

	GoogleMap(Context context) {
		view = new View(context) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				onMapLoaded();
			}

			@Override
			protected void onDraw(Canvas canvas) {
				drawMap(canvas);
			}
		};
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		icons.add(options.getIcon() == null ? null
				: BitmapFactory.decodeResource(view.getResources(), options.getIcon().getResourceId()));
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		view.invalidate();
	}

	/** Called once, when the map's view first has a size. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		onMapLoaded();
	}

	private void onMapLoaded() {
		if (!loaded && loadedCallback != null && view.getWidth() > 0 && view.getHeight() > 0) {
			loaded = true;
			loadedCallback.onMapLoaded();
		}
	}

	/**
	 * The pixel of a point: the camera's box, less its padding, fits the view at one scale for both
	 * axes (a degree of longitude shrunk by the cosine of the latitude), centred.
	 */
	PointF toScreen(LatLng point) {
		LatLngBounds b = camera.bounds;
		double midLat = (b.southwest.latitude + b.northeast.latitude) / 2;
		double midLon = (b.southwest.longitude + b.northeast.longitude) / 2;
		double k = Math.cos(Math.toRadians(midLat));
		double scale = Math.min((view.getWidth() - 2 * camera.padding) / Math.max((b.northeast.longitude - b.southwest.longitude) * k, 1e-9),
				(view.getHeight() - 2 * camera.padding) / Math.max(b.northeast.latitude - b.southwest.latitude, 1e-9));
		return new PointF((float) (view.getWidth() / 2.0 + (point.longitude - midLon) * k * scale),
				(float) (view.getHeight() / 2.0 - (point.latitude - midLat) * scale));
	}

	private void drawMap(Canvas canvas) {
		canvas.drawColor(Color.rgb(238, 238, 224));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(5);
		for (PolylineOptions line : polylines) {
			paint.setColor(line.getColor());
			PointF prev = null;
			for (LatLng point : line.getPoints()) {
				PointF next = toScreen(point);
				if (prev != null)
					canvas.drawLine(prev.x, prev.y, next.x, next.y, paint);
				prev = next;
			}
		}
		for (int i = 0; i < markers.size(); i++) {
			Bitmap icon = icons.get(i);
			if (markers.get(i).getPosition() == null || icon == null)
				continue;
			PointF at = toScreen(markers.get(i).getPosition());
			canvas.drawBitmap(icon, at.x - icon.getWidth() / 2f, at.y - icon.getHeight(), null);
		}
	}
}
