/*
 * One lap's metres, lap and cumulative seconds, total metres and pace marker.
 */
package com.renrevan.omomo;

public class LapPoint {
	public static final int worstpace = 2;
	public static final int bestpace = 1;
	public static final int normalpace = 3;
	
	public int id;
	public double distance;
	public double time;
	public double duration;
	public int rate = normalpace;
	public double TotalDistance;
}
