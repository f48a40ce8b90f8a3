package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A wage category (table tstenwagecategory). ts_id is the server's id, id the local _id.
 */
public class PRWage {

	private long id;
	private long ts_id;
	private String description;

	public PRWage() { }

	public void setId(long id) { this.id = id; }

	public long getTs_id() { return ts_id; }
	public void setTs_id(long ts_id) { this.ts_id = ts_id; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

}
