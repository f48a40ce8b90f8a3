/*
 * Plain data holder for one customer account. Each instance field has a public setter and all but
 * local_id also have a getter, with no checks, trimming or copying, so callers get back exactly
 * what they stored. The no-argument constructor leaves every string null and every number 0, and
 * callers fill the object one setter at a time. Because it implements Serializable, the whole
 * object, strings included, can be written and read back by Java serialization.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

/**
 * A customer account (table accounts). id is the server's id, local_id the local _id. The flags
 * onMaintenance, hasDispatchAlert and onCreditHold hold 1 or 0.
 */
public class Account implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization still reads a stream written before fields were added or
	 * removed: added fields come back as 0 or null and dropped ones are skipped. Changing this
	 * value makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private long local_id;
	private long id;
	private String customer;
	private String accountId;
	private String accountTag;
	private String address;
	private String city;
	private String state;
	private String zipcode;
	private String contact;
	private String phone;
	private String remarks;
	private String customerName;
	/**
	 * Kept as a long rather than a boolean, so callers test the number themselves. A value other
	 * than 1 or 0 is stored and returned unchanged.
	 */
	private long onMaintenance;
	private long hasDispatchAlert;
	private long dispatchAlertID;
	private String dispatchAlertType;
	private String dispatchAlertComments;
	private long onCreditHold;
	private String accountCustom1;
	private String accountCustom2;
	private String accountCustom3;
	private String accountCustom4;
	private String accountCustom5;
	/**
	 * A float keeps about 7 significant digits. Between 64 and 128 degrees one step is 2^-17,
	 * about 0.0000076 degrees, so a value such as -122.419416 may read back as a nearby float.
	 * TFMLocation keeps its coordinates as doubles.
	 */
	private float longitude;
	private float lattitude;
	private long rolID;
	private long branchID;

	public Account() { }

	/**
	 * The label of the account list: tag and customer on two lines.
	 */
	@Override
	public String toString() {
		// String concatenation turns a null tag or customer into the text "null". For tag A12 and
		// customer North Depot, the label is "A12", a line break, then "North Depot".
		return this.accountTag + "\n" + this.customer;
	}

	public void setLocal_id(long local_id) { this.local_id = local_id; }

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getCustomer() { return customer; }
	public void setCustomer(String customer) { this.customer = customer; }

	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }

	public String getAccountTag() { return accountTag; }
	public void setAccountTag(String accountTag) { this.accountTag = accountTag; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getState() { return state; }
	public void setState(String state) { this.state = state; }

	public String getZipcode() { return zipcode; }
	public void setZipcode(String zipcode) { this.zipcode = zipcode; }

	public String getContact() { return contact; }
	public void setContact(String contact) { this.contact = contact; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }

	public String getCustomerName() { return customerName; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }

	public long getOnMaintenance() { return onMaintenance; }
	public void setOnMaintenance(long onMaintenance) { this.onMaintenance = onMaintenance; }

	public long getHasDispatchAlert() { return hasDispatchAlert; }
	public void setHasDispatchAlert(long hasDispatchAlert) { this.hasDispatchAlert = hasDispatchAlert; }

	public long getDispatchAlertID() { return dispatchAlertID; }
	public void setDispatchAlertID(long dispatchAlertID) { this.dispatchAlertID = dispatchAlertID; }

	public String getDispatchAlertType() { return dispatchAlertType; }
	public void setDispatchAlertType(String dispatchAlertType) { this.dispatchAlertType = dispatchAlertType; }

	public String getDispatchAlertComments() { return dispatchAlertComments; }
	public void setDispatchAlertComments(String dispatchAlertComments) { this.dispatchAlertComments = dispatchAlertComments; }

	public long getOnCreditHold() { return onCreditHold; }
	public void setOnCreditHold(long onCreditHold) { this.onCreditHold = onCreditHold; }

	public String getAccountCustom1() { return accountCustom1; }
	public void setAccountCustom1(String accountCustom1) { this.accountCustom1 = accountCustom1; }

	public String getAccountCustom2() { return accountCustom2; }
	public void setAccountCustom2(String accountCustom2) { this.accountCustom2 = accountCustom2; }

	public String getAccountCustom3() { return accountCustom3; }
	public void setAccountCustom3(String accountCustom3) { this.accountCustom3 = accountCustom3; }

	public String getAccountCustom4() { return accountCustom4; }
	public void setAccountCustom4(String accountCustom4) { this.accountCustom4 = accountCustom4; }

	public String getAccountCustom5() { return accountCustom5; }
	public void setAccountCustom5(String accountCustom5) { this.accountCustom5 = accountCustom5; }

	/**
	 * No range check: NaN or a value outside -180 to 180 is stored as given.
	 */
	public float getLongitude() { return longitude; }
	public void setLongitude(float longitude) { this.longitude = longitude; }

	/**
	 * As with longitude, any float is accepted, including values beyond -90 to 90.
	 */
	public float getLattitude() { return lattitude; }
	public void setLattitude(float lattitude) { this.lattitude = lattitude; }

	public long getRolID() { return rolID; }
	public void setRolID(long rolID) { this.rolID = rolID; }

	public long getBranchID() { return branchID; }
	public void setBranchID(long branchID) { this.branchID = branchID; }

}
