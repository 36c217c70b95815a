/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a plain line chart, so
 * that the Graph tab runs. Not the real library.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart: each series as a line, x against y, all on one scale that fits every point into
 * the view inside a margin, over the background, the grid and the axes.
 */
public class GraphicalView extends View {
	private static final int MARGIN = 20;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Unlike AChartEngine, whose line chart also draws axis labels, titles and a legend and lets
	 * the user zoom and pan, this stub draws only the background, the grid, the axes and the
	 * series lines, with no text and no touch handling.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(renderer.getMarginsColor());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(MARGIN, MARGIN, w - MARGIN, h - MARGIN, paint);
		}
		if (renderer.isShowGrid()) {
			paint.setColor(renderer.getGridColor());
			for (int i = 1; i < renderer.getXLabels(); i++) {
				float x = MARGIN + i * (w - 2f * MARGIN) / renderer.getXLabels();
				canvas.drawLine(x, MARGIN, x, h - MARGIN, paint);
			}
			for (int i = 1; i < renderer.getYLabels(); i++) {
				float y = MARGIN + i * (h - 2f * MARGIN) / renderer.getYLabels();
				canvas.drawLine(MARGIN, y, w - MARGIN, y, paint);
			}
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(MARGIN, h - MARGIN, w - MARGIN, h - MARGIN, paint);
		canvas.drawLine(MARGIN, MARGIN, MARGIN, h - MARGIN, paint);

		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double spanX = Math.max(maxX - minX, 1e-9), spanY = Math.max(maxY - minY, 1e-9);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(toX(series.getX(i - 1), minX, spanX, w), toY(series.getY(i - 1), minY, spanY, h),
						toX(series.getX(i), minX, spanX, w), toY(series.getY(i), minY, spanY, h), paint);
			}
		}
	}

	private static float toX(double x, double minX, double spanX, int w) {
		return (float) (MARGIN + (x - minX) / spanX * (w - 2 * MARGIN));
	}

	private static float toY(double y, double minY, double spanY, int h) {
		return (float) (h - MARGIN - (y - minY) / spanY * (h - 2 * MARGIN));
	}
}
