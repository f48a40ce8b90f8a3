/*
 * Holds one set of configuration settings as plain mutable state: text switches, boolean flags,
 * three ints and a long, each stored exactly as given. Every setter copies its argument into a
 * single field with no checks or conversion, and every getter hands that field back. A value read
 * is therefore whatever was last written, or the Java default if nothing was. Many on/off switches
 * are typed String rather than boolean, so the code that reads them decides what their text means.
 * No call order is required, and the only field given a non-default starting value is
 * includeAllFormsByDefault, which begins true.
 */
package com.ai.totalservice.mobile.aitfm01.model;

/**
 * Every field is per-instance and none is static, so two configurations can sit side by side
 * without touching each other. Equality and hashing come from Object, so two instances holding
 * identical settings still compare as distinct.
 */
public class TFMControl {
	
	/**
	 * Kept as text like most switches in this first block; the class never parses it, so readers
	 * choose which strings count as enabled, and null means it was never set.
	 */
	private String useServiceCodes;
	/**
	 * A long, read through roundTimeStampsTo() rather than a get-prefixed method; it is 0 until
	 * set, and nothing here ties it to useTimeStampRounding or rejects a negative step.
	 */
	private long roundTimeStampsTo;
	/**
	 * Plain int with no unit attached in this class; it is 0 until set, and any value, for example
	 * -5, is stored and returned unchanged.
	 */
	private int gpsTrackingInterval;
	/**
	 * Stored as free text; no version comparison or parsing happens anywhere in this class.
	 */
	private String webServiceVersion;
	/**
	 * String switch with a get/set pair further down; null until its setter runs.
	 */
	private String updatePhone;
	private String useTechComments;
	private String addNewTickets;
	private String showAcctRemarks;
	private String allowContactCalling;
	private String allowTicketEmailing;
	private String allowSupportEmailing;
	private String printTicket;
	private String hideRecommendations;
	private String hideMileage;
	private String updateServerTimes;
	/**
	 * Held as a String, so a caller testing it must handle null as well as whatever enabled and
	 * disabled texts the source supplies.
	 */
	private String purgeLocalSyncTickets;
	private String refreshLocalData;
	private String removeTech;
	private String refreshAccounts;
	private String refreshUnits;
	private String refreshCompanyInfo;
	private String refreshInventory;
	private String refreshHistory;
	/**
	 * Held as a String, so any numeric use requires the reader to parse it and to cope with null
	 * or non-numeric text.
	 */
	private String historyRefreshChunk;
	/**
	 * A single String rather than a collection; splitting it into separate entries, if that is
	 * needed, is left to the caller.
	 */
	private String oneTimeHistoryPullList;
	private String historyPullAll;
	private String refreshServiceCodes;
	private String historyPullMonthly;
	private String refreshAudits;
	private String deleteReassigned;
	private String trackInventoryQuantity;
	/**
	 * First boolean in the block; boolean fields start false, so this reads false until
	 * setAutoCreateQuotes(true) is called.
	 */
	private boolean autoCreateQuotes;
	private String useInventory;
	/**
	 * Paired in meaning with warehouseList below, but the class keeps the two fields independent,
	 * so one may be set without the other.
	 */
	private String useWarehouseList;
	/**
	 * One String for the whole list; no separator is defined here, so the reader of
	 * getWarehouseList() decides how to split it.
	 */
	private String warehouseList;
	private String useAddressMapping;
	private String enableAutoSync;
	private String customTicketReport;
	private String useGPSTracking;
	/**
	 * Kept as text, unlike the int gpsTrackingInterval, so a reader needs its own parse and
	 * fallback for null or bad input.
	 */
	private String autoSyncInterval;
	private String adminUnlockCode;
	private String useDowntime;
	private String useScheduleDateForComp;
	private String newTicketCategory;
	private boolean showUnitDetail;
	private boolean useOtherExp;
	private boolean useZoneExp;
	private boolean useTollExp;
	private boolean showEstTime;
	private boolean useTicketCaller;
	private boolean showSyncTickets;
	private boolean useOvertime;
	private boolean invoiceInField;
	private boolean updateRegTravHoursFromTimeStamps;
	private String supportEmail;
	private boolean ticketsAreChargeable;
	private boolean newTicketsAreChargeable;
	private boolean overrideSchedDate;
	private boolean showNewTicketWarning;
	private boolean allowEditAcctRemarks;
	/**
	 * Independent of roundTimeStampsTo; setting this true does not give the step a value, so the
	 * step may still be 0.
	 */
	private boolean useTimeStampRounding;
	private boolean displayChargeable;
	private boolean enforceNoTicketEditing;
	private boolean requirePartsUsed;
	private boolean displayPartsUsedWarning;
	private boolean requireInventoryUsed;
	private boolean displayInventoryUsedWarning;
	private boolean requireEnrouteTime;
	private boolean requireOnSiteTime;
	private boolean requireCompleteTime;
	private boolean requireResolution;
	private boolean requireCustomerSignature;
	private boolean requireTechnicianSignature;
	private boolean useNTTime;
	private boolean useDTTime;
	private boolean allowTicketReplication;
	private boolean useRegTravTime;
	private boolean useOTTravTime;
	private boolean useNTTravTime;
	private boolean useDTTravTime;
	private boolean displayHistoryRecommend;
	private boolean displayHistoryTechComment;
	private boolean allowTicketDeletion;
	private boolean delayHistoryLoad;
	private boolean displayTicketCustom1;
	private boolean displayTicketCustom2;
	private boolean displayTicketCustom3;
	private boolean displayTicketCustom4;
	private boolean displayTicketCustom5;
	private boolean displayTicketCustom6;
	private boolean displayTicketCustom7;
	private boolean displayTicketCustom8;
	private boolean displayTicketCustom9;
	private boolean displayTicketCustom10;
	private boolean createFollowUpTickets;
	private boolean useBreakTime;
	/**
	 * Free text read back by getBreakTimeLabel(); it is null on a fresh instance even if
	 * useBreakTime is later set true.
	 */
	private String breakTimeLabel;
	private boolean displayTicketLevel;
	private boolean displayTicketCategory;
	/**
	 * An int level that starts at 0; any integer, including one outside the range a reader
	 * expects, is stored without complaint.
	 */
	private int defaultTicketLevel;
	private boolean displayWageCategory;
	/**
	 * Text rather than a number, so it is null, not 0, until setDefaultWageCategory is called.
	 */
	private String defaultWageCategory;
	/**
	 * Starts at 0 and is stored as given, so setTicketAllowance(-1) later reads back -1; nothing
	 * here links it to restrictTickets.
	 */
	private int ticketAllowance;
	private boolean restrictTickets;
	/**
	 * Separate from restrictTickets; the class allows any mix of the two flags, including this one
	 * true while restrictTickets is false.
	 */
	private boolean editRestrictedTickets;
	private boolean showMainPage;
	private String defaultHomePage;
	private boolean useTechSignature;
	private boolean enableCallCodes;
	private boolean lockTimeStamps;
	/**
	 * Stored and returned as text; no URL parsing or validation occurs here.
	 */
	private String basicTutorialLink;
	private String advancedTutorialLink;
	private boolean defaultWorkCompleted;
	private boolean allowImageCapture;
	private boolean restrictTimeStampsToRealTime;
	// TFM CUSTOM ADD FOR TICKET AREA
	private boolean displayTicketTFMCustom1;
	private boolean displayTicketTFMCustom2;
	private boolean displayTicketTFMCustom3;
	private boolean displayTicketTFMCustom4;
	private boolean displayTicketTFMCustom5;
	// END CUSTOM ADD
	private boolean displayDispatchAlerts;
	private boolean editSOW;
	private boolean requireLaborHours;
	private boolean displayOnCreditHold;
	// TFM CUSTOM ADD FOR JOB AREA
	public boolean isUserLevelConfig;
	private boolean displayJobTechAlert;
	// jobTFMCustom start
	private boolean displayJobTFMCustom1;
	private boolean displayJobTFMCustom2;
	private boolean displayJobTFMCustom3;
	private boolean displayJobTFMCustom4;
	private boolean displayJobTFMCustom5;
	/**
	 * One switch for editing all five job custom fields above; it does not depend on any of their
	 * display flags being on.
	 */
	private boolean enableEditJobTFMCustom;
	private boolean displayCompletedTickets;
	private boolean restrictEditingUntilLastCompleted;
	private boolean enableDialTimeEntry;
	private boolean displayJobComments;
	// END CUSTOM ADD
	// boolean to use account custom fields
	private boolean displayAccountCustom1;
	private boolean displayAccountCustom2;
	private boolean displayAccountCustom3;
	private boolean displayAccountCustom4;
	private boolean displayAccountCustom5;
	
	/**
	 * Public like several fields below it, so a direct assignment and a call to
	 * setEnableAutoResolve have the same effect on what enableAutoResolve() returns.
	 */
	public boolean enableAutoResolve;
	public boolean enableAddTextToCodes;
	public boolean displayNature;
	public boolean displayMileageExpense;
	public boolean displaySalesSource;
	public boolean displayJobs;
	/**
	 * Private, unlike its public neighbours, so useAudits() and setUseAudits are the only way in
	 * from outside.
	 */
	private boolean useAudits;
	public boolean enableNewTicketNotification;
	/**
	 * The getter follows the is-prefix bean pattern, while the field itself carries the is prefix
	 * too; the setter name drops it.
	 */
	public boolean isUserLevelConfig() {
		return isUserLevelConfig;
	}
	/**
	 * Writes the public field that other code may also assign directly; whichever write happened
	 * last is what the getter returns.
	 */
	public void setUserLevelConfig(boolean isUserLevelConfig) {
		this.isUserLevelConfig = isUserLevelConfig;
	}
	public boolean isDisplayJobTechAlert() {
		return displayJobTechAlert;
	}
	public void setDisplayJobTechAlert(boolean displayJobTechAlert) {
		this.displayJobTechAlert = displayJobTechAlert;
	}
	public boolean isDisplayJobTFMCustom1() {
		return displayJobTFMCustom1;
	}
	public void setDisplayJobTFMCustom1(boolean displayJobTFMCustom1) {
		this.displayJobTFMCustom1 = displayJobTFMCustom1;
	}
	public boolean isDisplayJobTFMCustom2() {
		return displayJobTFMCustom2;
	}
	public void setDisplayJobTFMCustom2(boolean displayJobTFMCustom2) {
		this.displayJobTFMCustom2 = displayJobTFMCustom2;
	}
	public boolean isDisplayJobTFMCustom3() {
		return displayJobTFMCustom3;
	}
	public void setDisplayJobTFMCustom3(boolean displayJobTFMCustom3) {
		this.displayJobTFMCustom3 = displayJobTFMCustom3;
	}
	public boolean isDisplayJobTFMCustom4() {
		return displayJobTFMCustom4;
	}
	public void setDisplayJobTFMCustom4(boolean displayJobTFMCustom4) {
		this.displayJobTFMCustom4 = displayJobTFMCustom4;
	}
	public boolean isDisplayJobTFMCustom5() {
		return displayJobTFMCustom5;
	}
	public void setDisplayJobTFMCustom5(boolean displayJobTFMCustom5) {
		this.displayJobTFMCustom5 = displayJobTFMCustom5;
	}
	public boolean isEnableEditJobTFMCustom() {
		return enableEditJobTFMCustom;
	}
	public void setEnableEditJobTFMCustom(boolean enableEditJobTFMCustom) {
		this.enableEditJobTFMCustom = enableEditJobTFMCustom;
	}

	/**
	 * The only field with an initializer; it runs during construction whatever its position among
	 * the methods, so a new instance reads true here while every other boolean reads false.
	 */
	private boolean includeAllFormsByDefault = true;
	private boolean includeFormsWithTicket;
	private boolean enablePrintForms;
	private boolean enableEmailForms;
	/**
	 * A boolean that is separate from the String useGPSTracking; the class does not keep the two
	 * consistent.
	 */
	private boolean enableStrictGPSTracking;


	public String getUpdatePhone() {
		return updatePhone;
	}
	public void setUpdatePhone(String updatePhone) {
		this.updatePhone = updatePhone;
	}
	public String getShowAcctRemarks() {
		return showAcctRemarks;
	}
	public void setShowAcctRemarks(String showAcctRemarks) {
		this.showAcctRemarks = showAcctRemarks;
	}
	/**
	 * Reads a field declared further down; Java lets methods use fields declared later in the
	 * class body.
	 */
	public String getStartOfWeek() {
		return startOfWeek;
	}
	public void setStartOfWeek(String startOfWeek) {
		this.startOfWeek = startOfWeek;
	}
	/**
	 * Text that is null until set; the class places no limit on which day names or codes it may
	 * hold.
	 */
	private String startOfWeek;
	
	/**
	 * Public and read by getDefaultSalesSource, so a direct assignment is seen by the getter at
	 * once.
	 */
	public String defaultSalesSource;
	/**
	 * Returns the same field as isEnableDialTimeEntry just below, so the two always give the same
	 * answer and either can be called.
	 */
	public boolean enableDialTimeEntry() {
		return enableDialTimeEntry;
	}
	public boolean isEnableDialTimeEntry() {
		return enableDialTimeEntry;
	}
	/**
	 * The only setter for enableDialTimeEntry; both reading methods above reflect what it stores.
	 */
	public void setEnablebleDialTimeEntry(boolean enableDialTimeEntry) {
		this.enableDialTimeEntry = enableDialTimeEntry;
	}
	/**
	 * Same field as isRestrictEditingUntilLastCompleted; the two readers cannot disagree.
	 */
	public boolean restrictEditingUntilLastCompleted() {
		return restrictEditingUntilLastCompleted;
	}
	public boolean isRestrictEditingUntilLastCompleted() {
		return restrictEditingUntilLastCompleted;
	}
	public void setRestrictEditingUntilLastCompleted(boolean restrictEditingUntilLastCompleted) {
		this.restrictEditingUntilLastCompleted = restrictEditingUntilLastCompleted;
	}
	/**
	 * Same field as isDisplayCompletedTickets; both readers report the value set through
	 * setDisplayCompletedTickets.
	 */
	public boolean displayCompletedTickets() {
		return displayCompletedTickets;
	}
	public boolean isDisplayCompletedTickets() {
		return displayCompletedTickets;
	}
	public void setDisplayCompletedTickets(boolean displayCompletedTickets) {
		this.displayCompletedTickets = displayCompletedTickets;
	}
	public String getDefaultSalesSource() {
		return defaultSalesSource;
	}
	public void setDefaultSalesSource(String defaultSalesSource) {
		this.defaultSalesSource = defaultSalesSource;
	}
	public boolean isDisplayJobComments() {
		return displayJobComments;
	}
	public void setDisplayJobComments(boolean displayJobComments) {
		this.displayJobComments = displayJobComments;
	}
	public boolean isRestrictTimeStampsToRealTime() {
		return restrictTimeStampsToRealTime;
	}
	public void setRestrictTimeStampsToRealTime(boolean restrictTimeStampsToRealTime) {
		this.restrictTimeStampsToRealTime = restrictTimeStampsToRealTime;
	}
	public boolean isDisplayOnCreditHold() {
		return displayOnCreditHold;
	}
	public void setDisplayOnCreditHold(boolean displayOnCreditHold) {
		this.displayOnCreditHold = displayOnCreditHold;
	}
	/**
	 * Returns 0 on a fresh instance, so a caller cannot tell an unset interval from one explicitly
	 * set to 0.
	 */
	public int getGpsTrackingInterval() {
		return gpsTrackingInterval;
	}
	public void setGpsTrackingInterval(int gpsTrackingInterval) {
		this.gpsTrackingInterval = gpsTrackingInterval;
	}
	/**
	 * Returns the raw text; null is returned if the setter was never called, so a comparison
	 * should tolerate it.
	 */
	public String getPurgeLocalSyncTickets() {
		return purgeLocalSyncTickets;
	}
	public void setPurgeLocalSyncTickets(String purgeLocalSyncTickets) {
		this.purgeLocalSyncTickets = purgeLocalSyncTickets;
	}
	public String getRefreshLocalData() {
		return refreshLocalData;
	}
	public void setRefreshLocalData(String refreshLocalData) {
		this.refreshLocalData = refreshLocalData;
	}
	/**
	 * Returns the unparsed text; for example, a stored value of "50" comes back as the String
	 * "50", not the number.
	 */
	public String getHistoryRefreshChunk() {
		return historyRefreshChunk;
	}
	public void setHistoryRefreshChunk(String historyRefreshChunk) {
		this.historyRefreshChunk = historyRefreshChunk;
	}
	public String getHistoryPullMonthly() {
		return historyPullMonthly;
	}
	public void setHistoryPullMonthly(String historyPullMonthly) {
		this.historyPullMonthly = historyPullMonthly;
	}
	/**
	 * The five account custom display flags are independent; turning on number 3 says nothing
	 * about numbers 1, 2, 4 or 5.
	 */
	public boolean isDisplayAccountCustom1() {
		return displayAccountCustom1;
	}
	
	public void setDisplayAccountCustom1(boolean displayAccountCustom1) {
		this.displayAccountCustom1 = displayAccountCustom1;
	}
	public boolean isDisplayAccountCustom2() {
		return displayAccountCustom2;
	}
	public void setDisplayAccountCustom2(boolean displayAccountCustom2) {
		this.displayAccountCustom2 = displayAccountCustom2;
	}
	public boolean isDisplayAccountCustom3() {
		return displayAccountCustom3;
	}
	public void setDisplayAccountCustom3(boolean displayAccountCustom3) {
		this.displayAccountCustom3 = displayAccountCustom3;
	}
	public boolean isDisplayAccountCustom4() {
		return displayAccountCustom4;
	}
	public void setDisplayAccountCustom4(boolean displayAccountCustom4) {
		this.displayAccountCustom4 = displayAccountCustom4;
	}
	public boolean isDisplayAccountCustom5() {
		return displayAccountCustom5;
	}
	public void setDisplayAccountCustom5(boolean displayAccountCustom5) {
		this.displayAccountCustom5 = displayAccountCustom5;
	}
	public String getDeleteReassigned() {
		return deleteReassigned;
	}
	public void setDeleteReassigned(String deleteReassigned) {
		this.deleteReassigned = deleteReassigned;
	}
	public String getUpdateServerTimes() {
		return updateServerTimes;
	}
	public void setUpdateServerTimes(String updateServerTimes) {
		this.updateServerTimes = updateServerTimes;
	}
	/**
	 * Returns exactly what setUseServiceCodes stored, with no trimming or case folding.
	 */
	public String getUseServiceCodes() {
		return useServiceCodes;
	}
	public void setUseServiceCodes(String useServiceCodes) {
		this.useServiceCodes = useServiceCodes;
	}
	public String getAddNewTickets() {
		return addNewTickets;
	}
	public void setAddNewTickets(String addNewTickets) {
		this.addNewTickets = addNewTickets;
	}
	public String getUseInventory() {
		return useInventory;
	}
	public void setUseInventory(String useInventory) {
		this.useInventory = useInventory;
	}
	public String getHistoryPullAll() {
		return historyPullAll;
	}
	public void setHistoryPullAll(String historyPullAll) {
		this.historyPullAll = historyPullAll;
	}

	
	public String getRemoveTech() {
		return removeTech;
	}
	public void setRemoveTech(String removeTech) {
		this.removeTech = removeTech;
	}
	public String getUseGPSTracking() {
		return useGPSTracking;
	}
	public void setUseGPSTracking(String useGPSTracking) {
		this.useGPSTracking = useGPSTracking;
	}
	public String getUseAddressMapping() {
		return useAddressMapping;
	}
	public void setUseAddressMapping(String useAddressMapping) {
		this.useAddressMapping = useAddressMapping;
	}
	public String getAllowContactCalling() {
		return allowContactCalling;
	}
	public void setAllowContactCalling(String allowContactCalling) {
		this.allowContactCalling = allowContactCalling;
	}
	public String getAllowSupportEmailing() {
		return allowSupportEmailing;
	}
	public void setAllowSupportEmailing(String allowSupportEmailing) {
		this.allowSupportEmailing = allowSupportEmailing;
	}
	public String getAllowTicketEmailing() {
		return allowTicketEmailing;
	}
	public void setAllowTicketEmailing(String allowTicketEmailing) {
		this.allowTicketEmailing = allowTicketEmailing;
	}
	public String getUseScheduleDateForComp() {
		return useScheduleDateForComp;
	}
	public void setUseScheduleDateForComp(String useScheduleDateForComp) {
		this.useScheduleDateForComp = useScheduleDateForComp;
	}
	/**
	 * Returns the whole list as one String, leaving any splitting to the caller.
	 */
	public String getOneTimeHistoryPullList() {
		return oneTimeHistoryPullList;
	}
	public void setOneTimeHistoryPullList(String oneTimeHistoryPullList) {
		this.oneTimeHistoryPullList = oneTimeHistoryPullList;
	}
	public String getAdminUnlockCode() {
		return adminUnlockCode;
	}
	public void setAdminUnlockCode(String adminUnlockCode) {
		this.adminUnlockCode = adminUnlockCode;
	}
	public String getRefreshInventory() {
		return refreshInventory;
	}
	public void setRefreshInventory(String refreshInventory) {
		this.refreshInventory = refreshInventory;
	}
	/**
	 * Returns the stored text unchanged, or null when it was never set.
	 */
	public String getWebServiceVersion() {
		return webServiceVersion;
	}
	public void setWebServiceVersion(String webServiceVersion) {
		this.webServiceVersion = webServiceVersion;
	}
	public String getBasicTutorialLink() {
		return basicTutorialLink;
	}
	public void setBasicTutorialLink(String basicTutorialLink) {
		this.basicTutorialLink = basicTutorialLink;
	}
	public String getAdvancedTutorialLink() {
		return advancedTutorialLink;
	}
	public void setAdvancedTutorialLink(String advancedTutorialLink) {
		this.advancedTutorialLink = advancedTutorialLink;
	}
	public String getEnableAutoSync() {
		return enableAutoSync;
	}
	public void setEnableAutoSync(String enableAutoSync) {
		this.enableAutoSync = enableAutoSync;
	}
	/**
	 * Returns text, so a caller scheduling work from it must parse it and decide what to do with
	 * null or non-numeric values.
	 */
	public String getAutoSyncInterval() {
		return autoSyncInterval;
	}
	public void setAutoSyncInterval(String autoSyncInterval) {
		this.autoSyncInterval = autoSyncInterval;
	}
	public String getPrintTicket() {
		return printTicket;
	}
	public void setPrintTicket(String printTicket) {
		this.printTicket = printTicket;
	}
	public String getUseWarehouseList() {
		return useWarehouseList;
	}
	public void setUseWarehouseList(String useWarehouseList) {
		this.useWarehouseList = useWarehouseList;
	}
	/**
	 * Returns the single stored String; its companion switch comes from getUseWarehouseList and
	 * may be set independently.
	 */
	public String getWarehouseList() {
		return warehouseList;
	}
	public void setWarehouseList(String warehouseList) {
		this.warehouseList = warehouseList;
	}
	public String getTrackInventoryQuantity() {
		return trackInventoryQuantity;
	}
	public void setTrackInventoryQuantity(String trackInventoryQuantity) {
		this.trackInventoryQuantity = trackInventoryQuantity;
	}


	public String getUseTechComments() {
		return useTechComments;
	}
	public void setUseTechComments(String useTechComments) {
		this.useTechComments = useTechComments;
	}
	public String getHideRecommendations() {
		return hideRecommendations;
	}
	public void setHideRecommendations(String hideRecommendations) {
		this.hideRecommendations = hideRecommendations;
	}
	public String getUseDowntime() {
		return useDowntime;
	}
	public void setUseDowntime(String useDowntime) {
		this.useDowntime = useDowntime;
	}
	public String getHideMileage() {
		return hideMileage;
	}
	public void setHideMileage(String hideMileage) {
		this.hideMileage = hideMileage;
	}
	public String getCustomTicketReport() {
		return customTicketReport;
	}
	public void setCustomTicketReport(String customTicketReport) {
		this.customTicketReport = customTicketReport;
	}
	/**
	 * Boolean reader named after its field with no is or get prefix, a pattern most boolean
	 * readers from here on share.
	 */
	public boolean autoCreateQuotes() {
		return autoCreateQuotes;
	}
	public void setAutoCreateQuotes(boolean autoCreateQuotes) {
		this.autoCreateQuotes = autoCreateQuotes;
	}

	/**
	 * Reads a private field also set through setRequireLaborHours; the value starts false.
	 */
	public boolean requireLaborHours() {
		return requireLaborHours;
	}
	public void setRequireLaborHours(boolean requireLaborHours) {
		this.requireLaborHours = requireLaborHours;
	}
	public boolean allowImageCapture() {
		return allowImageCapture;
	}
	public void setAllowImageCapture(boolean allowImageCapture) {
		this.allowImageCapture = allowImageCapture;
	}
	public String getRefreshAccounts() {
		return refreshAccounts;
	}
	public void setRefreshAccounts(String refreshAccounts) {
		this.refreshAccounts = refreshAccounts;
	}
	public String getRefreshUnits() {
		return refreshUnits;
	}
	public void setRefreshUnits(String refreshUnits) {
		this.refreshUnits = refreshUnits;
	}
	public String getRefreshServiceCodes() {
		return refreshServiceCodes;
	}
	public void setRefreshServiceCodes(String refreshServiceCodes) {
		this.refreshServiceCodes = refreshServiceCodes;
	}
	public String getRefreshCompanyInfo() {
		return refreshCompanyInfo;
	}
	public void setRefreshCompanyInfo(String refreshCompanyInfo) {
		this.refreshCompanyInfo = refreshCompanyInfo;
	}
	public String getRefreshHistory() {
		return refreshHistory;
	}
	public void setRefreshHistory(String refreshHistory) {
		this.refreshHistory = refreshHistory;
	}
	/**
	 * Returns false until setUseOvertime(true) is called, like every boolean here except
	 * includeAllFormsByDefault.
	 */
	public boolean useOvertime() {
		return useOvertime;
	}
	public void setUseOvertime(boolean useOvertime) {
		this.useOvertime = useOvertime;
	}
	public String getRefreshAudits() {
		return refreshAudits;
	}
	public void setRefreshAudits(String refreshAudits) {
		this.refreshAudits = refreshAudits;
	}
	/**
	 * The one reader for the private useAudits field; refreshAudits is a separate String switch
	 * read through getRefreshAudits.
	 */
	public boolean useAudits() {
		return useAudits;
	}
	public void setUseAudits(boolean useAudits) {
		this.useAudits = useAudits;
	}
	/**
	 * Returns 0 when never set, so an unset allowance and an allowance of 0 look the same to
	 * callers.
	 */
	public int getTicketAllowance() {
		return ticketAllowance;
	}
	public void setTicketAllowance(int ticketAllowance) {
		this.ticketAllowance = ticketAllowance;
	}
	/**
	 * Returns only the flag; the count from getTicketAllowance is kept apart and not consulted
	 * here.
	 */
	public boolean restrictTickets() {
		return restrictTickets;
	}
	public void setRestrictTickets(boolean restrictTickets) {
		this.restrictTickets = restrictTickets;
	}
	public boolean editRestrictedTickets() {
		return editRestrictedTickets;
	}
	public void setEditRestrictedTickets(boolean editRestrictedTickets) {
		this.editRestrictedTickets = editRestrictedTickets;
	}
	public boolean showMainPage() {
		return showMainPage;
	}
	public void setShowMainPage(boolean showMainPage) {
		this.showMainPage = showMainPage;
	}
	public String getDefaultHomePage() {
		return defaultHomePage;
	}
	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}
	public boolean useTechSignature() {
		return useTechSignature;
	}
	public void setUseTechSignature(boolean useTechSignature) {
		this.useTechSignature = useTechSignature;
	}
	public boolean enforceNoTicketEditing() {
		return enforceNoTicketEditing;
	}
	public void setEnforceNoTicketEditing(boolean enforceNoTicketEditing) {
		this.enforceNoTicketEditing = enforceNoTicketEditing;
	}
	public boolean delayHistoryLoad() {
		return delayHistoryLoad;
	}
	public void setDelayHistoryLoad(boolean delayHistoryLoad) {
		this.delayHistoryLoad = delayHistoryLoad;
	}
	public boolean createFollowUpTickets() {
		return createFollowUpTickets;
	}
	public void setCreateFollowUpTickets(boolean createFollowUpTickets) {
		this.createFollowUpTickets = createFollowUpTickets;
	}
	/**
	 * Returns the stored flag; nothing in this class stops the time fields from being changed when
	 * it is true.
	 */
	public boolean lockTimeStamps() {
		return lockTimeStamps;
	}
	public void setLockTimeStamps(boolean lockTimeStamps) {
		this.lockTimeStamps = lockTimeStamps;
	}
	public boolean useBreakTime() {
		return useBreakTime;
	}
	public void setUseBreakTime(boolean useBreakTime) {
		this.useBreakTime = useBreakTime;
	}
	/**
	 * May return null even when useBreakTime() is true, since the label and the flag are set
	 * separately.
	 */
	public String getBreakTimeLabel() {
		return breakTimeLabel;
	}
	public void setBreakTimeLabel(String breakTimeLabel) {
		this.breakTimeLabel = breakTimeLabel;
	}


	
	public boolean editSOW() {
		return editSOW;
	}
	public void setEditSOW(boolean editSOW) {
		this.editSOW = editSOW;
	}

	public boolean showUnitDetail() {
		return showUnitDetail;
	}
	public void setShowUnitDetail(boolean showUnitDetail) {
		this.showUnitDetail = showUnitDetail;
	}
	public boolean useZoneExp() {
		return useZoneExp;
	}
	public void setUseZoneExp(boolean useZoneExp) {
		this.useZoneExp = useZoneExp;
	}
	public boolean useTollExp() {
		return useTollExp;
	}
	public void setUseTollExp(boolean useTollExp) {
		this.useTollExp = useTollExp;
	}
	public boolean useOtherExp() {
		return useOtherExp;
	}
	public void setUseOtherExp(boolean useOtherExp) {
		this.useOtherExp = useOtherExp;
	}
	public boolean showEstTime() {
		return showEstTime;
	}
	public void setShowEstTime(boolean showEstTime) {
		this.showEstTime = showEstTime;
	}
	public boolean useTicketCaller() {
		return useTicketCaller;
	}
	public void setUseTicketCaller(boolean useTicketCaller) {
		this.useTicketCaller = useTicketCaller;
	}
	public boolean showSyncTickets() {
		return showSyncTickets;
	}
	public void setShowSyncTickets(boolean showSyncTickets) {
		this.showSyncTickets = showSyncTickets;
	}
	public boolean allowTicketReplication() {
		return allowTicketReplication;
	}
	public void setAllowTicketReplication(boolean allowTicketReplication) {
		this.allowTicketReplication = allowTicketReplication;
	}
	public boolean invoiceInField() {
		return invoiceInField;
	}
	public void setInvoiceInField(boolean invoiceInField) {
		this.invoiceInField = invoiceInField;
	}
	public String getNewTicketCategory() {
		return newTicketCategory;
	}
	public void setNewTicketCategory(String newTicketCategory) {
		this.newTicketCategory = newTicketCategory;
	}
	public String getSupportEmail() {
		return supportEmail;
	}
	public void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}
	/**
	 * Stored apart from newTicketsAreChargeable below; the two may hold different values.
	 */
	public boolean ticketsAreChargeable() {
		return ticketsAreChargeable;
	}
	public void setTicketsAreChargeable(boolean ticketsAreChargeable) {
		this.ticketsAreChargeable = ticketsAreChargeable;
	}
	public boolean newTicketsAreChargeable() {
		return newTicketsAreChargeable;
	}
	public void setNewTicketsAreChargeable(boolean newTicketsAreChargeable) {
		this.newTicketsAreChargeable = newTicketsAreChargeable;
	}
	public boolean overrideSchedDate() {
		return overrideSchedDate;
	}
	public void setOverrideSchedDate(boolean overrideSchedDate) {
		this.overrideSchedDate = overrideSchedDate;
	}
	public boolean showNewTicketWarning() {
		return showNewTicketWarning;
	}
	public void setShowNewTicketWarning(boolean showNewTicketWarning) {
		this.showNewTicketWarning = showNewTicketWarning;
	}
	public boolean allowEditAcctRemarks() {
		return allowEditAcctRemarks;
	}
	public void setAllowEditAcctRemarks(boolean allowEditAcctRemarks) {
		this.allowEditAcctRemarks = allowEditAcctRemarks;
	}
	/**
	 * Reports only whether rounding is switched on; the step size comes from roundTimeStampsTo().
	 */
	public boolean useTimeStampRounding() {
		return useTimeStampRounding;
	}
	public void setUseTimeStampRounding(boolean useTimeStampRounding) {
		this.useTimeStampRounding = useTimeStampRounding;
	}
	/**
	 * Returns 0 until setRoundTimeStampsTo is called, so a reader cannot tell an unset step from
	 * an explicit 0.
	 */
	public long roundTimeStampsTo() {
		return roundTimeStampsTo;
	}
	/**
	 * Stores any long, including 0 or a negative number, without checking.
	 */
	public void setRoundTimeStampsTo(long roundTimeStampsTo) {
		this.roundTimeStampsTo = roundTimeStampsTo;
	}
	public boolean displayChargeable() {
		return displayChargeable;
	}
	public void setDisplayChargeable(boolean displayChargeable) {
		this.displayChargeable = displayChargeable;
	}
	/**
	 * Kept separately from displayPartsUsedWarning, so a requirement and a warning can be switched
	 * on in any combination.
	 */
	public boolean requirePartsUsed() {
		return requirePartsUsed;
	}
	public void setRequirePartsUsed(boolean requirePartsUsed) {
		this.requirePartsUsed = requirePartsUsed;
	}
	public boolean displayPartsUsedWarning() {
		return displayPartsUsedWarning;
	}
	public void setDisplayPartsUsedWarning(boolean displayPartsUsedWarning) {
		this.displayPartsUsedWarning = displayPartsUsedWarning;
	}
	/**
	 * Independent of requirePartsUsed above; each has its own field and setter.
	 */
	public boolean requireInventoryUsed() {
		return requireInventoryUsed;
	}
	public void setRequireInventoryUsed(boolean requireInventoryUsed) {
		this.requireInventoryUsed = requireInventoryUsed;
	}
	public boolean displayInventoryUsedWarning() {
		return displayInventoryUsedWarning;
	}
	public void setDisplayInventoryUsedWarning(boolean displayInventoryUsedWarning) {
		this.displayInventoryUsedWarning = displayInventoryUsedWarning;
	}
	/**
	 * The three time requirements here are separate flags; setting one true leaves the others as
	 * they were.
	 */
	public boolean requireEnrouteTime() {
		return requireEnrouteTime;
	}
	public void setRequireEnrouteTime(boolean requireEnrouteTime) {
		this.requireEnrouteTime = requireEnrouteTime;
	}
	public boolean requireOnSiteTime() {
		return requireOnSiteTime;
	}
	public void setRequireOnSiteTime(boolean requireOnSiteTime) {
		this.requireOnSiteTime = requireOnSiteTime;
	}
	public boolean requireCompleteTime() {
		return requireCompleteTime;
	}
	public void setRequireCompleteTime(boolean requireCompleteTime) {
		this.requireCompleteTime = requireCompleteTime;
	}
	public boolean requireResolution() {
		return requireResolution;
	}
	public void setRequireResolution(boolean requireResolution) {
		this.requireResolution = requireResolution;
	}
	/**
	 * Separate from requireTechnicianSignature and from useTechSignature; the class does not
	 * relate the three.
	 */
	public boolean requireCustomerSignature() {
		return requireCustomerSignature;
	}
	public void setRequireCustomerSignature(boolean requireCustomerSignature) {
		this.requireCustomerSignature = requireCustomerSignature;
	}
	public boolean requireTechnicianSignature() {
		return requireTechnicianSignature;
	}
	public void setRequireTechnicianSignature(boolean requireTechnicianSignature) {
		this.requireTechnicianSignature = requireTechnicianSignature;
	}
	/**
	 * Each time and travel-time switch in this run has its own field, so any subset can be true at
	 * once.
	 */
	public boolean useNTTime() {
		return useNTTime;
	}
	public void setUseNTTime(boolean useNTTime) {
		this.useNTTime = useNTTime;
	}
	public boolean useDTTime() {
		return useDTTime;
	}
	public void setUseDTTime(boolean useDTTime) {
		this.useDTTime = useDTTime;
	}
	public boolean useRegTravTime() {
		return useRegTravTime;
	}
	public void setUseRegTravTime(boolean useRegTravTime) {
		this.useRegTravTime = useRegTravTime;
	}
	public boolean useOTTravTime() {
		return useOTTravTime;
	}
	public void setUseOTTravTime(boolean useOTTravTime) {
		this.useOTTravTime = useOTTravTime;
	}
	public boolean useNTTravTime() {
		return useNTTravTime;
	}
	public void setUseNTTravTime(boolean useNTTravTime) {
		this.useNTTravTime = useNTTravTime;
	}
	public boolean useDTTravTime() {
		return useDTTravTime;
	}
	public void setUseDTTravTime(boolean useDTTravTime) {
		this.useDTTravTime = useDTTravTime;
	}
	public boolean displayHistoryRecommend() {
		return displayHistoryRecommend;
	}
	/**
	 * The writer for displayHistoryRecommend; the value is read back through
	 * displayHistoryRecommend().
	 */
	public void setdisplayHistoryRecommend(boolean displayHistoryRecommend) {
		this.displayHistoryRecommend = displayHistoryRecommend;
	}
	public boolean displayHistoryTechComment() {
		return displayHistoryTechComment;
	}
	/**
	 * The writer for displayHistoryTechComment, read back through displayHistoryTechComment().
	 */
	public void setdisplayHistoryTechComment(boolean displayHistoryTechComment) {
		this.displayHistoryTechComment = displayHistoryTechComment;
	}
	public boolean allowTicketDeletion() {
		return allowTicketDeletion;
	}
	public void setAllowTicketDeletion(boolean allowTicketDeletion) {
		this.allowTicketDeletion = allowTicketDeletion;
	}
	/**
	 * The ten ticket custom display flags each start false and are set one at a time; there is no
	 * bulk setter.
	 */
	public boolean displayTicketCustom1() {
		return displayTicketCustom1;
	}
	public void setDisplayTicketCustom1(boolean displayTicketCustom1) {
		this.displayTicketCustom1 = displayTicketCustom1;
	}
	public boolean displayTicketCustom2() {
		return displayTicketCustom2;
	}
	public void setDisplayTicketCustom2(boolean displayTicketCustom2) {
		this.displayTicketCustom2 = displayTicketCustom2;
	}
	public boolean displayTicketCustom3() {
		return displayTicketCustom3;
	}
	public void setDisplayTicketCustom3(boolean displayTicketCustom3) {
		this.displayTicketCustom3 = displayTicketCustom3;
	}
	public boolean displayTicketCustom4() {
		return displayTicketCustom4;
	}
	public void setDisplayTicketCustom4(boolean displayTicketCustom4) {
		this.displayTicketCustom4 = displayTicketCustom4;
	}
	public boolean displayTicketCustom5() {
		return displayTicketCustom5;
	}
	public void setDisplayTicketCustom5(boolean displayTicketCustom5) {
		this.displayTicketCustom5 = displayTicketCustom5;
	}
	public boolean displayTicketCustom6() {
		return displayTicketCustom6;
	}
	public void setDisplayTicketCustom6(boolean displayTicketCustom6) {
		this.displayTicketCustom6 = displayTicketCustom6;
	}
	public boolean displayTicketCustom7() {
		return displayTicketCustom7;
	}
	public void setDisplayTicketCustom7(boolean displayTicketCustom7) {
		this.displayTicketCustom7 = displayTicketCustom7;
	}
	public boolean displayTicketCustom8() {
		return displayTicketCustom8;
	}
	public void setDisplayTicketCustom8(boolean displayTicketCustom8) {
		this.displayTicketCustom8 = displayTicketCustom8;
	}
	public boolean displayTicketCustom9() {
		return displayTicketCustom9;
	}
	public void setDisplayTicketCustom9(boolean displayTicketCustom9) {
		this.displayTicketCustom9 = displayTicketCustom9;
	}
	public boolean displayTicketCustom10() {
		return displayTicketCustom10;
	}
	public void setDisplayTicketCustom10(boolean displayTicketCustom10) {
		this.displayTicketCustom10 = displayTicketCustom10;
	}
	public boolean enableCallCodes() {
		return enableCallCodes;
	}
	public void setEnableCallCodes(boolean enableCallCodes) {
		this.enableCallCodes = enableCallCodes;
	}
	public boolean displayTicketLevel() {
		return displayTicketLevel;
	}
	public void setDisplayTicketLevel(boolean displayTicketLevel) {
		this.displayTicketLevel = displayTicketLevel;
	}
	public boolean displayWageCategory() {
		return displayWageCategory;
	}
	public void setDisplayWageCategory(boolean displayWageCategory) {
		this.displayWageCategory = displayWageCategory;
	}
	public String getDefaultWageCategory() {
		return defaultWageCategory;
	}
	public void setDefaultWageCategory(String defaultWageCategory) {
		this.defaultWageCategory = defaultWageCategory;
	}

	/**
	 * The one boolean reader that returns true on a new instance, because its field has an
	 * initializer; for example new TFMControl().includeAllFormsByDefault() is true while new
	 * TFMControl().enablePrintForms() is false.
	 */
	public boolean includeAllFormsByDefault() {
		return includeAllFormsByDefault;
	}
	/**
	 * Passing false is the only way to make includeAllFormsByDefault() return false.
	 */
	public void setIncludeAllFormsByDefault(boolean includeAllFormsByDefault) {
		this.includeAllFormsByDefault = includeAllFormsByDefault;
	}
	/**
	 * Kept apart from includeAllFormsByDefault; the two flags can be set in any combination.
	 */
	public boolean includeFormsWithTicket() {
		return includeFormsWithTicket;
	}
	public void setIncludeFormsWithTicket(boolean includeFormsWithTicket) {
		this.includeFormsWithTicket = includeFormsWithTicket;
	}
	public boolean enablePrintForms() {
		return enablePrintForms;
	}
	public void setEnablePrintForms(boolean enablePrintForms) {
		this.enablePrintForms = enablePrintForms;
	}
	public boolean enableEmailForms() {
		return enableEmailForms;
	}
	public void setEnableEmailForms(boolean enableEmailForms) {
		this.enableEmailForms = enableEmailForms;
	}
	/**
	 * Returns the boolean flag only; the String from getUseGPSTracking is stored separately and
	 * may disagree with it.
	 */
	public boolean enableStrictGPSTracking() {
		return enableStrictGPSTracking;
	}
	public void setEnableStrictGPSTracking(boolean enableStrictGPSTracking) {
		this.enableStrictGPSTracking = enableStrictGPSTracking;
	}
	
	/**
	 * Returns 0 until set, and any int passed to the setter comes back unchanged.
	 */
	public int getDefaultTicketLevel() {
		return defaultTicketLevel;
	}
	public void setDefaultTicketLevel(int defaultTicketLevel) {
		this.defaultTicketLevel = defaultTicketLevel;
	}
	//TFM CUSTOM ADD FOR TICKET AREA
	public boolean displayTicketTFMCustom1() {
		return displayTicketTFMCustom1;
	}
	public void setDisplayTicketTFMCustom1(boolean displayTicketTFMCustom1) {
		this.displayTicketTFMCustom1 = displayTicketTFMCustom1;
	}
	public boolean displayTicketTFMCustom2() {
		return displayTicketTFMCustom2;
	}
	public void setDisplayTicketTFMCustom2(boolean displayTicketTFMCustom2) {
		this.displayTicketTFMCustom2 = displayTicketTFMCustom2;
	}
	public boolean displayTicketTFMCustom3() {
		return displayTicketTFMCustom3;
	}
	public void setDisplayTicketTFMCustom3(boolean displayTicketTFMCustom3) {
		this.displayTicketTFMCustom3 = displayTicketTFMCustom3;
	}
	public boolean displayTicketTFMCustom4() {
		return displayTicketTFMCustom4;
	}
	public void setDisplayTicketTFMCustom4(boolean displayTicketTFMCustom4) {
		this.displayTicketTFMCustom4 = displayTicketTFMCustom4;
	}
	public boolean displayTicketTFMCustom5() {
		return displayTicketTFMCustom5;
	}
	public void setDisplayTicketTFMCustom5(boolean displayTicketTFMCustom5) {
		this.displayTicketTFMCustom5 = displayTicketTFMCustom5;
	}
	public boolean displayDispatchAlerts() {
		return displayDispatchAlerts;
	}
	public void setDisplayDispatchAlerts(boolean displayDispatchAlerts) {
		this.displayDispatchAlerts = displayDispatchAlerts;
	}
	/**
	 * False on a new instance until setDefaultWorkCompleted(true) is called.
	 */
	public boolean defaultWorkCompleted() {
		return defaultWorkCompleted;
	}
	public void setDefaultWorkCompleted(boolean defaultWorkCompleted) {
		this.defaultWorkCompleted = defaultWorkCompleted;
	}
	/**
	 * Independent of useRegTravTime; turning this on does not turn that on.
	 */
	public boolean updateRegTravHoursFromTimeStamps() {
		return updateRegTravHoursFromTimeStamps;
	}
	public void setUpdateRegTravHoursFromTimeStamps(boolean updateRegTravHoursFromTimeStamps) {
		this.updateRegTravHoursFromTimeStamps = updateRegTravHoursFromTimeStamps;
	}
	public boolean displayTicketCategory() {
		return displayTicketCategory;
	}
	public void setDisplayTicketCategory(boolean displayTicketCategory) {
		this.displayTicketCategory = displayTicketCategory;
	}
	/**
	 * Reads a public field, so it also reflects any direct assignment made without calling the
	 * setter.
	 */
	public boolean enableAddTextToCodes() {
		return enableAddTextToCodes;
	}
	public void setEnableAddTextToCodes(boolean enableAddTextToCodes) {
		this.enableAddTextToCodes = enableAddTextToCodes;
	}
	/**
	 * Public field behind it; a direct write to displayJobs is returned here straight away.
	 */
	public boolean displayJobs() {
		return displayJobs;
	}
	public void setDisplayJobs(boolean displayJobs) {
		this.displayJobs = displayJobs;
	}
	public boolean displaySalesSource() {
		return displaySalesSource;
	}
	public void setDisplaySalesSource(boolean displaySalesSource) {
		this.displaySalesSource = displaySalesSource;
	}
	public boolean displayNature() {
		return displayNature;
	}
	public void setDisplayNature(boolean displayNature) {
		this.displayNature = displayNature;
	}
	public boolean displayMileageExpense() {
		return displayMileageExpense;
	}
	public void setDisplayMileageExpense(boolean displayMileageExpense) {
		this.displayMileageExpense = displayMileageExpense;
	}
	/**
	 * Reads the public field enableNewTicketNotification, which other code may write directly or
	 * through the setter below.
	 */
	public boolean enableNewTicketNotification() {
		return enableNewTicketNotification;
	}
	public void setEnableNewTicketNotification(boolean enableNewTicketNotification) {
		this.enableNewTicketNotification = enableNewTicketNotification;
	}
	/**
	 * Last accessor pair; like the other public-field readers, it returns whichever write happened
	 * most recently.
	 */
	public boolean enableAutoResolve() {
		return enableAutoResolve;
	}
	public void setEnableAutoResolve(boolean enableAutoResolve) {
		this.enableAutoResolve = enableAutoResolve;
	}
	



}
