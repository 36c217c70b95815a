/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a plain line chart, so
 * that the Graph tab runs. Not the real library.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series is drawn: its colour and line width. */
public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private float lineWidth = 1;
	private boolean fillPoints;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}
}
