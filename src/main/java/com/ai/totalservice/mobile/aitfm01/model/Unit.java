package com.ai.totalservice.mobile.aitfm01.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit of an account (table units). id is the server's id, localId the local _id. A group-only
 * unit carries just a group name and stands for the whole group in the unit list.
 */
public class Unit {

	private long localId;
	private long id;
	private String unitID;
	private String unitState;
	private long accountID;
	private String category;
	private String type;
	private String building;
	private String manufacturer;
	private String description;
	private String serial;
	private String group;
	private String remarks;
	private String installDate;
	private String installedBy;
	private String serviceSince;
	private String serviceLast;
	private boolean groupOnly;
	/**
	 * Never null; it stays empty unless a caller adds to the returned list.
	 */
	private List<UnitDetail> details = new ArrayList<UnitDetail>();

	public Unit() { }

	/**
	 * The label of the unit list: the group name for a group-only entry, otherwise unit,
	 * description and serial. Example: "Pump 2 Water pump (S9)".
	 */
	@Override
	public String toString() {
		if (this.groupOnly)
			return "Group: " + this.group;
		return this.unitID + " " + this.description + " (" + this.serial + ")";
	}

	public long getLocalId() { return localId; }
	public void setLocalId(long localId) { this.localId = localId; }

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getUnitID() { return unitID; }
	public void setUnitID(String unitID) { this.unitID = unitID; }

	public String getUnitState() { return unitState; }
	public void setUnitState(String unitState) { this.unitState = unitState; }

	public long getAccountID() { return accountID; }
	public void setAccountID(long accountID) { this.accountID = accountID; }

	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getBuilding() { return building; }
	public void setBuilding(String building) { this.building = building; }

	public String getManufacturer() { return manufacturer; }
	public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getSerial() { return serial; }
	public void setSerial(String serial) { this.serial = serial; }

	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }

	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }

	public String getInstallDate() { return installDate; }
	public void setInstallDate(String installDate) { this.installDate = installDate; }

	public String getInstalledBy() { return installedBy; }
	public void setInstalledBy(String installedBy) { this.installedBy = installedBy; }

	public String getServiceSince() { return serviceSince; }
	public void setServiceSince(String serviceSince) { this.serviceSince = serviceSince; }

	public String getServiceLast() { return serviceLast; }
	public void setServiceLast(String serviceLast) { this.serviceLast = serviceLast; }

	public boolean isGroupOnly() { return groupOnly; }
	public void setGroupOnly(boolean groupOnly) { this.groupOnly = groupOnly; }

	public List<UnitDetail> getDetails() { return details; }

}
