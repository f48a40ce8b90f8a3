/*
 * Holds the state of one history pull span: a begin and end year and month, plus flags for whether
 * the pull is running, whether it has finished, and whether the months match. Callers set every
 * value; none are checked or derived from each other, and all start at 0 or false.
 */
package com.ai.totalservice.mobile.aitfm01.model;

///////////////////////////////////////////////////////////////////////////
// CLASS   : TicketHistorySync
// PURPOSE : Supporting class for one time history pull. 
///////////////////////////////////////////////////////////////////////////
public class TicketHistorySync {
	
	private int begYear, begMonth;
	private int endYear, endMonth;
	
	private boolean isExecuting;
	private boolean isFinished;
	
	/**
	 * Set only by callers; it is not computed from begMonth and endMonth.
	 */
	private boolean monthsMatch;
	
	/**
	 * Each of these sets both ends of the range in one call, so the begin and end values are equal
	 * until one end is changed separately.
	 */
	public void setYears(int year) { begYear = endYear = year; }
	public void setMonths(int month) { begMonth = endMonth = month; }

	public int getBegYear() { return begYear; }
	public void setBegYear(int begYear) { this.begYear = begYear; }

	public int getEndYear() { return endYear; }
	public void setEndYear(int endYear) { this.endYear = endYear; }

	public int getBegMonth() { return begMonth; }
	public void setBegMonth(int begMonth) { this.begMonth = begMonth; }

	public int getEndMonth() { return endMonth; }
	public void setEndMonth(int endMonth) { this.endMonth = endMonth; }

	public boolean isExecuting() { return isExecuting; }
	public void setExecuting(boolean isExecuting) { this.isExecuting = isExecuting; }
	
	public boolean isFinished() { return isFinished; }
	public void setFinished(boolean isFinished) { this.isFinished = isFinished; }
	
	public boolean isMonthsMatch() { return monthsMatch; }
	public void setMonthsMatch(boolean monthsMatch) { this.monthsMatch = monthsMatch; }

}
