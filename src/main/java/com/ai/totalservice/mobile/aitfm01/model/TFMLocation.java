/*
 * Plain data holder for one GPS fix tied to a ticket, a user and an action. It has a setter for
 * every field and a getter for all but id. It is Serializable, with serialVersionUID fixed at 1L.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

/**
 * One GPS fix recorded for a ticket action (table gpslocation).
 */
public class TFMLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long ticketID;
	private long userID;
	private String actionGroup;
	private String action;
	/**
	 * Doubles hold coordinates far more finely than Account's float longitude and lattitude.
	 */
	private double latitude;
	private double longitude;
	private double altitude;
	/**
	 * A float stored as given; no unit or range is enforced here.
	 */
	private float accuracy;
	/**
	 * Text, not a date type, so the format is whatever the caller writes; ordering by this field
	 * matches time order only if that format sorts as text.
	 */
	private String datetime;

	public TFMLocation() { }

	public void setId(long id) { this.id = id; }

	public long getTicketID() { return ticketID; }
	public void setTicketID(long ticketID) { this.ticketID = ticketID; }

	public long getUserID() { return userID; }
	public void setUserID(long userID) { this.userID = userID; }

	public String getActionGroup() { return actionGroup; }
	public void setActionGroup(String actionGroup) { this.actionGroup = actionGroup; }

	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }

	public double getAltitude() { return altitude; }
	public void setAltitude(double altitude) { this.altitude = altitude; }

	public float getAccuracy() { return accuracy; }
	public void setAccuracy(float accuracy) { this.accuracy = accuracy; }

	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }

}
