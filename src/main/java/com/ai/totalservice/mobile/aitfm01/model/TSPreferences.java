/*
 * Holds the app's preference settings as plain public fields with no logic. Other code reads and
 * assigns them directly, and the empty constructor leaves every field at Java's default (false, 0
 * or null) until something fills it. The settings are on/off switches, numeric intervals and
 * levels, and strings for phone, dates, labels, lists and refresh frequencies. Dates and
 * frequencies are stored as String, so any parsing or comparison is up to the code that uses them.
 */
package com.ai.totalservice.mobile.aitfm01.model;

// CLASS   : TSPreferences
// PURPOSE : This class stores preference settings.
public class TSPreferences {

    public boolean createFollowUpTickets, allowTicketEmailing;
    public boolean allowSupportEmailing;
    /**
     * Plain ints with no range checks here. Each starts at 0, so code that reads them before they
     * are loaded sees 0 rather than a missing value.
     */
    public int     ticketAllowance, gpsTrackingInterval, defaultTicketLevel, autoSyncInterval;
    /**
     * String settings start as null, not empty, so callers comparing them or calling methods on
     * them need a null check until they are assigned.
     */
    public String  updatePhone, lastSyncDate, defaultHomePage, defaultWageCategory;
    public String  defaultSalesSource;
    public String  supportEmail, customTicketReport, startOfWeek;
    public String  adminUnlockCode, oneTimeHistoryPullList;
    public boolean editSOW, displayCompletedTickets;
    public String  newTicketCategory;
    /**
     * Explicitly set to 0, which matches the float default; it is the only field in this class
     * given an initializer.
     */
    public float   mwsVersion = 0;

    // Invoice in Field
    public boolean invoiceInField, autoCreateQuotes;

    // Used to store time stamp rounding settings.
    public boolean useTimeStampRounding, updateServerTimes, restrictTimeStampsToRealTime;
    /**
     * Held as a long rather than an int, with 0 as its starting value; this class fixes no unit or
     * range for the rounding amount.
     */
    public long    roundTimeStampsTo;
    public boolean updateRegTravHoursFromTimeStamps, lockTimeStamps;

    public boolean showMainPage, allowContactCalling, enableCallCodes, enableAddTextToCodes;
    public boolean enablePrintForms, enableEmailForms, includeAllFormsByDefault, includeFormsWithTicket;
    public boolean restrictTickets, editRestrictedTickets, oneTimeHistoryPullComplete;
    public boolean useInventory, displayJobs, enableNewTicketNotify, allowEditAcctRemarks, ticketsAreChargeable;
    public boolean enableEditJobTFMCustom, defaultWorkCompleted, debugging, enableAutoResolve, purgeLocalSyncTickets;
    public boolean displayNature, displayChargeable, useServiceCodes, showAcctRemarks, allowTicketReplication;
    public boolean showNewTicketWarning, isUserLevelConfig, enableStrictGPSTracking, firstTimeSyncComplete, newTicketsAreChargeable;
    public boolean delayHistoryLoad, displayTicketLevel;

    // GPS Support 
    public boolean useGPSTracking;
    
    // Audit Support
    public boolean useAudits;

    // Used for Account Fields 
    public boolean displayAccountCustom1, displayAccountCustom2, displayAccountCustom3;
    public boolean displayAccountCustom4, displayAccountCustom5;

    public boolean displayMileageExpense;

    public boolean addNewTickets, allowImageCapture;
    public boolean enforceNoTicketEditing, restrictEditingUntilLastCompleted, displaySalesSource, showSyncTickets;
    public boolean allowTicketDeletion;
    public boolean printTicket;

    // Configurable Warehouse List Settings
    public boolean useWarehouseList, enableDialTimeEntry;
    /**
     * Stored as one String; splitting it into warehouse entries is left to the code that reads it.
     */
    public String warehouseList;
    
    public boolean overrideSchedDate, removeTech, useOtherExp, useTollExp,useZoneExp, displayTicketCategory;
    public boolean displayWageCategory,useDowntime, useOvertime, useNTTime, useDTTime;
    public boolean displayTicketCustom1,displayTicketCustom2,displayTicketCustom3,displayTicketCustom4;
    public boolean displayTicketCustom5,displayTicketCustom6,displayTicketCustom7,displayTicketCustom8;
    public boolean displayTicketCustom9,displayTicketCustom10,requireCompleteTime,requireLaborHours;
    public boolean useTicketCaller,enableAutoSync,hideMileage,hideRecommendations,displayHistoryTechComment;
    public boolean displayHistoryRecommend;
    public boolean showEstTime, syncCompanyInfo;

    /**
     * Refresh frequencies are free-form strings; nothing here checks them against a set of allowed
     * values.
     */
    public String refreshServiceCodesFreq, refreshInventoryFreq, refreshAccountsFreq, refreshUnitsFreq;
    public String refreshHistoryFreq, refreshCompanyInfoFreq, refreshAuditsFreq;
    /**
     * Each last-refresh date pairs by name with a frequency above. Like lastSyncDate, it is a
     * String whose format this class does not define.
     */
    public String lastRefreshServiceCodesDate, lastRefreshInventoryDate, lastRefreshAccountsDate;
    public String lastRefreshUnitsDate, lastRefreshHistoryDate, lastRefreshCompanyInfoDate, lastRefreshAuditsDate;
    public String historyRefreshChunk;
    public boolean syncServiceCodes, syncInventory, syncAccounts, syncUnits, syncHistory, syncAudits;
    public boolean historyPullAll, historyPullMonthly;
    public boolean useAddressMapping;

    public boolean displayTicketTFMCustom1, displayTicketTFMCustom2, displayTicketTFMCustom3,displayTicketTFMCustom4,displayTicketTFMCustom5,useScheduleDateForComp;
    public boolean trackInventoryQuantity, displayDispatchAlerts,displayInventoryUsedWarning, displayPartsUsedWarning, requirePartsUsed;
    public boolean requireResolution, requireInventoryUsed, requireCustomerSignature, requireTechnicianSignature, useTechSignature;
    public boolean useTechComments, displayOnCreditHold;
    
    // Job break time settings
    public boolean useBreakTime;
    public String breakTimeLabel;
    
    // Job display settings
    public boolean displayJobTFMCustom1, displayJobTFMCustom2, displayJobTFMCustom3, displayJobTFMCustom4, displayJobTFMCustom5;
    public boolean displayJobTechAlert;
    
    public boolean showUnitDetail, displayJobComments;

    public boolean requireOnSiteTime, requireEnrouteTime;
    
    public boolean useDTTravTime, useNTTravTime, useOTTravTime, useRegTravTime;

    
    /**
     * Empty constructor: no defaults are loaded, so a new instance has every switch off and every
     * string null until populated.
     */
    public TSPreferences() { }
}
