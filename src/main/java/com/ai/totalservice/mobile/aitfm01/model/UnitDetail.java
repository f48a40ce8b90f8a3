/*
 * Plain holder for one description/value row of a unit, with local and server IDs, the owning
 * unit's ID and a sort key. It does no checks, and localId can be set here but not read back.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * One description/value line of a unit (table unitdetails). unitID is the server id of the unit.
 */
public class UnitDetail {

	private long localId;
	private long tsId;
	private long unitID;
	private String description;
	/**
	 * Only stored; the ordering it expresses is applied elsewhere.
	 */
	private long sort;
	private String value;

	public UnitDetail() { }

	public void setLocalId(long localId) { this.localId = localId; }

	public long getTsId() { return tsId; }
	public void setTsId(long tsId) { this.tsId = tsId; }

	public long getUnitID() { return unitID; }
	public void setUnitID(long unitID) { this.unitID = unitID; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public long getSort() { return sort; }
	public void setSort(long sort) { this.sort = sort; }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

}
