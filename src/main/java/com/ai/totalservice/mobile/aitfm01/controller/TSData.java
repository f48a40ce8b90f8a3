/*
 * Holds the on-device SQLite schema in one SQLiteOpenHelper. String constants name each table and
 * column, and the CREATE and ALTER statements are built by joining those constants. A fresh
 * install gets the current layout from onCreate, which runs 26 CREATE statements. An older
 * database goes through onUpgrade, which replays the numbered upgradeToN steps in ascending order.
 * Callers share one helper through getInstance, and steps 6 to 14 end by passing the stored
 * application context to TSFunction.updateDBUpdatedFlag.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the file lazily, on the first getReadableDatabase or getWritableDatabase
 * call. At that point it runs onCreate when the file has no schema version, or onUpgrade when the
 * stored version is below DATABASE_VERSION. Both callbacks run inside one transaction. The base
 * class commits that transaction, and the new version number with it, only if the callback returns
 * without throwing. So a failure caught inside a step still lets the version advance, while an
 * uncaught one rolls back the whole run and leaves the old version for the next open.
 */
public class TSData extends SQLiteOpenHelper{

	/**
	 * The one shared helper for the process. It is written only inside the synchronized
	 * getInstance, so two threads calling for the first time cannot each build a helper over the
	 * same file. Nothing in this class clears it, so once set it stays for as long as the class is
	 * loaded.
	 */
	private static TSData mInstance = null;
	/**
	 * Application context captured when the helper is built. In this class it is read only by the
	 * finally blocks of upgrade steps 6 through 14, which pass it to
	 * TSFunction.updateDBUpdatedFlag. Steps 2 through 5 never touch it.
	 */
	private Context context;
	
	
	/**
	 * File name inside the app's private database directory. Changing it makes the helper open a
	 * different file. onCreate would then build that file from scratch, and the rows in the old
	 * file would no longer be read by this helper.
	 */
	private static final String DATABASE_NAME = "totalservice.db";
	/**
	 * Schema version stored in the database header, and the upper bound of the onUpgrade loop.
	 * Suppose it were raised to 15 without a case 15 and an upgradeTo15. The loop would reach i =
	 * 15, match no case and run nothing, yet the base class would still record version 15, so the
	 * intended change would never reach upgraded devices. onCreate must also build the matching
	 * layout, because a fresh install never runs onUpgrade.
	 */
	private static final int DATABASE_VERSION = 14;
	
	/**
	 * Table names, joined into the CREATE and ALTER strings below. Some statements in upgradeTo2,
	 * upgradeTo4, upgradeTo7DataFixes and upgradeTo9 spell table and column names as literals.
	 * Renaming a constant here does not change those literals.
	 */
	public static final String TABLE_TICKETS = "tickets";
	public static final String TABLE_THISTORY = "ticketHistory";
	public static final String TABLE_SERVICE_CODES = "servicecodes";
	public static final String TABLE_WORKER = "tstenworker";
	public static final String TABLE_ROLODEX = "tstenrolodex";
	public static final String TABLE_UNITS = "units";
	public static final String TABLE_UNIT_DETAILS = "unitdetails";
	public static final String TABLE_ACCOUNTS = "accounts";
	public static final String TABLE_LOG = "log";
	public static final String TABLE_INVENTORY = "inventory";
	public static final String TABLE_TICKET_INVENTORY = "ticketinventory";
	public static final String TABLE_TICKET_HISTORY_INVENTORY = "tickethistoryinventory";
	public static final String TABLE_GPS_LOC = "gpslocation";
	public static final String TABLE_SYNC_LOG = "synclog";
	public static final String TABLE_TS_CONTROL = "tscontrol";
	public static final String TABLE_BRANCH = "tstenbranch";
	public static final String TABLE_AUDIT_GROUP = "auditgroup";
	public static final String TABLE_AUDIT_CATEGORY = "auditcategory";
	public static final String TABLE_AUDIT = "audit";
	public static final String TABLE_AUDIT_DETAIL = "auditdetail";
	public static final String TABLE_TICKET_PICS = "ticketpics";
	public static final String TABLE_TICKET_AUDITS = "auditresults";
	public static final String TABLE_WAGE_CATEGORIES = "tstenwagecategory";
	public static final String TABLE_TICKET_LEVEL = "tstenticketlevel";
	public static final String TABLE_TICKET_CATEGORY = "tstenticketcat";
	public static final String TABLE_SALES_SOURCE = "salessource";
	
	
	/**
	 * Private, so getInstance is the only way to get a helper. Passing null as the cursor factory
	 * selects the default cursors. The superclass constructor only records the name and version;
	 * it does not open or create the file.
	 */
	private TSData(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	/**
	 * Creates the shared helper on the first call and returns that same object on every later
	 * call. The context argument matters only on the first call; contexts passed later are
	 * ignored. Being synchronized makes the null check and the assignment one step across threads.
	 */
	public static synchronized TSData getInstance(Context context){
		if (mInstance == null){
			// getApplicationContext means the long-lived helper keeps a reference to the
			// application, not to whatever component called first. A null context argument makes
			// this line throw a NullPointerException, and mInstance stays null.
			mInstance = new TSData(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Runs on every open of the database, including opens where neither onCreate nor onUpgrade is
	 * needed, and after either of them when they do run. It adds nothing to the base behaviour.
	 */
	@Override
	public void onOpen(SQLiteDatabase db){
	    super.onOpen(db);
	}

	
	/**
	 * Columns of ticketpics. ticketID holds a ticket id as a plain value. No foreign key is
	 * declared, so removing a ticket row does nothing to its picture rows.
	 */
	public static final String TICKET_PICS_COL_LOCAL_ID = "_id";
	public static final String TICKET_PICS_COL_TICKET_ID = "ticketID";
	public static final String TICKET_PICS_COL_FILE_PATH = "filepath";
	public static final String TICKET_PICS_COL_NAME = "name";
    public static final String TICKET_PICS_COL_COMMENTS = "comments";

	/**
	 * _id is declared plain integer, not integer primary key. SQLite therefore does not alias it
	 * to the hidden rowid or assign it: a row inserted without an _id gets NULL there, and
	 * duplicate values are accepted. No column has a DEFAULT either. The same statement builds the
	 * table in onCreate and in upgradeTo5.
	 */
	public static final String TABLE_TICKET_PICS_CREATE = "CREATE TABLE "+TABLE_TICKET_PICS+"("+TICKET_PICS_COL_LOCAL_ID + " integer, "
			+TICKET_PICS_COL_TICKET_ID+" integer, "
			+TICKET_PICS_COL_FILE_PATH + " text, " 
			+TICKET_PICS_COL_NAME+" text, "
            +TICKET_PICS_COL_COMMENTS+" text );";

	/**
	 * Used only by upgradeTo9, where each ALTER shares a try with an UPDATE that sets the column
	 * to an empty string on every row. If ticketpics was built from TABLE_TICKET_PICS_CREATE, the
	 * column already exists. The ALTER then throws a duplicate-column error, the UPDATE is
	 * skipped, and only a stack trace is printed.
	 */
	public static final String TICKET_PICS_ALTER_COL_NAME = "ALTER TABLE "+TABLE_TICKET_PICS+" ADD COLUMN "+TICKET_PICS_COL_NAME+" text; ";
	public static final String TICKET_PICS_ALTER_COL_COMMENTS = "ALTER TABLE "+TABLE_TICKET_PICS+" ADD COLUMN "+TICKET_PICS_COL_COMMENTS+" text; ";

	
	/**
	 * Columns of auditresults. ticketid, auditid and detailid hold integer ids with no declared
	 * link and no uniqueness. Nothing in the schema stops two rows from having the same ticketid,
	 * auditid and detailid.
	 */
	public static final String TICKET_AUDITS_COL_LOCAL_ID = "_id";
	public static final String TICKET_AUDITS_COL_TICKET_ID = "ticketid";
	public static final String TICKET_AUDITS_COL_AUDIT_ID = "auditid";
	public static final String TICKET_AUDITS_COL_DETAIL_ID = "detailid";
	public static final String TICKET_AUDITS_COL_START_TIME = "starttime";
	public static final String TICKET_AUDITS_COL_END_TIME = "endtime";
	public static final String TICKET_AUDITS_COL_RESULT = "result";
	public static final String TICKET_AUDITS_COL_COMMENTS = "comments";

	/**
	 * starttime, endtime and result are text. Any time format is stored as given, and ordering on
	 * the time columns compares strings, not numbers. As in ticketpics, _id is a plain integer
	 * column that SQLite never fills in.
	 */
	public static final String TABLE_TICKET_AUDITS_CREATE = "CREATE TABLE "+TABLE_TICKET_AUDITS+"("+TICKET_AUDITS_COL_LOCAL_ID + " integer, "
			+TICKET_AUDITS_COL_TICKET_ID+" integer, "
			+TICKET_AUDITS_COL_AUDIT_ID+" integer, "
			+TICKET_AUDITS_COL_DETAIL_ID+" integer, "
			+TICKET_AUDITS_COL_START_TIME+" text, "
			+TICKET_AUDITS_COL_END_TIME+" text, "
			+TICKET_AUDITS_COL_RESULT+" text, "
			+TICKET_AUDITS_COL_COMMENTS+" text );";

	
	/**
	 * Columns of auditdetail. detailid and auditid are kept apart from the local _id. _id is
	 * declared plain integer, so SQLite does not assign it.
	 */
	public static final String AUDIT_DETAIL_COL_LOCAL_ID = "_id";
	public static final String AUDIT_DETAIL_COL_ID = "detailid";
	public static final String AUDIT_DETAIL_COL_AUDIT_ID = "auditid";
	public static final String AUDIT_DETAIL_COL_UOM_ID = "uomid";
	public static final String AUDIT_DETAIL_COL_DESCR = "descr";
	public static final String AUDIT_DETAIL_COL_SORT = "detailsort";
	public static final String AUDIT_DETAIL_COL_USE_COMMENTS = "usecomments";
	public static final String AUDIT_DETAIL_COL_IS_DEFAULT = "isdefault";
	public static final String AUDIT_DETAIL_COL_INDIV_DETAIL = "individualdetail";
	public static final String AUDIT_DETAIL_COL_ISNONVALUE = "isnonvalue";
	public static final String AUDIT_DETAIL_COL_FLAG_POS = "flagpositive";
	public static final String AUDIT_DETAIL_COL_FLAG_NEG = "flagnegative";
	public static final String AUDIT_DETAIL_COL_PIC_ISDRAWING = "picisdrawing";
	public static final String AUDIT_DETAIL_COL_INTERNAL_VALUE = "internalvalue";
	public static final String AUDIT_DETAIL_COL_DEFAULT_VALUE = "defaultvalue";
	public static final String AUDIT_DETAIL_COL_DISPLAY_LABEL = "displaylabel";
	public static final String AUDIT_DETAIL_COL_MIN_VALUE = "minvalue";
	public static final String AUDIT_DETAIL_COL_MAX_VALUE = "maxvalue";
	public static final String AUDIT_DETAIL_COL_INACTIVE = "inactive";
	public static final String AUDIT_DETAIL_COL_DELETED = "deleted";
	public static final String AUDIT_DETAIL_COL_MODIFIED_ON = "modifiedon";
	public static final String AUDIT_DETAIL_COL_MEASURE_CODE = "measurecode";
	public static final String AUDIT_DETAIL_COL_MEASURE_LABEL = "measurelabel";
	public static final String AUDIT_DETAIL_COL_IS_NUMERIC = "isnumeric";
	public static final String AUDIT_DETAIL_COL_IS_BOOLEAN = "isboolean";
	public static final String AUDIT_DETAIL_COL_IS_PIC = "ispic";
	public static final String AUDIT_DETAIL_COL_IS_LIST = "isdatalist";
	public static final String AUDIT_DETAIL_COL_LIST_TYPE = "datalisttype";
	public static final String AUDIT_DETAIL_COL_LIST = "customdatalist";
	

	/**
	 * Builds 29 columns, one row per detail. minvalue, maxvalue, defaultvalue and internalvalue
	 * are text, so numeric limits are stored as strings and ordering on them is lexical: '10'
	 * sorts before '9'. The flag columns are integer and have no DEFAULT, so any flag left out of
	 * an insert reads NULL, not 0.
	 */
	public static final String TABLE_AUDIT_DETAIL_CREATE = "CREATE TABLE "+TABLE_AUDIT_DETAIL+"("+AUDIT_DETAIL_COL_LOCAL_ID + " integer, "
			+AUDIT_DETAIL_COL_ID+" integer, "
			+AUDIT_DETAIL_COL_AUDIT_ID+" integer, "
			+AUDIT_DETAIL_COL_UOM_ID+" integer, "
			+AUDIT_DETAIL_COL_DESCR+" text, "
			+AUDIT_DETAIL_COL_SORT+" integer, "
			+AUDIT_DETAIL_COL_USE_COMMENTS+" integer, "
			+AUDIT_DETAIL_COL_IS_DEFAULT + " integer, "
			+AUDIT_DETAIL_COL_INDIV_DETAIL + " integer, "
			+AUDIT_DETAIL_COL_ISNONVALUE + " integer, "
			+AUDIT_DETAIL_COL_FLAG_POS + " integer, "
			+AUDIT_DETAIL_COL_FLAG_NEG + " integer, "
			+AUDIT_DETAIL_COL_PIC_ISDRAWING + " integer, "
			+AUDIT_DETAIL_COL_INTERNAL_VALUE + " text, "
			+AUDIT_DETAIL_COL_DEFAULT_VALUE +" text, "
			+AUDIT_DETAIL_COL_DISPLAY_LABEL + " integer, "
			+AUDIT_DETAIL_COL_MIN_VALUE + " text, "
			+AUDIT_DETAIL_COL_MAX_VALUE + " text, "
			+AUDIT_DETAIL_COL_INACTIVE + " integer, "
			+AUDIT_DETAIL_COL_DELETED + " integer, "
			+AUDIT_DETAIL_COL_MODIFIED_ON + " text, "
			+AUDIT_DETAIL_COL_MEASURE_CODE + " text, "
			+AUDIT_DETAIL_COL_MEASURE_LABEL + " text, "
			+AUDIT_DETAIL_COL_IS_NUMERIC + " integer, "
			+AUDIT_DETAIL_COL_IS_BOOLEAN + " integer, "
			+AUDIT_DETAIL_COL_IS_PIC + " integer, "
			+AUDIT_DETAIL_COL_IS_LIST + " integer, "
			+AUDIT_DETAIL_COL_LIST_TYPE + " integer, "
			+AUDIT_DETAIL_COL_LIST + " text );";

	
	/**
	 * Columns of audit. catid has the same name as auditcategory.catid. No foreign key is
	 * declared, so the schema does not check that a matching category row exists.
	 */
	public static final String AUDIT_COL_LOCAL_ID = "_id";
	public static final String AUDIT_COL_ID = "auditid";
	public static final String AUDIT_COL_CAT_ID = "catid";
	public static final String AUDIT_COL_DESCR = "auditdescr";
	public static final String AUDIT_COL_SORT = "auditsort";
	public static final String AUDIT_COL_INACTIVE = "inactive";
	public static final String AUDIT_COL_DELETED = "deleted";
	public static final String AUDIT_COL_ISREQ = "isrequired";
	public static final String AUDIT_COL_MODIFIED_ON = "modifiedon";

	/**
	 * The CREATE puts isrequired before inactive and deleted, a different order from the constants
	 * above. Only positional access, such as column indexes from SELECT *, follows this order;
	 * lookups by column name are not affected.
	 */
	public static final String TABLE_AUDIT_CREATE = "CREATE TABLE "+TABLE_AUDIT+"("+AUDIT_COL_LOCAL_ID + " integer, "
			+AUDIT_COL_ID+" integer, "
			+AUDIT_COL_CAT_ID+" integer, "
			+AUDIT_COL_DESCR+" text, "
			+AUDIT_COL_SORT+" integer, "
			+AUDIT_COL_ISREQ+" integer, "
			+AUDIT_COL_INACTIVE + " integer, "
			+AUDIT_COL_DELETED + " integer, "
			+AUDIT_COL_MODIFIED_ON + " text );";
	
	
	/**
	 * Columns of auditcategory. groupid has the same name as auditgroup.groupid, and parentCatid
	 * holds a catid from this same table. Neither link is declared, so the schema enforces
	 * neither.
	 */
	public static final String AUDIT_CAT_COL_LOCAL_ID = "_id";
	public static final String AUDIT_CAT_COL_CAT_ID = "catid";
	public static final String AUDIT_CAT_COL_GROUP_ID = "groupid";
	public static final String AUDIT_CAT_COL_PARENT_ID = "parentCatid";
	public static final String AUDIT_CAT_COL_CODE = "catcode";
	public static final String AUDIT_CAT_COL_DESCR = "catdescr";
	public static final String AUDIT_CAT_COL_SORT = "catsort";
	public static final String AUDIT_CAT_COL_ISREQ = "isrequired";
	public static final String AUDIT_CAT_COL_INACTIVE = "inactive";
	public static final String AUDIT_CAT_COL_DELETED = "deleted";
	public static final String AUDIT_CAT_COL_MODIFIED_ON = "modifiedon";

	/**
	 * Built in onCreate and in upgradeTo5. The audit tables keep inactive and deleted as integer
	 * columns and modifiedon as text. With no DEFAULT on any column, these read NULL unless an
	 * insert writes them.
	 */
	public static final String TABLE_AUDIT_CAT_CREATE = "CREATE TABLE "+TABLE_AUDIT_CATEGORY+"("+AUDIT_CAT_COL_LOCAL_ID + " integer, "
			+AUDIT_CAT_COL_CAT_ID+" integer, "
			+AUDIT_CAT_COL_GROUP_ID+" integer, "
			+AUDIT_CAT_COL_PARENT_ID+" integer, "
			+AUDIT_CAT_COL_CODE+" text, "
			+AUDIT_CAT_COL_DESCR+" text, "
			+AUDIT_CAT_COL_SORT+" integer, "
			+AUDIT_CAT_COL_ISREQ+" integer, "
			+AUDIT_CAT_COL_INACTIVE + " integer, "
			+AUDIT_CAT_COL_DELETED + " integer, "
			+AUDIT_CAT_COL_MODIFIED_ON + " text );";
	
	

	/**
	 * Columns of auditgroup. groupid also appears as a column of auditcategory, and code,
	 * description, sort and required flag sit beside it.
	 */
	public static final String AUDIT_GROUP_COL_LOCAL_ID = "_id";
	public static final String AUDIT_GROUP_COL_ID = "groupid";
	public static final String AUDIT_GROUP_COL_CODE = "groupcode";
	public static final String AUDIT_GROUP_COL_DESCR = "groupdescr";
	public static final String AUDIT_GROUP_COL_SORT = "groupsort";
	public static final String AUDIT_GROUP_COL_ISREQ = "isrequired";
	public static final String AUDIT_GROUP_COL_INACTIVE = "inactive";
	public static final String AUDIT_GROUP_COL_DELETED = "deleted";
	public static final String AUDIT_GROUP_COL_MODIFIED_ON = "modifiedon";

	/**
	 * Created in onCreate and upgradeTo5. Like the other audit tables, _id here is a plain integer
	 * that SQLite does not assign.
	 */
	public static final String TABLE_AUDIT_GROUP_CREATE = "CREATE TABLE "+TABLE_AUDIT_GROUP+"("+AUDIT_GROUP_COL_LOCAL_ID + " integer, "
			+AUDIT_GROUP_COL_ID+" integer, "
			+AUDIT_GROUP_COL_CODE+" text, "
			+AUDIT_GROUP_COL_DESCR+" text, "
			+AUDIT_GROUP_COL_SORT+" integer, "
			+AUDIT_GROUP_COL_ISREQ+" integer, "
			+AUDIT_GROUP_COL_INACTIVE + " integer, "
			+AUDIT_GROUP_COL_DELETED + " integer, "
			+AUDIT_GROUP_COL_MODIFIED_ON + " text );";
	

	
	/**
	 * Columns of tscontrol. In the CREATE below, logo is a blob, the three deploy flags and
	 * accountkey are integer, and every other column is text. That includes milerate, priced1 to
	 * priced5, gpsinterval and the start and end times, so numbers written there are stored as
	 * text.
	 */
	public static final String TS_CONTROL_COL_LOCAL_ID = "_id";
	public static final String TS_CONTROL_COL_NAME = "name";
	public static final String TS_CONTROL_COL_ADDRESS = "address";
	public static final String TS_CONTROL_COL_CITY = "city";
	public static final String TS_CONTROL_COL_STATE = "state";
	public static final String TS_CONTROL_COL_ZIP = "zip";
	public static final String TS_CONTROL_COL_PHONE = "phone";
	public static final String TS_CONTROL_COL_FAX = "fax";
	public static final String TS_CONTROL_COL_VERSION = "version";
	public static final String TS_CONTROL_COL_BUILD = "build";
	public static final String TS_CONTROL_COL_LOGO = "logo";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL01 = "tcustomlbl01";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL02 = "tcustomlbl02";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL03 = "tcustomlbl03";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL04 = "tcustomlbl04";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL05 = "tcustomlbl05";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL06 = "tcustomlbl06";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL07 = "tcustomlbl07";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL08 = "tcustomlbl08";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL09 = "tcustomlbl09";
	public static final String TS_CONTROL_COL_TICKET_CUSTOMLABEL10 = "tcustomlbl10";
	public static final String TS_CONTROL_COL_BRANCH_ID = "branchid";
	public static final String TS_CONTROL_COL_DAREA = "darea";
	public static final String TS_CONTROL_COL_DSTATE = "dstate";
	public static final String TS_CONTROL_COL_DISP_NATURE = "dispnature";
	public static final String TS_CONTROL_COL_DISP_SOURCE = "dispsource";
	public static final String TS_CONTROL_COL_MILERATE = "milerate";
	public static final String TS_CONTROL_COL_LOC_DROUTE = "locdroute";
	public static final String TS_CONTROL_COL_LOC_DSTYPE = "locdstype";
	public static final String TS_CONTROL_COL_LOC_DSTAX = "locdstax";
	public static final String TS_CONTROL_COL_LOC_DTERR = "locdterr";
	public static final String TS_CONTROL_COL_LOC_DZONE = "locdzone";
	public static final String TS_CONTROL_COL_LOC_TYPE = "loctype";
	public static final String TS_CONTROL_COL_PRICE_D1 = "priced1";
	public static final String TS_CONTROL_COL_PRICE_D2 = "priced2";
	public static final String TS_CONTROL_COL_PRICE_D3 = "priced3";
	public static final String TS_CONTROL_COL_PRICE_D4 = "priced4";
	public static final String TS_CONTROL_COL_PRICE_D5 = "priced5";
	public static final String TS_CONTROL_COL_START_TIME = "starttime";
	public static final String TS_CONTROL_COL_END_TIME = "endtime";
	public static final String TS_CONTROL_COL_RES_ROUND = "resround";
	public static final String TS_CONTROL_COL_RES_ROUNDTO = "resroundto";
	public static final String TS_CONTROL_COL_SHOW_CTYPE = "showctype";
	public static final String TS_CONTROL_COL_MULTITRAVEL = "multitravel";
	public static final String TS_CONTROL_COL_TSWEBVERSION = "tswebversion";
	public static final String TS_CONTROL_COL_GPS_INTERVAL = "gpsinterval";
	/**
	 * The five tfmcustomlbl columns reach older databases through upgradeTo9. There, each column
	 * gets a label 'TFMCustom1' to 'TFMCustom5' on existing rows, but only when its ALTER
	 * succeeds.
	 */
	public static final String TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL01 = "tfmcustomlbl01";
	public static final String TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL02 = "tfmcustomlbl02";
	public static final String TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL03 = "tfmcustomlbl03";
	public static final String TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL04 = "tfmcustomlbl04";
	public static final String TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL05 = "tfmcustomlbl05";
	public static final String TS_CONTROL_COL_DEPLOYMENT_TEST = "deploytest";
	public static final String TS_CONTROL_COL_DEPLOYMENT_DEMO = "deploydemo";
	public static final String TS_CONTROL_COL_DEPLOYMENT_BETA = "deploybeta";
	public static final String TS_CONTROL_COL_ACCOUNT_CUSTOM_NAME = "accountcustomname";
	public static final String TS_CONTROL_COL_ACCOUNT_KEY = "accountkey";
	public static final String TS_CONTROL_COL_LICENSE_KEY = "licensekey";
	public static final String TS_CONTROL_COL_JOB_TFM_CUSTOM1 = "jobtfmcustom1";
	public static final String TS_CONTROL_COL_JOB_TFM_CUSTOM2 = "jobtfmcustom2";
	public static final String TS_CONTROL_COL_JOB_TFM_CUSTOM3 = "jobtfmcustom3";
	public static final String TS_CONTROL_COL_JOB_TFM_CUSTOM4 = "jobtfmcustom4";
	public static final String TS_CONTROL_COL_JOB_TFM_CUSTOM5 = "jobtfmcustom5";
	public static final String TS_CONTROL_COL_ACCOUNT_CUSTOM1 = "accountcustom1";
	public static final String TS_CONTROL_COL_ACCOUNT_CUSTOM2 = "accountcustom2";
	public static final String TS_CONTROL_COL_ACCOUNT_CUSTOM3 = "accountcustom3";
	public static final String TS_CONTROL_COL_ACCOUNT_CUSTOM4 = "accountcustom4";
	public static final String TS_CONTROL_COL_ACCOUNT_CUSTOM5 = "accountcustom5";
	public static final String TS_CONTROL_COL_GOOGLE_API = "google_api";
	
	/**
	 * Full tscontrol definition with an autoincrement _id. The same column list is written out
	 * inline in upgradeTo3, and upgradeTo5 drops the table and recreates it from this constant. A
	 * tscontrol built by this statement already has every column that the later tscontrol ALTERs
	 * add, so those ALTERs throw inside their guards. A new column added here also needs a guarded
	 * ALTER in a new step for existing databases.
	 */
	public static final String TABLE_TS_CONTROL_CREATE = "CREATE TABLE "+TABLE_TS_CONTROL+"("+TS_CONTROL_COL_LOCAL_ID + " integer primary key autoincrement, "
			+TS_CONTROL_COL_NAME+" text, "
			+TS_CONTROL_COL_ADDRESS+" text, "
			+TS_CONTROL_COL_CITY+" text, "
			+TS_CONTROL_COL_STATE+" text, "
			+TS_CONTROL_COL_ZIP+" text, "
			+TS_CONTROL_COL_PHONE+" text, "
			+TS_CONTROL_COL_FAX+" text, "
			+TS_CONTROL_COL_VERSION + " text, "
			+TS_CONTROL_COL_BUILD +" text, "
			+TS_CONTROL_COL_LOGO + " blob, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL01 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL02 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL03 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL04 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL05 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL06 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL07 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL08 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL09 + " text, "
			+TS_CONTROL_COL_TICKET_CUSTOMLABEL10 + " text, "
			+TS_CONTROL_COL_BRANCH_ID+" text, "
			+TS_CONTROL_COL_DAREA+" text, "
			+TS_CONTROL_COL_DSTATE+" text, "
			+TS_CONTROL_COL_DISP_NATURE+" text, "
			+TS_CONTROL_COL_DISP_SOURCE+" text, "
			+TS_CONTROL_COL_MILERATE+" text, "
			+TS_CONTROL_COL_LOC_DROUTE+" text, "
			+TS_CONTROL_COL_LOC_DSTAX+" text, "
			+TS_CONTROL_COL_LOC_DSTYPE+" text, "
			+TS_CONTROL_COL_LOC_DTERR+" text, "
			+TS_CONTROL_COL_LOC_DZONE+" text, "
			+TS_CONTROL_COL_LOC_TYPE+" text, "
			+TS_CONTROL_COL_PRICE_D1+" text, "
			+TS_CONTROL_COL_PRICE_D2+" text, "
			+TS_CONTROL_COL_PRICE_D3+" text, "
			+TS_CONTROL_COL_PRICE_D4+" text, "
			+TS_CONTROL_COL_PRICE_D5+" text, "
			+TS_CONTROL_COL_START_TIME+" text, "
			+TS_CONTROL_COL_END_TIME+" text, "
			+TS_CONTROL_COL_RES_ROUND+" text, "
			+TS_CONTROL_COL_RES_ROUNDTO+" text, "
			+TS_CONTROL_COL_SHOW_CTYPE+" text, "
			+TS_CONTROL_COL_MULTITRAVEL+" text, "
			+TS_CONTROL_COL_TSWEBVERSION+" text, "
			+TS_CONTROL_COL_GPS_INTERVAL+" text, "
			+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL01 + " text, "
			+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL02 + " text, "
			+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL03 + " text, "
			+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL04 + " text, "
			+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL05 + " text, "
			+TS_CONTROL_COL_DEPLOYMENT_TEST+" integer, "
			+TS_CONTROL_COL_DEPLOYMENT_DEMO+" integer, "
			+TS_CONTROL_COL_DEPLOYMENT_BETA+" integer, "
			+TS_CONTROL_COL_ACCOUNT_CUSTOM_NAME+" text, "
			+TS_CONTROL_COL_ACCOUNT_KEY+" integer, "
			+TS_CONTROL_COL_LICENSE_KEY+" text, "
			+TS_CONTROL_COL_JOB_TFM_CUSTOM1+" text, "
			+TS_CONTROL_COL_JOB_TFM_CUSTOM2+" text, "
			+TS_CONTROL_COL_JOB_TFM_CUSTOM3+" text, "
			+TS_CONTROL_COL_JOB_TFM_CUSTOM4+" text, "
			+TS_CONTROL_COL_JOB_TFM_CUSTOM5+" text, "
			+TS_CONTROL_COL_ACCOUNT_CUSTOM1 + " text, "
			+TS_CONTROL_COL_ACCOUNT_CUSTOM2 + " text, "
			+TS_CONTROL_COL_ACCOUNT_CUSTOM3 + " text, "
			+TS_CONTROL_COL_ACCOUNT_CUSTOM4 + " text, "
			+TS_CONTROL_COL_ACCOUNT_CUSTOM5 + " text, "
			+TS_CONTROL_COL_GOOGLE_API + " text );";

	/**
	 * Each of these adds one tscontrol column with the same type TABLE_TS_CONTROL_CREATE gives it.
	 * upgradeTo7 runs a guarded block of them, from branchid to gpsinterval. upgradeTo9 runs the
	 * tfm label, deploy, accountcustomname, accountkey and licensekey ones one at a time.
	 * upgradeTo10 runs the job and account custom ones, and upgradeTo13 the google_api one.
	 */
	public static final String TS_CONTROL_ALTER_COL_BRANCH_ID = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_BRANCH_ID+" text; ";
	public static final String TS_CONTROL_ALTER_COL_DAREA = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DAREA+" text; ";
	public static final String TS_CONTROL_ALTER_COL_DSTATE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DSTATE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_DISP_NATURE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DISP_NATURE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_DISP_SOURCE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DISP_SOURCE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_MILERATE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_MILERATE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_DROUTE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LOC_DROUTE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_LOC_DSTAX = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LOC_DSTAX+" text; ";
	public static final String TS_CONTROL_ALTER_COL_LOC_DSTYPE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LOC_DSTYPE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_LOC_DTERR = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LOC_DTERR+" text; ";
	public static final String TS_CONTROL_ALTER_COL_LOC_DZONE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LOC_DZONE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_LOC_TYPE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LOC_TYPE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_PRICE_D1 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_PRICE_D1+" text; ";
	public static final String TS_CONTROL_ALTER_COL_PRICE_D2 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_PRICE_D2+" text; ";
	public static final String TS_CONTROL_ALTER_COL_PRICE_D3 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_PRICE_D3+" text; ";
	public static final String TS_CONTROL_ALTER_COL_PRICE_D4 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_PRICE_D4+" text; ";
	public static final String TS_CONTROL_ALTER_COL_PRICE_D5 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_PRICE_D5+" text; ";
	public static final String TS_CONTROL_ALTER_COL_START_TIME = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_START_TIME+" text; ";
	public static final String TS_CONTROL_ALTER_COL_END_TIME = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_END_TIME+" text; ";
	public static final String TS_CONTROL_ALTER_COL_RES_ROUND = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_RES_ROUND+" text; ";
	public static final String TS_CONTROL_ALTER_COL_RES_ROUNDTO = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_RES_ROUNDTO+" text; ";
	public static final String TS_CONTROL_ALTER_COL_SHOW_CTYPE = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_SHOW_CTYPE+" text; ";
	public static final String TS_CONTROL_ALTER_COL_MULTITRAVEL = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_MULTITRAVEL+" text; ";
	public static final String TS_CONTROL_ALTER_COL_TSWEBVERSION = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_TSWEBVERSION+" text; ";
	public static final String TS_CONTROL_ALTER_COL_GPS_INTERVAL = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_GPS_INTERVAL+" text; ";
	public static final String TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL01 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL01+" text; ";
	public static final String TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL02 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL02+" text; ";
	public static final String TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL03 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL03+" text; ";
	public static final String TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL04 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL04+" text; ";
	public static final String TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL05 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL05+" text; ";
	public static final String TS_CONTROL_ALTER_COL_DEPLOYMENT_TEST = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DEPLOYMENT_TEST+" integer; ";
	public static final String TS_CONTROL_ALTER_COL_DEPLOYMENT_DEMO = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DEPLOYMENT_DEMO+" integer; ";
	public static final String TS_CONTROL_ALTER_COL_DEPLOYMENT_BETA = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_DEPLOYMENT_BETA+" integer; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM_NAME = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_CUSTOM_NAME+" text; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_KEY = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_KEY+" integer; ";
	public static final String TS_CONTROL_ALTER_COL_LICENSE_KEY = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_LICENSE_KEY+" text; ";
	public static final String TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM1 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_JOB_TFM_CUSTOM1+" text; ";
	public static final String TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM2 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_JOB_TFM_CUSTOM2+" text; ";
	public static final String TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM3 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_JOB_TFM_CUSTOM3+" text; ";
	public static final String TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM4 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_JOB_TFM_CUSTOM4+" text; ";
	public static final String TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM5 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_JOB_TFM_CUSTOM5+" text; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM1 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_CUSTOM1+" text; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM2 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_CUSTOM2+" text; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM3 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_CUSTOM3+" text; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM4 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_CUSTOM4+" text; ";
	public static final String TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM5 = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_ACCOUNT_CUSTOM5+" text; ";
	public static final String TS_CONTROL_ALTER_COL_GOOGLE_API = "ALTER TABLE "+TABLE_TS_CONTROL+" ADD COLUMN "+TS_CONTROL_COL_GOOGLE_API+" text; ";



	/**
	 * Columns of synclog. timestampsort is an integer that sits beside the text timestamp. ORDER
	 * BY on an integer column compares numbers, while text timestamps sort correctly only if their
	 * format is fixed-width and puts the most significant field first.
	 */
	public static final String SYNC_LOG_COL_LOCAL_ID = "_id";
	public static final String SYNC_LOG_COL_TIMESTAMP = "timestamp";
	public static final String SYNC_LOG_COL_MESSAGE = "message";
	public static final String SYNC_LOG_COL_STATUS_CODE = "statuscode";
	public static final String SYNC_LOG_COL_STATUS = "status";
	public static final String SYNC_LOG_COL_TIMETAMP_SORT = "timestampsort";

	
	/**
	 * Text forms of three sync states, each paired with a code below: Sync Successful with 1, Sync
	 * Failure with 2 and Sync In Progress with 3. synclog has a column for each form: status holds
	 * the text and statuscode the number.
	 */
	public static final String SYNC_LOG_STATUS_FAIL = "Sync Failure";
	public static final String SYNC_LOG_STATUS_SUCCESS = "Sync Successful";
	public static final String SYNC_LOG_STATUS_RUNNING = "Sync In Progress";
	/**
	 * Declared long to match the integer statuscode column, so a query such as statuscode = 2
	 * selects failures by number. The numbers do not follow the order in which a sync runs: in
	 * progress is 3.
	 */
	public static final long SYNC_LOG_STATUS_FAILURE_CODE = 2;
	public static final long SYNC_LOG_STATUS_SUCCESS_CODE = 1;
	public static final long SYNC_LOG_STATUS_RUNNING_CODE = 3;
	
	/**
	 * _id is integer primary key autoincrement. SQLite assigns rising values and never reuses the
	 * id of a deleted row, so _id order is insertion order. Created in onCreate and in upgradeTo7.
	 */
	public static final String TABLE_SYNC_LOG_CREATE = "CREATE TABLE "+TABLE_SYNC_LOG+"("+SYNC_LOG_COL_LOCAL_ID + " integer primary key autoincrement, "
			+SYNC_LOG_COL_TIMETAMP_SORT+" integer, "
			+SYNC_LOG_COL_TIMESTAMP+" text, "
			+SYNC_LOG_COL_MESSAGE+" text, "
			+SYNC_LOG_COL_STATUS_CODE+" integer, "
			+SYNC_LOG_COL_STATUS+" text );";
	

	
	/**
	 * Columns of tstenbranch. id is kept apart from the local _id. logo is stored as a blob, with
	 * logopath as text beside it.
	 */
	public static final String TABLE_BRANCH_COL_LOCAL_ID = "_id";
	public static final String TABLE_BRANCH_COL_ID = "id";
	public static final String TABLE_BRANCH_COL_NAME = "name";
	public static final String TABLE_BRANCH_COL_MGR = "manager";
	public static final String TABLE_BRANCH_COL_ADDRESS = "address";
	public static final String TABLE_BRANCH_COL_CITY = "city";
	public static final String TABLE_BRANCH_COL_STATE = "state";
	public static final String TABLE_BRANCH_COL_ZIP = "zipcode";
	public static final String TABLE_BRANCH_COL_PHONE = "phone1";
	public static final String TABLE_BRANCH_COL_FAX = "fax1";
	public static final String TABLE_BRANCH_COL_COST_CENTER = "costcenter";
	public static final String TABLE_BRANCH_COL_INV_REMARKS = "invremarks";
	public static final String TABLE_BRANCH_COL_LOGO = "logo";
	public static final String TABLE_BRANCH_COL_LOGO_PATH = "logopath";
	public static final String TABLE_BRANCH_COL_BILL_REMIT = "billremit";
	public static final String TABLE_BRANCH_COL_PO_REMIT = "poremit";
	public static final String TABLE_BRANCH_COL_LOC_DTERR = "locdterr";
	public static final String TABLE_BRANCH_COL_LOC_DROUTE = "locdroute";
	public static final String TABLE_BRANCH_COL_LOC_DZONE = "locdzone";
	public static final String TABLE_BRANCH_COL_LOC_DTAX = "locdtax";
	public static final String TABLE_BRANCH_COL_LOC_DTYPE = "locdtype";
	public static final String TABLE_BRANCH_COL_ARTERMS = "arterms";
	public static final String TABLE_BRANCH_COL_ADP = "adp";
	public static final String TABLE_BRANCH_COL_COSTBURDEN = "cb";
	public static final String TABLE_BRANCH_COL_ARCONTACT = "arcontact";
	public static final String TABLE_BRANCH_COL_OTYPE = "otype";
	public static final String TABLE_BRANCH_COL_DAREA = "darea";
	public static final String TABLE_BRANCH_COL_DSTATE = "dstate";
	public static final String TABLE_BRANCH_COL_MILE_RATE = "milerate";
	public static final String TABLE_BRANCH_COL_PRICE_D1 = "priced1";
	public static final String TABLE_BRANCH_COL_PRICE_D2 = "priced2";
	public static final String TABLE_BRANCH_COL_PRICE_D3 = "priced3";
	public static final String TABLE_BRANCH_COL_PRICE_D4 = "priced4";
	public static final String TABLE_BRANCH_COL_PRICE_D5 = "priced5";
	public static final String TABLE_BRANCH_COL_UTAXR = "utaxr";
	public static final String TABLE_BRANCH_COL_UTAX = "utax";

	
	/**
	 * Apart from the two id columns, utaxr is the only integer column and logo the only blob.
	 * Everything else is text, including milerate and the priced columns. Created in onCreate and
	 * in upgradeTo7, where it is the first statement of the try.
	 */
	public static final String TABLE_BRANCH_CREATE = "CREATE TABLE "+TABLE_BRANCH+"("+TABLE_BRANCH_COL_LOCAL_ID + " integer primary key autoincrement, "
			+TABLE_BRANCH_COL_ID+" integer, "
			+TABLE_BRANCH_COL_NAME+" text, "
			+TABLE_BRANCH_COL_MGR+" text, "
			+TABLE_BRANCH_COL_ADDRESS+" text, "
			+TABLE_BRANCH_COL_CITY+" text, "
			+TABLE_BRANCH_COL_STATE+" text, "
			+TABLE_BRANCH_COL_ZIP+" text, "
			+TABLE_BRANCH_COL_PHONE+" text, "
			+TABLE_BRANCH_COL_FAX+" text, "
			+TABLE_BRANCH_COL_COST_CENTER+" text, "
			+TABLE_BRANCH_COL_INV_REMARKS+" text, "
			+TABLE_BRANCH_COL_LOGO+" blob, "
			+TABLE_BRANCH_COL_LOGO_PATH+" text, "
			+TABLE_BRANCH_COL_BILL_REMIT +" text, "
			+TABLE_BRANCH_COL_PO_REMIT+" text, "
			+TABLE_BRANCH_COL_LOC_DTERR+" text, "
			+TABLE_BRANCH_COL_LOC_DROUTE+" text, "
			+TABLE_BRANCH_COL_LOC_DZONE+" text, "
			+TABLE_BRANCH_COL_LOC_DTAX+" text, "
			+TABLE_BRANCH_COL_LOC_DTYPE+" text, "
			+TABLE_BRANCH_COL_ARTERMS+" text, "
			+TABLE_BRANCH_COL_ADP+" text, "
			+TABLE_BRANCH_COL_COSTBURDEN+" text, "
			+TABLE_BRANCH_COL_ARCONTACT+" text, "
			+TABLE_BRANCH_COL_OTYPE+" text, "
			+TABLE_BRANCH_COL_DAREA+" text, "
			+TABLE_BRANCH_COL_DSTATE+" text, "
			+TABLE_BRANCH_COL_MILE_RATE+" text, "
			+TABLE_BRANCH_COL_PRICE_D1+" text, "
			+TABLE_BRANCH_COL_PRICE_D2+" text, "
			+TABLE_BRANCH_COL_PRICE_D3+" text, "
			+TABLE_BRANCH_COL_PRICE_D4+" text, "
			+TABLE_BRANCH_COL_PRICE_D5 + " text, "
			+TABLE_BRANCH_COL_UTAXR + " integer, "
			+TABLE_BRANCH_COL_UTAX + " text );";
	
	
	
	
	/**
	 * Columns of gpslocation. latitude, longitude, altitude and accuracy are stored as text, so
	 * any comparison or ordering in SQL compares strings. datetime is text as well.
	 */
	public static final String GPS_LOC_COL_LOCAL_ID = "_id";
	public static final String GPS_LOC_COL_TICKET_ID = "ticketid";
	public static final String GPS_LOC_COL_USER_ID = "userid";
	public static final String GPS_LOC_COL_ACTION_GROUP = "actiongroup";
	public static final String GPS_LOC_COL_ACTION = "action";
	public static final String GPS_LOC_COL_LAT = "latitude";
	public static final String GPS_LOC_COL_LONG = "longitude";
	public static final String GPS_LOC_COL_ALT = "altitude";
	public static final String GPS_LOC_COL_ACCURACY = "accuracy";
	public static final String GPS_LOC_COL_DATETIME = "datetime";

	/**
	 * _id is a plain integer with no primary key, so SQLite leaves it NULL unless the insert
	 * supplies it. gpslocation is created only in onCreate; no upgrade step in this class creates
	 * or alters it.
	 */
	public static final String TABLE_GPS_CREATE = "CREATE TABLE "+TABLE_GPS_LOC+"("
			+ GPS_LOC_COL_LOCAL_ID + " integer, "
			+ GPS_LOC_COL_TICKET_ID + " integer, "
			+ GPS_LOC_COL_USER_ID + " integer, "
			+ GPS_LOC_COL_ACTION_GROUP + " text, "
			+ GPS_LOC_COL_ACTION + " text, "
			+ GPS_LOC_COL_LAT + " text, "
			+ GPS_LOC_COL_LONG + " text, "
			+ GPS_LOC_COL_ALT + " text, "
			+ GPS_LOC_COL_ACCURACY + " text, "
			+ GPS_LOC_COL_DATETIME + " text );";

	
	
	
	/**
	 * ticketinventory has no _id column. A row is known only by its ticketid and inventoryid
	 * values. Since no uniqueness is declared, the same pair can be inserted more than once.
	 */
	public static final String TICKET_INVENTORY_COL_TICKET_ID = "ticketid";
	public static final String TICKET_INVENTORY_COL_INVENTORY_ID = "inventoryid";
	public static final String TICKET_INVENTORY_COL_QUANTITY = "quantity";

	/**
	 * Created only in onCreate. quantity is integer, so whole numbers compare numerically in SQL.
	 */
	public static final String TICKET_INVENTORY_CREATE = "CREATE TABLE " + TABLE_TICKET_INVENTORY + "(" + TICKET_INVENTORY_COL_TICKET_ID + " integer, "
			+ TICKET_INVENTORY_COL_INVENTORY_ID + " integer, "
			+ TICKET_INVENTORY_COL_QUANTITY + " integer );";

	
	/**
	 * Columns of tickethistoryinventory. name, description, type, part, aisle, shelf, bin and
	 * quantity use the same column names as inventory, with ticketid and inventoryid linking the
	 * row by value only.
	 */
	public static final String HISTORY_INVENTORY_COL_LOCAL_ID = "_id";
	public static final String HISTORY_INVENTORY_COL_TICKET_ID = "ticketid";
	public static final String HISTORY_INVENTORY_COL_INVENTORY_ID = "inventoryid";
	public static final String HISTORY_INVENTORY_COL_NAME = "name";
	public static final String HISTORY_INVENTORY_COL_DESCR = "description";
	public static final String HISTORY_INVENTORY_COL_TYPE = "type";
	public static final String HISTORY_INVENTORY_COL_PART = "part";
	public static final String HISTORY_INVENTORY_COL_AISLE = "aisle";
	public static final String HISTORY_INVENTORY_COL_SHELF = "shelf";
	public static final String HISTORY_INVENTORY_COL_BIN = "bin";
	public static final String HISTORY_INVENTORY_COL_QUANTITY = "quantity";

	/**
	 * upgradeTo4 also writes this statement as a literal, with the same columns and types. A
	 * change to this constant does not reach that literal.
	 */
	public static final String HISTORY_INVENTORY_CREATE = "CREATE TABLE " + TABLE_TICKET_HISTORY_INVENTORY + "(" + HISTORY_INVENTORY_COL_LOCAL_ID + " integer primary key autoincrement, "
			+ HISTORY_INVENTORY_COL_TICKET_ID + " integer, "
			+ HISTORY_INVENTORY_COL_INVENTORY_ID + " integer, "
			+ HISTORY_INVENTORY_COL_NAME + " text, "
			+ HISTORY_INVENTORY_COL_DESCR + " text, "
			+ HISTORY_INVENTORY_COL_TYPE + " text, "
			+ HISTORY_INVENTORY_COL_PART + " text, "
			+ HISTORY_INVENTORY_COL_AISLE + " text, "
			+ HISTORY_INVENTORY_COL_SHELF + " text, "
			+ HISTORY_INVENTORY_COL_BIN + " text, "
			+ HISTORY_INVENTORY_COL_QUANTITY + " integer );";
	
	
	
	/**
	 * Columns of inventory. id is kept apart from the local autoincrement _id, and warehouse and
	 * warehousename are the two columns that upgradeTo4 adds on older databases.
	 */
	public static final String INVENTORY_COL_LOCAL_ID = "_id";
	public static final String INVENTORY_COL_ID = "id";
	public static final String INVENTORY_COL_NAME = "name";
	public static final String INVENTORY_COL_DESCR = "description";
	public static final String INVENTORY_COL_TYPE = "type";
	public static final String INVENTORY_COL_PART = "part";
	public static final String INVENTORY_COL_AISLE = "aisle";
	public static final String INVENTORY_COL_SHELF = "shelf";
	public static final String INVENTORY_COL_BIN = "bin";
	public static final String INVENTORY_COL_QUANTITY = "quantity";
	public static final String INVENTORY_COL_PRICE = "price";
	public static final String INVENTORY_COL_WAREHOUSE = "warehouse";
	public static final String INVENTORY_COL_WAREHOUSE_NAME = "warehousename";

	/**
	 * quantity is integer while price is text, so prices are stored as strings. Created only in
	 * onCreate; no upgrade step creates inventory.
	 */
	public static final String INVENTORY_CREATE = "CREATE TABLE "+TABLE_INVENTORY+"("+INVENTORY_COL_LOCAL_ID + " integer primary key autoincrement, "
			+ INVENTORY_COL_ID + " integer, "
			+ INVENTORY_COL_NAME + " text, "
			+ INVENTORY_COL_DESCR + " text, "
			+ INVENTORY_COL_TYPE + " text, "
			+ INVENTORY_COL_PART + " text, "
			+ INVENTORY_COL_AISLE + " text, "
			+ INVENTORY_COL_SHELF + " text, "
			+ INVENTORY_COL_BIN + " text, "
			+ INVENTORY_COL_QUANTITY + " integer, "
			+ INVENTORY_COL_PRICE + " text, "
			+ INVENTORY_COL_WAREHOUSE + " text, " 
			+ INVENTORY_COL_WAREHOUSE_NAME + " text );";

	public static final String INVENTORY_ALTER_COL_WAREHOUSE = "ALTER TABLE "+TABLE_INVENTORY+" ADD COLUMN "+INVENTORY_COL_WAREHOUSE+" text; ";
	public static final String INVENTORY_ALTER_COL_WAREHOUSE_NAME = "ALTER TABLE "+TABLE_INVENTORY+" ADD COLUMN "+INVENTORY_COL_WAREHOUSE_NAME+" text; ";

	
	
	/**
	 * Columns of log: an autoincrement _id plus message and timestamp, both text.
	 */
	public static final String LOG_COL_LOCAL_ID = "_id";
	public static final String LOG_COL_MESSAGE = "message";
	public static final String LOG_COL_TIMESTAMP = "timestamp";

	/**
	 * Created only in onCreate. Because _id is autoincrement, deleted ids are never reused and _id
	 * order follows insertion.
	 */
	public static final String LOG_CREATE = "CREATE TABLE "+TABLE_LOG+"("+LOG_COL_LOCAL_ID+" integer primary key autoincrement, "
			+LOG_COL_MESSAGE+" text, "
			+LOG_COL_TIMESTAMP+" text );" ;
	
	
	/**
	 * Columns of accounts. id, customer, accountid and accounttag are text, while rolid and
	 * branchid are integer. tickets reuses several of these column names as they stand:
	 * onmaintenance, oncredithold, acccountcustom1 to 5, longitude and lattiude.
	 */
	public static final String ACCOUNTS_COL_LOCAL_ID = "_id";
	public static final String ACCOUNTS_COL_ID = "id";
	public static final String ACCOUNTS_COL_CUSTOMER = "customer";
	public static final String ACCOUNTS_COL_ACCT_ID = "accountid";
	public static final String ACCOUNTS_COL_ACCT_TAG = "accounttag";
	public static final String ACCOUNTS_COL_ADDRESS = "address";
	public static final String ACCOUNTS_COL_CITY = "city";
	public static final String ACCOUNTS_COL_STATE = "state";
	public static final String ACCOUNTS_COL_ZIP = "zipcode";
	public static final String ACCOUNTS_COL_CONTACT = "contact";
	public static final String ACCOUNTS_COL_PHONE = "phone";
    public static final String ACCOUNTS_COL_REMARKS = "remarks";
	public static final String ACCOUNTS_COL_CUSTOMER_NAME = "customername";
	public static final String ACCOUNTS_COL_ROL_ID = "rolid";
	public static final String ACCOUNTS_COL_BRANCH_ID = "branchid";
	public static final String ACCOUNTS_COL_ON_MAINTENANCE = "onmaintenance";
	public static final String ACCOUNTS_COL_HAS_DISPATCH_ALERT = "hasdispatchalert";
	public static final String ACCOUNTS_COL_DISPATCH_ALERT_ID = "dalertid";
	public static final String ACCOUNTS_COL_DISPATCH_ALERT_TYPE = "dalerttype";
	public static final String ACCOUNTS_COL_DISPATCH_ALERT_COMMENTS = "dalertcomments";
	public static final String ACCOUNTS_COL_ON_CREDIT_HOLD = "oncredithold";
	public static final String ACCOUNTS_COL_ACCOUNT_CUSTOM_1 = "acccountcustom1";
	public static final String ACCOUNTS_COL_ACCOUNT_CUSTOM_2 = "acccountcustom2";
	public static final String ACCOUNTS_COL_ACCOUNT_CUSTOM_3 = "acccountcustom3";
	public static final String ACCOUNTS_COL_ACCOUNT_CUSTOM_4 = "acccountcustom4";
	public static final String ACCOUNTS_COL_ACCOUNT_CUSTOM_5 = "acccountcustom5";
	public static final String ACCOUNTS_COL_LONGITUDE = "longitude";
	public static final String ACCOUNTS_COL_LATTITUDE = "lattiude";
	
	/**
	 * Created only in onCreate. Every column from remarks onward reaches older databases through
	 * ALTERs in steps 2, 4, 7, 9, 10 and 13, and those ALTERs append it at the end of the table.
	 */
	public static final String ACCOUNTS_CREATE = "CREATE TABLE "+TABLE_ACCOUNTS+"("+ACCOUNTS_COL_LOCAL_ID + " integer primary key autoincrement, "
			+ACCOUNTS_COL_ID+" text, "
			+ACCOUNTS_COL_CUSTOMER+" text, "
			+ACCOUNTS_COL_ACCT_ID+" text, "
			+ACCOUNTS_COL_ACCT_TAG+" text, "
			+ACCOUNTS_COL_ADDRESS+" text, "
			+ACCOUNTS_COL_CITY+" text, "
			+ACCOUNTS_COL_STATE+" text, "
			+ACCOUNTS_COL_ZIP+" text, "
			+ACCOUNTS_COL_CONTACT+" text, "
			+ACCOUNTS_COL_PHONE+" text, "
            +ACCOUNTS_COL_REMARKS+" text, "
            +ACCOUNTS_COL_CUSTOMER_NAME+" text, "
	        +ACCOUNTS_COL_ROL_ID +" integer, "
	        +ACCOUNTS_COL_BRANCH_ID + " integer, "
	        +ACCOUNTS_COL_ON_MAINTENANCE + " integer, "
	        +ACCOUNTS_COL_HAS_DISPATCH_ALERT + " integer, "
	        +ACCOUNTS_COL_DISPATCH_ALERT_ID + " integer, "
	        +ACCOUNTS_COL_DISPATCH_ALERT_TYPE + " text, "
	        +ACCOUNTS_COL_DISPATCH_ALERT_COMMENTS + " text, "
	        +ACCOUNTS_COL_ON_CREDIT_HOLD+" integer, "
			+ACCOUNTS_COL_ACCOUNT_CUSTOM_1 + " text, "
			+ACCOUNTS_COL_ACCOUNT_CUSTOM_2 + " text, "
			+ACCOUNTS_COL_ACCOUNT_CUSTOM_3 + " text, "
			+ACCOUNTS_COL_ACCOUNT_CUSTOM_4 + " text, "
			+ACCOUNTS_COL_ACCOUNT_CUSTOM_5 + " text, " 
			+ACCOUNTS_COL_LONGITUDE + " text, " 
			+ACCOUNTS_COL_LATTITUDE + " text );";

	public static final String ACCOUNTS_ALTER_COL_REMARKS = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_REMARKS+" text; ";
	public static final String ACCOUNTS_ALTER_COL_CUSTOMER_NAME = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_CUSTOMER_NAME+" text; ";
	/**
	 * Account ALTERs by step. rolid and branchid run in upgradeTo7. The dispatch-alert and
	 * onmaintenance ones run in upgradeTo9, each followed by an UPDATE setting 0 or ''. The
	 * credit-hold and custom ones run at the end of upgradeTo10, and longitude and lattiude in
	 * upgradeTo13.
	 */
	public static final String ACCOUNTS_ALTER_COL_ROL_ID = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ROL_ID+" integer; ";
	public static final String ACCOUNTS_ALTER_COL_BRANCH_ID = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_BRANCH_ID+" integer; ";
	public static final String ACCOUNTS_ALTER_COL_ON_MAINTENANCE = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ON_MAINTENANCE+" integer; ";
	public static final String ACCOUNTS_ALTER_COL_HAS_DISPATCH_ALERT = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_HAS_DISPATCH_ALERT+" integer; ";
	public static final String ACCOUNTS_ALTER_COL_DISPATCH_ALERT_ID = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_DISPATCH_ALERT_ID+" integer; ";
	public static final String ACCOUNTS_ALTER_COL_DISPATCH_ALERT_TYPE = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_DISPATCH_ALERT_TYPE+" text; ";
	public static final String ACCOUNTS_ALTER_COL_DISPATCH_ALERT_COMMENTS = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_DISPATCH_ALERT_COMMENTS+" text; ";
	public static final String ACCOUNTS_ALTER_COL_ON_CREDIT_HOLD = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ON_CREDIT_HOLD+" integer; ";
	public static final String ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_1 = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ACCOUNT_CUSTOM_1+" text; ";
	public static final String ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_2 = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ACCOUNT_CUSTOM_2+" text; ";
	public static final String ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_3 = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ACCOUNT_CUSTOM_3+" text; ";
	public static final String ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_4 = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ACCOUNT_CUSTOM_4+" text; ";
	public static final String ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_5 = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_ACCOUNT_CUSTOM_5+" text; ";
	public static final String ACCOUNTS_ALTER_COL_LONGITUDE = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_LONGITUDE+" text; ";
	public static final String ACCOUNTS_ALTER_COL_LATTITUDE = "ALTER TABLE "+TABLE_ACCOUNTS+" ADD COLUMN "+ACCOUNTS_COL_LATTITUDE+" text; ";
	
	
	/**
	 * Columns of units. unitid is text beside the integer id, and accountID is integer, whereas
	 * the id column in accounts is text.
	 */
	public static final String UNITS_COL_LOCAL_ID = "_id";
	public static final String UNITS_COL_ID = "id";
	public static final String UNITS_COL_UNIT_ID = "unitid"; 
	public static final String UNITS_COL_STATE = "unitstate"; 
	public static final String UNITS_COL_ACCT_ID = "accountID"; 
	public static final String UNITS_COL_CATEGORY = "category"; 
	public static final String UNITS_COL_TYPE = "type";
	public static final String UNITS_COL_BUILDING = "building";
	public static final String UNITS_COL_MANUF = "manufacturer";
	public static final String UNITS_COL_DESCRIPTION = "description";
	public static final String UNITS_COL_SERIAL = "serial";
	public static final String UNITS_COL_GROUP = "unitgroup";
	public static final String UNITS_COL_REMARKS = "unitremarks";
	public static final String UNITS_COL_INSTALL_DATE= "installdate";
	public static final String UNITS_COL_INSTALLED_BY = "installedby";
	public static final String UNITS_COL_SERVICE_SINCE = "servicesince";
	public static final String UNITS_COL_SERVICE_LAST = "servicelast";
	
	/**
	 * Created only in onCreate. unitremarks through servicelast reach older databases through
	 * upgradeTo6.
	 */
	public static final String UNITS_CREATE = "CREATE TABLE "+TABLE_UNITS+"("+UNITS_COL_LOCAL_ID + " integer primary key autoincrement, "
			+ UNITS_COL_ID + " integer, "
			+ UNITS_COL_UNIT_ID + " text, "
			+ UNITS_COL_STATE + " text, "
			+ UNITS_COL_ACCT_ID + " integer, "
			+ UNITS_COL_CATEGORY + " text, "
			+ UNITS_COL_TYPE + " text, "
			+ UNITS_COL_BUILDING + " text, "
			+ UNITS_COL_MANUF + " text, "
			+ UNITS_COL_DESCRIPTION + " text, "
			+ UNITS_COL_SERIAL + " text, "
			+ UNITS_COL_GROUP + " text, "
			+ UNITS_COL_REMARKS + " text, "
			+ UNITS_COL_INSTALL_DATE + " text, "
			+ UNITS_COL_INSTALLED_BY + " text, "
			+ UNITS_COL_SERVICE_SINCE + " text, "
			+ UNITS_COL_SERVICE_LAST + " text );";

	/**
	 * Run in upgradeTo6, in this order, inside one try. If one throws, the rest of them and the
	 * unitdetails CREATE that follows are skipped.
	 */
	public static final String UNITS_ALTER_COL_REMARKS = "ALTER TABLE "+TABLE_UNITS+" ADD COLUMN "+UNITS_COL_REMARKS+" text; ";
	public static final String UNITS_ALTER_COL_INSTALL_DATE = "ALTER TABLE "+TABLE_UNITS+" ADD COLUMN "+UNITS_COL_INSTALL_DATE+" text; ";
	public static final String UNITS_ALTER_COL_INSTALLED_BY = "ALTER TABLE "+TABLE_UNITS+" ADD COLUMN "+UNITS_COL_INSTALLED_BY+" text; ";
	public static final String UNITS_ALTER_COL_SERVICE_SINCE = "ALTER TABLE "+TABLE_UNITS+" ADD COLUMN "+UNITS_COL_SERVICE_SINCE+" text; ";
	public static final String UNITS_ALTER_COL_SERVICE_LAST = "ALTER TABLE "+TABLE_UNITS+" ADD COLUMN "+UNITS_COL_SERVICE_LAST+" text; ";
	
	
	/**
	 * Columns of unitdetails. tsid and unitid are integers kept apart from the local autoincrement
	 * _id; sort is integer and datavalue text.
	 */
	public static final String UNIT_DETAILS_COL_LOCAL_ID = "_id";
	public static final String UNIT_DETAILS_COL_TS_ID = "tsid";
	public static final String UNIT_DETAILS_UNIT_ID = "unitid";
	public static final String UNIT_DETAILS_COL_DESCR = "description";
	public static final String UNIT_DETAILS_COL_SORT = "sort";
	public static final String UNIT_DETAILS_COL_VALUE = "datavalue";

	
	/**
	 * upgradeTo6 writes this statement inline with the same columns, so a change here does not
	 * reach that copy.
	 */
	public static final String UNIT_DETAILS_CREATE = "CREATE TABLE "+TABLE_UNIT_DETAILS+"("+UNIT_DETAILS_COL_LOCAL_ID + " integer primary key autoincrement, "
			+UNIT_DETAILS_COL_TS_ID+" integer, "
			+UNIT_DETAILS_UNIT_ID+" integer, "
			+UNIT_DETAILS_COL_DESCR+" text, "
			+UNIT_DETAILS_COL_SORT+" integer, "
			+UNIT_DETAILS_COL_VALUE+" text );";

	
	/**
	 * Columns of tstenwagecategory: a local _id, an integer id and a text label.
	 */
	public static final String TABLE_WAGE_CATEGORIES_COL_LOCAL_ID = "_id";
	public static final String TABLE_WAGE_CATEGORIES_COL_ID = "id";
	public static final String TABLE_WAGE_CATEGORIES_COL_LABEL = "label";

	
	/**
	 * Created in onCreate and, for upgraded databases, in its own guarded try in upgradeTo9.
	 */
	public static final String TABLE_WAGE_CATEGORIES_CREATE = "CREATE TABLE "+TABLE_WAGE_CATEGORIES+"("+TABLE_WAGE_CATEGORIES_COL_LOCAL_ID + " integer primary key autoincrement, "
			+TABLE_WAGE_CATEGORIES_COL_ID+" integer, "
			+TABLE_WAGE_CATEGORIES_COL_LABEL+" text );";

	
	/**
	 * Columns of tstenticketlevel, the same three-column shape as the wage categories.
	 */
	public static final String TABLE_TICKET_LEVEL_COL_LOCAL_ID = "_id";
	public static final String TABLE_TICKET_LEVEL_COL_ID = "id";
	public static final String TABLE_TICKET_LEVEL_COL_LABEL = "label";

	
	/**
	 * Created in onCreate and in upgradeTo9, where a failure prints the trace and the step moves
	 * on.
	 */
	public static final String TABLE_TICKET_LEVEL_CREATE = "CREATE TABLE "+TABLE_TICKET_LEVEL+"("+TABLE_TICKET_LEVEL_COL_LOCAL_ID + " integer primary key autoincrement, "
			+TABLE_TICKET_LEVEL_COL_ID+" integer, "
			+TABLE_TICKET_LEVEL_COL_LABEL+" text );";

	
	/**
	 * Columns of tstenticketcat: only a local _id and a text type.
	 */
	public static final String TABLE_TICKET_CAT_COL_LOCAL_ID = "_id";
	public static final String TABLE_TICKET_CAT_COL_TYPE = "type";

	
	/**
	 * Created in onCreate, in upgradeTo7 and again in upgradeTo9. Without IF NOT EXISTS, creating
	 * it a second time on the same database throws; upgradeTo9 catches that and prints the trace.
	 */
	public static final String TABLE_TICKET_CATEGORY_CREATE = "CREATE TABLE "+TABLE_TICKET_CATEGORY+"("+TABLE_TICKET_CAT_COL_LOCAL_ID + " integer primary key autoincrement, "
			+TABLE_TICKET_CAT_COL_TYPE+" text );";

	
	public static final String TABLE_SALES_SOURCE_COL_LOCAL_ID = "_id";
	public static final String TABLE_SALES_SOURCE_COL_ID = "id";
	public static final String TABLE_SALES_SOURCE_COL_TYPE = "type";
	public static final String TABLE_SALES_SOURCE_COL_DESCR = "description";

	
	/**
	 * The column order in the CREATE is id, description, type, which differs from the constant
	 * order above. id is text here, while the other lookup tables use integer ids.
	 */
	public static final String TABLE_SALES_SOURCE_CREATE = "CREATE TABLE "+TABLE_SALES_SOURCE+"("+TABLE_SALES_SOURCE_COL_LOCAL_ID + " integer primary key autoincrement, "
			+TABLE_SALES_SOURCE_COL_ID+" text, "
			+TABLE_SALES_SOURCE_COL_DESCR+" text, "
			+TABLE_SALES_SOURCE_COL_TYPE+" text );";


	
	/**
	 * Column constants for tickets. Several Java names differ from the SQL names they hold:
	 * TICKETS_COL_MECH_NAME holds dwork, TICKETS_COL_MECH_ID fwork, TICKETS_COL_SCOPEOFWORK fdesc
	 * and TICKETS_COL_CALLER who. Hand-written SQL must use the string values.
	 */
	public static final String TICKETS_COL_LOCAL_ID = "_id";
	public static final String TICKETS_COL_ID = "id";
	public static final String TICKETS_COL_WORKORDER = "workorder";
	public static final String TICKETS_COL_JTYPE = "jtype";
	public static final String TICKETS_COL_EDATE = "edate";
	public static final String TICKETS_COL_NAME = "name";
	public static final String TICKETS_COL_EDATE2 = "edate2";
	public static final String TICKETS_COL_MECH_NAME = "dwork";
	public static final String TICKETS_COL_MECH_ID = "fwork";
	public static final String TICKETS_COL_SCOPEOFWORK = "fdesc";
	public static final String TICKETS_COL_DDATE = "ddate";
	public static final String TICKETS_COL_CALLER = "who";
	public static final String TICKETS_COL_UNIT = "unit";
	public static final String TICKETS_COL_UNIT_CAT = "unitcat";
	public static final String TICKETS_COL_UNIT_TYPE = "unittype";
	public static final String TICKETS_COL_UNIT_SERIAL = "unitserial";
	public static final String TICKETS_COL_UNIT_DESCR = "unitdescr";
	public static final String TICKETS_COL_JOBNUM = "jobnum";
	public static final String TICKETS_COL_RESOLUTION = "resolution";
	public static final String TICKETS_COL_TOTALHOURS = "totalhours";
	public static final String TICKETS_COL_ENROUTE_TIME = "enroutetime";
	public static final String TICKETS_COL_ONSITE_TIME = "onsitetime";
	public static final String TICKETS_COL_COMPLETED_TIME = "completedtime";
	public static final String TICKETS_COL_COMPLETED_DATE = "completeddate";
	public static final String TICKETS_COL_WORK_COMPLETE = "workcomplete";
	public static final String TICKETS_COL_SYNC_COMPLETE = "synccomplete";
	public static final String TICKETS_COL_SYNC_DATE = "syncdate";
	public static final String TICKETS_COL_HISTORICAL = "history";
	public static final String TICKETS_COL_RECOMMENDATION = "recommendation";
	public static final String TICKETS_COL_PARTS_USED = "partsused";
	public static final String TICKETS_COL_ADDRESS = "address";
	public static final String TICKETS_COL_CITY = "city";
	public static final String TICKETS_COL_STATE = "state";
	public static final String TICKETS_COL_ZIP = "zip";
	public static final String TICKETS_COL_PHONE = "phone";
	public static final String TICKETS_COL_SIGNATURE = "signature";
	public static final String TICKETS_COL_CATEGORY = "category";
	public static final String TICKETS_COL_ACCT_CONTACT = "acctcontact";
	public static final String TICKETS_COL_TRAVEL_HOURS = "travelhours";
	public static final String TICKETS_COL_TRAVEL_MILES = "travelmiles";
	public static final String TICKETS_COL_READY_TO_SYNC = "readyToSync";
	public static final String TICKETS_COL_ACCOUNT_REMARKS = "acctremarks";
	public static final String TICKETS_COL_LABORHOURS = "laborhours";
	public static final String TICKETS_COL_ACCOUNT_ID = "accountId";
	public static final String TICKETS_COL_START_MILES = "startingmileage";
	public static final String TICKETS_COL_END_MILES = "endingmileage";
	public static final String TICKETS_COL_PRIORITY = "priority";
	public static final String TICKETS_COL_ACCT_TAG = "accounttag";
	public static final String TICKETS_COL_SCHEDDATE_ORIG = "originalscheddate";
	public static final String TICKETS_COL_IS_EDITED = "isedited";
	public static final String TICKETS_COL_UNIT_GROUP = "unitgroup";
	public static final String TICKETS_COL_OTHER_EXP = "otherexpenses";
	public static final String TICKETS_COL_TOLL_EXP = "tollcharge";
	public static final String TICKETS_COL_UNIT_CHANGED = "unitchanged";
	public static final String TICKETS_COL_DOWNTIME = "downtime";
	public static final String TICKETS_COL_EST_TIME = "esttime";
	public static final String TICKETS_COL_COMMENTS = "comments";
	public static final String TICKETS_COL_CUSTOM01 = "custom01";
	public static final String TICKETS_COL_CUSTOM02 = "custom02";
	public static final String TICKETS_COL_CUSTOM03 = "custom03";
	public static final String TICKETS_COL_CUSTOM04 = "custom04";
	public static final String TICKETS_COL_CUSTOM05 = "custom05";
	public static final String TICKETS_COL_CUSTOM06 = "custom06";
	public static final String TICKETS_COL_CUSTOM07 = "custom07";
	public static final String TICKETS_COL_CUSTOM08 = "custom08";
	public static final String TICKETS_COL_CUSTOM09 = "custom09";
	public static final String TICKETS_COL_CUSTOM10 = "custom10";
	public static final String TICKETS_COL_SIG_TEXT = "sigtext";
	public static final String TICKETS_COL_CUSTOMER = "customername";
	public static final String TICKETS_COL_CONTRACT_TYPE = "contracttype";
	public static final String TICKETS_COL_UNIT_MANUF = "unitmanufacturer";
	public static final String TICKETS_COL_UNIT_BUILDING = "unitbuilding";
	public static final String TICKETS_COL_UNIT_STATE = "unitstate";
	public static final String TICKETS_COL_CREATED_LOCAL = "createdlocal";
	public static final String TICKETS_COL_OVERTIME = "overtime";
	public static final String TICKETS_COL_TECH_SIGNATURE = "techsignature";
	public static final String TICKETS_COL_ZONE_EXP = "zoneexpense";
	public static final String TICKETS_COL_BREAK_START = "breakstart";
	public static final String TICKETS_COL_BREAK_END = "breakend";
	public static final String TICKETS_COL_CALLER_PHONE = "callerphone";
	public static final String TICKETS_COL_CHARGEABLE = "chargeable";
	public static final String TICKETS_COL_COMPLETED_DATE_SORT = "completeddatesort";
	public static final String TICKETS_COL_ACCT_ROL = "acctrol";
	public static final String TICKETS_COL_BRANCH_ID = "branchid";
	public static final String TICKETS_COL_DT = "dt";
	public static final String TICKETS_COL_NT = "nt";
	public static final String TICKETS_COL_TRAV_REG = "regtrav";
	public static final String TICKETS_COL_TRAV_OT = "ottrav";
	public static final String TICKETS_COL_TRAV_NT = "nttrav";
	public static final String TICKETS_COL_TRAV_DT = "dttrav";
	public static final String TICKETS_COL_LID = "lid";
	public static final String TICKETS_COL_LTYPE = "ltype";
	public static final String TICKETS_COL_LELEV = "lelev";
	public static final String TICKETS_COL_TFM_CUSTOM1 = "tfmcustom1";
	public static final String TICKETS_COL_TFM_CUSTOM2 = "tfmcustom2";
	public static final String TICKETS_COL_TFM_CUSTOM3 = "tfmcustom3";
	public static final String TICKETS_COL_TFM_CUSTOM4 = "tfmcustom4";
	public static final String TICKETS_COL_TFM_CUSTOM5 = "tfmcustom5";
	public static final String TICKETS_COL_ON_MAINTENANCE = "onmaintenance";
	public static final String TICKETS_COL_ACCT_HAS_DALERT = "accthasdalert";
	public static final String TICKETS_COL_ACCT_DALERT_ID = "acctdalertid";
	public static final String TICKETS_COL_DALERT_TYPE = "dalerttype";
	public static final String TICKETS_COL_DALERT_COMMENTS = "dalertcomments";
	public static final String TICKETS_COL_SALES_SOURCE = "salessource";
	public static final String TICKETS_COL_JOB_TYPE_ID = "jobtypeid";
	public static final String TICKETS_COL_MILEAGE_EXPENSE = "mileageexpense";
	public static final String TICKETS_COL_WAGE_CATEGORY_ID = "wagecatid";
	public static final String TICKETS_COL_JOB_PHASE = "jobphase";
	public static final String TICKETS_COL_TICKET_LEVEL = "ticketlevel";
	public static final String TICKETS_COL_NATURE_EXISTING_JOB = "natureexistingjob";
	public static final String TICKETS_COL_CREATED_DATE = "createddate";
	public static final String TICKETS_COL_CREDIT_HOLD = "oncredithold";
	public static final String TICKETS_COL_ACCOUNT_CUSTOM_1 = "acccountcustom1";
	public static final String TICKETS_COL_ACCOUNT_CUSTOM_2 = "acccountcustom2";
	public static final String TICKETS_COL_ACCOUNT_CUSTOM_3 = "acccountcustom3";
	public static final String TICKETS_COL_ACCOUNT_CUSTOM_4 = "acccountcustom4";
	public static final String TICKETS_COL_ACCOUNT_CUSTOM_5 = "acccountcustom5";
	public static final String TICKETS_COL_JOB_TECH_ALERT = "jobtechalert";
	public static final String TICKETS_COL_JOB_COMMENTS = "jobcomments";
	public static final String TICKETS_COL_JOB_TFM_CUSTOM1 = "jobtfmcustom1";
	public static final String TICKETS_COL_JOB_TFM_CUSTOM2 = "jobtfmcustom2";
	public static final String TICKETS_COL_JOB_TFM_CUSTOM3 = "jobtfmcustom3";
	public static final String TICKETS_COL_JOB_TFM_CUSTOM4 = "jobtfmcustom4";
	public static final String TICKETS_COL_JOB_TFM_CUSTOM5 = "jobtfmcustom5";
	public static final String TICKETS_COL_LONGITUDE = "longitude";
	public static final String TICKETS_COL_LATTITUDE = "lattiude";
	public static final String TICKETS_COL_EMAIL = "email";
	public static final String TICKETS_COL_ESYNC_DATE = "esyncdate";


	
	/**
	 * Private, so other classes reach the tickets layout only through the column constants. id is
	 * the only column declared not null, so an insert without it fails with a constraint error.
	 * Every column a later step adds to tickets also appears here. On upgraded databases, though,
	 * ALTER appends added columns at the end, so column positions differ from a fresh install;
	 * only access by name gives the same result on both.
	 */
	private static final String TICKET_TABLE_CREATE = "CREATE TABLE "+TABLE_TICKETS+"("
			+ TICKETS_COL_LOCAL_ID + " integer primary key autoincrement, "
			+ TICKETS_COL_ID + " integer not null, "
			+ TICKETS_COL_WORKORDER + " text, "
			+ TICKETS_COL_JTYPE + " text, "
			+ TICKETS_COL_EDATE + " text, "
			+ TICKETS_COL_CITY + " text, "
			+ TICKETS_COL_NAME + " text, "
			+ TICKETS_COL_EDATE2	+ " integer, "
			+ TICKETS_COL_MECH_ID + " integer, "
			+ TICKETS_COL_MECH_NAME + " text, "
			+ TICKETS_COL_SCOPEOFWORK + " text, "
			+ TICKETS_COL_DDATE + " text, "
			+ TICKETS_COL_CALLER + " text, "
			+ TICKETS_COL_UNIT + " text, "
			+ TICKETS_COL_UNIT_CAT + " text, "
			+ TICKETS_COL_UNIT_TYPE + " text, "
			+ TICKETS_COL_UNIT_SERIAL + " text, "
			+ TICKETS_COL_UNIT_DESCR + " text, "
			+ TICKETS_COL_JOBNUM + " integer, "
			+ TICKETS_COL_RESOLUTION + " text, "
			+ TICKETS_COL_TOTALHOURS + " text, "
			+ TICKETS_COL_ENROUTE_TIME + " text, "
			+ TICKETS_COL_ONSITE_TIME + " text, "
			+ TICKETS_COL_COMPLETED_TIME + " text, "
			+ TICKETS_COL_COMPLETED_DATE + " text, "
			+ TICKETS_COL_WORK_COMPLETE + " text, "
			+ TICKETS_COL_SYNC_COMPLETE + " text, "
			+ TICKETS_COL_SYNC_DATE + " text, "
			+ TICKETS_COL_HISTORICAL + " text, "
			+ TICKETS_COL_RECOMMENDATION + " text, "
			+ TICKETS_COL_PARTS_USED + " text, "
			+ TICKETS_COL_ADDRESS + " text, "
			+ TICKETS_COL_ZIP + " text, "
			+ TICKETS_COL_PHONE + " text, "
			+ TICKETS_COL_STATE + " text, "
			+ TICKETS_COL_SIGNATURE + " blob, "
			+ TICKETS_COL_CATEGORY + " text, "
			+ TICKETS_COL_ACCT_CONTACT + " text, "
			+ TICKETS_COL_TRAVEL_HOURS + " text, "
			+ TICKETS_COL_TRAVEL_MILES + " text, "
			+ TICKETS_COL_READY_TO_SYNC + " integer, "
			+ TICKETS_COL_ACCOUNT_REMARKS + " text, "
			+ TICKETS_COL_LABORHOURS + " text, "
			+ TICKETS_COL_ACCOUNT_ID + " text, "
			+ TICKETS_COL_START_MILES + " text, "
			+ TICKETS_COL_END_MILES + " text, "
			+ TICKETS_COL_PRIORITY + " text, "
			+ TICKETS_COL_ACCT_TAG + " text, "
			+ TICKETS_COL_SCHEDDATE_ORIG + " text, "
			+ TICKETS_COL_IS_EDITED + " text, "
			+ TICKETS_COL_UNIT_GROUP + " text, "
			+ TICKETS_COL_OTHER_EXP + " text, "
			+ TICKETS_COL_TOLL_EXP + " text, "
			+ TICKETS_COL_UNIT_CHANGED + " integer, "
			+ TICKETS_COL_DOWNTIME + " text, "
			+ TICKETS_COL_EST_TIME + " text, "
			+ TICKETS_COL_COMMENTS + " text, "
			+ TICKETS_COL_CUSTOM01 + " text, "
			+ TICKETS_COL_CUSTOM02 + " text, "
			+ TICKETS_COL_CUSTOM03 + " text, "
			+ TICKETS_COL_CUSTOM04 + " text, "
			+ TICKETS_COL_CUSTOM05 + " text, "
			+ TICKETS_COL_CUSTOM06 + " integer, "
			+ TICKETS_COL_CUSTOM07 + " integer, "
			+ TICKETS_COL_CUSTOM08 + " integer, "
			+ TICKETS_COL_CUSTOM09 + " integer, "
			+ TICKETS_COL_CUSTOM10 + " integer, "
			+ TICKETS_COL_SIG_TEXT + " text, "
			+ TICKETS_COL_CUSTOMER + " text, "
			+ TICKETS_COL_CONTRACT_TYPE + " text, "
			+ TICKETS_COL_UNIT_MANUF + " text, "
			+ TICKETS_COL_UNIT_BUILDING + " text, "
			+ TICKETS_COL_UNIT_STATE + " text, "
			+ TICKETS_COL_CREATED_LOCAL+ " integer, "
			+ TICKETS_COL_OVERTIME + " text, "
			+ TICKETS_COL_TECH_SIGNATURE + " blob, "
			+ TICKETS_COL_ZONE_EXP + " text, "
			+ TICKETS_COL_BREAK_START + " text, "
			+ TICKETS_COL_BREAK_END + " text, "
			+ TICKETS_COL_CALLER_PHONE + " text, "
			+ TICKETS_COL_CHARGEABLE + " integer, "
			+ TICKETS_COL_COMPLETED_DATE_SORT + " integer, "
			+ TICKETS_COL_ACCT_ROL + " integer, "
			+ TICKETS_COL_BRANCH_ID + " integer, "
			+ TICKETS_COL_DT + " text, "
			+ TICKETS_COL_NT + " text, "
			+ TICKETS_COL_TRAV_REG + " text, "
			+ TICKETS_COL_TRAV_OT + " text, "
			+ TICKETS_COL_TRAV_NT + " text, "
			+ TICKETS_COL_TRAV_DT + " text, "
			+ TICKETS_COL_LID + " integer, "
			+ TICKETS_COL_LTYPE + " integer, "
			+ TICKETS_COL_LELEV + " integer, "
			+ TICKETS_COL_ESYNC_DATE + " integer, "
			+ TICKETS_COL_TFM_CUSTOM1 + " text, "
			+ TICKETS_COL_TFM_CUSTOM2 + " text, "
			+ TICKETS_COL_TFM_CUSTOM3 + " text, "
			+ TICKETS_COL_TFM_CUSTOM4 + " integer, "
			+ TICKETS_COL_TFM_CUSTOM5 + " integer, "
			+ TICKETS_COL_ON_MAINTENANCE + " integer, "
			+ TICKETS_COL_ACCT_HAS_DALERT + " integer, "
			+ TICKETS_COL_ACCT_DALERT_ID + " integer, "
			+ TICKETS_COL_DALERT_TYPE + " text, "
			+ TICKETS_COL_DALERT_COMMENTS + " text, "
			+ TICKETS_COL_SALES_SOURCE + " text, "
			+ TICKETS_COL_JOB_TYPE_ID + " integer, "
			+ TICKETS_COL_MILEAGE_EXPENSE + " text, "
			+ TICKETS_COL_WAGE_CATEGORY_ID + " integer, "
			+ TICKETS_COL_JOB_PHASE + " integer, "
			+ TICKETS_COL_TICKET_LEVEL + " integer, "
			+ TICKETS_COL_NATURE_EXISTING_JOB + " integer, "
			+ TICKETS_COL_CREATED_DATE + " text, "
			+ TICKETS_COL_CREDIT_HOLD + " integer, "
			+ TICKETS_COL_ACCOUNT_CUSTOM_1 + " text, "
			+ TICKETS_COL_ACCOUNT_CUSTOM_2 + " text, "
			+ TICKETS_COL_ACCOUNT_CUSTOM_3 + " text, "
			+ TICKETS_COL_ACCOUNT_CUSTOM_4 + " text, "
			+ TICKETS_COL_ACCOUNT_CUSTOM_5 + " text, "
			+ TICKETS_COL_JOB_TECH_ALERT + " text, "
			+ TICKETS_COL_JOB_COMMENTS + " text, "
			+ TICKETS_COL_JOB_TFM_CUSTOM1 + " text, "
			+ TICKETS_COL_JOB_TFM_CUSTOM2 + " text, "
			+ TICKETS_COL_JOB_TFM_CUSTOM3 + " text, "
			+ TICKETS_COL_JOB_TFM_CUSTOM4 + " integer, "
			+ TICKETS_COL_JOB_TFM_CUSTOM5 + " integer, "
			+ TICKETS_COL_LONGITUDE + " text, " 
			+ TICKETS_COL_LATTITUDE + " text, " 
			+ TICKETS_COL_EMAIL + " text ); ";

	public static final String TICKETS_ALTER_COL_OTHER_EXP = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_OTHER_EXP+" text; ";
	public static final String TICKETS_ALTER_COL_TOLL_EXP = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TOLL_EXP+" text; ";
	public static final String TICKETS_ALTER_COL_UNIT_CHANGED = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_UNIT_CHANGED+" integer; ";
	public static final String TICKETS_ALTER_COL_DOWNTIME = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_DOWNTIME+" text; ";
	public static final String TICKETS_ALTER_COL_EST_TIME = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_EST_TIME+" text; ";
	public static final String TICKETS_ALTER_COL_COMMENTS = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_COMMENTS+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOM01 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM01+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOM02 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM02+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOM03 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM03+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOM04 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM04+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOM05 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM05+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOM06 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM06+" integer; ";
	public static final String TICKETS_ALTER_COL_CUSTOM07 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM07+" integer; ";
	public static final String TICKETS_ALTER_COL_CUSTOM08 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM08+" integer; ";
	public static final String TICKETS_ALTER_COL_CUSTOM09 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM09+" integer; ";
	public static final String TICKETS_ALTER_COL_CUSTOM10 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOM10+" integer; ";
	public static final String TICKETS_ALTER_COL_SIG_TEXT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_SIG_TEXT+" text; ";
	public static final String TICKETS_ALTER_COL_CUSTOMER = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CUSTOMER+" text; ";
	public static final String TICKETS_ALTER_COL_CONTRACT_TYPE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CONTRACT_TYPE+" text; ";
	public static final String TICKETS_ALTER_COL_UNIT_MANUF = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_UNIT_MANUF+" text; ";
	public static final String TICKETS_ALTER_COL_UNIT_BUILDING = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_UNIT_BUILDING+" text; ";
	public static final String TICKETS_ALTER_COL_UNIT_STATE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_UNIT_STATE+" text; ";
	public static final String TICKETS_ALTER_COL_CREATED_LOCAL = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CREATED_LOCAL+" integer; ";
	public static final String TICKETS_ALTER_COL_OVERTIME = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_OVERTIME+" text; ";
	public static final String TICKETS_ALTER_COL_TECH_SIG = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TECH_SIGNATURE+" blob; ";
	/**
	 * Run together in upgradeTo6 inside one try, ahead of the work order, units and unitdetails
	 * changes.
	 */
	public static final String TICKETS_ALTER_COL_ZONE_EXP = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ZONE_EXP+" text; ";
	public static final String TICKETS_ALTER_COL_BREAK_START = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_BREAK_START+" text; ";
	public static final String TICKETS_ALTER_COL_BREAK_END = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_BREAK_END+" text; ";
	public static final String TICKETS_ALTER_COL_CALLER_PHONE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CALLER_PHONE+" text; ";
	public static final String TICKETS_ALTER_COL_CHARGEABLE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CHARGEABLE+" integer; ";
	public static final String TICKETS_ALTER_COL_COMPLETED_SORT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_COMPLETED_DATE_SORT+" integer; ";
	/**
	 * Run in upgradeTo7 after its four CREATEs. upgradeTo7DataFixes later sets dt, nt and the four
	 * travel columns to 0 on every existing row.
	 */
	public static final String TICKETS_ALTER_COL_ROL = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCT_ROL+" integer; ";
	public static final String TICKETS_ALTER_COL_BRANCH_ID = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_BRANCH_ID+" integer; ";
	public static final String TICKETS_ALTER_COL_DT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_DT+" text; ";
	public static final String TICKETS_ALTER_COL_NT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_NT+" text; ";
	public static final String TICKETS_ALTER_COL_TRAV_REG = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TRAV_REG+" text; ";
	public static final String TICKETS_ALTER_COL_TRAV_OT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TRAV_OT+" text; ";
	public static final String TICKETS_ALTER_COL_TRAV_NT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TRAV_NT+" text; ";
	public static final String TICKETS_ALTER_COL_TRAV_DT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TRAV_DT+" text; ";
	public static final String TICKETS_ALTER_COL_LID = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_LID+" integer; ";
	public static final String TICKETS_ALTER_COL_LTYPE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_LTYPE+" integer; ";
	public static final String TICKETS_ALTER_COL_LELEV = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_LELEV+" integer; ";
	/**
	 * Run alone in upgradeTo8. No UPDATE follows, so existing tickets hold NULL in esyncdate.
	 */
	public static final String TICKETS_ALTER_COL_ESYNC_DATE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ESYNC_DATE+" integer; ";
	/**
	 * Each ALTER from here to createddate runs in upgradeTo9 in its own try. Each is followed by
	 * an UPDATE on every row: '' for text columns and 0 for integer ones, with '0' for
	 * mileageexpense. createddate is text, so the integer 0 written to it is stored as '0'.
	 */
	public static final String TICKETS_ALTER_COL_TFM_CUSTOM1 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TFM_CUSTOM1+" text; ";
	public static final String TICKETS_ALTER_COL_TFM_CUSTOM2 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TFM_CUSTOM2+" text; ";
	public static final String TICKETS_ALTER_COL_TFM_CUSTOM3 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TFM_CUSTOM3+" text; ";
	public static final String TICKETS_ALTER_COL_TFM_CUSTOM4 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TFM_CUSTOM4+" integer; ";
	public static final String TICKETS_ALTER_COL_TFM_CUSTOM5 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TFM_CUSTOM5+" integer; ";
	public static final String TICKETS_ALTER_COL_ON_MAINTENANCE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ON_MAINTENANCE+" integer; ";
	public static final String TICKETS_ALTER_COL_HAS_DALERT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCT_HAS_DALERT+" integer; ";
	public static final String TICKETS_ALTER_COL_ACCT_DALERT_ID = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCT_DALERT_ID+" integer; ";
	public static final String TICKETS_ALTER_COL_DALERT_TYPE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_DALERT_TYPE+" text; ";
	public static final String TICKETS_ALTER_COL_DALERT_COMMENTS = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_DALERT_COMMENTS+" text; ";
	public static final String TICKETS_ALTER_COL_SALES_SOURCE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_SALES_SOURCE+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_TYPE_ID = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TYPE_ID+" integer; ";
	public static final String TICKETS_ALTER_COL_MILEAGE_EXPENSE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_MILEAGE_EXPENSE+" text; ";
	public static final String TICKETS_ALTER_COL_WAGE_CATEGORY_ID = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_WAGE_CATEGORY_ID+" integer; ";
	public static final String TICKETS_ALTER_COL_JOB_PHASE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_PHASE+" integer; ";
	public static final String TICKETS_ALTER_COL_TICKET_LEVEL = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_TICKET_LEVEL+" integer; ";
	public static final String TICKETS_ALTER_COL_NATURE_EXISTING_JOB = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_NATURE_EXISTING_JOB+" integer; ";
	public static final String TICKETS_ALTER_COL_CREATED_DATE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CREATED_DATE+" text; ";
	/**
	 * Run in upgradeTo10. oncredithold, the five acccountcustom columns, jobtechalert and
	 * jobcomments share the outer try. Each jobtfmcustom ALTER has its own try with an UPDATE that
	 * sets '' or 0.
	 */
	public static final String TICKETS_ALTER_COL_CREDIT_HOLD = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_CREDIT_HOLD+" integer; ";
	public static final String TICKETS_ALTER_COL_ACCOUNT_CUSTOM_1 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCOUNT_CUSTOM_1+" text; ";
	public static final String TICKETS_ALTER_COL_ACCOUNT_CUSTOM_2 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCOUNT_CUSTOM_2+" text; ";
	public static final String TICKETS_ALTER_COL_ACCOUNT_CUSTOM_3 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCOUNT_CUSTOM_3+" text; ";
	public static final String TICKETS_ALTER_COL_ACCOUNT_CUSTOM_4 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCOUNT_CUSTOM_4+" text; ";
	public static final String TICKETS_ALTER_COL_ACCOUNT_CUSTOM_5 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_ACCOUNT_CUSTOM_5+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_TECH_ALERT = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TECH_ALERT+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_COMMENTS = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_COMMENTS+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_TFM_CUSTOM1 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TFM_CUSTOM1+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_TFM_CUSTOM2 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TFM_CUSTOM2+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_TFM_CUSTOM3 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TFM_CUSTOM3+" text; ";
	public static final String TICKETS_ALTER_COL_JOB_TFM_CUSTOM4 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TFM_CUSTOM4+" integer; ";
	public static final String TICKETS_ALTER_COL_JOB_TFM_CUSTOM5 = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_JOB_TFM_CUSTOM5+" integer; ";
	/**
	 * Run in upgradeTo13 ahead of the accounts and tscontrol columns; a failure here skips all of
	 * those.
	 */
	public static final String TICKETS_ALTER_COL_LONGITUDE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_LONGITUDE+" text; ";
	public static final String TICKETS_ALTER_COL_LATTITUDE = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_LATTITUDE+" text; ";
	/**
	 * The only statement of upgradeTo14.
	 */
	public static final String TICKETS_ALTER_COL_EMAIL = "ALTER TABLE "+TABLE_TICKETS+" ADD COLUMN "+TICKETS_COL_EMAIL+" text; ";

	//Worker Table Columns
	public static final String WORKER_COL_ID = "id";
	/**
	 * Columns of tstenworker. There is no _id column and id is a plain integer, so the table's
	 * only unique key is SQLite's hidden rowid.
	 */
	public static final String WORKER_COL_CALL_SIGN = "callsign";
	public static final String WORKER_COL_TYPE = "workertype";
	public static final String WORKER_COL_STATUS = "workerstatus";
	public static final String WORKER_COL_MEMBERS = "members";
	public static final String WORKER_COL_SUPER = "supervisor";
	public static final String WORKER_COL_DBOARD = "dboard"; 
	public static final String WORKER_COL_BRANCH_ID = "branchID"; 

	/**
	 * Created in onCreate and upgradeTo7. members and supervisor are text; workertype,
	 * workerstatus, dboard and branchID are integer.
	 */
	public static final String TABLE_WORKER_CREATE = "CREATE TABLE "+TABLE_WORKER+"("
			+ WORKER_COL_ID + " integer, "
			+ WORKER_COL_CALL_SIGN + " text, "
			+ WORKER_COL_TYPE + " integer, "
			+ WORKER_COL_STATUS + " integer, "
			+ WORKER_COL_MEMBERS + " text, "
			+ WORKER_COL_SUPER + " text, "
			+ WORKER_COL_DBOARD + " integer, "
			+ WORKER_COL_BRANCH_ID + " integer );";
			
			
		//Rolodex Table Columns
		public static final String ROL_COL_ID = "id";
		/**
		 * Columns of tstenrolodex. Like the worker table, it has no _id; id is a plain integer,
		 * and type and branchID are the other integer columns.
		 */
		public static final String ROL_COL_NAME = "name";
		public static final String ROL_COL_ADDRESS = "address";
		public static final String ROL_COL_CITY = "city";
		public static final String ROL_COL_STATE = "state";
		public static final String ROL_COL_ZIP = "zip";
		public static final String ROL_COL_COUNTRY = "country";
		public static final String ROL_COL_PHONE= "phone"; 
		public static final String ROL_COL_CELLULAR = "cellular"; 
		public static final String ROL_COL_FAX = "fax"; 
		public static final String ROL_COL_CONTACT = "contact";
		public static final String ROL_COL_REMARKS = "remarks";
		public static final String ROL_COL_TYPE = "type";
		public static final String ROL_COL_SINCE_DATE = "sinceDate";
		public static final String ROL_COL_LAST_MODIFIED = "lastModified";
		public static final String ROL_COL_BRANCH_ID = "branchID";
		public static final String ROL_COL_EMAIL = "email";
		public static final String ROL_COL_WEBSITE = "website";

		/**
		 * Created in onCreate and upgradeTo7, right after the worker table. No upgrade step alters
		 * it.
		 */
		public static final String TABLE_ROLODEX_CREATE = "CREATE TABLE "+TABLE_ROLODEX+"("
				+ ROL_COL_ID + " integer, "
				+ ROL_COL_NAME + " text, "
				+ ROL_COL_ADDRESS + " text, "
				+ ROL_COL_CITY + " text, "
				+ ROL_COL_STATE + " text, "
				+ ROL_COL_ZIP + " text, "
				+ ROL_COL_COUNTRY + " text, "
				+ ROL_COL_PHONE + " text, "
				+ ROL_COL_CELLULAR + " text, "
				+ ROL_COL_FAX + " text, "
				+ ROL_COL_CONTACT + " text, "
				+ ROL_COL_REMARKS + " text, "
				+ ROL_COL_TYPE + " integer, "
				+ ROL_COL_SINCE_DATE + " text, "
				+ ROL_COL_LAST_MODIFIED + " text, "
				+ ROL_COL_BRANCH_ID + " integer, "
				+ ROL_COL_EMAIL + " text, "
				+ ROL_COL_WEBSITE + " text );";

		//Service Codes Table Columns
		public static final String SERVICE_CODES_COL_LOCAL_ID = "_id";
		/**
		 * Columns of servicecodes. type and esttime reach older databases through upgradeTo7.
		 */
		public static final String SERVICE_CODES_COL_CATEGORY = "category";
		public static final String SERVICE_CODES_COL_DESCRIPTION = "description";
		public static final String SERVICE_CODES_COL_TYPE = "type";
		public static final String SERVICE_CODES_COL_EST_TIME = "esttime";

		/**
		 * Created only in onCreate. type is integer and esttime text.
		 */
		public static final String SERVICE_CODES_CREATE = "CREATE TABLE "+TABLE_SERVICE_CODES+"("+ SERVICE_CODES_COL_LOCAL_ID + " integer primary key autoincrement, "
				+ SERVICE_CODES_COL_CATEGORY + " text, "
				+ SERVICE_CODES_COL_DESCRIPTION + " text, "
				+ SERVICE_CODES_COL_TYPE + " integer, "
				+ SERVICE_CODES_COL_EST_TIME + " text );";

		/**
		 * Run in upgradeTo7 after the ticket ALTERs in the same try. If any earlier statement
		 * there throws, these two are skipped.
		 */
		public static final String SERVICE_CODES_ALTER_COL_TYPE = "ALTER TABLE "+TABLE_SERVICE_CODES+" ADD COLUMN "+SERVICE_CODES_COL_TYPE+" integer; ";
		public static final String SERVICE_CODES_ALTER_COL_EST_TIME = "ALTER TABLE "+TABLE_SERVICE_CODES+" ADD COLUMN "+SERVICE_CODES_COL_EST_TIME+" text; ";

		//Ticket History Table Columns
		public static final String THISTORY_COL_LOCAL_ID = "_id";
		/**
		 * Column constants for ticketHistory. THISTORY_COL_TS_ID holds id, and
		 * THISTORY_COL_EDATE_MILLISECONDS holds edate2. THISTORY_COL_SIG_TEXT is signaturetext,
		 * whereas tickets uses sigtext. completedDateSort differs from tickets' completeddatesort
		 * only in case, and SQLite matches column names without regard to case.
		 */
		public static final String THISTORY_COL_TS_ID = "id";
		public static final String THISTORY_COL_NAME = "name";
		public static final String THISTORY_COL_CATEGORY = "category";
		public static final String THISTORY_COL_EDATE = "edate";
		public static final String THISTORY_COL_EDATE_MILLISECONDS = "edate2";
		public static final String THISTORY_COL_MECH_NAME = "dwork";
		public static final String THISTORY_COL_SCOPEOFWORK = "fdesc";
		public static final String THISTORY_COL_UNIT = "unit";
		public static final String THISTORY_COL_UNIT_CAT = "unitcat";
		public static final String THISTORY_COL_UNIT_TYPE = "unittype";
		public static final String THISTORY_COL_UNIT_SERIAL = "unitserial";
		public static final String THISTORY_COL_UNIT_DESCR = "unitdescr";
		public static final String THISTORY_COL_JOBNUM = "jobnum";
		public static final String THISTORY_COL_RESOLUTION = "resolution";
		public static final String THISTORY_COL_RECOMMENDATION = "recommendation";
		public static final String THISTORY_COL_PARTS_USED = "partsused";
		public static final String THISTORY_COL_TOTALHOURS = "totalhours";
		public static final String THISTORY_COL_COMPLETED_DATE = "completeddate";
		public static final String THISTORY_COL_JTYPE = "jtype";
		public static final String THISTORY_COL_ACCOUNT_TAG = "accounttag";
		public static final String THISTORY_COL_CDATE_SORT = "completedDateSort";
		public static final String THISTORY_COL_TECH_ID = "techid";
		public static final String THISTORY_COL_UNIT_GROUP = "unitgroup";
		public static final String THISTORY_COL_ONSITE_TIME = "onsitetime";
		public static final String THISTORY_COL_ENROUTE_TIME = "enroutetime";
		public static final String THISTORY_COL_COMPLETED_TIME = "completedtime";
		public static final String THISTORY_COL_TRAVEL_HOURS = "travelhours";
		public static final String THISTORY_COL_DOWNTIME = "downtime";
		public static final String THISTORY_COL_COMMENTS = "comments";
		public static final String THISTORY_COL_SIG_TEXT = "signaturetext";
		public static final String THISTORY_COL_ADDRESS = "address";
		public static final String THISTORY_COL_CITY = "city";
		public static final String THISTORY_COL_STATE = "state";
		public static final String THISTORY_COL_ZIP = "zip";
		public static final String THISTORY_COL_CUSTOM01 = "custom01";
		public static final String THISTORY_COL_CUSTOM02 = "custom02";
		public static final String THISTORY_COL_CUSTOM03 = "custom03";
		public static final String THISTORY_COL_CUSTOM04 = "custom04";
		public static final String THISTORY_COL_CUSTOM05 = "custom05";
		public static final String THISTORY_COL_CUSTOM06 = "custom06";
		public static final String THISTORY_COL_CUSTOM07 = "custom07";
		public static final String THISTORY_COL_CUSTOM08 = "custom08";
		public static final String THISTORY_COL_CUSTOM09 = "custom09";
		public static final String THISTORY_COL_CUSTOM10 = "custom10";
		public static final String THISTORY_COL_CUSTOMER = "customername";
		public static final String THISTORY_COL_CONTRACT_TYPE = "contracttype";
		public static final String THISTORY_COL_UNIT_MANUF = "unitmanufacturer";
		public static final String THISTORY_COL_UNIT_BUILDING = "unitbuilding";
		public static final String THISTORY_COL_UNIT_STATE = "unitstate";
		public static final String THISTORY_COL_WORK_ORDER = "workorder";
		public static final String THISTORY_COL_TFM_CUSTOM1 = "tfmcustom1";
		public static final String THISTORY_COL_TFM_CUSTOM2 = "tfmcustom2";
		public static final String THISTORY_COL_TFM_CUSTOM3 = "tfmcustom3";
		public static final String THISTORY_COL_TFM_CUSTOM4 = "tfmcustom4";
		public static final String THISTORY_COL_TFM_CUSTOM5 = "tfmcustom5";
		public static final String THISTORY_COL_ACCOUNT_ID = "accountId";
		public static final String THISTORY_COL_SALES_SOURCE = "salessource";
		public static final String THISTORY_COL_LABOR_REG = "laborreg";
		public static final String THISTORY_COL_LABOR_OT = "laborot";
		public static final String THISTORY_COL_LABOR_NT = "labornt";
		public static final String THISTORY_COL_LABOR_DT = "labordt";
		public static final String THISTORY_COL_TRAVEL_REG = "travelreg";
		public static final String THISTORY_COL_TRAVEL_OT = "travelot";
		public static final String THISTORY_COL_TRAVEL_NT = "travelnt";
		public static final String THISTORY_COL_TRAVEL_DT = "traveldt";
		public static final String THISTORY_COL_BREAK_START = "breakstart";
		public static final String THISTORY_COL_BREAK_END = "breakend";


		/**
		 * Private like TICKET_TABLE_CREATE. jobnum is text here but integer in tickets. Every
		 * column a later step adds to ticketHistory appears here too. On upgraded databases those
		 * added columns sit at the end, so positions differ from a fresh install.
		 */
		private static final String HISTORY_CREATE = "CREATE TABLE "+TABLE_THISTORY+"("
				+ THISTORY_COL_LOCAL_ID + " integer primary key autoincrement, "
				+ THISTORY_COL_TS_ID + " integer not null, "
				+ THISTORY_COL_ACCOUNT_ID + " text, "
				+ THISTORY_COL_EDATE + " text, "
				+ THISTORY_COL_NAME + " text, "
				+ THISTORY_COL_MECH_NAME + " text, "
				+ THISTORY_COL_SCOPEOFWORK + " text, "
				+ THISTORY_COL_UNIT + " text, "
				+ THISTORY_COL_UNIT_CAT + " text, "
				+ THISTORY_COL_UNIT_TYPE + " text, "
				+ THISTORY_COL_UNIT_SERIAL + " text, "
				+ THISTORY_COL_UNIT_DESCR + " text, "
				+ THISTORY_COL_JOBNUM + " text, "
				+ THISTORY_COL_RESOLUTION + " text, "
				+ THISTORY_COL_RECOMMENDATION + " text, "
				+ THISTORY_COL_PARTS_USED + " text, "
				+ THISTORY_COL_TOTALHOURS + " text, "
				+ THISTORY_COL_COMPLETED_DATE + " text, "
				+ THISTORY_COL_JTYPE + " text, "
				+ THISTORY_COL_CATEGORY + " text, "
				+ THISTORY_COL_ACCOUNT_TAG + " text, "
				+ THISTORY_COL_CDATE_SORT + " integer, "
				+ THISTORY_COL_UNIT_GROUP + " text, "
				+ THISTORY_COL_ONSITE_TIME + " text, "
				+ THISTORY_COL_ENROUTE_TIME + " text, "
				+ THISTORY_COL_COMPLETED_TIME + " text, "
				+ THISTORY_COL_TRAVEL_HOURS + " text, "
				+ THISTORY_COL_DOWNTIME + " text, "
				+ THISTORY_COL_COMMENTS + " text, "
				+ THISTORY_COL_SIG_TEXT + " text, "
				+ THISTORY_COL_ADDRESS + " text, "
				+ THISTORY_COL_CITY + " text, "
				+ THISTORY_COL_STATE + " text, "
				+ THISTORY_COL_ZIP + " text, "
				+ THISTORY_COL_CUSTOM01 + " text, "
				+ THISTORY_COL_CUSTOM02 + " text, "
				+ THISTORY_COL_CUSTOM03 + " text, "
				+ THISTORY_COL_CUSTOM04 + " text, "
				+ THISTORY_COL_CUSTOM05 + " text, "
				+ THISTORY_COL_CUSTOM06 + " integer, "
				+ THISTORY_COL_CUSTOM07 + " integer, "
				+ THISTORY_COL_CUSTOM08 + " integer, "
				+ THISTORY_COL_CUSTOM09 + " integer, "
				+ THISTORY_COL_CUSTOM10 + " integer, "
				+ THISTORY_COL_CUSTOMER + " text, "
				+ THISTORY_COL_CONTRACT_TYPE + " text, "
				+ THISTORY_COL_UNIT_MANUF + " text, "
				+ THISTORY_COL_UNIT_BUILDING + " text, "
				+ THISTORY_COL_UNIT_STATE + " text, "
				+ THISTORY_COL_WORK_ORDER + " text, "
				+ THISTORY_COL_TFM_CUSTOM1 + " text, "
				+ THISTORY_COL_TFM_CUSTOM2 + " text, "
				+ THISTORY_COL_TFM_CUSTOM3 + " text, "
				+ THISTORY_COL_TFM_CUSTOM4 + " integer, "
				+ THISTORY_COL_TFM_CUSTOM5 + " integer, "
				+ THISTORY_COL_SALES_SOURCE + " text, "
				+ THISTORY_COL_EDATE_MILLISECONDS + " integer, "
				+ THISTORY_COL_TECH_ID + " integer, "
				+ THISTORY_COL_LABOR_REG + " text, "
				+ THISTORY_COL_LABOR_OT + " text, "
				+ THISTORY_COL_LABOR_NT + " text, "
				+ THISTORY_COL_LABOR_DT + " text, "
				+ THISTORY_COL_TRAVEL_REG + " text, "
				+ THISTORY_COL_TRAVEL_OT + " text, "
				+ THISTORY_COL_TRAVEL_NT + " text, "
				+ THISTORY_COL_TRAVEL_DT + " text, "
				+ THISTORY_COL_BREAK_START + " text, "
				+ THISTORY_COL_BREAK_END + " text );";

		public static final String THISTORY_ALTER_COL_ENROUTE_TIME = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_ENROUTE_TIME+" text; ";
		public static final String THISTORY_ALTER_COL_ONSITE_TIME = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_ONSITE_TIME+" text; ";
		public static final String THISTORY_ALTER_COL_COMPLETED_TIME = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_COMPLETED_TIME+" text; ";
		public static final String THISTORY_ALTER_COL_TRAVEL_HOURS = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TRAVEL_HOURS+" text; ";
		public static final String THISTORY_ALTER_COL_DOWNTIME = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_DOWNTIME+" text; ";
		public static final String THISTORY_ALTER_COL_COMMENTS = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_COMMENTS+" text; ";
		public static final String THISTORY_ALTER_COL_SIG_TEXT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_SIG_TEXT+" text; ";
		public static final String THISTORY_ALTER_COL_ADDRESS = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_ADDRESS+" text; ";
		public static final String THISTORY_ALTER_COL_CITY = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CITY+" text; ";
		public static final String THISTORY_ALTER_COL_STATE = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_STATE+" text; ";
		public static final String THISTORY_ALTER_COL_ZIP = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_ZIP+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOM01 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM01+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOM02 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM02+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOM03 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM03+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOM04 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM04+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOM05 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM05+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOM06 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM06+" integer; ";
		public static final String THISTORY_ALTER_COL_CUSTOM07 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM07+" integer; ";
		public static final String THISTORY_ALTER_COL_CUSTOM08 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM08+" integer; ";
		public static final String THISTORY_ALTER_COL_CUSTOM09 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM09+" integer; ";
		public static final String THISTORY_ALTER_COL_CUSTOM10 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOM10+" integer; ";
		public static final String THISTORY_ALTER_COL_CONTRACT_TYPE = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CONTRACT_TYPE+" text; ";
		public static final String THISTORY_ALTER_COL_CUSTOMER = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_CUSTOMER+" text; ";
		public static final String THISTORY_ALTER_COL_UNIT_MANUF = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_UNIT_MANUF+" text; ";
		public static final String THISTORY_ALTER_COL_UNIT_BUILDING = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_UNIT_BUILDING+" text; ";
		public static final String THISTORY_ALTER_COL_UNIT_STATE = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_UNIT_STATE+" text; ";
		/**
		 * Run in upgradeTo6 as the only ticketHistory change of that step.
		 */
		public static final String THISTORY_ALTER_COL_WORK_ORDER = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_WORK_ORDER+" text; ";
		/**
		 * Run in upgradeTo9, each in its own try with an UPDATE setting '' for text and 0 for the
		 * two integer tfm columns.
		 */
		public static final String THISTORY_ALTER_COL_TFM_CUSTOM1 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TFM_CUSTOM1+" text; ";
		public static final String THISTORY_ALTER_COL_TFM_CUSTOM2 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TFM_CUSTOM2+" text; ";
		public static final String THISTORY_ALTER_COL_TFM_CUSTOM3 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TFM_CUSTOM3+" text; ";
		public static final String THISTORY_ALTER_COL_TFM_CUSTOM4 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TFM_CUSTOM4+" integer; ";
		public static final String THISTORY_ALTER_COL_TFM_CUSTOM5 = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TFM_CUSTOM5+" integer; ";
		public static final String THISTORY_ALTER_COL_SALES_SOURCE = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_SALES_SOURCE+" text; ";
		/**
		 * The only statement of upgradeTo11.
		 */
		public static final String THISTORY_ALTER_COL_EDATE_MILLISECOND = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_EDATE_MILLISECONDS+" integer; ";
		/**
		 * Run in upgradeTo12, in this order, under one try. The first ALTER that fails skips every
		 * later one.
		 */
		public static final String THISTORY_ALTER_COL_TECH_ID = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TECH_ID+" integer; ";
		public static final String THISTORY_ALTER_COL_LABOR_REG = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_LABOR_REG+" text; ";
		public static final String THISTORY_ALTER_COL_LABOR_OT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_LABOR_OT+" text; ";
		public static final String THISTORY_ALTER_COL_LABOR_NT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_LABOR_NT+" text; ";
		public static final String THISTORY_ALTER_COL_LABOR_DT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_LABOR_DT+" text; ";
		public static final String THISTORY_ALTER_COL_TRAVEL_REG = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TRAVEL_REG+" text; ";
		public static final String THISTORY_ALTER_COL_TRAVEL_OT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TRAVEL_OT+" text; ";
		public static final String THISTORY_ALTER_COL_TRAVEL_NT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TRAVEL_NT+" text; ";
		public static final String THISTORY_ALTER_COL_TRAVEL_DT = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_TRAVEL_DT+" text; ";
		public static final String THISTORY_ALTER_COL_BREAK_START = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_BREAK_START+" text; ";
		public static final String THISTORY_ALTER_COL_BREAK_END = "ALTER TABLE "+TABLE_THISTORY+" ADD COLUMN "+THISTORY_COL_BREAK_END+" text; ";


		/**
		 * Runs once, for a file with no schema version, and builds every table in its latest
		 * layout. onUpgrade does not run afterwards for that file until DATABASE_VERSION rises. No
		 * statement uses IF NOT EXISTS, so a table already present would throw and roll back the
		 * whole creation.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
			// The order carries no dependency: no table declares a foreign key or references
			// another, so these statements could run in any sequence.
			database.execSQL(TICKET_TABLE_CREATE);
			database.execSQL(HISTORY_CREATE);
			database.execSQL(SERVICE_CODES_CREATE);
			database.execSQL(UNITS_CREATE);
			database.execSQL(UNIT_DETAILS_CREATE);
			database.execSQL(ACCOUNTS_CREATE);
			database.execSQL(LOG_CREATE);
			database.execSQL(INVENTORY_CREATE);
			database.execSQL(TICKET_INVENTORY_CREATE);
			database.execSQL(TABLE_GPS_CREATE);
			database.execSQL(TABLE_TS_CONTROL_CREATE);
			database.execSQL(HISTORY_INVENTORY_CREATE);
			database.execSQL(TABLE_AUDIT_GROUP_CREATE);
			database.execSQL(TABLE_AUDIT_CAT_CREATE);
			database.execSQL(TABLE_AUDIT_CREATE);
			database.execSQL(TABLE_AUDIT_DETAIL_CREATE);
			database.execSQL(TABLE_TICKET_PICS_CREATE);
			database.execSQL(TABLE_TICKET_AUDITS_CREATE);
			database.execSQL(TABLE_TICKET_LEVEL_CREATE);
			database.execSQL(TABLE_TICKET_CATEGORY_CREATE);
			database.execSQL(TABLE_WAGE_CATEGORIES_CREATE);
			database.execSQL(TABLE_SALES_SOURCE_CREATE);
			database.execSQL(TABLE_BRANCH_CREATE);
			database.execSQL(TABLE_WORKER_CREATE);
			database.execSQL(TABLE_ROLODEX_CREATE);
			// The last of 26 CREATEs, one for each TABLE_ name constant. A new table needs a
			// CREATE here as well as one in a new upgrade step.
			database.execSQL(TABLE_SYNC_LOG_CREATE);
  		
		}

		/**
		 * Receives the version stored in the file and DATABASE_VERSION. Example: a file at version
		 * 11 opened with version 14 runs upgradeTo12, upgradeTo13 and upgradeTo14, in that order.
		 * A file at version 1 runs all thirteen steps. A stored version above 14 never reaches
		 * this method; the base class calls onDowngrade instead.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// apply every schema step between the old and the new version, in order
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				// There is no default branch. A value of i with no case runs nothing and the loop
				// moves on, yet the base class still records newVersion once the method returns.
				switch (i){
				// Steps 2 to 5 have no outer catch. An exception from one of their unguarded
				// statements leaves onUpgrade, the base class rolls back every change made in this
				// run, and the stored version stays the same.
				case 2:
					upgradeTo2(db);
					break;
				case 3:
					upgradeTo3(db);
					break;
				case 4:
					upgradeTo4(db);
					break;
				case 5:
					upgradeTo5(db);
					break;
				case 6:
					upgradeTo6(db);
					break;
				case 7:
					upgradeTo7(db);
					break;
				case 8:
					upgradeTo8(db);
					break;
				case 9:
					upgradeTo9(db);
					break;
                case 10:
                    upgradeTo10(db);
                    break;
                case 11:
                    upgradeTo11(db);
                    break;
                case 12:
                    upgradeTo12(db);
                    break;
                case 13:
                    upgradeTo13(db);
                    break;
				// Step 14 is the highest case and equals DATABASE_VERSION.
				case 14:
				    upgradeTo14(db);
				    break;

				}

			}
		}


		/**
		 * Runs only when the stored version is 1. The three ALTERs are literal SQL with the same
		 * text as TICKETS_ALTER_COL_OTHER_EXP, TICKETS_ALTER_COL_TOLL_EXP and
		 * ACCOUNTS_ALTER_COL_REMARKS. None is guarded, so a column that already exists makes the
		 * step throw.
		 */
		private void upgradeTo2(SQLiteDatabase db)
		{
				db.execSQL("ALTER TABLE tickets ADD COLUMN otherexpenses text; ");
				db.execSQL("ALTER TABLE tickets ADD COLUMN tollcharge text; ");
				db.execSQL("ALTER TABLE accounts ADD COLUMN remarks text; ");
		}
		
		/**
		 * Creates tscontrol from an inline column list with the same names and types as
		 * TABLE_TS_CONTROL_CREATE. It has no guard and no IF NOT EXISTS, so an existing tscontrol
		 * makes this step throw. Rows written between this step and upgradeTo5 are lost when that
		 * step drops the table.
		 */
		private void upgradeTo3(SQLiteDatabase db)
		{
			// Edits to TABLE_TS_CONTROL_CREATE do not reach this inline copy. upgradeTo5 rebuilds
			// the table from the constant, so a database that runs step 5 ends with the constant's
			// layout.
			db.execSQL("CREATE TABLE "+ TABLE_TS_CONTROL+"("+TS_CONTROL_COL_LOCAL_ID + " integer primary key autoincrement, "
					+TS_CONTROL_COL_NAME+" text, "
					+TS_CONTROL_COL_ADDRESS+" text, "
					+TS_CONTROL_COL_CITY+" text, "
					+TS_CONTROL_COL_STATE+" text, "
					+TS_CONTROL_COL_ZIP+" text, "
					+TS_CONTROL_COL_PHONE+" text, "
					+TS_CONTROL_COL_FAX+" text, "
					+TS_CONTROL_COL_VERSION + " text, "
					+TS_CONTROL_COL_BUILD +" text, "
					+TS_CONTROL_COL_LOGO + " blob, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL01 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL02 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL03 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL04 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL05 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL06 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL07 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL08 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL09 + " text, "
					+TS_CONTROL_COL_TICKET_CUSTOMLABEL10 + " text, "
					+TS_CONTROL_COL_BRANCH_ID+" text, "
					+TS_CONTROL_COL_DAREA+" text, "
					+TS_CONTROL_COL_DSTATE+" text, "
					+TS_CONTROL_COL_DISP_NATURE+" text, "
					+TS_CONTROL_COL_DISP_SOURCE+" text, "
					+TS_CONTROL_COL_MILERATE+" text, "
					+TS_CONTROL_COL_LOC_DROUTE+" text, "
					+TS_CONTROL_COL_LOC_DSTAX+" text, "
					+TS_CONTROL_COL_LOC_DSTYPE+" text, "
					+TS_CONTROL_COL_LOC_DTERR+" text, "
					+TS_CONTROL_COL_LOC_DZONE+" text, "
					+TS_CONTROL_COL_LOC_TYPE+" text, "
					+TS_CONTROL_COL_PRICE_D1+" text, "
					+TS_CONTROL_COL_PRICE_D2+" text, "
					+TS_CONTROL_COL_PRICE_D3+" text, "
					+TS_CONTROL_COL_PRICE_D4+" text, "
					+TS_CONTROL_COL_PRICE_D5+" text, "
					+TS_CONTROL_COL_START_TIME+" text, "
					+TS_CONTROL_COL_END_TIME+" text, "
					+TS_CONTROL_COL_RES_ROUND+" text, "
					+TS_CONTROL_COL_RES_ROUNDTO+" text, "
					+TS_CONTROL_COL_SHOW_CTYPE+" text, "
					+TS_CONTROL_COL_MULTITRAVEL+" text, "
					+TS_CONTROL_COL_TSWEBVERSION+" text, "
					+TS_CONTROL_COL_GPS_INTERVAL+" text, "
					+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL01 + " text, "
					+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL02 + " text, "
					+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL03 + " text, "
					+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL04 + " text, "
					+TS_CONTROL_COL_TICKET_TFMCUSTOMLABEL05 + " text, "
					+TS_CONTROL_COL_DEPLOYMENT_TEST+" integer, "
					+TS_CONTROL_COL_DEPLOYMENT_DEMO+" integer, "
					+TS_CONTROL_COL_DEPLOYMENT_BETA+" integer, "
					+TS_CONTROL_COL_ACCOUNT_CUSTOM_NAME+" text, "
					+TS_CONTROL_COL_ACCOUNT_KEY+" integer, "
					+TS_CONTROL_COL_LICENSE_KEY+" text, "
					+TS_CONTROL_COL_JOB_TFM_CUSTOM1+" text, "
					+TS_CONTROL_COL_JOB_TFM_CUSTOM2+" text, "
					+TS_CONTROL_COL_JOB_TFM_CUSTOM3+" text, "
					+TS_CONTROL_COL_JOB_TFM_CUSTOM4+" text, "
					+TS_CONTROL_COL_JOB_TFM_CUSTOM5+" text, "
					+TS_CONTROL_COL_ACCOUNT_CUSTOM1 + " text, "
					+TS_CONTROL_COL_ACCOUNT_CUSTOM2 + " text, "
					+TS_CONTROL_COL_ACCOUNT_CUSTOM3 + " text, "
					+TS_CONTROL_COL_ACCOUNT_CUSTOM4 + " text, "
					+TS_CONTROL_COL_ACCOUNT_CUSTOM5 + " text, "
					+TS_CONTROL_COL_GOOGLE_API + " text );");
			
			
		}
		
		/**
		 * The first three ALTERs repeat upgradeTo2 inside guards. When step 2 ran earlier in the
		 * same pass, each throws a duplicate-column error that is caught, and the step goes on.
		 * Everything after them is unguarded literal SQL, so any failure there rolls back the
		 * whole run.
		 */
		private void upgradeTo4(SQLiteDatabase db)
		{
			try
			{
				db.execSQL("ALTER TABLE tickets ADD COLUMN otherexpenses text; ");
			}
			catch(SQLException se)
			{
				// column may already be present
			}
			try
			{
				db.execSQL("ALTER TABLE tickets ADD COLUMN tollcharge text; ");
			}
			catch(SQLException se)
			{
				// column may already be present
			}
			try
			{
				db.execSQL("ALTER TABLE accounts ADD COLUMN remarks text; ");
			}
			catch(SQLException se)
			{
				// column may already be present
			}
			
			// Adds customername to accounts, then the next two lines add warehouse and
			// warehousename to inventory. These literals have the same text as
			// ACCOUNTS_ALTER_COL_CUSTOMER_NAME and the two INVENTORY_ALTER constants.
			db.execSQL("ALTER TABLE accounts ADD COLUMN customername text; ");
			
			db.execSQL("ALTER TABLE inventory ADD COLUMN warehouse text; ");
			db.execSQL("ALTER TABLE inventory ADD COLUMN warehousename text; ");

			// Adds the tickets columns from unitchanged to overtime, with the same types as
			// TICKET_TABLE_CREATE. custom01 to custom05 are text, custom06 to custom10 integer,
			// and no UPDATE follows, so old rows hold NULL in all of them.
			db.execSQL("ALTER TABLE tickets ADD COLUMN unitchanged integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN downtime text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN esttime text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN comments text; ");
			
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom01 text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom02 text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom03 text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom04 text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom05 text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom06 integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom07 integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom08 integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom09 integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN custom10 integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN sigtext text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN customername text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN contracttype text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN unitmanufacturer text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN unitbuilding text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN unitstate text; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN createdlocal integer; ");
			db.execSQL("ALTER TABLE tickets ADD COLUMN overtime text; ");

			//here are col additions to ticketHistory
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN enroutetime text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN onsitetime text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN completedtime text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN travelhours text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN downtime text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN comments text; ");
			// ticketHistory's signature column is signaturetext, matching THISTORY_COL_SIG_TEXT,
			// not the sigtext added to tickets a few lines above.
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN signaturetext text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN address text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN city text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN state text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN zip text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom01 text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom02 text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom03 text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom04 text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom05 text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom06 integer; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom07 integer; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom08 integer; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom09 integer; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN custom10 integer; ");			
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN contracttype text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN customername text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN unitmanufacturer text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN unitbuilding text; ");
			db.execSQL("ALTER TABLE ticketHistory ADD COLUMN unitstate text; ");
			
			// Creates tickethistoryinventory from a literal that lists the same columns and types
			// as HISTORY_INVENTORY_CREATE. With no IF NOT EXISTS, an existing table makes this
			// throw.
			db.execSQL("CREATE TABLE tickethistoryinventory(_id integer primary key autoincrement, ticketid integer, inventoryid integer, name text, description text, type text, part text, aisle text, shelf text, bin text, quantity integer );");
		}
		
		/**
		 * Creates the six audit and picture tables, rebuilds tscontrol, then adds techsignature.
		 * The six CREATEs and the DROP and CREATE pair are unguarded, so an existing audit table
		 * makes the step throw and rolls back the run. Only the techsignature ALTER tolerates a
		 * column that already exists.
		 */
		private void upgradeTo5(SQLiteDatabase db)
		{
			// None of the audit tables references another in SQL, so their order here is free.
			db.execSQL(TABLE_AUDIT_GROUP_CREATE);
			db.execSQL(TABLE_AUDIT_CAT_CREATE);
			db.execSQL(TABLE_AUDIT_CREATE);
			db.execSQL(TABLE_AUDIT_DETAIL_CREATE);
			db.execSQL(TABLE_TICKET_PICS_CREATE);
			db.execSQL(TABLE_TICKET_AUDITS_CREATE);
			
			// rebuild the control table with the full column set
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_TS_CONTROL);
			// Recreates tscontrol with every current column, which is why later tscontrol ALTERs
			// find their columns present. The DROP above discards every existing row, so tscontrol
			// is empty after this step.
			db.execSQL(TABLE_TS_CONTROL_CREATE);

			try
			{
				// techsignature as a blob, the same text as TICKETS_ALTER_COL_TECH_SIG. The empty
				// catch lets the step finish when the column already exists.
				db.execSQL("ALTER TABLE tickets ADD COLUMN techsignature blob; ");
			}
			catch(SQLException se)
			{
				
			}
		}
		
		
		/**
		 * One try covers every statement. The first failure, such as a zoneexpense column that
		 * already exists, skips the rest: the workorder history column, the units columns and the
		 * unitdetails table. The catch is empty and prints nothing. The finally block still calls
		 * the flag update, and onUpgrade goes on to the next step.
		 */
		private void upgradeTo6(SQLiteDatabase db)
		{
			try
			{
				db.execSQL(TICKETS_ALTER_COL_ZONE_EXP);
				db.execSQL(TICKETS_ALTER_COL_BREAK_START);
				db.execSQL(TICKETS_ALTER_COL_BREAK_END);
				db.execSQL(TICKETS_ALTER_COL_CALLER_PHONE);
				db.execSQL(TICKETS_ALTER_COL_CHARGEABLE);
				db.execSQL(TICKETS_ALTER_COL_COMPLETED_SORT);

                // workorder is the only column this step adds to ticketHistory; other
                // ticketHistory columns come in steps 9, 11 and 12.
                db.execSQL(THISTORY_ALTER_COL_WORK_ORDER);
				
				// The units columns, in the same order that UNITS_CREATE lists them.
				db.execSQL(UNITS_ALTER_COL_REMARKS);
				db.execSQL(UNITS_ALTER_COL_INSTALL_DATE);
				db.execSQL(UNITS_ALTER_COL_INSTALLED_BY);
				db.execSQL(UNITS_ALTER_COL_SERVICE_SINCE);
				db.execSQL(UNITS_ALTER_COL_SERVICE_LAST);

				// Inline copy of UNIT_DETAILS_CREATE. It runs last in the try, so any failing
				// ALTER above stops it from running.
				db.execSQL("CREATE TABLE "+TABLE_UNIT_DETAILS+"("+UNIT_DETAILS_COL_LOCAL_ID + " integer primary key autoincrement, "
						+UNIT_DETAILS_COL_TS_ID+" integer, "
						+UNIT_DETAILS_UNIT_ID+" integer, "
						+UNIT_DETAILS_COL_DESCR+" text, "
						+UNIT_DETAILS_COL_SORT+" integer, "
						+UNIT_DETAILS_COL_VALUE+" text );");
			}
			catch(Exception se)
			{
				
			}
			finally
			{
				// Reached whether the try completed or threw. Steps 6 through 14 each end with
				// this same call, passing the stored application context and true.
				TSFunction.updateDBUpdatedFlag(context, true);
			}
		
			
		}

		
		/**
		 * Apart from the tscontrol columns, which have their own guard, everything in this try
		 * shares one catch. The first statement that throws ends the step:
		 * later tables are not created, later columns are not added, and upgradeTo7DataFixes does
		 * not run. The exception is not logged here.
		 */
		private void upgradeTo7(SQLiteDatabase db)
		{
			
			try
			{
				// Four CREATEs come first: tstenbranch, tstenticketcat, tstenworker and
				// tstenrolodex. None uses IF NOT EXISTS, so if any of these tables already exists,
				// the step stops at that statement.
				db.execSQL(TABLE_BRANCH_CREATE);
				db.execSQL(TABLE_TICKET_CATEGORY_CREATE);
				db.execSQL(TABLE_WORKER_CREATE);
				db.execSQL(TABLE_ROLODEX_CREATE);
				
				// acctrol and branchid, then the labor columns dt and nt, the four travel columns,
				// and lid, ltype and lelev. upgradeTo7DataFixes relies on dt, nt and the travel
				// columns existing.
				db.execSQL(TICKETS_ALTER_COL_ROL);
				db.execSQL(TICKETS_ALTER_COL_BRANCH_ID);
				db.execSQL(TICKETS_ALTER_COL_DT);
				db.execSQL(TICKETS_ALTER_COL_NT);
				db.execSQL(TICKETS_ALTER_COL_TRAV_REG);
				db.execSQL(TICKETS_ALTER_COL_TRAV_OT);
				db.execSQL(TICKETS_ALTER_COL_TRAV_NT);
				db.execSQL(TICKETS_ALTER_COL_TRAV_DT);
				db.execSQL(TICKETS_ALTER_COL_LID);
				db.execSQL(TICKETS_ALTER_COL_LTYPE);
				db.execSQL(TICKETS_ALTER_COL_LELEV);
				
				// Gives servicecodes its integer type and text esttime columns on databases
				// created before this step.
				db.execSQL(SERVICE_CODES_ALTER_COL_TYPE);
				db.execSQL(SERVICE_CODES_ALTER_COL_EST_TIME);
				
				db.execSQL(ACCOUNTS_ALTER_COL_ROL_ID);
				db.execSQL(ACCOUNTS_ALTER_COL_BRANCH_ID);

				// synclog is created after the ALTERs, so a failing ALTER above leaves it
				// uncreated by this step.
				db.execSQL(TABLE_SYNC_LOG_CREATE);

			//Update TS Control Table
				try
				{
				// When tscontrol was built by TABLE_TS_CONTROL_CREATE in upgradeTo5, these columns
				// already exist. The first ALTER then throws and the catch ends the block,
				// skipping the rest of its ALTERs.
				db.execSQL(TS_CONTROL_ALTER_COL_BRANCH_ID);
				db.execSQL(TS_CONTROL_ALTER_COL_DAREA);
				db.execSQL(TS_CONTROL_ALTER_COL_DSTATE);
				db.execSQL(TS_CONTROL_ALTER_COL_DISP_NATURE);
				db.execSQL(TS_CONTROL_ALTER_COL_DISP_SOURCE);
				db.execSQL(TS_CONTROL_ALTER_COL_MILERATE);
				db.execSQL(TS_CONTROL_ALTER_COL_DROUTE);
				db.execSQL(TS_CONTROL_ALTER_COL_LOC_DSTAX);
				db.execSQL(TS_CONTROL_ALTER_COL_LOC_DTERR);
				db.execSQL(TS_CONTROL_ALTER_COL_LOC_DZONE);
				db.execSQL(TS_CONTROL_ALTER_COL_LOC_TYPE);
				db.execSQL(TS_CONTROL_ALTER_COL_PRICE_D1);
				db.execSQL(TS_CONTROL_ALTER_COL_PRICE_D2);
				db.execSQL(TS_CONTROL_ALTER_COL_PRICE_D3);
				db.execSQL(TS_CONTROL_ALTER_COL_PRICE_D4);
				db.execSQL(TS_CONTROL_ALTER_COL_PRICE_D5);
				db.execSQL(TS_CONTROL_ALTER_COL_START_TIME);
				db.execSQL(TS_CONTROL_ALTER_COL_END_TIME);
				db.execSQL(TS_CONTROL_ALTER_COL_RES_ROUND);
				db.execSQL(TS_CONTROL_ALTER_COL_RES_ROUNDTO);
				db.execSQL(TS_CONTROL_ALTER_COL_SHOW_CTYPE);
				db.execSQL(TS_CONTROL_ALTER_COL_MULTITRAVEL);
				db.execSQL(TS_CONTROL_ALTER_COL_TSWEBVERSION);
				db.execSQL(TS_CONTROL_ALTER_COL_GPS_INTERVAL);
				}
				catch(Exception ese)
				{
					// columns may already be present
				}
				
				// This runs last, so it runs only if every statement above it in this try,
				// outside the tscontrol block, succeeded.
				upgradeTo7DataFixes(db);
			}
			catch(Exception se)
			{
				
			}
			finally
			{
				// The flag update runs in this finally even when the try stopped early.
				TSFunction.updateDBUpdatedFlag(context, true);
			}
		
			
		}
		
		/**
		 * Sets dt, nt, regtrav, ottrav, nttrav and dttrav to 0 on every ticket row; there is no
		 * WHERE clause. The ALTERs in upgradeTo7 left these columns NULL on existing rows. They
		 * are declared text, so the integer 0 is stored as the string '0'. An exception here
		 * reaches upgradeTo7's catch and is dropped.
		 */
		private void upgradeTo7DataFixes(SQLiteDatabase db)
		{
			db.execSQL("UPDATE tickets SET dt = 0;");
			db.execSQL("UPDATE tickets SET nt = 0;");
			db.execSQL("UPDATE tickets SET regtrav = 0;");
			db.execSQL("UPDATE tickets SET ottrav = 0;");
			db.execSQL("UPDATE tickets SET nttrav = 0;");
			db.execSQL("UPDATE tickets SET dttrav = 0;");
		}
		
		/**
		 * Adds esyncdate to tickets as an integer column. A failure, such as the column already
		 * existing, is swallowed without printing, and the flag call still runs.
		 */
		private void upgradeTo8(SQLiteDatabase db)
		{
			try
			{
				db.execSQL(TICKETS_ALTER_COL_ESYNC_DATE);
			}
			catch(Exception se)
			{
				
			}
			finally
			{
				TSFunction.updateDBUpdatedFlag(context, true);
			}
		
			
		}
		
		/**
		 * Creates four lookup tables and adds columns to tickets, ticketHistory, ticketpics,
		 * tscontrol and accounts. An added column has no DEFAULT and so reads NULL on old rows;
		 * each ALTER is therefore paired with an UPDATE that sets every row to a starting value.
		 * Because the pair shares a try, the UPDATE runs only when its ALTER succeeded, and
		 * columns that already existed keep their values.
		 */
		private void upgradeTo9(SQLiteDatabase db)
		{
			// every step is attempted on its own so one failing column does not stop the rest
			try
			{
				try
				{
					// For upgraded databases, tstenticketlevel, tstenwagecategory and salessource
					// are first created in this step.
					db.execSQL(TABLE_TICKET_LEVEL_CREATE);
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					// tstenticketcat is also created in upgradeTo7, so on a database that ran step
					// 7, this CREATE throws and only the trace is printed.
					db.execSQL(TABLE_TICKET_CATEGORY_CREATE);
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TABLE_WAGE_CATEGORIES_CREATE);
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TABLE_SALES_SOURCE_CREATE);
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}

				try
				{
					db.execSQL(TICKETS_ALTER_COL_TFM_CUSTOM1);
					// Text columns start as '' rather than NULL; the integer columns further down
					// start as 0.
					db.execSQL("UPDATE tickets SET tfmcustom1 = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_TFM_CUSTOM2);
					db.execSQL("UPDATE tickets SET tfmcustom2 = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_TFM_CUSTOM3);
					db.execSQL("UPDATE tickets SET tfmcustom3 = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_TFM_CUSTOM4);
					// tfmcustom4 and tfmcustom5 are integer columns, so they get 0 where
					// tfmcustom1 to 3 get ''.
					db.execSQL("UPDATE tickets SET tfmcustom4 = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_TFM_CUSTOM5);
					db.execSQL("UPDATE tickets SET tfmcustom5 = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_ON_MAINTENANCE);
					db.execSQL("UPDATE tickets SET onmaintenance = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_HAS_DALERT);
					db.execSQL("UPDATE tickets SET accthasdalert = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_ACCT_DALERT_ID);
					db.execSQL("UPDATE tickets SET acctdalertid = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_DALERT_TYPE);
					db.execSQL("UPDATE tickets SET dalerttype = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_DALERT_COMMENTS);
					db.execSQL("UPDATE tickets SET dalertcomments = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_SALES_SOURCE);
					db.execSQL("UPDATE tickets SET salessource = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_JOB_TYPE_ID);
					db.execSQL("UPDATE tickets SET jobtypeid = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_MILEAGE_EXPENSE);
					// mileageexpense is text, so it starts as the string '0' rather than an empty
					// string.
					db.execSQL("UPDATE tickets SET mileageexpense = '0';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_WAGE_CATEGORY_ID);
					db.execSQL("UPDATE tickets SET wagecatid = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_JOB_PHASE);
					db.execSQL("UPDATE tickets SET jobphase = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_TICKET_LEVEL);
					db.execSQL("UPDATE tickets SET ticketlevel = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_NATURE_EXISTING_JOB);
					db.execSQL("UPDATE tickets SET natureexistingjob = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKETS_ALTER_COL_CREATED_DATE);
					// createddate is text, so the integer 0 is stored as '0'. Tickets from before
					// this step carry '0' there, not a date.
					db.execSQL("UPDATE tickets SET createddate = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}

				try
				{
					db.execSQL(THISTORY_ALTER_COL_TFM_CUSTOM1);
					// The ticketHistory tfm columns follow the same text-'' and integer-0 pattern
					// as tickets.
					db.execSQL("UPDATE ticketHistory SET tfmcustom1 = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(THISTORY_ALTER_COL_TFM_CUSTOM2);
					db.execSQL("UPDATE ticketHistory SET tfmcustom2 = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(THISTORY_ALTER_COL_TFM_CUSTOM3);
					db.execSQL("UPDATE ticketHistory SET tfmcustom3 = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(THISTORY_ALTER_COL_TFM_CUSTOM4);
					db.execSQL("UPDATE ticketHistory SET tfmcustom4 = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(THISTORY_ALTER_COL_TFM_CUSTOM5);
					db.execSQL("UPDATE ticketHistory SET tfmcustom5 = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(THISTORY_ALTER_COL_SALES_SOURCE);
					db.execSQL("UPDATE ticketHistory SET salessource = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}

				try
				{
					db.execSQL(TICKET_PICS_ALTER_COL_NAME);
					// If ticketpics came from TABLE_TICKET_PICS_CREATE in upgradeTo5, name and
					// comments already exist. The ALTER throws, this UPDATE does not run, and
					// existing values stay as they were.
					db.execSQL("UPDATE ticketpics SET name = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TICKET_PICS_ALTER_COL_COMMENTS);
					db.execSQL("UPDATE ticketpics SET comments = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}

				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL01);
					// Writes the default label to every tscontrol row. When tscontrol was rebuilt
					// by upgradeTo5, the column already exists, the ALTER throws and the labels
					// are not written. If step 5 ran in the same pass, the table also has no rows
					// to update.
					db.execSQL("UPDATE tscontrol SET tfmcustomlbl01 = 'TFMCustom1';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL02);
					db.execSQL("UPDATE tscontrol SET tfmcustomlbl02 = 'TFMCustom2';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL03);
					db.execSQL("UPDATE tscontrol SET tfmcustomlbl03 = 'TFMCustom3';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL04);
					db.execSQL("UPDATE tscontrol SET tfmcustomlbl04 = 'TFMCustom4';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_TFMCUSTOMLABEL05);
					db.execSQL("UPDATE tscontrol SET tfmcustomlbl05 = 'TFMCustom5';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_DEPLOYMENT_TEST);
					// deploytest, deploydemo and deploybeta start at 0 on every existing row, when
					// their ALTERs succeed.
					db.execSQL("UPDATE tscontrol SET deploytest = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_DEPLOYMENT_DEMO);
					db.execSQL("UPDATE tscontrol SET deploydemo = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_DEPLOYMENT_BETA);
					db.execSQL("UPDATE tscontrol SET deploybeta = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM_NAME);
					db.execSQL("UPDATE tscontrol SET accountcustomname = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_KEY);
					// accountkey is integer and starts at 0; licensekey below is text and starts
					// as ''.
					db.execSQL("UPDATE tscontrol SET accountkey = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(TS_CONTROL_ALTER_COL_LICENSE_KEY);
					db.execSQL("UPDATE tscontrol SET licensekey = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}

				try
				{
					// The account dispatch-alert and onmaintenance columns, each started at 0 or
					// '' in the same try as its ALTER.
					db.execSQL(ACCOUNTS_ALTER_COL_HAS_DISPATCH_ALERT);
					db.execSQL("UPDATE accounts SET hasdispatchalert = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(ACCOUNTS_ALTER_COL_DISPATCH_ALERT_ID);
					db.execSQL("UPDATE accounts SET dalertid = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(ACCOUNTS_ALTER_COL_DISPATCH_ALERT_TYPE);
					db.execSQL("UPDATE accounts SET dalerttype = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(ACCOUNTS_ALTER_COL_DISPATCH_ALERT_COMMENTS);
					db.execSQL("UPDATE accounts SET dalertcomments = '';");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
				try
				{
					db.execSQL(ACCOUNTS_ALTER_COL_ON_MAINTENANCE);
					db.execSQL("UPDATE accounts SET onmaintenance = 0;");
				}
				catch(Exception ese)
				{
					ese.printStackTrace();
				}
			}
			catch(Exception se)
			{
				
			}
			finally
			{
				// The flag update runs here even if an exception escaped the individual guards.
				TSFunction.updateDBUpdatedFlag(context, true);
			}
		
			
		}
		

        
        /**
         * Only the five jobtfmcustom ALTERs and the tscontrol block have their own guard. Any
         * other statement that throws jumps to the outer catch and skips every statement after
         * it, including the accounts columns at the end.
         */
        private void upgradeTo10(SQLiteDatabase db)
        {
            
            try
            {
                
                // Eight unguarded tickets ALTERs: oncredithold, acccountcustom1 to 5, jobtechalert
                // and jobcomments. Unlike the jobtfmcustom columns below, no UPDATE follows them,
                // so existing rows hold NULL.
                db.execSQL(TICKETS_ALTER_COL_CREDIT_HOLD);
                db.execSQL(TICKETS_ALTER_COL_ACCOUNT_CUSTOM_1);
                db.execSQL(TICKETS_ALTER_COL_ACCOUNT_CUSTOM_2);
                db.execSQL(TICKETS_ALTER_COL_ACCOUNT_CUSTOM_3);
                db.execSQL(TICKETS_ALTER_COL_ACCOUNT_CUSTOM_4);
                db.execSQL(TICKETS_ALTER_COL_ACCOUNT_CUSTOM_5);
                db.execSQL(TICKETS_ALTER_COL_JOB_TECH_ALERT);
                db.execSQL(TICKETS_ALTER_COL_JOB_COMMENTS);
                try
                {
                // jobtfmcustom1 to 3 are text and start as ''; 4 and 5 are integer and start as 0,
                // matching TICKET_TABLE_CREATE.
                db.execSQL(TICKETS_ALTER_COL_JOB_TFM_CUSTOM1);
                db.execSQL("UPDATE tickets SET jobtfmcustom1 = '';");
                }
                catch(Exception ese)
                {
                    ese.printStackTrace();
                }
                try
                {
                    db.execSQL(TICKETS_ALTER_COL_JOB_TFM_CUSTOM2);
                    db.execSQL("UPDATE tickets SET jobtfmcustom2 = '';");
                }
                catch(Exception ese)
                {
                    ese.printStackTrace();
                }
                try
                {
                    db.execSQL(TICKETS_ALTER_COL_JOB_TFM_CUSTOM3);
                    db.execSQL("UPDATE tickets SET jobtfmcustom3 = '';");
                }
                catch(Exception ese)
                {
                    ese.printStackTrace();
                }
                
                try
                {
                    db.execSQL(TICKETS_ALTER_COL_JOB_TFM_CUSTOM4);
                    db.execSQL("UPDATE tickets SET jobtfmcustom4 = 0;");
                }
                catch(Exception ese)
                {
                    ese.printStackTrace();
                }
                
                try
                {
                    db.execSQL(TICKETS_ALTER_COL_JOB_TFM_CUSTOM5);
                    db.execSQL("UPDATE tickets SET jobtfmcustom5 = 0;");
                }
                catch(Exception ese)
                {
                    ese.printStackTrace();
                }
                try
                {
                // On a tscontrol built from TABLE_TS_CONTROL_CREATE, these ten columns already
                // exist. The first ALTER throws and the catch ends the block after printing the
                // trace, and no UPDATE fills these columns.
                db.execSQL(TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM1);
                db.execSQL(TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM2);
                db.execSQL(TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM3);
                db.execSQL(TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM4);
                db.execSQL(TS_CONTROL_ALTER_COL_JOB_TFM_CUSTOM5);
                db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM1);
                db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM2);
                db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM3);
                db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM4);
                db.execSQL(TS_CONTROL_ALTER_COL_ACCOUNT_CUSTOM5);
                }
                catch(Exception ese)
                {
                    ese.printStackTrace();
                }
                
                // This runs only if every unguarded statement above succeeded; the tscontrol
                // block above has its own guard.
                db.execSQL(ACCOUNTS_ALTER_COL_ON_CREDIT_HOLD);
                db.execSQL(ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_1);
                db.execSQL(ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_2);
                db.execSQL(ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_3);
                db.execSQL(ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_4);
                db.execSQL(ACCOUNTS_ALTER_COL_ACCOUNT_CUSTOM_5);
            
            }
            catch(Exception se)
            {
                se.printStackTrace();
            }
            finally
            {
                // The flag update runs in this finally even after the outer catch.
                TSFunction.updateDBUpdatedFlag(context, true);
            }
	
			
        }
        
        
        /**
         * Adds edate2, the integer column THISTORY_COL_EDATE_MILLISECONDS names, to ticketHistory.
         * No UPDATE follows, so existing history rows hold NULL there.
         */
        private void upgradeTo11(SQLiteDatabase db)
        {
            
            try
            {
                db.execSQL(THISTORY_ALTER_COL_EDATE_MILLISECOND);
            }
            catch(Exception se)
            {
                se.printStackTrace();
            }
            finally
            {
                TSFunction.updateDBUpdatedFlag(context, true);
            }
    
            
        }
        
        
        
		/**
		 * Adds techid and the labor, travel and break columns to ticketHistory under one try. The
		 * first ALTER that throws, for example because techid already exists, prints its trace and
		 * skips every later column. None of the new columns is filled in, so old rows read NULL.
		 */
		private void upgradeTo12(SQLiteDatabase db)
		{

			try
			{
				db.execSQL(THISTORY_ALTER_COL_TECH_ID);
				db.execSQL(THISTORY_ALTER_COL_LABOR_REG);
				db.execSQL(THISTORY_ALTER_COL_LABOR_OT);
				db.execSQL(THISTORY_ALTER_COL_LABOR_NT);
				db.execSQL(THISTORY_ALTER_COL_LABOR_DT);
				db.execSQL(THISTORY_ALTER_COL_TRAVEL_REG);
				db.execSQL(THISTORY_ALTER_COL_TRAVEL_OT);
				db.execSQL(THISTORY_ALTER_COL_TRAVEL_NT);
				db.execSQL(THISTORY_ALTER_COL_TRAVEL_DT);
				db.execSQL(THISTORY_ALTER_COL_BREAK_START);
				db.execSQL(THISTORY_ALTER_COL_BREAK_END);
			}
			catch(Exception se)
			{
				se.printStackTrace();
			}
			finally
			{
				TSFunction.updateDBUpdatedFlag(context, true);
			}


		}


        /**
         * Adds longitude and lattiude to tickets and accounts, then google_api to tscontrol, all
         * text and all under one try. Since the tscontrol ALTER comes last, a tscontrol that
         * already has google_api skips only that statement. A failure on tickets, however, also
         * skips the accounts and tscontrol columns.
         */
        private void upgradeTo13(SQLiteDatabase db)
        {
            
            try
            {
            db.execSQL(TICKETS_ALTER_COL_LONGITUDE);
            db.execSQL(TICKETS_ALTER_COL_LATTITUDE);
            db.execSQL(ACCOUNTS_ALTER_COL_LONGITUDE);
            db.execSQL(ACCOUNTS_ALTER_COL_LATTITUDE);
            db.execSQL(TS_CONTROL_ALTER_COL_GOOGLE_API);
            }
            catch(Exception se)
            {
                se.printStackTrace();
            }
            finally
            {
                TSFunction.updateDBUpdatedFlag(context, true);
            }
	
			
        }

	/*adds the ticket email column*/
	private void upgradeTo14(SQLiteDatabase db)
	{

		// A single ALTER adds the text column email to tickets. On failure the trace is printed,
		// the flag is still set in finally, and existing rows hold NULL in email.
		try
		{
			db.execSQL(TICKETS_ALTER_COL_EMAIL);
		}
		catch(Exception se)
		{
			se.printStackTrace();
		}
		finally
		{
			TSFunction.updateDBUpdatedFlag(context, true);
		}


	}
}
