package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A service (resolution) code (table servicecodes).
 */
public class ServiceCode {

	private long id;
	private String category;
	private String description;
	private long type;
	private String estTime;

	public ServiceCode() { }

	/**
	 * The label of the service code list is the description, which is also the text added to the
	 * ticket's resolution.
	 */
	@Override
	public String toString() {
		return this.description;
	}

	public void setId(long id) { this.id = id; }

	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public long getType() { return type; }
	public void setType(long type) { this.type = type; }

	public String getEstTime() { return estTime; }
	public void setEstTime(String estTime) { this.estTime = estTime; }

}
