/*
 * Serializable holder for one audit result row of a ticket: the row's local, ticket, audit and
 * detail IDs, start and end times, the result and comments. Every field is set and read through
 * plain accessors with no checks. The one exception is localID, which can be set here but has no
 * getter.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

/**
 * One stored audit result of a ticket (table auditresults). TicketAuditResult extends it with the
 * group, category and detail labels.
 */
public class TicketAudit implements Serializable {

	/**
	 * Java serialization compares this number when reading an object back. Because it stays fixed
	 * at 1, objects written before a field was added or removed still load, and the changed fields
	 * take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private long localID;
	private long ticketID;
	private long auditID;
	private long detailID;
	/**
	 * Both times are kept as text and never parsed here, so their format is whatever the caller
	 * stores.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Null until a result is entered.
	 */
	private String result;
	private String comments;

	public TicketAudit() { }

	public void setLocalID(long localID) { this.localID = localID; }

	public long getTicketID() { return ticketID; }
	public void setTicketID(long ticketID) { this.ticketID = ticketID; }

	public long getAuditID() { return auditID; }
	public void setAuditID(long auditID) { this.auditID = auditID; }

	public long getDetailID() { return detailID; }
	public void setDetailID(long detailID) { this.detailID = detailID; }

	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }

	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }

	public String getResult() { return result; }
	public void setResult(String result) { this.result = result; }

	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }

}
