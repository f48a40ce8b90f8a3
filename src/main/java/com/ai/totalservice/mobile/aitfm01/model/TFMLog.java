package com.ai.totalservice.mobile.aitfm01.model;

/**
 * One entry of the local log (table log).
 */
public class TFMLog {

	private long localId;
	private String timeStamp;
	private String message;

	public TFMLog() { }

	/**
	 * The text sent to the server for this entry: time stamp and message, as the support log PDF
	 * prints them.
	 */
	@Override
	public String toString() {
		return this.timeStamp + ": " + this.message;
	}

	public void setLocalId(long localId) { this.localId = localId; }

	public String getTimeStamp() { return timeStamp; }
	public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

}
