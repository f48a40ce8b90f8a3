/*
 * Holds the company's control record together with runtime settings. Each private field mirrors a
 * stored column and has a getter and setter that store and return values unchanged. The public
 * fields have no accessors and are read and written directly. Most settings, including startTime,
 * endTime, gpsInterval, resRound and mileRate, are strings that callers must parse. The class is
 * not Serializable, and whoever holds an instance shares its public fields, numFormat included, by
 * reference.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.text.NumberFormat;

/**
 * The company's control record (table tscontrol, one row). getId() is 0 while no record is stored.
 */
public class TSControl {

	// Filled by TSFunction.loadTSControl when the record is loaded for use; they are
	// not columns of the table. baseWebService stays null until a web service is set up.
	public String webService;
	public String baseWebService;
	public String urlCredentials;
	public String urlCredentialsPID;
	/**
	 * A public long that stays 0 until a caller assigns it.
	 */
	public long userID;
	public String database;
	/**
	 * java.text.NumberFormat instances are not thread-safe, so a formatter shared through this
	 * field must not be used from several threads without outside locking.
	 */
	public NumberFormat numFormat;

	/**
	 * The constructor leaves this at 0, and nothing here stops a loaded record from also carrying
	 * 0, which would make it look absent to getId() checks.
	 */
	private long id;
	private long accountKey;
	private String licenseKey;
	private String tsVersion;
	private String name;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private String fax;
	/**
	 * Stored and returned by reference, not copied, so changing the array after setLogo or getLogo
	 * changes this record's logo.
	 */
	private byte[] logo;
	/**
	 * These three flags are independent, and nothing here stops more than one from being true at
	 * once.
	 */
	private boolean testDeployment;
	private boolean demoDeployment;
	private boolean betaDeployment;
	private String databaseBuild;
	private String branch;
	private String dArea;
	private String dState;
	private String dispNature;
	private String dispSource;
	private String mileRate;
	private String locDRoute;
	private String locDSTax;
	private String locDSType;
	private String locDTerr;
	private String locDZone;
	private String locType;
	/**
	 * startTime and endTime are free text; nothing checks that either is a time or that start
	 * comes before end.
	 */
	private String startTime;
	private String endTime;
	/**
	 * resRound and resRoundTo are both strings, and this class never relates them or converts
	 * either to a number.
	 */
	private String resRound;
	private String resRoundTo;
	private String showCType;
	private String multiTravel;
	private String tsWebVersion;
	/**
	 * A string, so a caller turning it into a timer period must handle null, empty or non-numeric
	 * text, none of which is rejected here.
	 */
	private String gpsInterval;
	private String accountCustomName;
	private String googleAPIKey;
	/**
	 * This field starts a run of ten ticket labels, then five ticket TFM labels, five job TFM
	 * labels and five account labels. Each is a separate field with its own getter and setter, so
	 * adding a label takes a new field and two methods.
	 */
	private String ticketCustomLabel01;
	private String ticketCustomLabel02;
	private String ticketCustomLabel03;
	private String ticketCustomLabel04;
	private String ticketCustomLabel05;
	private String ticketCustomLabel06;
	private String ticketCustomLabel07;
	private String ticketCustomLabel08;
	private String ticketCustomLabel09;
	private String ticketCustomLabel10;
	private String ticketTFMCustomLabel01;
	private String ticketTFMCustomLabel02;
	private String ticketTFMCustomLabel03;
	private String ticketTFMCustomLabel04;
	private String ticketTFMCustomLabel05;
	private String jobTFMCustomLabel01;
	private String jobTFMCustomLabel02;
	private String jobTFMCustomLabel03;
	private String jobTFMCustomLabel04;
	private String jobTFMCustomLabel05;
	/**
	 * Five account labels, the same count as Account's accountCustom1 to accountCustom5, though
	 * nothing in this class links the two.
	 */
	private String accountCustomLabel01;
	private String accountCustomLabel02;
	private String accountCustomLabel03;
	private String accountCustomLabel04;
	private String accountCustomLabel05;
	/**
	 * Five price strings named as in Branch; nothing here relates the two sets.
	 */
	private String priceD1;
	private String priceD2;
	private String priceD3;
	private String priceD4;
	private String priceD5;

	/**
	 * Leaves every reference field, public or private, null, every number 0 and every flag false,
	 * so getId() reports no record until setId runs.
	 */
	public TSControl() { }

	/**
	 * Returns whatever setId last stored, with no check that a row exists.
	 */
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public long getAccountKey() { return accountKey; }
	public void setAccountKey(long accountKey) { this.accountKey = accountKey; }

	public String getLicenseKey() { return licenseKey; }
	public void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }

	public String getTsVersion() { return tsVersion; }
	public void setTsVersion(String tsVersion) { this.tsVersion = tsVersion; }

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

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }

	/**
	 * The same array the caller passed in is handed back; copy it before changing it.
	 */
	public byte[] getLogo() { return logo; }
	public void setLogo(byte[] logo) { this.logo = logo; }

	/**
	 * JavaBeans introspection names these boolean properties testDeployment, demoDeployment and
	 * betaDeployment, from the "is" prefix.
	 */
	public boolean isTestDeployment() { return testDeployment; }
	public void setTestDeployment(boolean testDeployment) { this.testDeployment = testDeployment; }

	public boolean isDemoDeployment() { return demoDeployment; }
	public void setDemoDeployment(boolean demoDeployment) { this.demoDeployment = demoDeployment; }

	public boolean isBetaDeployment() { return betaDeployment; }
	public void setBetaDeployment(boolean betaDeployment) { this.betaDeployment = betaDeployment; }

	public String getDatabaseBuild() { return databaseBuild; }
	public void setDatabaseBuild(String databaseBuild) { this.databaseBuild = databaseBuild; }

	public String getBranch() { return branch; }
	public void setBranch(String branch) { this.branch = branch; }

	/**
	 * Introspection names these properties DArea and DState, keeping the leading capital, because
	 * the first two letters after "get" are both capitals.
	 */
	public String getDArea() { return dArea; }
	public void setDArea(String dArea) { this.dArea = dArea; }

	public String getDState() { return dState; }
	public void setDState(String dState) { this.dState = dState; }

	public String getDispNature() { return dispNature; }
	public void setDispNature(String dispNature) { this.dispNature = dispNature; }

	public String getDispSource() { return dispSource; }
	public void setDispSource(String dispSource) { this.dispSource = dispSource; }

	/**
	 * Returned as text; a caller that multiplies by it must parse it and decide what null or empty
	 * means.
	 */
	public String getMileRate() { return mileRate; }
	public void setMileRate(String mileRate) { this.mileRate = mileRate; }

	public String getLocDRoute() { return locDRoute; }
	public void setLocDRoute(String locDRoute) { this.locDRoute = locDRoute; }

	/**
	 * The property name here is locDSTax, lower case first, because only the first letter after
	 * "get" is a capital.
	 */
	public String getLocDSTax() { return locDSTax; }
	public void setLocDSTax(String locDSTax) { this.locDSTax = locDSTax; }

	public String getLocDSType() { return locDSType; }
	public void setLocDSType(String locDSType) { this.locDSType = locDSType; }

	public String getLocDTerr() { return locDTerr; }
	public void setLocDTerr(String locDTerr) { this.locDTerr = locDTerr; }

	public String getLocDZone() { return locDZone; }
	public void setLocDZone(String locDZone) { this.locDZone = locDZone; }

	public String getLocType() { return locType; }
	public void setLocType(String locType) { this.locType = locType; }

	/**
	 * Returned exactly as stored, which can be null on a fresh instance.
	 */
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }

	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }

	/**
	 * Both rounding values come back as strings, even when they hold digits.
	 */
	public String getResRound() { return resRound; }
	public void setResRound(String resRound) { this.resRound = resRound; }

	public String getResRoundTo() { return resRoundTo; }
	public void setResRoundTo(String resRoundTo) { this.resRoundTo = resRoundTo; }

	public String getShowCType() { return showCType; }
	public void setShowCType(String showCType) { this.showCType = showCType; }

	public String getMultiTravel() { return multiTravel; }
	public void setMultiTravel(String multiTravel) { this.multiTravel = multiTravel; }

	public String getTsWebVersion() { return tsWebVersion; }
	public void setTsWebVersion(String tsWebVersion) { this.tsWebVersion = tsWebVersion; }

	/**
	 * Null until set; callers parsing it must cope with that.
	 */
	public String getGpsInterval() { return gpsInterval; }
	public void setGpsInterval(String gpsInterval) { this.gpsInterval = gpsInterval; }

	public String getAccountCustomName() { return accountCustomName; }
	public void setAccountCustomName(String accountCustomName) { this.accountCustomName = accountCustomName; }

	/**
	 * Stored and returned unchanged; introspection gives the property name googleAPIKey.
	 */
	public String getGoogleAPIKey() { return googleAPIKey; }
	public void setGoogleAPIKey(String googleAPIKey) { this.googleAPIKey = googleAPIKey; }

	/**
	 * Each label getter returns null until its setter runs, so a caller drawing labels needs its
	 * own fallback text.
	 */
	public String getTicketCustomLabel01() { return ticketCustomLabel01; }
	public void setTicketCustomLabel01(String ticketCustomLabel01) { this.ticketCustomLabel01 = ticketCustomLabel01; }

	public String getTicketCustomLabel02() { return ticketCustomLabel02; }
	public void setTicketCustomLabel02(String ticketCustomLabel02) { this.ticketCustomLabel02 = ticketCustomLabel02; }

	public String getTicketCustomLabel03() { return ticketCustomLabel03; }
	public void setTicketCustomLabel03(String ticketCustomLabel03) { this.ticketCustomLabel03 = ticketCustomLabel03; }

	public String getTicketCustomLabel04() { return ticketCustomLabel04; }
	public void setTicketCustomLabel04(String ticketCustomLabel04) { this.ticketCustomLabel04 = ticketCustomLabel04; }

	public String getTicketCustomLabel05() { return ticketCustomLabel05; }
	public void setTicketCustomLabel05(String ticketCustomLabel05) { this.ticketCustomLabel05 = ticketCustomLabel05; }

	public String getTicketCustomLabel06() { return ticketCustomLabel06; }
	public void setTicketCustomLabel06(String ticketCustomLabel06) { this.ticketCustomLabel06 = ticketCustomLabel06; }

	public String getTicketCustomLabel07() { return ticketCustomLabel07; }
	public void setTicketCustomLabel07(String ticketCustomLabel07) { this.ticketCustomLabel07 = ticketCustomLabel07; }

	public String getTicketCustomLabel08() { return ticketCustomLabel08; }
	public void setTicketCustomLabel08(String ticketCustomLabel08) { this.ticketCustomLabel08 = ticketCustomLabel08; }

	public String getTicketCustomLabel09() { return ticketCustomLabel09; }
	public void setTicketCustomLabel09(String ticketCustomLabel09) { this.ticketCustomLabel09 = ticketCustomLabel09; }

	public String getTicketCustomLabel10() { return ticketCustomLabel10; }
	public void setTicketCustomLabel10(String ticketCustomLabel10) { this.ticketCustomLabel10 = ticketCustomLabel10; }

	/**
	 * Same null-until-set rule as the ticket labels above.
	 */
	public String getTicketTFMCustomLabel01() { return ticketTFMCustomLabel01; }
	public void setTicketTFMCustomLabel01(String ticketTFMCustomLabel01) { this.ticketTFMCustomLabel01 = ticketTFMCustomLabel01; }

	public String getTicketTFMCustomLabel02() { return ticketTFMCustomLabel02; }
	public void setTicketTFMCustomLabel02(String ticketTFMCustomLabel02) { this.ticketTFMCustomLabel02 = ticketTFMCustomLabel02; }

	public String getTicketTFMCustomLabel03() { return ticketTFMCustomLabel03; }
	public void setTicketTFMCustomLabel03(String ticketTFMCustomLabel03) { this.ticketTFMCustomLabel03 = ticketTFMCustomLabel03; }

	public String getTicketTFMCustomLabel04() { return ticketTFMCustomLabel04; }
	public void setTicketTFMCustomLabel04(String ticketTFMCustomLabel04) { this.ticketTFMCustomLabel04 = ticketTFMCustomLabel04; }

	public String getTicketTFMCustomLabel05() { return ticketTFMCustomLabel05; }
	public void setTicketTFMCustomLabel05(String ticketTFMCustomLabel05) { this.ticketTFMCustomLabel05 = ticketTFMCustomLabel05; }

	public String getJobTFMCustomLabel01() { return jobTFMCustomLabel01; }
	public void setJobTFMCustomLabel01(String jobTFMCustomLabel01) { this.jobTFMCustomLabel01 = jobTFMCustomLabel01; }

	public String getJobTFMCustomLabel02() { return jobTFMCustomLabel02; }
	public void setJobTFMCustomLabel02(String jobTFMCustomLabel02) { this.jobTFMCustomLabel02 = jobTFMCustomLabel02; }

	public String getJobTFMCustomLabel03() { return jobTFMCustomLabel03; }
	public void setJobTFMCustomLabel03(String jobTFMCustomLabel03) { this.jobTFMCustomLabel03 = jobTFMCustomLabel03; }

	public String getJobTFMCustomLabel04() { return jobTFMCustomLabel04; }
	public void setJobTFMCustomLabel04(String jobTFMCustomLabel04) { this.jobTFMCustomLabel04 = jobTFMCustomLabel04; }

	public String getJobTFMCustomLabel05() { return jobTFMCustomLabel05; }
	public void setJobTFMCustomLabel05(String jobTFMCustomLabel05) { this.jobTFMCustomLabel05 = jobTFMCustomLabel05; }

	/**
	 * Same null-until-set rule; the five account labels are independent of each other.
	 */
	public String getAccountCustomLabel01() { return accountCustomLabel01; }
	public void setAccountCustomLabel01(String accountCustomLabel01) { this.accountCustomLabel01 = accountCustomLabel01; }

	public String getAccountCustomLabel02() { return accountCustomLabel02; }
	public void setAccountCustomLabel02(String accountCustomLabel02) { this.accountCustomLabel02 = accountCustomLabel02; }

	public String getAccountCustomLabel03() { return accountCustomLabel03; }
	public void setAccountCustomLabel03(String accountCustomLabel03) { this.accountCustomLabel03 = accountCustomLabel03; }

	public String getAccountCustomLabel04() { return accountCustomLabel04; }
	public void setAccountCustomLabel04(String accountCustomLabel04) { this.accountCustomLabel04 = accountCustomLabel04; }

	public String getAccountCustomLabel05() { return accountCustomLabel05; }
	public void setAccountCustomLabel05(String accountCustomLabel05) { this.accountCustomLabel05 = accountCustomLabel05; }

	/**
	 * Price strings come back as stored; parsing them is left to the caller.
	 */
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

}
