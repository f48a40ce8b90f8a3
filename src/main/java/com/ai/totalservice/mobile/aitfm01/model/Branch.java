/*
 * Plain data holder for one branch. Each field has a public setter and all but localId also have a
 * getter, none of which checks, trims or copies its value. Values such as mileRate, arTerms and
 * priceD1 to priceD5 are kept as strings, so any number parsing happens in callers. Unlike Account
 * and TFMLocation, this class is not Serializable.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * A company branch (table tstenbranch). ts_id is the server's id, localId the local _id.
 */
public class Branch {

	private long localId;
	private long ts_id;
	private String name;
	private String manager;
	private String address;
	private String city;
	private String state;
	private String zipCode;
	private String phone;
	private String fax;
	private String costCenter;
	private String invRemarks;
	/**
	 * The array is stored and returned by reference, not copied. A caller that changes the bytes
	 * after setLogo or getLogo changes this branch's logo as well.
	 */
	private byte[] logo;
	private String logoPath;
	private String billRemit;
	private String poRemit;
	private String locDTerr;
	private String locDRoute;
	private String locDZone;
	private String locDTax;
	private String locDType;
	private String arTerms;
	private String adp;
	private String costBurden;
	private String arContact;
	private String oType;
	private String dArea;
	private String dState;
	private String mileRate;
	private String priceD1;
	private String priceD2;
	private String priceD3;
	private String priceD4;
	private String priceD5;
	/**
	 * uTaxR is a long while uTax beside it is a String. The two are set and read separately, and
	 * nothing here keeps them in step.
	 */
	private long uTaxR;
	private String uTax;

	/**
	 * Leaves every string and logo null and both ids and uTaxR at 0; no field is derived from
	 * another.
	 */
	public Branch() { }

	public void setLocalId(long localId) { this.localId = localId; }

	public long getTs_id() { return ts_id; }
	public void setTs_id(long ts_id) { this.ts_id = ts_id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getManager() { return manager; }
	public void setManager(String manager) { this.manager = manager; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getState() { return state; }
	public void setState(String state) { this.state = state; }

	public String getZipCode() { return zipCode; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }

	public String getCostCenter() { return costCenter; }
	public void setCostCenter(String costCenter) { this.costCenter = costCenter; }

	public String getInvRemarks() { return invRemarks; }
	public void setInvRemarks(String invRemarks) { this.invRemarks = invRemarks; }

	public byte[] getLogo() { return logo; }
	public void setLogo(byte[] logo) { this.logo = logo; }

	public String getLogoPath() { return logoPath; }
	public void setLogoPath(String logoPath) { this.logoPath = logoPath; }

	public String getBillRemit() { return billRemit; }
	public void setBillRemit(String billRemit) { this.billRemit = billRemit; }

	/**
	 * JavaBeans introspection names this property PORemit, not poRemit, because the first two
	 * letters after "get" are both capitals. Anything that maps properties by name must use that
	 * spelling.
	 */
	public String getPORemit() { return poRemit; }
	public void setPORemit(String poRemit) { this.poRemit = poRemit; }

	public String getLocDTerr() { return locDTerr; }
	public void setLocDTerr(String locDTerr) { this.locDTerr = locDTerr; }

	public String getLocDRoute() { return locDRoute; }
	public void setLocDRoute(String locDRoute) { this.locDRoute = locDRoute; }

	public String getLocDZone() { return locDZone; }
	public void setLocDZone(String locDZone) { this.locDZone = locDZone; }

	public String getLocDTax() { return locDTax; }
	public void setLocDTax(String locDTax) { this.locDTax = locDTax; }

	public String getLocDType() { return locDType; }
	public void setLocDType(String locDType) { this.locDType = locDType; }

	/**
	 * Likewise ARTerms, not arTerms, and ARContact and ADP below.
	 */
	public String getARTerms() { return arTerms; }
	public void setARTerms(String arTerms) { this.arTerms = arTerms; }

	public String getADP() { return adp; }
	public void setADP(String adp) { this.adp = adp; }

	public String getCostBurden() { return costBurden; }
	public void setCostBurden(String costBurden) { this.costBurden = costBurden; }

	public String getARContact() { return arContact; }
	public void setARContact(String arContact) { this.arContact = arContact; }

	/**
	 * Introspection names these properties OType, DArea and DState, keeping their leading capital.
	 */
	public String getOType() { return oType; }
	public void setOType(String oType) { this.oType = oType; }

	public String getDArea() { return dArea; }
	public void setDArea(String dArea) { this.dArea = dArea; }

	public String getDState() { return dState; }
	public void setDState(String dState) { this.dState = dState; }

	public String getMileRate() { return mileRate; }
	public void setMileRate(String mileRate) { this.mileRate = mileRate; }

	public String getPriceD1() { return priceD1; }
	public void setPriceD1(String priceD1) { this.priceD1 = priceD1; }

	public String getPriceD2() { return priceD2; }
	public void setPriceD2(String priceD2) { this.priceD2 = priceD2; }

	public String getPriceD3() { return priceD3; }
	public void setPriceD3(String priceD3) { this.priceD3 = priceD3; }

	public String getPriceD4() { return priceD4; }
	public void setPriceD4(String priceD4) { this.priceD4 = priceD4; }

	public String getPriceD5() { return priceD5; }
	public void setPriceD5(String priceD5) { this.priceD5 = priceD5; }

	/**
	 * The property name is UTaxR; getUTax below gives UTax.
	 */
	public long getUTaxR() { return uTaxR; }
	public void setUTaxR(long uTaxR) { this.uTaxR = uTaxR; }

	public String getUTax() { return uTax; }
	public void setUTax(String uTax) { this.uTax = uTax; }

}
