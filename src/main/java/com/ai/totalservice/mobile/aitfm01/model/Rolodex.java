/*
 * Plain data holder for one rolodex entry, with a getter and setter for every field and no
 * validation. sinceDate and lastModified are strings stored as given, so their format is set by
 * whoever fills the object. type is a long with no fixed set of values defined here. Unlike
 * Account, the class is not Serializable.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A rolodex entry (table tstenrolodex).
 */
public class Rolodex {

	/**
	 * Unlike Account and Branch, this class has a single id field.
	 */
	private long id;
	private String name;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String phone;
	private String cellular;
	private String fax;
	private String contact;
	private String remarks;
	private long type;
	private String sinceDate;
	private String lastModified;
	private long branchID;
	private String email;
	private String website;

	/**
	 * Leaves every string null and id, type and branchID at 0.
	 */
	public Rolodex() { }

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getState() { return state; }
	public void setState(String state) { this.state = state; }

	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }

	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getCellular() { return cellular; }
	public void setCellular(String cellular) { this.cellular = cellular; }

	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }

	public String getContact() { return contact; }
	public void setContact(String contact) { this.contact = contact; }

	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }

	public long getType() { return type; }
	public void setType(long type) { this.type = type; }

	public String getSinceDate() { return sinceDate; }
	public void setSinceDate(String sinceDate) { this.sinceDate = sinceDate; }

	public String getLastModified() { return lastModified; }
	public void setLastModified(String lastModified) { this.lastModified = lastModified; }

	public long getBranchID() { return branchID; }
	public void setBranchID(long branchID) { this.branchID = branchID; }

	/**
	 * Stored as given; neither email nor website is checked for format.
	 */
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getWebsite() { return website; }
	public void setWebsite(String website) { this.website = website; }

}
