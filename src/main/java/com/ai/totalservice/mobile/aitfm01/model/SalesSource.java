package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A sales source (table salessource). id is the server's id as text, local_id the local _id.
 */
public class SalesSource {

	private long local_id;
	private String id;
	private String description;
	private String type;

	public SalesSource() { }

	public void setLocal_id(long local_id) { this.local_id = local_id; }

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

}
