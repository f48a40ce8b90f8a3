/*
 * Builds the web-service URLs the app uses to sync with its server, and removes old downloaded
 * sync tickets from the local database. The constructor loads the saved control record and
 * preferences; each URL method then joins the control's base address, an endpoint path and one of
 * its two credential suffixes, with some adding path segments or query parameters. Preferences
 * choose between endpoints: the server version picks the open-ticket path and a history flag picks
 * all history or the technician's own. Errors are logged through LogManager, and URL methods that
 * catch them return an empty string.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.util.Log;

import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MasterSyncController {
    public static final String DEFAULT_AUTO_SYNC = "20";
    /**
     * A saved server version at or above this selects the V3 open-tickets endpoint.
     */
    public static final float MINIMUM_VERSION = 3.56F;

	/**
	 * Set only by the constructor; the URL methods read tsCtrl and tsPref as they stand, so
	 * preference changes saved later are not seen unless a caller assigns these public fields.
	 */
	private Context context;
	public TSControl tsCtrl;
    public TSPreferences tsPref;

	/**
	 * Endpoint paths go between the base address and the credential suffix.
	 */
	public final static String WEBSERVICE_TEST_AUTHENTICATION = "/TestAuthentication";
	public final static String WEBSERVICE_TEST_USER_LICENSE = "/TestLicense";
	private final static String WEBSERVICE_GET_TFM_CONTROL = "/GetTFMControl";
    private final static String WEBSERVICE_GET_TSCONTROL = "/GetTSControlV2";
    private final static String WEBSERVICE_GET_OPEN_TICKETS = "/GetTechOpenTicketsV2";
    private final static String WEBSERVICE_GET_OPEN_TICKETS_v3 = "/GetTechOpenTicketsV3";
    private final static String WEBSERVICE_GET_TECH_CLOSEDTICKETS_CHECK = "/GetTechClosedTicketsCheck";
    private final static String WEBSERVICE_GET_TECH_TICKET_HISTORY = "/GetTechHistoryTicketsV2";
    private final static String WEBSERVICE_GET_ALL_TICKET_HISTORY = "/GetAllHistoryTicketsV2";
    private final static String WEBSERVICE_GET_ALL_SERVICE_CODES = "/GetServiceCodesV2";
    private final static String WEBSERVICE_GET_ALL_JOBS_BY_ACCOUNT = "/GetAllJobsByAccount";
    private final static String WEBSERVICE_CREATE_TICKET = "/CreateTicket";
    private final static String WEBSERVICE_SYNC_TICKET = "/SyncTicketV2";
    private final static String WEBSERVICE_DELETE_TICKET = "/DeleteTicket";
    /**
     * Absolute address, returned as is, without the control's base address or credentials.
     */
    public static final String WEBSERVICE_LICENSE_CHECK = "https://licensing.vendor.example/TFM.svc/UpdateLicenseUsage";
    private final static String WEBSERVICE_GET_ALL_ACCOUNTS = "/GetAllAccountsV2";
    private final static String WEBSERVICE_GET_ALL_SALES_SOURCES = "/GetAllSalesSources";
    private final static String WEBSERVICE_GET_ALL_WAGE_CATEGORIES = "/GetAllWageCategories";
    private final static String WEBSERVICE_GET_ALL_TICKET_LEVELS = "/GetAllTicketLevels";
    private final static String WEBSERVICE_GET_ALL_TICKET_CATEGORIES = "/GetAllTicketCategories";
    private final static String WEBSERVICE_GET_ALL_UNITS = "/GetAllUnitsV2";
    private final static String WEBSERVICE_GET_NEXT_TICKET_NUMBER = "/GetNextTicketNumber";
    private final static String WEBSERVICE_GET_UNIT_DETAILS= "/GetUnitDetails";
    private final static String WEBSERVICE_SYNC_LOCATION = "/UpdateLocation";
    private final static String WEBSERVICE_SYNC_LOG = "/SyncLog";
    private final static String WEBSERVICE_GET_TECH_INVENTORY = "/GetTechInventoryV2";
    private final static String WEBSERVICE_GET_AUDIT_GROUPS = "/GetAuditGroups";
    private final static String WEBSERVICE_GET_AUDIT_CATEGORIES = "/GetAuditCategories";
    private final static String WEBSERVICE_GET_AUDITS = "/GetAudits";
    private final static String WEBSERVICE_GET_AUDIT_DETAILS = "/GetAuditDetails";

	/**
	 * If loading throws, the error is logged and the fields keep whatever was assigned before the
	 * failure, possibly null, which the URL methods without a catch then dereference.
	 */
	public MasterSyncController(Context context) {
		try{
			this.context = context;
			tsCtrl = TSFunction.loadTSControl(context, true);
            tsPref = TSFunction.loadPreferences(context);
	
			Log.i(TFM3App.TAG,"Finished loading credentials.....");


		}catch(Exception e){
			LogManager.insertLog("Constructor(MasterSyncController)", e.getMessage(), context);
		}
	}

	/**
	 * This method will delete downloaded sync tickets that are older than 35 days.
	 */
	public void deleteLocalSyncTickets()
	{
		try
		{
			// The pattern must match the text TSFunction.getCurrentDate returns, or parsing fails.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

			Date currentDate;
			Calendar cal = Calendar.getInstance();

			if (cal == null)
				return;

            try {
                currentDate = sdf.parse(TSFunction.getCurrentDate(context));
            } catch (ParseException e) {
                e.printStackTrace();
                // With a null date, cal.setTime throws a NullPointerException, the outer catch
                // prints it, and nothing is deleted.
                currentDate = null;
            }
            cal.setTime(currentDate);

            // The parsed date has no time part, so the cutoff is midnight 35 days back;
            // Calendar.add rolls across month and year boundaries.
            cal.add(Calendar.DAY_OF_MONTH, -35);
			Date pastDate = cal.getTime();

            TFM3App.getDB().deleteSyncTickets(pastDate);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Returns the database's units for sync; if that call throws, the empty list created above is
	 * returned instead.
	 */
	public List<UnitSync> pullUnitDetail()
	{
		List<UnitSync> unitSyncList = new ArrayList<UnitSync>(); 
		try{

			unitSyncList = TFM3App.getDB().getAllUnitsForSync();

		}catch(Exception e){
			LogManager.insertLog("pullUnitDetail(MasterSyncController)", e.getMessage(), context);
		}
		return unitSyncList;
	}

	public String getAuthenticationCheckURL()
	{
		// Authentication, license, control, closed-ticket check, next ticket number, unit details,
		// log, location and audit URLs use urlCredentials; all the others use urlCredentialsPID.
		return tsCtrl.webService + WEBSERVICE_TEST_AUTHENTICATION + tsCtrl.urlCredentials;
	}

	public String getUserLicenseCheckURL()
	{
		return tsCtrl.webService + WEBSERVICE_TEST_USER_LICENSE + tsCtrl.urlCredentials;
	}
	
	
	public String getTFMControlURL(){
		return tsCtrl.webService + WEBSERVICE_GET_TFM_CONTROL + tsCtrl.urlCredentials;
	}

	public String getTFMTSControlURL(){
		return tsCtrl.webService + WEBSERVICE_GET_TSCONTROL + tsCtrl.urlCredentialsPID;
	}
	
	public String getTFMSyncTicketURL(){
		return tsCtrl.webService + WEBSERVICE_SYNC_TICKET + tsCtrl.urlCredentialsPID;
	}

    public String getTFMCreateTicketURL(){
        return tsCtrl.webService + WEBSERVICE_CREATE_TICKET + tsCtrl.urlCredentialsPID;
    }

    public String getTFMDeleteTicketURL(long ticketNum){
        // The ticket number is a path segment after the credentials, for example ticket 1234 ends
        // the URL with "/1234".
        return tsCtrl.webService + WEBSERVICE_DELETE_TICKET + tsCtrl.urlCredentialsPID + "/" + String.valueOf(ticketNum);
    }

	
	public String getTFMOpenTicketURL(){

        // Example: a saved version of 3.56 or 3.6 gives the V3 endpoint, while 3.55 gives the V2
        // one.
        if(tsPref.mwsVersion >= MINIMUM_VERSION)
		    return tsCtrl.webService + WEBSERVICE_GET_OPEN_TICKETS_v3 + tsCtrl.urlCredentialsPID;
        else
            return tsCtrl.webService + WEBSERVICE_GET_OPEN_TICKETS + tsCtrl.urlCredentialsPID;
	}
	
	public String getTFMCheckClosedTicketsURL(){
		return tsCtrl.webService + WEBSERVICE_GET_TECH_CLOSEDTICKETS_CHECK + tsCtrl.urlCredentials;
	}
	
	
	/**
	 * 
	 * @param ticketHistorySync - Year and month range of the history to pull
	 * @return URL webservice path
	 */
	public String getTFMHistoryTicketURL(TicketHistorySync ticketHistorySync){
		String url = "";
		try{
            // The flag chooses between the all-history endpoint and the technician-history
            // endpoint; both take the same range segments.
            if(tsPref.historyPullAll)
			    url = tsCtrl.webService + WEBSERVICE_GET_ALL_TICKET_HISTORY + tsCtrl.urlCredentialsPID;
            else
                url = tsCtrl.webService + WEBSERVICE_GET_TECH_TICKET_HISTORY + tsCtrl.urlCredentialsPID;

            // Segment order is begin year, end year, begin month, end month, not year-month pairs;
            // begin month 1 and end month 6 end the URL with "/1/6".
            String params = "/" + ticketHistorySync.getBegYear()
                    + "/" + ticketHistorySync.getEndYear()
                    + "/" + ticketHistorySync.getBegMonth()
                    + "/" + ticketHistorySync.getEndMonth();
			url = url + params;
		}catch(Exception e){
			// url already holds the base address here, so a failure while reading the range
			// returns the address without range segments.
			LogManager.insertLog("getTFMHistoryTicketURL(MasterSyncController)", e.getMessage(), context);
		}
		return url;
	}

	public String getTFMAllAccountsURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_ACCOUNTS + tsCtrl.urlCredentialsPID;
	}
	public String getTFMAllSalesSourcesURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_SALES_SOURCES + tsCtrl.urlCredentialsPID;
	}
	public String getTFMAllWageCategoriesURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_WAGE_CATEGORIES + tsCtrl.urlCredentialsPID;
	}
	public String getTFMAllTicketLevelsURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_TICKET_LEVELS + tsCtrl.urlCredentialsPID;
	}
	public String getTFMAllTicketCategoriesURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_TICKET_CATEGORIES + tsCtrl.urlCredentialsPID;
	}
	public String getTFMAllUnitsURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_UNITS + tsCtrl.urlCredentialsPID;
	}

    public String getNextTicketNumberURL(){
        return tsCtrl.webService + WEBSERVICE_GET_NEXT_TICKET_NUMBER + tsCtrl.urlCredentials;
    }

	public String getTFMUnitDetailsURL(long unitNumber){
		// Unlike the ticket number in getTFMDeleteTicketURL, the unit number is added as a query
		// parameter after the credential suffix.
		return tsCtrl.webService + WEBSERVICE_GET_UNIT_DETAILS + tsCtrl.urlCredentials + "&unit=" + unitNumber;
	}

	public String getTFMAllServiceCodesURL(){
		return tsCtrl.webService + WEBSERVICE_GET_ALL_SERVICE_CODES + tsCtrl.urlCredentialsPID;
	}
	public String getTFMSyncLogURL(){
		return tsCtrl.webService + WEBSERVICE_SYNC_LOG + tsCtrl.urlCredentials;
	}
	public String getTFMSyncLocationURL(){
		return tsCtrl.webService + WEBSERVICE_SYNC_LOCATION + tsCtrl.urlCredentials;
	}
	public String getTFMInventoryURL(){
		return tsCtrl.webService + WEBSERVICE_GET_TECH_INVENTORY + tsCtrl.urlCredentialsPID;
	}


	public String getTFMAuditGroupURL(){
		String url = "";
		try{
			String modifiedOn = null;
            // The saved refresh date is passed through TSFunction.encodeURLParam before going into
            // the query string.
            if(tsPref.lastRefreshAuditsDate != null)
			    modifiedOn = TSFunction.encodeURLParam(tsPref.lastRefreshAuditsDate, context);
            else
                modifiedOn = null;

			// With no saved refresh date, string concatenation writes the literal text "null" as
			// the modifiedOn value.
			url = tsCtrl.webService + WEBSERVICE_GET_AUDIT_GROUPS + tsCtrl.urlCredentials + "&modifiedOn=" + modifiedOn;

		}catch(Exception e){
			LogManager.insertLog("getTFMAuditGroupURL(MasterSyncController)", e.getMessage(), context);
		}
		return url;
	}

	/**
	 * Same steps as getTFMAuditGroupURL; only the endpoint path differs.
	 */
	public String getTFMAuditCategoryURL(){
		String url = "";
		try{
			String modifiedOn = null;
            if(tsPref.lastRefreshAuditsDate != null)
			    modifiedOn = TSFunction.encodeURLParam(tsPref.lastRefreshAuditsDate, context);
            else
                modifiedOn = null;

			url = tsCtrl.webService + WEBSERVICE_GET_AUDIT_CATEGORIES + tsCtrl.urlCredentials + "&modifiedOn=" + modifiedOn;

		}catch(Exception e){
			LogManager.insertLog("getTFMAuditCategoryURL(MasterSyncController)", e.getMessage(), context);
		}
		return url;
	}

	/**
	 * Same steps as getTFMAuditGroupURL; only the endpoint path differs.
	 */
	public String getTFMAuditURL(){
		String url = "";
		try{
			String modifiedOn = null;
            if(tsPref.lastRefreshAuditsDate != null)
			    modifiedOn = TSFunction.encodeURLParam(tsPref.lastRefreshAuditsDate, context);
            else
                modifiedOn = null;

			url = tsCtrl.webService + WEBSERVICE_GET_AUDITS + tsCtrl.urlCredentials + "&modifiedOn=" + modifiedOn;

		}catch(Exception e){
			LogManager.insertLog("getTFMAuditURL(MasterSyncController)", e.getMessage(), context);
		}
		return url;
	}

	/**
	 * Same steps as getTFMAuditGroupURL; only the endpoint path differs.
	 */
	public String getTFMAuditDetailURL(){
		String url = "";
		try{
			String modifiedOn = null;
            if(tsPref.lastRefreshAuditsDate != null)
			    modifiedOn = TSFunction.encodeURLParam(tsPref.lastRefreshAuditsDate, context);
            else
                modifiedOn = null;

			url = tsCtrl.webService + WEBSERVICE_GET_AUDIT_DETAILS + tsCtrl.urlCredentials + "&modifiedOn=" + modifiedOn;

		}catch(Exception e){
			LogManager.insertLog("getTFMAuditDetailURL(MasterSyncController)", e.getMessage(), context);
		}
		return url;
	}



    public String getLicenseCheckURL(){
        return WEBSERVICE_LICENSE_CHECK;
    }

}
