/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves
 * with getMap(): a plain map with no tiles, so that the route map runs. Not the real library.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment that shows one GoogleMap. */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
