/*
 * Lets the user set and check the connection to a mobile web service: its base URL, a password, a
 * database and a call sign. All of these, plus the connection and credential flags, are stored in
 * the default SharedPreferences. Edits to the URL or password are saved and then checked with
 * Volley GET requests. Their responses fill the database and call-sign spinners and feed the
 * result text view. Changing the database or URL can wipe local data after a confirmation dialog.
 * The fields below cache stored values so the dialogs and listeners can compare old and new
 * choices.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.Security;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.CallSign;
import com.ai.totalservice.mobile.aitfm01.parsers.BasicXMLParser;
import com.ai.totalservice.mobile.aitfm01.parsers.CallSignJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.DatabaseJSONParser;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that manages the settings of this app.
 */
public class SettingsActivity extends Activity {

	/**
	 * Preference key for the version string the service returns; saveWebServiceVersion writes it,
	 * and the same value is parsed into mwsVersion.
	 */
	public static final String WEB_SERVICE_VERSION = "WEB_SERVICE_VERSION";
	/**
	 * Preference key for the base service URL. The request builders read this stored value, not
	 * currentMWSURL, so it must be committed before any request is queued.
	 */
	public static final String WEBSERVICE_URL = "WEBSERVICE";
	public static final String SERVICE_REQUEST = "/Service.svc";
	/**
	 * Set to this activity in loadFragment; wipeAllData uses it for the flag reset and the toast.
	 */
	private Context context;
	/**
	 * Loaded from preferences in loadFragment. This class only ever sets it to true, on the first
	 * non-empty database list.
	 */
	private boolean validWebSeviceConnection = false;
	/**
	 * Loaded from preferences in loadFragment and set to true after a successful credential test.
	 * Together with firstTimeSyncComplete it decides whether a database change asks before wiping
	 * data.
	 */
	private boolean validCredentials = false;
	/**
	 * Read once in loadFragment and never updated here. It only gates the wipe confirmation in
	 * attemptUpdateDatabase.
	 */
	private boolean firstTimeSyncComplete = false;
	/**
	 * Saved database name; "" means none has been chosen yet, and in that case the next selection
	 * is accepted without a prompt.
	 */
	private String currentDatabase = "";
	/**
	 * Database the user just picked. It is held here so the dialog's Yes listener, which runs
	 * later, can still apply it.
	 */
	private String newDatabase = "";
	/**
	 * Last URL saved through saveMWSURL, or the stored value loaded at start. It is compared
	 * case-insensitively with the text field to decide whether the URL really changed.
	 */
	private String currentMWSURL;
	/**
	 * Numeric service version passed to Security.getMd5Hash when the credential query is built. It
	 * stays 0.0 until a GetVersion response parses, and falls back to 0.0 on unparsable text.
	 */
	private float mwsVersion = 0.0F;
	/**
	 * Set to true once wipeAllData succeeds. For the rest of this activity instance, later
	 * database changes skip the confirmation dialog.
	 */
	private boolean dataIsWiped;
	/**
	 * Created on first use by getRequestQueue and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	/**
	 * Put into the URL field by loadDemo. It already has the https scheme, so saveWebServiceURL
	 * leaves it unchanged.
	 */
	public static final String DEMO_URL = "https://demo.fieldhost.example";

	/**
	 * Holds the password exactly as typed; it is hashed only when requestTestCredentials builds
	 * its query.
	 */
	public static final String USER_PASS = "USER_PASS";
	public static final String USER_NAME = "USER_NAME";
	/**
	 * Read as a long, with 0 meaning none saved, by populateCallSignSpinner and
	 * requestTestCredentials.
	 */
	public static final String USER_ID = "USER_ID";
	/**
	 * Database name sent as the data parameter of the credential test and appended to the
	 * call-sign request path.
	 */
	public static final String DATABASE_NAME = "DATABASE_NAME";
	public static final String VALID_WEBSERVICE_CONNECTION = "VALID_WEBSERVICE_CONNECTION";
	public static final String VALID_CREDENTIALS = "VALID_CREDENTIALS";
	/**
	 * The value may be stored as a boolean or as a String; loadFragment handles both.
	 */
	public static final String FIRST_TIME_SYNC_COMPLETE = "FIRST_TIME_SYNC_COMPLETE";

	/**
	 * This activity does not read any key from here through the preference constants. They are
	 * public names that other classes can use for their own stored values.
	 */
	public static final String AUTOSYNC_INTERVAL = "AUTOSYNC_INTERVAL";
	public static final String ENABLE_AUTOSYNC = "ENABLE_AUTOSYNC";
	public static final String TICKET_HISTORY_PULL_ALL = "TICKET_HISTORY_PULL_ALL";
	public static final String TICKET_HISTORY_REFRESH_CHUNK = "TICKET_HISTORY_REFRESH_CHUNK";
	public static final String TICKET_HISTORY_PULL_1MONTH = "TICKET_HISTORY_PULL_1MONTH";
	public static final String SHOW_MAIN_PAGE = "SHOW_MAIN_PAGE";
	public static final String SHOW_SYNCED_TICKETS = "SHOW_SYNCED_TICKETS";
	public static final String LOCK_TIME_STAMPS = "LOCK_TIME_STAMPS";
	public static final String USE_TICKET_CALLER = "USE_TICKET_CALLER";
	public static final String TICKET_ALLOWANCE = "TICKET_ALLOWANCE";
	public static final String RESTRICT_TICKETS = "RESTRICT_TICKETS";
	public static final String ENFORCE_NO_TICKET_EDITING = "ENFORCE_NO_TICKET_EDITING";
	public static final String AUTOCREATE_QUOTES = "AUTOCREATE_QUOTES";
	public static final String CREATE_FOLLOW_UP_TICKETS = "CREATE_FOLLOW_UP_TICKETS";
	public static final String USE_CONTACT_CALLING = "USE_CONTACT_CALLING";
	public static final String SHOW_UNIT_DETAIL = "SHOW_UNIT_DETAIL";
	public static final String EDIT_RESTRICTED_TICKETS = "EDIT_RESTRICTED_TICKETS";
	public static final String REQUIRE_LABOR_HOURS = "REQUIRE_LABOR_HOURS";
	public static final String DEFAULT_TICKETS_CHARGEABLE = "DEFAULT_TICKETS_CHARGEABLE";
	public static final String DEFAULT_NEW_TICKETS_CHARGEABLE = "DEFAULT_NEW_TICKETS_CHARGEABLE";
	public static final String BREAK_TIME_LABEL = "BREAK_TIME_LABEL";
	/**
	 * The stored key string differs from the constant name. Only the string matters in storage, so
	 * changing it would orphan saved values.
	 */
	public static final String START_OF_WEEK = "STARTOFWEEK";
	public static final String DELAY_HISTORY_SCREEN_LOAD = "DELAY_HISTORY_SCREEN_LOAD";
	public static final String REFRESH_AUDITS_DATE = "REFRESH_AUDITS_DATE";
	public static final String REFRESH_SERVICE_CODES_DATE = "REFRESH_SERVICE_CODES_DATE";
	public static final String REFRESH_SERVICE_CODES = "REFRESH_SERVICE_CODES";
	public static final String LAST_SYNC = "LAST_SYNC";
	public static final String LAST_SYNC_TIMESTAMP = "LAST_SYNC_TIMESTAMP";
	public static final String REFRESH_ACCOUNTS = "REFRESH_ACCOUNTS";
	public static final String REFRESH_AUDITS = "REFRESH_AUDITS";
	public static final String REFRESH_ACCOUNTS_DATE = "REFRESH_ACCOUNTS_DATE";
	public static final String REFRESH_HISTORY = "REFRESH_HISTORY";
	public static final String REFRESH_HISTORY_DATE = "REFRESH_HISTORY_DATE";
	public static final String REFRESH_COMPANY_INFO = "REFRESH_COMPANY_INFO";
	public static final String REFRESH_COMPANY_INFO_DATE = "REFRESH_COMPANY_INFO_DATE";
	public static final String REFRESH_INVENTORY = "REFRESH_INVENTORY";
	public static final String REFRESH_INVENTORY_DATE = "REFRESH_INVENTORY_DATE";
	public static final String REFRESH_UNITS = "REFRESH_UNITS";
	public static final String REFRESH_UNITS_DATE = "REFRESH_UNITS_DATE";
	public static final String RESOLVE_CODES_ADDED = "RESOLVE_CODES_ADDED";
	public static final String USE_AUDITS = "USE_AUDITS";
	public static final String REFRESH_LOCAL_DATA = "REFRESH_LOCAL_DATA";
	public static final String REFRESH_LOCAL_DATA_DATE = "REFRESH_LOCAL_DATA_DATE";
	public static final String USE_OTHER_EXPENSE = "USE_OTHER_EXPENSE";
	public static final String USE_ZONE_EXPENSE = "USE_ZONE_EXPENSE";
	/**
	 * As with START_OF_WEEK, the stored key is the string shown here, not the constant name.
	 */
	public static final String PURGE_LOCAL_SYNC_TICKETS = "PURGELOCALSYNC";
	public static final String HIDE_MILEAGE = "HIDE_MILEAGE";
	public static final String LIST_TICKETS_LIST_TOP = "LIST_TICKETS_LIST_TOP";
	public static final String LIST_TICKETS_LIST_INDEX = "LIST_TICKETS_LIST_INDEX";
	public static final String ACTIVITY_TICKET_LIST = "ACTIVITY_TICKET_LIST";
	public static final String TICKET_LIST_SORT_ORDER = "TICKET_LIST_SORT_ORDER";
	public static final String TICKET_LIST_SORT_DISTANCE = "TICKET_LIST_SORT_DISTANCE";
	public static final String TICKET_LIST_SORT_DISTANCE_TYPE = "TICKET_LIST_SORT_DISTANCE_TYPE";
	public static final String INVENTORY_SORT_ORDER = "INVENTORY_SORT_ORDER";
	public static final String TICKET_LIST_FILTER = "TICKET_LIST_FILTER";
	public static final String COMPLETED_TICKET_LIST_FILTER = "COMPLETED_TICKET_LIST_FILTER";
	public static final String LIST_TICKETS_SEARCH = "LIST_TICKETS_SEARCH";
	public static final String CUSTOM_TICKET_REPORT = "CUSTOM_TICKET_REPORT";
	public static final String ACTIVITY_TICKET_DETAIL = "ACTIVITY_TICKET_DETAIL";
	public static final String ACTIVITY_NEW_TICKET = "NEW_TICKET_ACTIVITY";
	public static final String TICKET_DETAIL_CHOSEN_TAB = "TICKET_DETAIL_CHOSEN_TAB";
	public static final String TICKET_DETAIL_ID = "TICKET_DETAIL_ID";
	public static final String TICKET_ID = "TICKET_ID";
	public static final String PIC_TICKET_CHOSEN_TAB = "PIC_TICKET_CHOSEN_TAB";
	public static final String PIC_TICKET_ID = "PIC_TICKET_ID";
	public static final String ALLOW_IMAGE_CAPTURE = "ALLOW_IMAGE_CAPTURE";
	public static final String UNIT_DETAIL_TICKET_ID = "UNIT_DETAIL_TICKET_ID";
	public static final String UNIT_DETAIL_CHOSEN_TAB = "UNIT_DETAIL_CHOSEN_TAB";
	public static final String INVENTORY_LIST_SEARCH = "INVENTORY_LIST_SEARCH";
	public static final String INVENTORY_CALLING_ACTIVITY = "INVENTORY_CALLING_ACTIVITY";
	public static final String ACCOUNT_LIST_SEARCH = "ACCOUNT_LIST_SEARCH";
	public static final String ACCOUNT_SORT_ORDER = "ACCOUNT_SORT_ORDER";
	public static final String ACCOUNT_CALLING_ACTIVITY = "ACCOUNT_CALLING_ACTIVITY";
	public static final String ACCOUNT_ACTIVITY_SOURCE = "ACCOUNT_ACTIVITY_SOURCE";
	/**
	 * Stored under the shorter string shown here.
	 */
	public static final String DB_UPGRADE_OCCURRED = "UPGRADE_OCCURRED";
	public static final String LIST_HISTORY_SORT_ORDER = "LIST_HISTORY_SORT_ORDER";
	public static final String LIST_HISTORY_SEARCH = "LIST_HISTORY_SEARCH";
	public static final String LIST_HISTORY_CAT_FILTER = "LIST_HISTORY_CAT_FILTER";
	public static final String AUDIT_TICKET_ID = "AUDIT_TICKET_ID";
	public static final String SERVICE_CODE_FILTER = "SERVICE_CODE_FILTER";
	public static final String AUDIT_TICKET_CHOSEN_TAB = "AUDIT_TICKET_CHOSEN_TAB";
	public static final String RESYNC_TICKETS = "RESYNC_TICKETS";
	public static final String USE_SCHEDULE_DATE_FOR_COMP = "USE_SCHEDULE_DATE_FOR_COMP";
	public static final String OVERRIDE_SCHEDULE_DATE = "OVERRIDE_SCHEDULE_DATE";
	public static final String USE_DOWNTIME = "USE_DOWNTIME";
	/**
	 * Stored under the shorter string shown here; edit it only together with any saved data.
	 */
	public static final String ONE_TIME_HISTORY_PULL_COMPLETE = "ONE_TIME_HISTORY_PULL_COMP";
	public static final String ONE_TIME_HISTORY_PULL_LIST = "ONE_TIME_HISTORY_PULL_LIST";
	public static final String DEFAULT_HOME_PAGE = "DEFAULT_HOME_PAGE";
	public static final String BASIC_TUTORIAL_LINK = "BASIC_TUTORIAL_LINK";
	/**
	 * Stored under exactly the spelling written in the string; keep it as is or saved values will
	 * no longer be found.
	 */
	public static final String ADVANCED_TUTORIAL_LINK = "ADVANCED_TUTURIAL_LINK";
	public static final String USE_TECH_COMMENTS = "USE_TECH_COMMENTS";
	public static final String ADVANCED_ADMIN_UNLOCK = "ADVANCED_ADMIN_UNLOCK";
	public static final String ALLOW_TICKET_PRINTING = "ALLOW_TICKET_PRINTING";
	public static final String ALLOW_TICKET_EMAILING = "ALLOW_TICKET_EMAILING";
	public static final String ALLOW_TICKET_REPLICATE = "ALLOW_TICKET_REPLICATE";
	public static final String USE_WAREHOUSE_LIST = "USE_WAREHOUSE_LIST";
	public static final String WAREHOUSE_LIST = "WAREHOUSE_LIST";
	public static final String USE_BREAK_TIME = "USE_BREAK_TIME";
	public static final String USE_OVERTIME = "USE_OVERTIME";
	public static final String ALLOW_SUPPORT_EMAILING = "ALLOW_SUPPORT_EMAILING";
	public static final String SUPPORT_EMAIL = "SUPPORT_EMAIL";
	public static final String USE_TOLL_EXPENSE = "USE_TOLL_EXPENSE";
	public static final String USE_GPS_TRACKING = "USE_GPS_TRACKING";
	public static final String TRACK_INVENTORY_QUANTITY = "TRACK_INVENTORY_QUANTITY";
	public static final String EDIT_SCOPE_OF_WORK = "EDIT_SCOPE_OF_WORK";
	public static final String USE_SERVICE_CODES = "USE_SERVICE_CODES";
	public static final String DELETE_REASSIGNED = "DELETE_REASSIGNED";
	public static final String SHOW_ESTIMATED_TIME = "SHOW_ESTIMATED_TIME";
	public static final String USE_INVENTORY = "USE_INVENTORY";
	public static final String USE_TECH_SIGNATURE = "USE_TECH_SIGNATURE";
	public static final String INVOICE_IN_FIELD = "INVOICE_IN_FIELD";
	public static final String USE_ADDRESS_MAPPING = "USE_ADDRESS_MAPPING";
	public static final String ADD_NEW_TICKETS = "ADD_NEW_TICKETS";
	public static final String NEW_TICKET_CATEGORY = "NEW_TICKET_CATEGORY";
	public static final String HIDE_RECOMMENDATIONS = "HIDE_RECOMMENDATIONS";
	public static final String SHOW_ACCOUNT_REMARKS = "SHOW_ACCOUNT_REMARKS";
	public static final String UPDATE_SERVER_TIMES = "UPDATE_SERVER_TIMES";

	public static final String THISTORY_LIST_SORT_ORDER = "THISTORY_LIST_SORT_ORDER";
	public static final String THISTORY_SEARCH = "THISTORY_SEARCH";

	/******************************************************
	 * Preference Constants
	 ******************************************************/

	public static final String PREF_ALLOW_EDIT_ACCT_REMARKS = "PREF_ALLOW_EDIT_ACCT_REMARKS";
	/**
	 * Preference keys for the PREF_ group. This activity does not read them, and each stored key
	 * matches its constant name.
	 */
	public static final String PREF_ALLOW_TICKET_DELETION = "PREF_ALLOW_TICKET_DELETION";
	public static final String PREF_AUTO_IS_SYNCING = "PREF_AUTO_IS_SYNCING";
	public static final String PREF_DEBUG = "PREF_DEBUG";
	public static final String PREF_DEFAULT_SALES_SOURCE = "PREF_DEFAULT_SALES_SOURCE";
	public static final String PREF_DEFAULT_TICKET_LEVEL = "PREF_DEFAULT_TICKET_LEVEL";
	public static final String PREF_DEFAULT_WAGE_CATEGORY = "PREF_DEFAULT_WAGE_CATEGORY";
	public static final String PREF_DEFAULT_WORK_COMPLETED = "PREF_DEFAULT_WORK_COMPLETED";
	public static final String PREF_DISPLAY_ACCOUNT_CUSTOM1 = "PREF_DISPLAY_ACCOUNT_CUSTOM1";
	public static final String PREF_DISPLAY_ACCOUNT_CUSTOM2 = "PREF_DISPLAY_ACCOUNT_CUSTOM2";
	public static final String PREF_DISPLAY_ACCOUNT_CUSTOM3 = "PREF_DISPLAY_ACCOUNT_CUSTOM3";
	public static final String PREF_DISPLAY_ACCOUNT_CUSTOM4 = "PREF_DISPLAY_ACCOUNT_CUSTOM4";
	public static final String PREF_DISPLAY_ACCOUNT_CUSTOM5 = "PREF_DISPLAY_ACCOUNT_CUSTOM5";
	public static final String PREF_DISPLAY_CHARGEABLE = "PREF_DISPLAY_CHARGEABLE";
	public static final String PREF_DISPLAY_COMPLETED_TICKETS = "PREF_DISPLAY_COMPLETED_TICKETS";
	public static final String PREF_DISPLAY_DISPATCH_ALERTS = "PREF_DISPLAY_DISPATCH_ALERTS";
	public static final String PREF_DISPLAY_HISTORY_RECOMMEND = "PREF_DISPLAY_HISTORY_RECOMMEND";
	public static final String PREF_DISPLAY_HISTORY_TCOMMENT = "PREF_DISPLAY_HISTORY_TCOMMENT";
	public static final String PREF_DISPLAY_INVENTORY_USED_WARNING = "PREF_DISPLAY_INVENTORY_USED_WARNING";
	public static final String PREF_DISPLAY_JOBS = "PREF_DISPLAY_JOBS";
	public static final String PREF_DISPLAY_JOB_COMMENTS = "PREF_DISPLAY_JOB_COMMENTS";
	public static final String PREF_DISPLAY_JOB_TECH_ALERT = "PREF_DISPLAY_JOB_TECH_ALERT";
	public static final String PREF_DISPLAY_JOB_TFM_CUSTOM1 = "PREF_DISPLAY_JOB_TFM_CUSTOM1";
	public static final String PREF_DISPLAY_JOB_TFM_CUSTOM2 = "PREF_DISPLAY_JOB_TFM_CUSTOM2";
	public static final String PREF_DISPLAY_JOB_TFM_CUSTOM3 = "PREF_DISPLAY_JOB_TFM_CUSTOM3";
	public static final String PREF_DISPLAY_JOB_TFM_CUSTOM4 = "PREF_DISPLAY_JOB_TFM_CUSTOM4";
	public static final String PREF_DISPLAY_JOB_TFM_CUSTOM5 = "PREF_DISPLAY_JOB_TFM_CUSTOM5";
	public static final String PREF_DISPLAY_MILEAGE_EXPENSE = "PREF_DISPLAY_MILEAGE_EXPENSE";
	public static final String PREF_DISPLAY_NATURE = "PREF_DISPLAY_NATURE";
	public static final String PREF_DISPLAY_ON_CREDIT_HOLD = "PREF_DISPLAY_ON_CREDIT_HOLD";
	public static final String PREF_DISPLAY_PARTS_USED_WARNING = "PREF_DISPLAY_PARTS_USED_WARNING";
	public static final String PREF_DISPLAY_SALES_SOURCE = "PREF_DISPLAY_SALES_SOURCE";
	public static final String PREF_DISPLAY_TICKET_CATEGORY = "PREF_DISPLAY_TICKET_CATEGORY";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_01 = "PREF_DISPLAY_TICKET_CUSTOM_01";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_02 = "PREF_DISPLAY_TICKET_CUSTOM_02";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_03 = "PREF_DISPLAY_TICKET_CUSTOM_03";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_04 = "PREF_DISPLAY_TICKET_CUSTOM_04";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_05 = "PREF_DISPLAY_TICKET_CUSTOM_05";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_06 = "PREF_DISPLAY_TICKET_CUSTOM_06";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_07 = "PREF_DISPLAY_TICKET_CUSTOM_07";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_08 = "PREF_DISPLAY_TICKET_CUSTOM_08";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_09 = "PREF_DISPLAY_TICKET_CUSTOM_09";
	public static final String PREF_DISPLAY_TICKET_CUSTOM_10 = "PREF_DISPLAY_TICKET_CUSTOM_10";
	public static final String PREF_DISPLAY_TICKET_LEVEL = "PREF_DISPLAY_TICKET_LEVEL";
	public static final String PREF_DISPLAY_TICKET_TFMCUSTOM_01 = "PREF_DISPLAY_TICKET_TFMCUSTOM_01";
	public static final String PREF_DISPLAY_TICKET_TFMCUSTOM_02 = "PREF_DISPLAY_TICKET_TFMCUSTOM_02";
	public static final String PREF_DISPLAY_TICKET_TFMCUSTOM_03 = "PREF_DISPLAY_TICKET_TFMCUSTOM_03";
	public static final String PREF_DISPLAY_TICKET_TFMCUSTOM_04 = "PREF_DISPLAY_TICKET_TFMCUSTOM_04";
	public static final String PREF_DISPLAY_TICKET_TFMCUSTOM_05 = "PREF_DISPLAY_TICKET_TFMCUSTOM_05";
	public static final String PREF_DISPLAY_WAGE_CATEGORY = "PREF_DISPLAY_WAGE_CATEGORY";
	public static final String PREF_ENABLED_CALL_CODES = "PREF_ENABLED_CALL_CODES";
	public static final String PREF_ENABLE_ADD_TEXT_TO_CODES = "PREF_ENABLE_ADD_TEXT_TO_CODES";
	public static final String PREF_ENABLE_AUTO_RESOLVE = "PREF_ENABLE_AUTO_RESOLVE";
	public static final String PREF_ENABLE_DIAL_TIME_ENTRY = "PREF_ENABLE_DIAL_TIME_ENTRY";
	public static final String PREF_ENABLE_EDIT_JOB_TFM_CUSTOM = "PREF_ENABLE_EDIT_JOB_TFM_CUSTOM";
	public static final String PREF_ENABLE_EMAIL_FORMS = "PREF_ENABLE_EMAIL_FORMS";
	public static final String PREF_ENABLE_NEW_TICKET_NOTIFY = "PREF_ENABLE_NEW_TICKET_NOTIFY";
	public static final String PREF_ENABLE_PRINT_FORMS = "PREF_ENABLE_PRINT_FORMS";
	public static final String PREF_ENABLE_STRICT_GPS = "PREF_ENABLE_STRICT_GPS";
	public static final String PREF_GPS_TRACKING_INTERVAL = "PREF_GPS_TRACKING_INTERVAL";
	public static final String PREF_INCLUDE_ALL_FORMS = "PREF_INCLUDE_ALL_FORMS";
	public static final String PREF_INCLUDE_FORMS_WITH_TICKET = "PREF_INCLUDE_FORMS_WITH_TICKET";
	public static final String PREF_IS_SYNCING = "PREF_IS_SYNCING";
	public static final String PREF_IS_USER_LEVEL_CONFIG = "PREF_IS_USER_LEVEL_CONFIG";
	public static final String PREF_LAST_FORM_CATEGORY_ID = "PREF_LAST_FORM_CATEGORY_ID";
	public static final String PREF_REQUEST_AUTO_CANCEL = "PREF_REQUEST_AUTO_CANCEL";
	public static final String PREF_REQUIRE_COMPLETE_TIME = "PREF_REQUIRE_COMPLETE_TIME";
	public static final String PREF_REQUIRE_CUSTOMER_SIG = "PREF_REQUIRE_CUSTOMER_SIG";
	public static final String PREF_REQUIRE_ENROUTE_TIME = "PREF_REQUIRE_ENROUTE_TIME";
	public static final String PREF_REQUIRE_INVENTORY_USED = "PREF_REQUIRE_INVENTORY_USED";
	public static final String PREF_REQUIRE_ON_SITE_TIME = "PREF_REQUIRE_ON_SITE_TIME";
	public static final String PREF_REQUIRE_PARTS_USED = "PREF_REQUIRE_PARTS_USED";
	public static final String PREF_REQUIRE_RESOLUTION = "PREF_REQUIRE_RESOLUTION";
	public static final String PREF_REQUIRE_TECH_SIG = "PREF_REQUIRE_TECH_SIG";
	public static final String PREF_RESTRICT_EDITING_UNTIL_LAST = "PREF_RESTRICT_EDITING_UNTIL_LAST";
	public static final String PREF_RESTRICT_TIME_STAMPS_TO_REAL = "PREF_RESTRICT_TIME_STAMPS_TO_REAL";
	public static final String PREF_ROUND_TIME_STAMPS_TO = "PREF_ROUND_TIME_STAMPS_TO";
	public static final String PREF_SHOW_NEW_TICKET_WARNING = "PREF_SHOW_NEW_TICKET_WARNING";
	public static final String PREF_UPDATE_REG_TRAV_HOURS = "PREF_UPDATE_REG_TRAV_HOURS";
	public static final String PREF_USE_DTTRAV_TIME = "PREF_USE_DTTRAV_TIME";
	public static final String PREF_USE_DT_TIME = "PREF_USE_DT_TIME";
	public static final String PREF_USE_NTTRAV_TIME = "PREF_USE_NTTRAV_TIME";
	public static final String PREF_USE_NT_TIME = "PREF_USE_NT_TIME";
	public static final String PREF_USE_OTTRAV_TIME = "PREF_USE_OTTRAV_TIME";
	public static final String PREF_USE_REGTRAV_TIME = "PREF_USE_REGTRAV_TIME";
	public static final String PREF_USE_TIME_STAMP_ROUNDING = "PREF_USE_TIME_STAMP_ROUNDING";

	/**
	 * The one progress bar shared by the database, call-sign, credential and version requests.
	 * Whichever request finishes first hides it, even if others are still pending.
	 */
	ProgressBar pb;

	/**
	 * The layout must be set before loadFragment, because loadFragment looks up views by id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Registers this screen with the application object before any setup that might fail.
		TFM3App.setLastActivity(this);
		try {
			loadFragment();
		} catch (Exception e) {
			// Failures during setup are logged rather than thrown, so the screen still opens with
			// defaults.
			LogManager.insertLog("onCreate(SettingsActivity)", e.getMessage(),
					this);
		}
	}

	/** When the activity is destroyed, the app database is closed */
	protected void onDestroy() {
		// Stops the queue's dispatchers so queued requests are not started after this activity is
		// gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		// Closes the shared app database each time this activity is destroyed, not only when the
		// app exits.
		TFM3App.getDB().close();
		super.onDestroy();
	}

	/**
	 * Loads SharedPreferences values to the settings options
	 */
	private void loadFragment() {
		try {
			pb = (ProgressBar) findViewById(R.id.progressBarConnect);
			// Starts hidden; each request method shows it again while a call is in flight.
			pb.setVisibility(View.GONE);
			context = this;

			// Cache the stored flags and names into fields before any listener is attached, since
			// the listeners compare against them.
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
			// currently modifiable settings:
			validWebSeviceConnection = p.getBoolean(
					VALID_WEBSERVICE_CONNECTION, false);
			validCredentials = p.getBoolean(VALID_CREDENTIALS, false);
			// SharedPreferences.getBoolean throws ClassCastException when the key holds a String.
			// The catch then reads it as text, and only "true" counts as complete.
			try {
				firstTimeSyncComplete = p.getBoolean(
						FIRST_TIME_SYNC_COMPLETE, false);
			} catch (Exception e) {
				// the value may be stored as a String instead of a boolean
				if (p.getString(FIRST_TIME_SYNC_COMPLETE, "false").equals(
						"true")) {
					firstTimeSyncComplete = true;
				} else {
					firstTimeSyncComplete = false;
				}
			}
			// Both fall back to "", so currentDatabase and currentMWSURL are non-empty only when
			// something was saved.
			currentDatabase = p.getString(DATABASE_NAME, "");
			currentMWSURL = p.getString(WEBSERVICE_URL, "");
			
			EditText urlText = (EditText) findViewById(R.id.webservice_URL);
			// With a saved URL, the version and database lists are requested at once. Without one,
			// the database spinner is filled with an empty list.
			if (currentMWSURL != null && currentMWSURL.length() > 0) {
				urlText.setText(currentMWSURL);
				requestTFMWebServiceVersion();
				requestDatabases();
			} else {
				populateDatabaseSpinner(null);
			}

			// On focus loss, the URL is saved only if its text differs case-insensitively from
			// currentMWSURL. Re-leaving an unchanged field sends no requests.
			urlText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						EditText urlField = (EditText) findViewById(R.id.webservice_URL);
						if (!currentMWSURL.equalsIgnoreCase(urlField.getText()
								.toString())) {
							saveWebServiceURL(true);
						}
						TSFunction
								.hideKeyboard(urlField, SettingsActivity.this);
					}
				}
			});

			// Pressing Done saves unconditionally; saveWebServiceURL itself decides between
			// prompting and saving.
			urlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						saveWebServiceURL(true);
						TSFunction.hideKeyboard(
								(EditText) findViewById(R.id.webservice_URL),
								SettingsActivity.this);
						handled = true;
					}
					return handled;
				}
			});

			// LOAD PASSWORDS IF THEY EXISTS
			String password = p.getString(SettingsActivity.USER_PASS, null);
			EditText passText = (EditText) findViewById(R.id.user_password);
			if (password != null) {
				passText.setText(password);
			}
			// Leaving the password field saves it, and saving it also fires a credential test.
			passText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						saveUserPassword();
						TSFunction.hideKeyboard(
								(EditText) findViewById(R.id.user_password),
								SettingsActivity.this);
					}
				}
			});

			passText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						saveUserPassword();
						TSFunction.hideKeyboard((EditText)findViewById(R.id.user_password),
								SettingsActivity.this);
						handled = true;
					}
					return handled;
				}
			});

			// when database is selected, request call signs
			Spinner spinner = (Spinner) findViewById(R.id.databases);
			// The spinner also calls this after a programmatic setAdapter or setSelection. Filling
			// or resetting the list can therefore start attemptUpdateDatabase too. Empty names are
			// ignored.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// this is the newly selected database
					String database = ((String) parent
							.getItemAtPosition(position));
					if (database.length() > 0) {
						attemptUpdateDatabase(database);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Each selection, including the initial one after the adapter is set, passes the call
			// sign's id and user name to TSFunction to be stored.
			Spinner sCallSignSpinner = (Spinner) findViewById(R.id.callsigns);
			sCallSignSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// save the selected call sign and its user name
							CallSign c = (CallSign) parent
									.getItemAtPosition(position);
							TSFunction.updateCallSign(SettingsActivity.this, c.getTs_id());
							TSFunction.updateUserName(SettingsActivity.this, c.getUserName());
						}

						public void onNothingSelected(AdapterView<?> parent) {
							// nothing was selected, do nothing
						}
					});

		} catch (Exception e) {
			LogManager.insertLog("loadFragment(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/**
	 * when the activity is paused, the web service and user password is saved
	 * to SharedPreferences
	 */
	protected void onPause() {
		// With isUserAction false, saveWebServiceURL only normalizes the field's scheme and
		// reports an empty URL; it does not persist it. The password is saved, and that starts a
		// credential test.
		super.onPause();
		saveWebServiceURL(false);
		saveUserPassword();
	}

	/** Attempts to update a database after the user confirms change */
	public void attemptUpdateDatabase(String database) {
		try {
			// Stored in a field because the Yes listener below runs after this method returns.
			newDatabase = database;
			// no previous database or the database is unchanged
			if (currentDatabase.equals("")
					|| newDatabase.equals(currentDatabase)) {
				updateDatabase(newDatabase);
			}
			// else request user confirmation to wipe all data
			else {
				// Confirmation is asked only when data may exist locally: credentials were valid,
				// first sync finished and nothing was wiped yet. Otherwise the change is applied
				// silently.
				if (validCredentials && firstTimeSyncComplete
						&& !dataIsWiped) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.change_database_title);
					builder.setMessage(R.string.change_database);
					// On No, the spinner goes back to currentDatabase. That selection reaches the
					// listener again, which calls updateDatabase with the unchanged name and
					// re-requests call signs. getPosition returns -1 if the name is not in the
					// list.
					builder.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// user doesn't want to continue
									Spinner spinner = (Spinner) findViewById(R.id.databases);
									@SuppressWarnings("unchecked")
									ArrayAdapter<String> myAdap = (ArrayAdapter<String>) spinner
											.getAdapter();
									int spinnerPosition = myAdap
											.getPosition(currentDatabase);
									spinner.setSelection(spinnerPosition);
								}
							});
					// On Yes, the wipe runs before the new name is saved, so local data never sits
					// under the new database name.
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									wipeAllData();
									updateDatabase(newDatabase);
								}
							});
					builder.show();
				} else {
					// Without the three conditions above, the switch is applied without asking.
					updateDatabase(newDatabase);
				}
			}
		} catch (Exception e) {
			LogManager.insertLog("attemptUpdateDatabase(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Wipes all database data and saves that data has been wiped */
	private void wipeAllData() {
		try {
			// Clears the local database, then resets the data flags through TSFunction, so later
			// screens see the same empty state.
			TFM3App.getDB().removeAllData();
			TSFunction.resetAllDataFlags(context);
			// Lets later database changes in this activity skip the confirmation prompt.
			dataIsWiped = true;
			TSFunction.showToast(
					"Data has been wiped from TFM.  Please resync.", context);
		} catch (Exception e) {
			LogManager.insertLog("wipeAllData(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Updates a database when requested by user confirmation */
	public void updateDatabase(String database) {
		try {
			// save database to shared preference
			SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(
					this).edit();
			// commit writes synchronously, so requestCallSigns below reads the new name if
			// anything consults preferences.
			prefEditor.putString(DATABASE_NAME, database);
			// Commit database choice to file
			prefEditor.commit();
			// Updated only after saving, so a failed save leaves the old name as the comparison
			// base.
			currentDatabase = database;

			// request call signs from web service
			requestCallSigns(database);
		} catch (Exception e) {
			LogManager.insertLog("updateDatabase(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/**
	 * Fills the database spinner after the database list is retrieved from web
	 * service
	 */
	public void populateDatabaseSpinner(List<String> list) {
		// A null or empty list becomes a new empty list so the adapter and indexOf below always
		// have a list.
		try {
			// if nothing is in the list, just use an empty array
			if (list != null && !list.isEmpty()) {
				// remove the local database entry
				Iterator<String> iterator = list.iterator();
				// The iterator's remove is used so entries can be dropped during traversal without
				// a ConcurrentModificationException. This removes exact matches from the caller's
				// own list.
				while (iterator.hasNext()) {
					String database = iterator.next();
					if (database.equals("LocalMySqlServer")){
						iterator.remove();
					}
				}
			} else {
				list = new ArrayList<String>();
			}

			// create an adapter to describe how the databases are displayed
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);

			// attach the adapter to the spinner
			Spinner spinner = (Spinner) findViewById(R.id.databases);
			// dropdown layout style - list view with radio button
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// attach data adapter to spinner
			spinner.setAdapter(dataAdapter);

			// get saved database index
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The saved database may not be in the list. In that case indexOf returns -1 and that
			// value is passed to setSelection.
			String databaseName = pref.getString(SettingsActivity.DATABASE_NAME,
					null);
			if (databaseName != null) {
				spinner.setSelection(list.indexOf(databaseName));
				// Call signs are requested for the saved name even if the server list did not
				// include it. Setting the adapter can also trigger the selection listener, which
				// requests them too.
				requestCallSigns(databaseName);
			}
		} catch (Exception e) {
			LogManager.insertLog("populateDatabaseSpinner(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Fills the callsign spinner after the callsigns are retrieved from web service */
	public void populateCallSignSpinner(List<CallSign> list) {
		try {
			// A null or empty result becomes an empty list, which clears the spinner rather than
			// keeping stale call signs.
			if (list == null || list.isEmpty()) {
				list = new ArrayList<CallSign>();
			}
			ArrayAdapter<CallSign> dataAdapter = new ArrayAdapter<CallSign>(this,
					android.R.layout.simple_spinner_item, list);
			Spinner spinner = (Spinner) findViewById(R.id.callsigns);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

			// get saved call sign index
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// 0 means no call sign was saved, and in that case the spinner keeps its default first
			// item.
			long userId = pref.getLong(SettingsActivity.USER_ID, 0L);
			if (userId != 0) {
				// The loop does not stop at a match, so with duplicate ids the last matching
				// position is selected.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getTs_id() == userId) {
						spinner.setSelection(i);
					}
				}
			}
		} catch (Exception e) {
			LogManager.insertLog("populateCallSignSpinner(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Loads a user defined web service URL */
	public void loadURL(View view) {
		try {
			TSFunction.hideKeyboard((EditText) findViewById(R.id.webservice_URL),
					this);
			saveWebServiceURL(true);
		} catch (Exception e) {
			LogManager.insertLog("loadURL(SettingsActivity)", e.getMessage(),
					this.context);
		}
	}

	/** Loads the demo web service URL after the user confirms */
	public void loadDemo(View view) {
		// Nothing changes until the user confirms. No dismisses the dialog, since its listener is
		// null.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Load Demo URL");
			builder.setMessage("Are you sure you want to load the Demo URL?");
			builder.setNegativeButton(R.string.no, null);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EditText t = (EditText) findViewById(R.id.webservice_URL);
							// Replacing the text and then calling saveWebServiceURL(true) sends
							// the demo address through the same change prompt as a typed URL.
							t.setText(DEMO_URL);
							saveWebServiceURL(true);
							TSFunction.hideKeyboard((EditText)findViewById(R.id.webservice_URL),
									SettingsActivity.this);
						}
					});
			builder.show();
		} catch (Exception e) {
			LogManager.insertLog("loadDemo(SettingsActivity)", e.getMessage(),
					this.context);
		}
	}

	/** In case user doesn't leave out of text box, this saves the webservice URL */
	public void saveWebServiceURL(boolean isUserAction) {
		try {
			boolean validURL = true;
			EditText t = (EditText) findViewById(R.id.webservice_URL);
			// Text is trimmed so that surrounding spaces neither count as a change nor break the
			// scheme checks.
			String theURL = t.getText().toString().trim();
			// hosted address, must use https://
			if (theURL.contains("fieldhost.example")) {
				// check if URL starts with https://
				if (!theURL.contains("https://")) {
					if (theURL.contains("http://")) {
						theURL = theURL.replace("http://", "https://");
					} else {
						theURL = "https://" + theURL;
					}
					t.setText(theURL);
				}
			} else if (theURL.length() > 0 && !theURL.contains("http://")
					&& !theURL.contains("https://")) {
				// check that http:// exists in URL
				theURL = "http://" + theURL;
				t.setText(theURL);
			}
			// check that URL value is not empty or not incorrect value
			if (theURL.length() > 0 && !theURL.equalsIgnoreCase("")) {
				// Only user actions persist the URL or prompt; onPause passes false, so it never
				// triggers a wipe dialog.
				if (isUserAction) {
					// check if newly inputed URL has changed
					if (!theURL.equalsIgnoreCase(currentMWSURL)) {
						// if MWS URL existed => data exists => prompt user for
						// upgrade or new install
						if (!currentMWSURL.equalsIgnoreCase("")) {
							promptForMWSURLChange(theURL);
						} else {
							saveMWSURL(theURL);
						}
					} else {
						// An unchanged URL is saved again anyway, and saving it re-runs the
						// version and database checks.
						saveMWSURL(theURL);
					}
				}
			} else {
				validURL = false;
			}

			// check that URL entry is valid or not
			if (!validURL) {
				displayResult("MWS URL seems to be incorrect....");
			}
		} catch (Exception e) {
			LogManager.insertLog("saveWebServiceURL(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Updates data based on new MWS URL */
	private void updateDataForMWSUrl() {
		try {
			((TextView) findViewById(R.id.result)).setText("");
			if (!currentMWSURL.equalsIgnoreCase("")) {
				// Both requests are queued only when TSFunction reports the device online;
				// otherwise only a toast appears.
				if (TSFunction.isOnline(this)) {
					// test to ensure we have a valid web service connection and
					// that the
					// databases reside there.
					requestTFMWebServiceVersion();
					requestDatabases();

				} else {
					TSFunction.showToast(
							"Network connectivity is required.", this);
				}
			} else {
				displayResult("The MWS URL doesn't seem right to me...");
			}
		} catch (Exception e) {
			LogManager.insertLog("updateDataForMWSUrl(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** If data exists for this user, prompts user for wiping or undoing change */
	private void promptForMWSURLChange(final String newURL) {
		try {
			// Empty-URL case: Wipe Data clears local data and empties the database spinner. Undo
			// puts currentMWSURL back in the field and saves it again.
			if (newURL.equalsIgnoreCase("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Changing MWS URL");
				builder.setMessage("Do you want to Wipe All Data (if any exists) or \ndo you want to undo the MWS URL change you just made?");
				builder.setNegativeButton("Wipe Data",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								wipeAllData();
								populateDatabaseSpinner(null);
							}
						});
				// Any failure while restoring the old URL is swallowed here, so the dialog simply
				// closes.
				builder.setPositiveButton("Undo URL Change",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								try {
									((EditText) findViewById(R.id.webservice_URL))
											.setText(currentMWSURL);
									// Re-saving the old URL also re-runs the version and database
									// requests for it.
									saveMWSURL(currentMWSURL);
								} catch (Exception e) {
								}
							}
						});
				builder.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Changing MWS URL");
				builder.setMessage("Is this a new install or an upgrade?\n"
						+ "A new install will wipe existing data.  "
						+ "An upgrade will not. If you have to change your MWS URL for an upgrade-you should sync directly after.");
				// Upgrade keeps local data and only saves the new URL. Dismissing the dialog
				// without choosing leaves the text field changed while currentMWSURL and the
				// stored URL stay old.
				builder.setNegativeButton("Upgrade",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								saveMWSURL(newURL);
							}
						});
				// New Install wipes local data first, then saves the URL, so the requests that
				// follow see empty local state.
				builder.setPositiveButton("New Install",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								wipeAllData();
								saveMWSURL(newURL);
							}
						});
				builder.show();
			}
		} catch (Exception e) {
			LogManager.insertLog("promptForMWSURLChange(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Saves the MWS URL to Shared Preferences and currentMWSURL */
	public void saveMWSURL(String newURL) {
		try {
			// Save the mobile web service URL
			SharedPreferences.Editor prefEditor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			// Committed synchronously because each request builder reads the URL from preferences.
			// The field update and TFM3App.loadTSCtrl come next, then the checks that use the
			// stored value.
			prefEditor.putString(WEBSERVICE_URL, newURL);
			// Commit user choices to file
			prefEditor.commit();

			currentMWSURL = newURL;
			TFM3App.loadTSCtrl();
			updateDataForMWSUrl();
		} catch (Exception e) {
			LogManager.insertLog("saveMWSURL(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Saves MWS Version to Shared Preferences and mwsVersion */
	public void saveWebServiceVersion(String version) {
		try {
			// The raw string is stored even when it does not parse as a number.
			SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			prefEditor.putString(WEB_SERVICE_VERSION, version);
			prefEditor.commit();
			try {
				// For example, "3.15" gives 3.15f, while a string such as "3.15.2" throws
				// NumberFormatException and resets mwsVersion to 0.0.
				mwsVersion = Float.parseFloat(version);
			} catch (Exception e) {
				mwsVersion = 0.0F;
			}
		} catch (Exception ex) {
			LogManager.insertLog("saveWebServiceVersion(SettingsActivity)", ex.getMessage(), this);
		}
	}

	/** Saves a user password to Shared Preferences */
	public void saveUserPassword() {
		try {
			((TextView) findViewById(R.id.result)).setText("");
			EditText t = (EditText) findViewById(R.id.user_password);
			String newPass = t.getText().toString();
			SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(
					this).edit();
			// Stored as typed, including an empty string. An empty field replaces a saved
			// password.
			prefEditor.putString(USER_PASS, newPass);
			prefEditor.commit();
			
			// Each save starts a test request. Focus loss, Done, onPause and the test button all
			// reach this method.
			requestTestCredentials();
		} catch (Exception e) {
			LogManager.insertLog("saveUserPassword(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Clears out previous credential/connection results to prompt new test */
	public void onTestCredentials(View view) {
		try {
			((TextView) findViewById(R.id.result)).setText("");
			
			saveUserPassword();
		} catch (Exception e) {
			LogManager.insertLog("onTestCredentials(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Appends any String to the text box */
	public void displayResult(String result) {
		try {
			((TextView) findViewById(R.id.result)).append(result + "\n");
		} catch (Exception e) {
			LogManager.insertLog("displayResult(SettingsActivity)",
					e.getMessage(), this);
		}
	}

    /** Updates the valid web service connection value when Settings grabs a list of the current databases on the server */
    private void requestDatabases() {
		try {
			// prepare URL and request from web service
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Shown before the request is queued and hidden in both the success and error
			// listeners.
			pb.setVisibility(View.VISIBLE);
			String URL = pref.getString(WEBSERVICE_URL, null) + SERVICE_REQUEST
					+ "/GetDatabaseNames";
			StringRequest stringRequest = new StringRequest(URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// The response is parsed by DatabaseJSONParser into a list of
								// names; a non-empty list both marks the connection valid and
								// fills the spinner.
								List<String> databases = DatabaseJSONParser
										.parseFeed(response);
								if (databases.size() != 0) {
									// display databases in spinner
									if (validWebSeviceConnection == false) {
										updateValidWebServiceConnection(true);
									}
									populateDatabaseSpinner(databases);
								} else {
									displayResult("No databases available from WEBSERVICE");
								}
								pb.setVisibility(View.GONE);
							} catch (Exception e) {
								LogManager
										.insertLog(
												"requestDatabases:onResponse(SettingsActivity)",
												e.getMessage(),
												SettingsActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Handle error
							if (error != null && error.getMessage() != null) {
								displayResult(error.getMessage());
								LogManager
										.insertLog(
												"requestDatabases:onErrorResponse(SettingsActivity)",
												error.getMessage(),
												SettingsActivity.this);
							} else {
								displayResult("Problems connecting to internet.  Please try again later.");
							}
							pb.setVisibility(View.GONE);
						}
					});
			// Instantiate the RequestQueue.
			RequestQueue queue = getRequestQueue();
			// Add the request to the RequestQueue.
			queue.add(stringRequest);
		} catch (Exception e) {
			LogManager
					.insertLog("requestDatabases(SettingsActivity)",
							e.getMessage(), this);
		}
	}

	/** Update the valid web service value if it's ever been set to true */
	private void updateValidWebServiceConnection(boolean isValid) {
		try {
			// Save the validation of the web service connection
			SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(
					this).edit();
			// Stored first, then mirrored into the field so the two agree after a successful
			// commit.
			prefEditor.putBoolean(VALID_WEBSERVICE_CONNECTION, isValid);
			// Commit to file
			prefEditor.commit();
			// Update the boolean
			validWebSeviceConnection = isValid;
		} catch (Exception e) {
			LogManager.insertLog(
					"updateValidWebServiceConnection(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Updates the valid credentials value after testing a user's id and password */
	private void updateValidCredentials(boolean isValid) {
		try {
			// Save the validation of the given credentials
			SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(
					this).edit();
			// Same pattern as the connection flag: persist, then update the cached field.
			prefEditor.putBoolean(VALID_CREDENTIALS, isValid);
			// Commit to file
			prefEditor.commit();
			// Update the boolean
			validCredentials = isValid;
		} catch (Exception e) {
			LogManager.insertLog(
					"updateValidCredentials(SettingsActivity)", e.getMessage(),
					this);
		}
	}

	/** Retrieves call sign names based on selected database */
	private void requestCallSigns(String database) {
		try {
			// prepare URL and request
			pb.setVisibility(View.VISIBLE);
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// For example, database "Main" gives "<base>/Service.svc/GetCallSigns/Main". The
			// database name goes into the path as is.
			String url = pref.getString(WEBSERVICE_URL, null) + SERVICE_REQUEST
					+ "/GetCallSigns/" + database;
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								List<CallSign> callSigns;
								// parse json
								callSigns = CallSignJSONParser
										.parseFeed(response);
								// display data
								populateCallSignSpinner(callSigns);
								pb.setVisibility(View.GONE);
							} catch (Exception e) {
								LogManager.insertLog(
										"requestCallSigns:onResponse(SettingsActivity)",
										e.getMessage(), SettingsActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Handle error
							if (error != null) {
								if (error.getMessage() != null) {
									displayResult(error.getMessage());
									LogManager
											.insertLog(
													"requestCallSigns:onErrorResponse(SettingsActivity)",
													error.getMessage(),
													SettingsActivity.this);
								}
							}
							pb.setVisibility(View.GONE);
						}
					});
			// Instantiate the RequestQueue.
			RequestQueue queue = getRequestQueue();
			// Add the request to the RequestQueue.
			queue.add(request);
		} catch (Exception e) {
			LogManager.insertLog("requestCallSigns(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Tests the saved database, user id and password against the web service */
	private void requestTestCredentials() {
		try {
			// prepare URL and request
			if (!currentMWSURL.equalsIgnoreCase("")) {
				pb.setVisibility(View.VISIBLE);
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(this);
				String mwsURL = pref.getString(WEBSERVICE_URL, null);
				// For example, database "Main", id 42 and a password give
				// "?data=Main&id=42&pass=<hash>". The hash depends on mwsVersion, which is 0.0
				// until a GetVersion response has parsed. A missing database or user id appears as
				// "null" or 0.
				String query = "?data="
						+ pref.getString(DATABASE_NAME, null) + "&id="
						+ pref.getLong(USER_ID, 0) + "&pass="
						+ Security.getMd5Hash(pref.getString(USER_PASS, null), this, mwsVersion);				
				String url = mwsURL + SERVICE_REQUEST + "/TestAuthentication"
						+ query;

				StringRequest request = new StringRequest(url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// parse xml
									String message = BasicXMLParser
											.parseFeed(response);
									// the authentication was successful,
									if (message.contains("Successful")) {
										// save positive valid credentials
										if (validCredentials == false) {
											updateValidCredentials(true);
										}
									}
									// display data: success message if no error, error message if error
									displayResult(message);
									// The version is requested again after each test, which
									// refreshes mwsVersion for the next hash. The progress bar is
									// hidden by that request, not here.
									requestTFMWebServiceVersion();
								} catch (Exception e) {
									LogManager
											.insertLog(
													"requestTestCredentials:onResponse(SettingsActivity)",
													e.getMessage(),
													SettingsActivity.this);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Handle error
								if (error != null && error.getMessage() != null) {
									displayResult(error.getMessage());
									LogManager
											.insertLog(
													"requestTestCredentials:onErrorResponse(SettingsActivity)",
													error.getMessage(),
													SettingsActivity.this);
								} else {
									displayResult("Problems connecting to internet.  Please try again later.");
								}
								pb.setVisibility(View.GONE);
							}
						});
				// Instantiate the RequestQueue.
				RequestQueue queue = getRequestQueue();
				// Add the request to the RequestQueue.
				queue.add(request);
			}
		} catch (Exception e) {
			LogManager.insertLog("requestTestCredentials(SettingsActivity)",
					e.getMessage(), this);
		}
	}

	/** Requests the web service for its version */
	private void requestTFMWebServiceVersion() {
		try {
			// prepare URL and request from web service
			displayResult("Checking TFM Web Service Version...");
			pb.setVisibility(View.VISIBLE);
			// For example, "<base>/Service.svc/GetVersion"; a missing stored URL gives a URL
			// starting with "null".
			String URL = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							WEBSERVICE_URL, null)
					+ SERVICE_REQUEST + "/GetVersion";
			StringRequest strRequest = new StringRequest(URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								String version = BasicXMLParser
										.parseFeed(response);
								// An empty parsed version counts as an older service that lacks
								// this call. mwsVersion and the stored version are left unchanged
								// in that case.
								if (version.equals("")) {
									displayResult("TFM Web Service: Pre v3.15...an upgrade is available");
								} else {
									// save mws version in Shared Preferences and mwsVersion
									saveWebServiceVersion(version);
									displayResult("TFM Web Service: " + version);
								}
								pb.setVisibility(View.GONE);
							} catch (Exception e) {
								LogManager
										.insertLog(
												"requestTestCredentials:onResponse(SettingsActivity)",
												e.getMessage(),
												SettingsActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Handle error
							if (error != null) {
								if (error.getMessage() != null) {
									displayResult(error.getMessage());
									LogManager
											.insertLog(
													"requestTFMWebServiceVersion:onErrorResponse(SettingsActivity)",
													error.getMessage(),
													SettingsActivity.this);
								}
							}
							pb.setVisibility(View.GONE);
						}
					});
			// Instantiate the RequestQueue.
			RequestQueue queue = getRequestQueue();
			// Add the request to the RequestQueue.
			queue.add(strRequest);
		} catch (Exception e) {
			LogManager
					.insertLog("requestTestCredentials(SettingsActivity)",
							e.getMessage(), this);
		}
	}

	/**
	 * Built on first use with this activity as context; later calls return the same queue until
	 * onDestroy stops it.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		try {
			// Enables the home button when there is an action bar; on failure the menu is still
			// shown, since true is returned below.
			this.getActionBar().setHomeButtonEnabled(true);
		} catch (Exception e) {
			LogManager.insertLog("onCreateOptionsMenu(SettingsActivity)",
					e.getMessage(), this);
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Opens the group settings screen on top of this one.
		case R.id.action_settings:
			Intent intent_adv_settings = new Intent(this,
					GroupSettingsActivity.class);
			startActivity(intent_adv_settings);
			return true;
		case R.id.action_help:
			Intent intent_help = new Intent(this,
					HelpActivity.class);
			startActivity(intent_help);
			return true;
		case R.id.action_sync:
			TSFunction.openSyncActivity(this, false);
			return true;
		// Home goes to the ticket list. CLEAR_TOP removes any activities above an existing
		// ticket-list instance instead of stacking a new copy over them.
		case android.R.id.home:
			Intent upIntent = new Intent(this, ListTicketsActivity.class);
			upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(upIntent);
			return true;
		default:
			// Unhandled items go to the framework, which returns false for items it does not know.
			return super.onOptionsItemSelected(item);
		}
	}
}
