package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A ticket level (table tstenticketlevel). ts_id is the server's id, id the local _id.
 */
public class TicketLevel {

	private long id;
	private long ts_id;
	private String label;

	public TicketLevel() { }

	public void setId(long id) { this.id = id; }

	public long getTs_id() { return ts_id; }
	public void setTs_id(long ts_id) { this.ts_id = ts_id; }

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }

}
