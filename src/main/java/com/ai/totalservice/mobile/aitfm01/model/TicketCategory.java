package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A ticket category (table tstenticketcat). id is the local _id.
 */
public class TicketCategory {

	private long id;
	private String type;

	public TicketCategory() { }

	public void setId(long id) { this.id = id; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

}
