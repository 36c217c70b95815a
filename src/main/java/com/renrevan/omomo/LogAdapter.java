/*
 * Fills one list row for each LogViewCell. getView reuses the row the list hands back, or else
 * inflates the layout given to the constructor. It then writes the cell's icon, label and sublabel
 * into the views with the ids icon, label and sublabel.
 */
package com.renrevan.omomo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows each LogViewCell in the given row layout: its icon, label and sublabel.
 */
public class LogAdapter extends ArrayAdapter<LogViewCell> {
	private final int layoutResourceId;

	public LogAdapter(Context context, int layoutResourceId, LogViewCell[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		// All three views are set on every call, so a recycled row shows nothing from its previous
		// cell.
		LogViewCell cell = getItem(position);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(cell.icon);
		((TextView) row.findViewById(R.id.label)).setText(cell.label);
		((TextView) row.findViewById(R.id.sublabel)).setText(cell.sublabel);
		return row;
	}
}
