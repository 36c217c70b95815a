/*
 * Plain holder for one chart sample: distance, speed and altitude.
 */
package com.renrevan.omomo;

public class LapChartPoint {
	public double distance;
	public double speed;
	public double altitude;
}
