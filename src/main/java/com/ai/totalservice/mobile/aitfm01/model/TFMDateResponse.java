/*
 * Holds one time difference in hours, minutes, seconds and milliseconds plus a text form. Each
 * setter stores its value on its own, so nothing keeps the units consistent. Only totalSeconds has
 * a getter.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A time difference in several units, as computed by TFMDate.
 */
public class TFMDateResponse {

	private double totalHours;
	private double totalMinutes;
	private double totalSeconds;
	/**
	 * A whole long, while the other units are doubles that can carry fractions; for example, 90000
	 * ms is 1.5 minutes.
	 */
	private long totalMilliseconds;
	private String totalString;

	public TFMDateResponse() { }

	public void setTotalHours(double totalHours) { this.totalHours = totalHours; }

	public void setTotalMinutes(double totalMinutes) { this.totalMinutes = totalMinutes; }

	public double getTotalSeconds() { return totalSeconds; }
	public void setTotalSeconds(double totalSeconds) { this.totalSeconds = totalSeconds; }

	public void setTotalMilliseconds(long totalMilliseconds) { this.totalMilliseconds = totalMilliseconds; }

	public void setTotalString(String totalString) { this.totalString = totalString; }

}
