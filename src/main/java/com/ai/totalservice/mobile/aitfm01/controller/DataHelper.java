/*
 * Keeps a field-service app's local SQLite data: tickets and their history, the inventory links,
 * pictures, GPS fixes and checklist results that hang off a ticket, and reference tables such as
 * accounts, units, service codes, branches, workers and the single control row. Rows become model
 * objects through private cursorTo* helpers that read columns by position, so each helper is tied
 * to the order of its matching *AllColumns array. Ticket edits go through small per-column
 * updaters, most of which also set isedited. The list and search methods then pick tickets by the
 * synccomplete, isedited, readyToSync and date columns. Child rows of a ticket are keyed by its
 * server id, and the sync clean-up methods delete those children before the ticket row.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.Branch;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.PRWage;
import com.ai.totalservice.mobile.aitfm01.model.Rolodex;
import com.ai.totalservice.mobile.aitfm01.model.SalesSource;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import com.ai.totalservice.mobile.aitfm01.model.TicketAuditResult;
import com.ai.totalservice.mobile.aitfm01.model.TicketCategory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketLevel;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.model.Worker;
import com.google.android.gms.maps.model.LatLng;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All ticket reads and writes go to the "tickets" table. Updates match "id = ?" and change zero
 * rows, without error, when no ticket has that id.
 *
 * Read-only lookups on the "tickets" table. Each method binds its filter values as strings in the
 * order of the ? marks, turns every row into a Ticket through cursorToTicket, and closes the
 * cursor before returning.
 *
 * Reads and writes the tickets and ticketHistory tables through one shared handle. Every method
 * runs its query on it directly, so the handle must be open before any call, and all instances
 * share the same connection.
 *
 * Every instance reads and writes the one static database handle, so that handle must be open
 * before any method here is called.
 *
 * Reads and writes ticket inventory, ticket pictures and audit results in one SQLite database. The
 * database field is static, so every instance shares the same connection.
 *
 * This is the helper class used for all of our database operations. When
 * possible the Javadoc in method headers corresponds to selection parameters.
 *
 * Database access code for the control settings and the audit groups, categories,
 * audits and audit details.
 *
 * Every method here goes through the one static database field, so all instances share the same
 * open database, and it must be set before any call.
 */
public class DataHelper {
    public static final String TAG = "DataHelper";
    // Database
    /**
     * Static, so every DataHelper shares one handle. A close() through any instance affects all
     * others.
     *
     * Static, so every DataHelper instance shares one connection. Any call made while it is null
     * throws.
     *
     * Shared by every DataHelper instance. Each method dereferences it directly, so it must be
     * open before any call.
     *
     * Shared by all instances, and every method assumes it is already open.
     *
     * Static, so every DataHelper instance uses the same database.
     *
     * Static, so every DataHelper instance reads and writes through one shared handle. Every
     * method dereferences it without a null check.
     *
     * Every method reads this one shared handle, so it must point to an open database before the
     * first call on any instance. While it is null, each method stops with a NullPointerException
     * at its first query.
     *
     * Static, so all DataHelper instances share one connection. Every method uses it without a
     * check, so it must be open before the first call.
     */
    private static SQLiteDatabase database;
    /**
     * Reassigned by every constructor call from TSData.getInstance(context). open() and
     * getDatabase() ask it for the writable database, so a DataHelper must have been constructed
     * before either of them runs.
     */
    private static TSData dbHelper;

    /**
     * cursorToTicket reads these columns with a running index, so the order here is the order it
     * expects: _id at 0, id at 1, and history at 28, the one column it steps over. A column added
     * here has to be read at the same place in cursorToTicket and written in both add methods.
     * completeddatesort is filtered on by several queries but is not listed, so it never reaches a
     * Ticket object.
     */
    private String[] ticketAllColumns = {
        "_id", "id", "workorder",
            "jtype", "edate", "city",
            "name", "edate2", "fwork",
            "dwork", "fdesc", "ddate",
            "who", "unit", "unitcat",
            "unittype", "unitserial",
            "unitdescr", "jobnum",
            "resolution", "totalhours",
            "enroutetime", "onsitetime",
            "completedtime", "completeddate",
            "workcomplete", "synccomplete",
            "syncdate", "history",
            "recommendation", "partsused",
            "address", "zip", "phone",
            "state", "signature", "category",
            "acctcontact", "travelhours",
            "travelmiles", "readyToSync",
            "acctremarks", "laborhours",
            "accountId", "startingmileage",
            "endingmileage", "priority",
            "accounttag", "originalscheddate",
            "isedited", "unitgroup",
            "otherexpenses", "tollcharge",
            "unitchanged", "downtime",
            "esttime", "comments",
            "sigtext", "custom01", "custom02",
            "custom03", "custom04", "custom05",
            "custom06", "custom07", "custom08",
            "custom09", "custom10",
            "customername", "contracttype",
            "unitmanufacturer", "unitbuilding",
            "unitstate", "createdlocal",
            "overtime", "techsignature",
            "zoneexpense", "breakstart",
            "breakend", "callerphone",
            "chargeable", "acctrol",
            "branchid", "dt", "nt",
            "regtrav", "ottrav", "nttrav",
            "dttrav", "lid", "ltype",
            "lelev", "esyncdate", "tfmcustom1",
            "tfmcustom2", "tfmcustom3",
            "tfmcustom4", "tfmcustom5",
        "onmaintenance", "accthasdalert",
            "acctdalertid", "dalerttype",
            "dalertcomments", "salessource",
            "jobtypeid", "mileageexpense",
            "wagecatid", "jobphase",
            "ticketlevel", "natureexistingjob",
            "createddate", "oncredithold",
            "acccountcustom1", "acccountcustom2",
            "acccountcustom3", "acccountcustom4",
            "acccountcustom5", "jobtechalert",
            "jobcomments", "jobtfmcustom1",
            "jobtfmcustom2", "jobtfmcustom3",
            "jobtfmcustom4", "jobtfmcustom5",

            "longitude", "lattiude",
            "email"

    };

    /**
     * cursorToHistoryTicket reads these 67 columns by fixed index, from _id at 0 to breakend at
     * 66. edate2 sits at 55, techid at 56, and the four labor and four travel columns at 57 to 64.
     * Inserting a name anywhere but the end shifts every later index in that helper.
     */
    private String[] historyTicketAllColumns = { "_id",
            "id", "accountId", "edate",
            "name", "dwork", "fdesc",
            "unit", "unitcat", "unittype",
            "unitserial", "unitdescr", "jobnum",
            "resolution", "recommendation",
            "partsused", "totalhours",
            "completeddate", "jtype",
            "category", "accounttag",
            "completedDateSort", "unitgroup",
            "enroutetime", "onsitetime",
            "completedtime", "travelhours",
            "downtime", "comments", "signaturetext",
            "address", "city", "state",
            "zip", "custom01", "custom02",
            "custom03", "custom04", "custom05",
            "custom06", "custom07", "custom08",
            "custom09", "custom10",
            "customername", "contracttype",
            "unitmanufacturer", "unitbuilding",
            "unitstate", "workorder",
            "tfmcustom1", "tfmcustom2",
            "tfmcustom3", "tfmcustom4",
            "tfmcustom5", "edate2", "techid",
            "laborreg", "laborot", "labornt",
            "labordt", "travelreg", "travelot",
            "travelnt", "traveldt",
            "breakstart", "breakend" };

    // service code
    private String[] serviceCodesAllColumns = { "_id",
            "category", "description", "type",
            "esttime" };

    /**
     * cursorToAccount reads these 28 columns by index 0 to 27. The last two, longitude and
     * lattiude, are read back as strings and parsed to floats. The name lattiude is used as
     * written in every accounts and tickets statement here.
     */
    private String[] accountsAllColumns = { "_id",
            "id", "customer", "accountid",
            "accounttag", "address", "city",
            "state", "zipcode", "contact",
            "phone", "remarks",
            "customername", "rolid",
            "branchid", "onmaintenance",
            "hasdispatchalert", "dalertid",
            "dalerttype", "dalertcomments",
            "oncredithold", "acccountcustom1",
            "acccountcustom2", "acccountcustom3",
            "acccountcustom4", "acccountcustom5",
            "longitude", "lattiude" };

    /**
     * cursorToUnit reads these 17 columns by index 0 to 16, with the local _id at 0 and the unit's
     * id column at 1.
     */
    private String[] unitsAllColumns = { "_id", "id",
            "unitid", "unitstate", "accountID",
            "category", "type", "building",
            "manufacturer", "description",
            "serial", "unitgroup", "unitremarks",
            "installdate", "installedby",
            "servicesince", "servicelast" };


    /**
     * cursorToUnitDetail reads these six columns by index, from _id at 0 through datavalue at 5.
     * getUnitDetails also sorts on the sort column listed here.
     */
    private String[] unitDetailsAllColumns = { "_id",
            "tsid", "unitid", "description",
            "sort", "datavalue" };


    /**
     * cursorToLog reads these by index: _id, then message, then timestamp.
     */
    private String[] logAllColumns = { "_id", "message",
            "timestamp" };

    /**
     * The order here fixes the indexes 0 to 12 read in cursorToInventoryItem, with _id at 0 and
     * the item id at 1.
     *
     * The cursor-to-object helpers read columns by position, so this order has to match the order
     * those helpers expect.
     */
    private String[] inventoryAllColumns = { "_id",
            "id", "name", "description",
            "type",
            "part", "aisle", "shelf",
            "bin", "quantity", "price",
            "warehouse", "warehousename" };

    /* Ticket history inventory column array */
    private String[] historyInventoryAllColumns = { "_id",
            "ticketid", "inventoryid",
            "name", "description", "type",
            "part", "aisle", "shelf",
            "bin", "quantity" };

    /**
     * cursorToTicketPic reads these five columns by index. addTicketPic writes _id explicitly,
     * unlike most inserts in this class.
     */
    private String[] ticketPicsAllColumns = { "_id",
            "ticketID", "filepath",
            "name", "comments" };


    /* Audit results column array */
    private String[] ticketAuditsAllColumns = { "_id",
            "ticketid", "auditid",
            "detailid", "starttime",
            "endtime", "result", "comments" };



    /* GPS location column array */
    private String[] GPSLocAllColumns = { "_id", "ticketid",
            "userid", "actiongroup", "action",
            "latitude", "longitude", "altitude",
            "accuracy", "datetime" };

    /**
     * cursorToTSControl reads these 68 columns by index 0 to 67. deploytest, deploydemo and
     * deploybeta at 51 to 53 are integers turned into flags, and google_api is last at 67.
     */
    private String[] TSControlAllColumns = { "_id", "name", "address", "city",
            "state", "zip", "phone", "fax", "version", "build", "logo",
            "tcustomlbl01", "tcustomlbl02", "tcustomlbl03", "tcustomlbl04", "tcustomlbl05",
            "tcustomlbl06", "tcustomlbl07", "tcustomlbl08", "tcustomlbl09", "tcustomlbl10",
            "branchid", "darea", "dstate", "dispnature", "dispsource",
            "milerate", "locdroute", "locdstax", "locdstype", "locdterr", "locdzone",
            "loctype", "priced1", "priced2", "priced3", "priced4", "priced5",
            "starttime", "endtime", "resround", "resroundto", "showctype",
            "multitravel", "tswebversion", "gpsinterval",
            "tfmcustomlbl01", "tfmcustomlbl02", "tfmcustomlbl03", "tfmcustomlbl04", "tfmcustomlbl05",
            "deploytest", "deploydemo", "deploybeta",
            "accountcustomname", "accountkey", "licensekey",
            "jobtfmcustom1", "jobtfmcustom2", "jobtfmcustom3",
            "jobtfmcustom4", "jobtfmcustom5",
            "accountcustom1", "accountcustom2", "accountcustom3",
            "accountcustom4", "accountcustom5",
            "google_api" };

    /**
     * cursorToAuditGroup reads these nine columns by index. isrequired, inactive and deleted at 5
     * to 7 are integers that count as true only when they equal 1.
     */
    private String[] auditGroupAllColumns = {
            "_id", "groupid", "groupcode",
            "groupdescr", "groupsort",
            "isrequired", "inactive",
            "deleted", "modifiedon" };

    /**
     * cursorToAuditCategory reads these eleven columns by index. parentCatid at 3 holds 0 for a
     * top-level category, which is what getAuditCategoriesByGroup selects on.
     */
    private String[] auditCategoryAllColumns = { "_id",
            "catid", "groupid",
            "parentCatid", "catcode",
            "catdescr", "catsort",
            "isrequired", "inactive",
            "deleted", "modifiedon" };

    /**
     * cursorToAudit reads these nine columns by index, with the audit id at 1 and its category id
     * at 2.
     */
    private String[] auditAllColumns = { "_id", "auditid",
            "catid", "auditdescr", "auditsort",
            "isrequired", "inactive", "deleted",
            "modifiedon" };

    /**
     * cursorToAuditDetail reads these 29 columns by index 0 to 28. Most flag columns hold 1 for
     * true. internalvalue, minvalue and maxvalue are read as doubles, and datalisttype as an int.
     */
    private String[] auditDetailAllColumns = { "_id",
            "detailid", "auditid", "uomid",
            "descr", "detailsort", "usecomments",
            "isdefault", "individualdetail",
            "isnonvalue", "flagpositive",
            "flagnegative", "picisdrawing",
            "internalvalue", "defaultvalue",
            "displaylabel", "minvalue",
            "maxvalue", "inactive", "deleted",
            "modifiedon", "measurecode", "measurelabel",
            "isnumeric", "isboolean", "ispic",
            "isdatalist", "datalisttype", "customdatalist" };

    /**
     * cursorToBranch reads these 36 columns by index 0 to 35. logo at 12 is a blob, and utaxr at
     * 34 is read as a long while utax at 35 is a string.
     */
    private String[] branchAllColumns = { "_id",
            "id", "name",
            "manager", "address",
            "city", "state",
            "zipcode", "phone1",
            "fax1", "costcenter",
            "invremarks", "logo",
            "logopath", "billremit",
            "poremit", "locdterr",
            "locdroute", "locdzone",
            "locdtax", "locdtype",
            "arterms", "adp",
            "cb", "arcontact",
            "otype", "darea", "dstate",
            "milerate", "priced1", "priced2",
            "priced3", "priced4", "priced5",
            "utaxr", "utax" };

    /**
     * Only _id and type are listed, so cursorToTicketCategory uses the local _id as the category
     * id.
     */
    private String[] ticketCategoryAllColumns = { "_id",
            "type" };

    /**
     * cursorToTicketLevel reads _id as the local id, id as the server id and label at index 2.
     */
    private String[] ticketLevelAllColumns = { "_id",
            "id", "label" };

    /**
     * The wage category text lives in label, and cursorToWageCategory puts it into the description
     * of a PRWage.
     */
    private String[] wageCategoryAllColumns = { "_id",
            "id", "label" };

    /**
     * cursorToSalesSource reads id at index 1 as a string, unlike the long ids of most other
     * tables here.
     */
    private String[] salesSourceAllColumns = { "_id",
            "id", "description", "type" };
    /**
     * Unlike the other column lists, this one has no "_id" entry.
     *
     * The worker table is read by its own "id" column with no local "_id", and addWorker writes
     * that id explicitly.
     */
    private String[] workerAllColumns = { "id", "callsign",
            "workertype", "workerstatus",
            "members", "supervisor", "dboard",
            "branchID" };

    /**
     * Unlike most column lists, this one has no "_id" entry.
     *
     * These eighteen names line up with cursorToRolodex indices 0 to 17, so a column added here
     * has to be added at the same position there and in addRolodex.
     */
    private String[] rolodexAllColumns = { "id",
            "name", "address",
            "city", "state",
            "zip", "country",
            "phone", "cellular",
            "fax", "contact",
            "remarks", "type",
            "sinceDate", "lastModified",
            "branchID", "email",
            "website" };

    /**
     * Holds the application context, so a helper that lives long does not keep an Activity alive.
     * It is passed to LogManager, to the default shared preferences, and to the current-time
     * helper in getTicketAuditResults.
     */
    private Context context;

    /**
     * Creating a DataHelper does not open the database; it only replaces the shared static helper.
     * Call open() or getDatabase() before anything that touches the tables.
     */
    public DataHelper(Context context) {
        dbHelper = TSData.getInstance(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces the shared handle for every instance. Unlike getDatabase(), this path does not turn
     * on write-ahead logging, and it asks the helper again even when a handle is already set.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();

    }

    /**
     * Opens lazily only when no handle has been set. A handle that was set and then closed is
     * returned as it is, still closed, because close() does not clear the field. Write-ahead
     * logging is enabled only on this lazy path.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
        return database;

    }

    /**
     * Winds the shared handle down in three guarded steps: end an open transaction, yield a lock
     * held by this thread, then close. Each step has its own try, so a failure in one still lets
     * the later ones run; anything thrown outside them is logged through LogManager. Because
     * getDatabase() opens a handle when none is set, calling this before any open first opens a
     * handle and then closes it. The field is not cleared, so later calls on any instance find a
     * closed handle.
     */
    public void close() {

        try {

            // endTransaction rolls the pending work back unless the caller already marked the
            // transaction successful, so unfinished work left open by a caller is discarded here
            // rather than committed.
            if (getDatabase().inTransaction()) {
                Log.i("TFM3", "Database was in transaction on "
                        + "attempt of close....");
                try {
                    getDatabase().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // yieldIfContendedSafely only gives up the lock while a transaction is open and
            // another thread is waiting; otherwise it returns without effect.
            if (getDatabase().isDbLockedByCurrentThread()) {
                Log.i("TFM3", "DB is locked by current thread..."
                        + "attempting yield..");
                try {
                    getDatabase().yieldIfContendedSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The isOpen test keeps a second close on this shared handle from running when an
            // earlier close through another instance already finished.
            if (getDatabase().isOpen()) {
                try {
                    getDatabase().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception et) {
            LogManager.insertLog("close(DataHelper)", et.getMessage(), context);
        }

    }

    /**
     * Returns either the fixed OK text or an empty string. The empty result covers both a failed
     * integrity check and an exception, which is logged. The call goes through getDatabase(), so
     * it opens a handle when none is set.
     */
    public String getCurrentDBState() {

        // Check the database integrity; empty result when it is not OK.
        String integrity = "";
        try {
            if (getDatabase().isDatabaseIntegrityOk()) {
                integrity = "db Integrity is OK!";
            }
        } catch (Exception e) {
            LogManager.insertLog("DataHelpergetCurrentDBState", e.getMessage(),
                    context);
        }

        return integrity;

    }

    /**
     * Goes through getDatabase(), so when no handle is set it opens one and then reports true; it
     * returns false only after the shared handle has been closed.
     */
    public boolean isDatabaseOpen() {

            return getDatabase().isOpen();

    }

    /**
     * Each ticket updater matches the server id column, not the local _id, and sets one column.
     * This one then calls updateEdited, which sets isedited to 1 and so moves the ticket into the
     * edited lists such as getAllEditedTickets and into the candidates of getRestrictedTickets.
     */
    public void updateEnrouteTime(long ticketID, String eTime) {
        ContentValues values = new ContentValues();
        values.put("enroutetime", eTime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Enroute Time Change");
    }

    /**
     * Stores the on-site time string as given and marks the ticket edited; no format and no order
     * against the en-route time is checked.
     */
    public void updateOnSiteTime(long ticketID, String oTime) {
        ContentValues values = new ContentValues();
        values.put("onsitetime", oTime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket On Site Time Change");

    }

    /**
     * Same pattern as the en-route and on-site updaters: the completed time is stored unchecked,
     * and the ticket is marked edited even when the value did not change.
     */
    public void updateCompletedTime(long ticketID, String cTime) {
        ContentValues values = new ContentValues();
        values.put("completedtime", cTime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Completed Time Change");
    }

    /**
     * completeddate always changes, but completeddatesort is written only when
     * TSFunction.convertDateToLong gives a value above 0; otherwise the old sort value stays. The
     * completed-for-today and completed-in-range lists filter on completeddatesort, so a date that
     * does not convert leaves the ticket matched by its earlier sort value, or by none.
     */
    public void updateCompletedDate(long ticketID, String cDate) {
        ContentValues values = new ContentValues();

        values.put("completeddate", cDate);
        long dateLong = TSFunction.convertDateToLong(cDate);
        if (dateLong > 0)
            values.put("completeddatesort", dateLong);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Completed Date Change");

    }


    /**
     * Only refreshes completeddatesort and does not mark the ticket edited. When the date does not
     * convert to a value above 0, no update runs at all. updateCompletedDateSortValues calls this
     * for every unsynced edited ticket to rebuild the sort values.
     */
    public void updateCompleteDateSort(long ticketID, String cDate) {
        ContentValues values = new ContentValues();
        long dateLong = TSFunction.convertDateToLong(cDate);
        if (dateLong > 0) {
            values.put("completeddatesort", dateLong);

            String strFilter = "id = ?";
            String[] args = { String.valueOf(ticketID) };
            database.update("tickets", values, strFilter, args);
        }

    }

    /**
     * The expense updaters store their value as text and mark the ticket edited. The zone expense
     * goes to zoneexpense, the toll to tollcharge and the other expense to otherexpenses.
     */
    public void updateZoneExpense(long ticketID, String zoneExpense) {
        ContentValues values = new ContentValues();
        values.put("zoneexpense", zoneExpense);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Zone Expense Change");
    }
    /**
     * Writes tollcharge, the same column that addTicket fills from getTollExpense, and marks the
     * ticket edited.
     */
    public void updateTollExpense(long ticketID, String tollExpense) {
        ContentValues values = new ContentValues();
        values.put("tollcharge", tollExpense);
        String strFilter = "id = ?";
        String[] args = {String.valueOf(ticketID)};
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Toll Expense Change");
    }

    /**
     * Writes otherexpenses and flags the ticket edited, like the zone and toll expense updaters
     * above it.
     */
    public void updateOtherExpense(long ticketID, String otherExpense) {
        ContentValues values = new ContentValues();
        values.put("otherexpenses", otherExpense);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Other Expense Change");
    }

    /**
     * Break start and end are stored as separate strings, and nothing here checks that the end
     * comes after the start.
     */
    public void updateBreakStart(long ticketID, String breakStart) {
        ContentValues values = new ContentValues();
        values.put("breakstart", breakStart);
        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Break Start Change");
    }
    /**
     * Writes breakend and marks the ticket edited; the start has to be set on its own through
     * updateBreakStart.
     */
    public void updateBreakEnd(long ticketID, String breakEnd) {
        ContentValues values = new ContentValues();
        values.put("breakend", breakEnd);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Break End Change");
    }

    /**
     * The long is stored in workcomplete as given, and the ticket is marked edited.
     * addTicketWithNoInventory writes 1 to this column when it inserts a row.
     */
    public void updateWorkCompleted(long ticketID, long cmplDate) {
        ContentValues values = new ContentValues();
        values.put("workcomplete", cmplDate);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Work Completed Change");
    }

    /**
     * Stores the chargeable flag as a long; cursorToTicket reads it back with getLong at the same
     * position in ticketAllColumns.
     */
    public void updateChargeable(long ticketID, long cValue) {
        ContentValues values = new ContentValues();
        values.put("chargeable", cValue);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Chargeable Change");
    }

    /**
     * Setting readyToSync to 1 moves an unsynced ticket into getAllReadyToSyncTickets and
     * getPushTickets. It also takes the ticket out of getAllEditedTickets and getLastEditedTicket,
     * which both require readyToSync = 0. The ticket is marked edited as well.
     */
    public void updateReadyToSync(long ticketID, long cValue) {
        ContentValues values = new ContentValues();
        values.put("readyToSync", cValue);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Ready To Sync Change");
    }

    /**
     * Records the outcome of a sync. A value of 1 stamps syncdate with the current date string and
     * esyncdate with its converted long; any other value clears syncdate to an empty string and
     * esyncdate to 0. Unlike most updaters here, it does not touch isedited.
     */
    public void updateSyncState(long ticketID, long cmplDate) {
        ContentValues values = new ContentValues();
        String curDate = TSFunction.getCurrentDate();
        values.put("synccomplete", cmplDate);
        // Only 1 counts as synced. The synced-for-today and synced-in-range lists read esyncdate,
        // while deleteSyncTickets parses syncdate, so the two are always written together.
        if (cmplDate == 1) {
            values.put("syncdate", curDate);
            values.put("esyncdate", TSFunction.convertDateToLong(curDate));
        }
        else {
            // An empty string and 0 are what addTicket writes for a new row, so after this branch
            // the ticket looks as if it had never been synced.
            values.put("syncdate", "");
            values.put("esyncdate", 0);

        }
        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);

    }

    /**
     * Sets syncdate to a single space on every ticket, synced or not. getTicketsToResync looks for
     * exactly that single space together with synccomplete = 1, so this marks every synced ticket
     * for another push. The empty string written by updateSyncState does not match that test.
     */
    public void resetSyncState() {
        ContentValues values = new ContentValues();
        values.put("syncdate", " ");

        database.update("tickets", values, null, null);

    }

    /**
     * Per-ticket form of resetSyncState: the single-space syncdate is the marker that
     * getTicketsToResync looks for, while synccomplete and esyncdate keep their values.
     */
    public void resetSyncState(long ticketID) {
        ContentValues values = new ContentValues();
        values.put("syncdate", " ");

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
    }


    /**
     * The resolution is always written, but the ticket is marked edited only when the text is
     * non-empty, so clearing a resolution does not by itself put a ticket into the edited lists.
     * getAllValidEditedTickets and getRestrictedTickets treat an empty resolution as incomplete.
     */
    public void updateResolution(long ticketID, String resolution) {
        ContentValues values = new ContentValues();
        values.put("resolution", resolution);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        // The caller must pass a non-null string, since equals is called on it after the update
        // has run.
        if (!resolution.equals(""))
            updateEdited(ticketID, "1", "Ticket Resolution Change");
    }

    /**
     * The scope of work is stored in fdesc, which the ticket searches match with LIKE. An empty
     * value is saved without marking the ticket edited.
     */
    public void updateSOW(long ticketID, String SOW) {
        ContentValues values = new ContentValues();
        values.put("fdesc", SOW);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        if (!SOW.equals("")) {
            updateEdited(ticketID, "1", "Ticket SOW Change");
        }
    }

    /**
     * Same empty-string rule as updateResolution: the recommendation is saved either way, and the
     * edited flag is set only for non-empty text.
     */
    public void updateRecommend(long ticketID, String recommendation) {
        ContentValues values = new ContentValues();
        values.put("recommendation", recommendation);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        if (!recommendation.equals(""))
            updateEdited(ticketID, "1", "Ticket Recommendation Change");
    }

    /**
     * Changes workorder without marking the ticket edited, so this edit alone does not move the
     * ticket into the edited lists.
     */
    public void updateWorkOrder(long ticketID, String wo) {
        ContentValues values = new ContentValues();
        values.put("workorder", wo);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
    }

    /**
     * The parts-used text goes to partsused. The structured parts list lives in ticketinventory
     * and is not touched here.
     */
    public void updateMaterials(long ticketID, String materials) {
        ContentValues values = new ContentValues();
        values.put("partsused", materials);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        if (!materials.equals(""))
            updateEdited(ticketID, "1", "Ticket Parts Used Change");
    }

    /**
     * Writes totalhours without setting isedited. getTotalHoursByDay and getTotalHoursByRange sum
     * this column.
     */
    public void updateTotalHours(long ticketID, String hours) {
        ContentValues values = new ContentValues();
        values.put("totalhours", hours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
    }

    /**
     * laborhours is stored as text but is later parsed with Double.valueOf by
     * getAllValidEditedTickets and getRestrictedTickets when labor is required, so it should hold
     * a plain number such as 1.5.
     */
    public void updateLaborHours(long ticketID, String lhours) {
        ContentValues values = new ContentValues();
        values.put("laborhours", lhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Labor Hours Change");
    }
    /**
     * The nt, dt and four split travel-hour columns each have an updater that writes one text
     * value and marks the ticket edited. addTicket stores the text 0 in them when the ticket's
     * value is null.
     */
    public void updateNTHours(long ticketID, String nthour) {
        ContentValues values = new ContentValues();
        values.put("nt", nthour);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket NTHours Change");
    }
    /**
     * Writes the dt column, which cursorToTicket reads back as the double-time value.
     */
    public void updateDTHours(long ticketID, String dthour) {
        ContentValues values = new ContentValues();
        values.put("dt", dthour);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket DTHours Change");
    }
    /**
     * regtrav is one of four split travel-hour columns, together with ottrav, nttrav and dttrav,
     * each set on its own.
     */
    public void updateRegTravHours(long ticketID, String regtravhours) {
        ContentValues values = new ContentValues();
        values.put("regtrav", regtravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket RegTravHours Change");
    }
    /**
     * Writes ottrav and marks the ticket edited; the other travel columns are left as they are.
     */
    public void updateOTTravHours(long ticketID, String ottravhours) {
        ContentValues values = new ContentValues();
        values.put("ottrav", ottravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket OTTravHours Change");
    }
    /**
     * Writes nttrav; the value is not checked against the other hour columns.
     */
    public void updateNTTravHours(long ticketID, String nttravhours) {
        ContentValues values = new ContentValues();
        values.put("nttrav", nttravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket NTTravHours Change");
    }
    /**
     * Writes dttrav, the last of the four split travel columns that addTicket defaults to 0.
     */
    public void updateDTTravHours(long ticketID, String dttravhours) {
        ContentValues values = new ContentValues();
        values.put("dttrav", dttravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket DTTravHours Change");
    }

    /**
     * travelhours is written without marking the ticket edited, unlike the four split travel
     * columns. getTotalTravelHoursByRange sums this column.
     */
    public void updateTravelHours(long ticketID, String THours) {
        ContentValues values = new ContentValues();
        values.put("travelhours", THours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
    }

    /**
     * The value is written to travelmiles, and the ticket is marked edited.
     */
    public void updateMileage(long ticketID, String THours) {
        ContentValues values = new ContentValues();
        values.put("travelmiles", THours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);

         updateEdited(ticketID, "1", "Ticket Mileage Change");
    }

    /**
     * Starting and ending mileage are separate text columns, and nothing here derives travelmiles
     * from them.
     */
    public void updateStartMileage(long ticketID, String SMileage) {
        ContentValues values = new ContentValues();
        values.put("startingmileage", SMileage);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
         updateEdited(ticketID, "1", "Ticket Start Mileage Change");
    }

    /**
     * Replaces the ticket's unit fields and lelev together, then runs two more updates: one sets
     * isedited and one sets unitchanged to 1. These are three separate statements, not one
     * transaction.
     */
    public void updateUnit(long ticketID, long lelev, String unitID,
            String description, String serial, String unitcat, String unittype) {

        ContentValues values = new ContentValues();
        values.put("lelev", lelev);
        values.put("unit", unitID);
        values.put("unitdescr", description);
        values.put("unitserial", serial);
        values.put("unitcat", unitcat);
        values.put("unittype", unittype);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Unit Change");
        updateUnitChanged(ticketID);
    }



    /**
     * Changing only the unit group also counts as a unit change, so unitchanged becomes 1 just as
     * it does in updateUnit.
     */
    public void updateUnitGroup(long ticketID, String unitGroup) {

        ContentValues values = new ContentValues();
        values.put("unitgroup", unitGroup);
        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Unit Group Change");
        updateUnitChanged(ticketID);
    }

    /**
     * Writes endingmileage and marks the ticket edited; travelmiles is left to updateMileage.
     */
    public void updateEndMileage(long ticketID, String EMileage) {
        ContentValues values = new ContentValues();
        values.put("endingmileage", EMileage);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Mileage Change");

    }

    /**
     * Tech comments go to the comments column. As with resolution, the ticket is marked edited
     * only when the text is non-empty.
     */
    public void updateTechComments(long ticketID, String Comments) {
        ContentValues values = new ContentValues();
        values.put("comments", Comments);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        if (!Comments.equals(""))
            updateEdited(ticketID, "1", "Ticket Tech/Internal Comments Change");
    }

    /**
     * Downtime is stored as text, and the ticket is marked edited.
     */
    public void updateDowntime(long ticketID, String downtime) {
        ContentValues values = new ContentValues();
        values.put("downtime", downtime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Downtime Change");
    }

    /**
     * overtime is the column that getTotalOTHoursByRange sums; the ticket is marked edited here.
     */
    public void updateOvertime(long ticketID, String overtime) {
        ContentValues values = new ContentValues();
        values.put("overtime", overtime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Overtime Change");
    }

    /**
     * The signature text goes to sigtext, separate from the image blob that updateSignature
     * writes.
     */
    public void updateSignatureText(long ticketID, String signatureText) {
        ContentValues values = new ContentValues();
        values.put("sigtext", signatureText);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
        updateEdited(ticketID, "1", "Ticket Signature Text Change"); // database edit

    }

    /**
     * Stores the customer signature image bytes in the signature blob, which cursorToTicket reads
     * back with getBlob.
     */
    public void updateSignature(long ticketID, byte[] signature) {
        ContentValues values = new ContentValues();
        values.put("signature", signature);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
        updateEdited(ticketID, "1", "Ticket Signature Change"); // database edit
    }

    /**
     * Sets signature to SQL NULL and, unlike updateSignature, leaves isedited unchanged, so
     * clearing alone does not make the ticket count as edited.
     */
    public void clearSignature(long ticketID) {
        ContentValues values = new ContentValues();
        values.putNull("signature");

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * The technician signature is stored in techsignature and, unlike the customer signature, does
     * not mark the ticket edited.
     */
    public void updateTechSignature(long ticketID, byte[] signature) {
        ContentValues values = new ContentValues();
        values.put("techsignature", signature);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * Sets techsignature to SQL NULL without touching isedited.
     */
    public void clearTechSignature(long ticketID) {
        ContentValues values = new ContentValues();
        values.putNull("techsignature");

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * The one method that writes isedited; the updaters above pass 1. The lists split on this
     * value: getAllEditedTickets and related methods select 1, getAllUnEditedTickets selects 0,
     * and addTicket always inserts 0.
     */
    public void updateEdited(long ticketID, String editState, String description) {
        ContentValues values = new ContentValues();
        values.put("isedited", editState);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * Always writes 1. Nothing in this class sets unitchanged back to 0, apart from an insert that
     * copies the ticket's own value.
     */
    public void updateUnitChanged(long ticketID) {
        ContentValues values = new ContentValues();
        values.put("unitchanged", "1");

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * The first five custom columns hold text and mark the ticket edited only when the new text is
     * non-empty, the same rule as resolution.
     */
    public void updateTicketCustom01(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom01", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }


    }

    /**
     * custom02 follows the custom01 rule: always stored, marked edited only when non-empty.
     */
    public void updateTicketCustom02(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom02", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }
    }

    /**
     * custom03 follows the same non-empty rule as custom01.
     */
    public void updateTicketCustom03(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom03", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }


    }

    /**
     * custom04 is text, so an empty value is stored without the edited mark.
     */
    public void updateTicketCustom04(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom04", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }
    }

    /**
     * custom05 is the last text custom column; the ones after it hold longs.
     */
    public void updateTicketCustom05(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom05", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }
    }

    /**
     * custom06 to custom10 hold longs, so there is no empty case: every call marks the ticket
     * edited, even when the value is 0.
     */
    public void updateTicketCustom06(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom06", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        updateEdited(ticketID, "1", "Ticket Custom Value Change");

    }

    /**
     * custom07 is a long; every call marks the ticket edited.
     */
    public void updateTicketCustom07(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom07", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * custom08 is a long and always marks the ticket edited.
     */
    public void updateTicketCustom08(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom08", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * custom09 is a long and always marks the ticket edited.
     */
    public void updateTicketCustom09(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom09", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * custom10 is the last long custom column; cursorToTicket reads it with getLong.
     */
    public void updateTicketCustom10(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom10", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * tfmcustom1 to tfmcustom3 are text and follow the non-empty rule; tfmcustom4 and tfmcustom5
     * are longs and always mark the ticket edited.
     */
    public void updateTicketTFMCustom01(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom1", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket TFM Custom Value Change");
        }


    }

    /**
     * tfmcustom2 is text; an empty value is stored without the edited mark.
     */
    public void updateTicketTFMCustom02(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom2", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket TFM Custom Value Change");
        }
    }

    /**
     * tfmcustom3 is the last text TFM custom column.
     */
    public void updateTicketTFMCustom03(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom3", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket TFM Custom Value Change");
        }


    }

    /**
     * tfmcustom4 is a long, so any value, 0 included, marks the ticket edited.
     */
    public void updateTicketTFMCustom04(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom4", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        updateEdited(ticketID, "1", "Ticket Custom Value Change");

    }

    /**
     * tfmcustom5 is a long and always marks the ticket edited.
     */
    public void updateTicketTFMCustom05(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom5", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * Writes the coordinates from LatLng as doubles into lattiude and longitude. cursorToTicket
     * reads them back as strings and parses floats, so precision beyond a float is lost on the way
     * back. The location must be non-null, and the ticket is not marked edited.
     */
    public void updateLocation(long ticketID, LatLng location) {
        ContentValues values = new ContentValues();
        values.put("lattiude", location.latitude);
        values.put("longitude", location.longitude);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * Deletes by the local _id through getId, which cursorToTicket fills from _id, while the long
     * overload below matches the server id column. Neither one removes the ticket's inventory
     * links, pictures, GPS fixes or audit results. The id is a long, so joining it into the WHERE
     * text yields only a number.
     */
    public void deleteTicket(Ticket ticket) {
        long id = ticket.getId();
        System.out.println("Ticket deleted with id " + id);
        database.delete("tickets", "_id"
                + " = " + id, null);
    }

    /**
     * Matches the server id column, the key that all child tables use; their rows are left in
     * place.
     */
    public void deleteTicket(long ticketID) {
        database.delete("tickets", "id" + " = " + ticketID, null);
    }

    /**
     * Empties the tickets table only. ticketinventory, ticketpics, gpslocation and auditresults
     * keep their rows.
     */
    public void deleteAllTickets() {
        database.delete("tickets", null, null);

    }


    /**
     * Removes downloaded tickets (createdlocal = 0) that are synced and whose sync date is on or
     * before checkDate. Their inventory links, GPS fixes, audit results and pictures go with them.
     * The inventory links are removed through the no-adjust delete, so stock counts are not
     * restored.
     */
    public void deleteSyncTickets(Date checkDate) {

        // A parsed sync date is midnight at the start of that day in the default time zone. So a
        // ticket synced on the same calendar day as checkDate is deleted whenever checkDate
        // carries any later time that day. The single-space syncdate written by resetSyncState
        // does not parse, so such tickets stay.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        Cursor cursor;

        String where = "synccomplete = ? AND createdlocal = ?";
        String[] param = {"1", "0"};

        // Reads full rows because cursorToTicket expects every column of ticketAllColumns, even
        // though only the sync date and the ids are used.
        cursor = database.query("tickets", ticketAllColumns,
                where, param, null, null, null);

        cursor.moveToFirst();
        Date cdate = null;
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            try {
                cdate = sdf.parse(ticket.getSyncDate());
            } catch (ParseException e) {
                cdate = null;
                e.printStackTrace();
            }

            // The comparison is inclusive: a ticket whose parsed sync date equals checkDate
            // exactly is deleted. A ticket whose sync date cannot be parsed is kept.
            if (cdate != null && cdate.getTime() <= checkDate.getTime()) {
                // Children are keyed by the server id, so getTs_id is used both for them and for
                // the final delete; the local _id plays no part.
                String[] idParam = {String.valueOf(ticket.getTs_id())};
                deleteTicketInventoryNoAdjust(ticket.getTs_id());
                deleteTFMLocations(ticket.getTs_id());
                deleteTicketAuditResults(ticket.getTs_id());
                // deleteAllTicketPics also deletes each picture's file from storage, not only its
                // row.
                deleteAllTicketPics(ticket.getTs_id());

                // The ticket row goes last, after its children, while the cursor over the same
                // table is still open.
                database.delete("tickets", "id"
                        + " = ?", idParam);

            }

            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Same clean-up as deleteSyncTickets, but for tickets created on the device (createdlocal =
     * 1). The date rule and the child deletes are identical.
     */
    public void deleteLocalSyncTickets(Date checkDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        Cursor cursor;

        String where = "synccomplete = ? AND createdlocal = ?";
        String[] param = {"1", "1"};

        cursor = database.query("tickets", ticketAllColumns,
                where, param, null, null, null);

        cursor.moveToFirst();
        Date cdate = null;
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            try {
                cdate = sdf.parse(ticket.getSyncDate());
            } catch (ParseException e) {
                cdate = null;
                e.printStackTrace();
            }

            if (cdate != null && cdate.getTime() <= checkDate.getTime()) {
                String[] idParam = {String.valueOf(ticket.getTs_id())};
                deleteTicketInventoryNoAdjust(ticket.getTs_id());
                deleteTFMLocations(ticket.getTs_id());
                deleteTicketAuditResults(ticket.getTs_id());
                deleteAllTicketPics(ticket.getTs_id());

                database.delete("tickets", "id"
                        + " = ?", idParam);

            }

            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * A bulk delete with no date check and no child clean-up. Downloaded synced rows go, while
     * their inventory links, pictures, GPS fixes and results remain.
     */
    public void deleteSyncedTSTickets() {
        String where = "synccomplete = ? AND createdlocal = ?";
        String[] param = {"1", "0"};
        database.delete("tickets", where, param);
    }


    public void deleteAllSyncTickets() {

        // The list is read before any delete, so the server ids are still known when the child
        // rows are removed; deleting the tickets first would leave nothing to look them up by.
        List<Ticket> tickets = getSyncTickets();

        for (Ticket ticket : tickets) {

            // Every synced ticket, created on the device or downloaded, has its inventory,
            // locations, audit results and pictures removed here.
            deleteTicketInventoryNoAdjust(ticket.getTs_id());
            deleteTFMLocations(ticket.getTs_id());
            deleteTicketAuditResults(ticket.getTs_id());
            deleteAllTicketPics(ticket.getTs_id());


        }

        // Every synced ticket row is removed, whether created locally or downloaded.
        String where = "synccomplete = ?";
        String[] param = {"1"};
        database.delete("tickets", where, param);
    }

    /**
     * Rebuilds completeddatesort for unsynced edited tickets that have a completed date. Any
     * exception stops the loop and is printed, so tickets before the failure keep their new values
     * and the rest are skipped.
     */
    public void updateCompletedDateSortValues(){
        try{
            List<Ticket> allTickets = getAllEditedTicketsIncludeSyncReady();
            for(Ticket ticket : allTickets){
                if(ticket.getCompletedDate()!= null && !ticket.getCompletedDate().equals("")){
                    updateCompleteDateSort(ticket.getTs_id(), ticket.getCompletedDate());
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }



    /**
     * Returns every synced ticket, whether created locally or downloaded, for deleteAllSyncTickets.
     */
    private List<Ticket> getSyncTickets() {

        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String syncVal = "1";
        String where = "synccomplete = ?";
        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal}, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }


    /**
     * Lists unsynced tickets. sortColumn becomes the ORDER BY text and may carry ASC or DESC.
     * sortOrder fills the limit argument of query, so "20" caps the list at 20 rows and null
     * returns all of them.
     */
    public List<Ticket> getAllTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ?";
        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal}, null, null, orderBy, sortOrder);


        // isAfterLast is true at once for an empty cursor, so the loop does not run and an empty
        // list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Adds onmaintenance = 1 to the unsynced filter; the second string again fills the limit slot.
     */
    public List<Ticket> getAllMaintenanceTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND onmaintenance = ?";
        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1"}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Wraps searchText in % on both sides and binds it once per LIKE, twelve times after the two
     * flag values. A % or _ typed by the user acts as a wildcard, and SQLite's LIKE ignores case
     * for ASCII letters, so "abc" also finds "ABC".
     */
    public List<Ticket> searchAllMaintenanceTickets(String searchText, String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND onmaintenance = ? AND (name LIKE ? OR address LIKE ? OR "
                + "city LIKE ? OR zip LIKE ? OR "
                + "unit LIKE ? OR unitdescr LIKE ? OR "
                + "edate LIKE ? OR unitserial LIKE ? OR "
                + "workorder LIKE ? OR fdesc LIKE ? OR "
                + "resolution LIKE ? OR id LIKE ?)";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1", "%" + searchText + "%", "%" + searchText + "%",
                        "%" + searchText + "%", "%" + searchText + "%",
                        "%" + searchText + "%", "%" + searchText + "%",
                        "%" + searchText + "%", "%" + searchText + "%",
                        "%" + searchText + "%", "%" + searchText + "%",
                        "%" + searchText + "%", "%" + searchText + "%"}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * The day window runs from today's 12:00:00 AM to 11:59:00 PM as converted by TSFunction, so a
     * time after 11:59:00 PM falls past the end bound. Both bounds are bound as strings and
     * compared with edate2, and both ends are inclusive.
     */
    public List<Ticket> getAllTicketsForToday(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String today = TSFunction.getCurrentDate();
        String dayStartTime = today + " 12:00:00 AM";
        String dayEndTime = today + " 11:59:00 PM";

        long startValue = TSFunction.convertDateTimeToLong(dayStartTime);
        long endValue = TSFunction.convertDateTimeToLong(dayEndTime);

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND "
                + "edate2 >= ? AND "
                + "edate2 <= ?";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, String.valueOf(startValue), String.valueOf(endValue)}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Same day window as getAllTicketsForToday, with onmaintenance = 1 added; the values are bound
     * in the order of the ? marks.
     */
    public List<Ticket> getAllMaintTicketsForToday(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String today = TSFunction.getCurrentDate();
        String dayStartTime = today + " 12:00:00 AM";
        String dayEndTime = today + " 11:59:00 PM";

        long startValue = TSFunction.convertDateTimeToLong(dayStartTime);
        long endValue = TSFunction.convertDateTimeToLong(dayEndTime);

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND "
                + "onmaintenance = ? AND "
                + "edate2 >= ? AND "
                + "edate2 <= ?";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1", String.valueOf(startValue), String.valueOf(endValue)}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Reads only the id column, so column 0 of each row is the server id that goes into the
     * MiniTicket.
     */
    public List<MiniTicket> getAllMiniTickets() {
        List<MiniTicket> miniTickets = new ArrayList<MiniTicket>();
        Cursor cursor;

        String syncVal = "0";
        String where = "synccomplete = ?";
        cursor = database.query("tickets", new String[]{"id"},
                where, new String[]{syncVal}, null, null, null, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MiniTicket miniTicket = new MiniTicket();
            miniTicket.setTicketID(cursor.getLong(0));
            miniTickets.add(miniTicket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return miniTickets;
    }

    /**
     * Filters on completeddatesort, which updateCompletedDate fills only when the date converts to
     * a positive long; a completed ticket without a sort value does not appear.
     */
    public List<Ticket> getAllTicketsCompletedForToday(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String today = TSFunction.getCurrentDate();
        String dayStartTime = today + " 12:00:00 AM";
        String dayEndTime = today + " 11:59:00 PM";

        long startValue = TSFunction.convertDateTimeToLong(dayStartTime);
        long endValue = TSFunction.convertDateTimeToLong(dayEndTime);

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND "
                + "completeddatesort >= ? AND "
                + "completeddatesort <= ?";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, String.valueOf(startValue), String.valueOf(endValue)}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Both bounds are inclusive and must be in the same unit as edate2, the unit the today methods
     * get from TSFunction.convertDateTimeToLong.
     */
    public List<Ticket> getAllTicketsForDateRange(long startDate, long endDate, String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND "
                + "edate2 >= ? AND "
                + "edate2 <= ?";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, String.valueOf(startDate), String.valueOf(endDate)}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Maintenance form of the range list, with four values bound in the order synccomplete,
     * onmaintenance, start, end.
     */
    public List<Ticket> getAllMaintenanceTicketsForDateRange(long startDate, long endDate, String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND "
                + "onmaintenance = ? AND "
                + "edate2 >= ? AND "
                + "edate2 <= ?";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1", String.valueOf(startDate), String.valueOf(endDate)}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Completed-date range over completeddatesort, inclusive at both ends.
     */
    public List<Ticket> getAllTicketsCompletedForDateRange(long startDate, long endDate, String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ? AND "
                + "completeddatesort >= ? AND "
                + "completeddatesort <= ?";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, String.valueOf(startDate), String.valueOf(endDate)}, null, null, orderBy, sortOrder);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }


    /**
     * Has no synccomplete filter, so synced tickets are included. A ticket matches when either its
     * scheduled time or its completion sort value lies within the range, and each row comes back
     * once even if both match.
     */
    public List<Ticket> getTicketsForDateRange(long startDate, long endDate) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String where = "(edate2 >= ? AND "
                + "edate2 <= ? ) OR ("
                + "completeddatesort >= ? AND "
                + "completeddatesort <= ?)";

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{String.valueOf(startDate), String.valueOf(endDate),
                        String.valueOf(startDate), String.valueOf(endDate)}, null, null, null, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Unsynced tickets marked ready; getPushTickets picks the same rows and adds their children.
     */
    public List<Ticket> getAllReadyToSyncTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String syncVal = "0";
        String where = "synccomplete = ? AND readyToSync = ?";

        String orderBy = sortColumn;
        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1"}, null, null, orderBy, sortOrder);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * priority is compared with the text 1, so only tickets stored with that value are returned.
     */
    public List<Ticket> getAllPriorityTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String syncVal = "0";
        String where = "synccomplete = ? AND priority = ?";
        String orderBy = sortColumn;
        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1"}, null, null, orderBy, sortOrder);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Edited but not yet marked ready: isedited = 1 and readyToSync = 0. Once updateReadyToSync
     * sets 1, the ticket leaves this list.
     */
    public List<Ticket> getAllEditedTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String syncVal = "0";
        String where = "synccomplete = ? AND isedited = ? AND "
                + "readyToSync = ?";
        String orderBy = sortColumn;

        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal, "1", "0"}, null, null, orderBy, sortOrder);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Drops the readyToSync filter, so both edited tickets and those already marked ready come
	 * back. The array named projection holds the selection values, not column names. sortPriority
	 * and priTicketCnt fill the ORDER BY and limit slots.
	 */
	public List<Ticket> getAllEditedAndSyncReadyTickets(String sortPriority, String priTicketCnt){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(1)};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? ", projection, null,
				null, sortPriority, priTicketCnt);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickets;
	}

    /**
     * Same filter with no ordering and no limit; updateCompletedDateSortValues walks this full
     * list.
     */
    public List<Ticket> getAllEditedTicketsIncludeSyncReady(){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(1)};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? ", projection, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Picks at most one row: ordered by edate2 descending with a limit of 1. The result is the
	 * edited, unsynced, not-ready ticket with the latest scheduled time, or null when there is
	 * none.
	 */
	public Ticket getLastEditedTicket(){
		Ticket ticket= null;
        String[] projection = {String.valueOf(0),String.valueOf(1),String.valueOf(0)};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? AND readyToSync = ?", projection, null,
				null, "edate2 DESC ","1");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ticket = cursorToTicket(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticket;
	}


	/**
	 * The SQL picks edited, not-ready, unsynced tickets. The loop then keeps only those with a
	 * non-empty resolution and, when calLabourHours is true, a labor value above 0. For example
	 * "1.5" passes, while "0" and "" do not; the length check runs first, so an empty string is
	 * never parsed.
	 */
	public List<Ticket> getAllValidEditedTickets(String edate2Flag, String edate2FlagVal, boolean calLabourHours){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(1),String.valueOf(0)};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? AND readyToSync = ?", projection, null,
				null, edate2Flag, edate2FlagVal);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			if(ticket.getResolution().length() > 0) {
				if (calLabourHours) {
					// A laborhours value that is not a number makes Double.valueOf throw
					// NumberFormatException, which this method does not catch.
					if (ticket.getLaborHours().length() > 0 && Double.valueOf(ticket.getLaborHours()) > 0)
						tickets.add(ticket);
				} else
					tickets.add(ticket);
			}
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickets;
	}

	/**
	 * edate2 = 0 marks a ticket without a scheduled time here. paymentType and FIRST_PAGE_CONSTANT
	 * fill the ORDER BY and limit slots.
	 */
	public List<Ticket> getAllTicketsWithNoSchedDate(String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(0)};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND edate2 = ?", projection, null, null,
				paymentType, FIRST_PAGE_CONSTANT);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickets;
	}
	/**
	 * Unsynced tickets with isedited = 0, the list that getRestrictedTickets tops up from when it
	 * has a limit.
	 */
	public List<Ticket> getAllUnEditedTickets(String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(0)};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ?", projection, null,
				null,paymentType,FIRST_PAGE_CONSTANT);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickets;
	}
    
    /**
     * Same as getAllUnEditedTickets with no limit; getRestrictedTickets uses it when its limit is
     * 0.
     */
    public List<Ticket> getAllUnEditedTicketsNoLimit(String paymentType){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(0)};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ?", projection, null,
                null, paymentType, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Thirteen values: the synccomplete flag, then the search pattern for each of the twelve LIKE
	 * columns, in the order they appear in the WHERE text.
	 */
	public List<Ticket> searchAllTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR edate LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
				null,paymentType,FIRST_PAGE_CONSTANT);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickets;
	}

    /**
     * This search leaves edate out of the LIKE columns, so it has eleven pattern values after the
     * flag and the two completeddatesort bounds, fourteen in all.
     */
    public List<Ticket> searchAllTicketsCompletedForToday(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
        List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		String compDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String compDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),compDateStart,compDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND completeddatesort >= ? AND completeddatesort <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Today's scheduled tickets filtered by text; the day bounds are built the same way as in
	 * getAllTicketsForToday.
	 */
	public List<Ticket> searchAllTicketsForToday(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),dispDateStart,dispDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND edate2 >= ? AND edate2 <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Fifteen values in order: the two flags, the two day bounds, then eleven patterns.
	 */
	public List<Ticket> searchAllMaintenanceTicketsForToday(String searchString, String paymentType,String FIRST_PAGE_CONSTANT){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String currentDate = TSFunction.getCurrentDate();
        String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
        String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),dispDateStart,dispDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND onmaintenance = ? AND edate2 >= ? AND edate2 <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	

	/**
	 * The range bounds arrive as longs and are turned into strings so they can sit in the same
	 * String array as the patterns.
	 */
	public List<Ticket> searchAllTicketsForDateRange(String searchString, long dispDateStart, long dispDateEnd, String paymentType,String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String startDate = String.valueOf(dispDateStart);
        String endDate = String.valueOf(dispDateEnd);
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),startDate,endDate,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND edate2 >= ? AND edate2 <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Maintenance search over a scheduled range; the fifteen values follow the order of the ?
     * marks.
     */
    public List<Ticket> searchAllMaintenanceTicketsForDateRange(String searchString, long dispDateStart, long dispDateEnd, String paymentType,String FIRST_PAGE_CONSTANT){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String startDate = String.valueOf(dispDateStart);
        String endDate = String.valueOf(dispDateEnd);
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),startDate,endDate,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND onmaintenance = ? AND edate2 >= ? AND edate2 <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }
    /**
     * Same shape as searchAllTicketsForDateRange, but the range is on completeddatesort.
     */
    public List<Ticket> searchAllTicketsCompletedForDateRange(String searchString, long dispDateStart, long dispDateEnd, String paymentType,String FIRST_PAGE_CONSTANT){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String startDate = String.valueOf(dispDateStart);
        String endDate = String.valueOf(dispDateEnd);
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),startDate,endDate,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND completeddatesort >= ? AND completeddatesort <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Synced tickets only, picked by esyncdate within today's window; updateSyncState sets
	 * esyncdate when it marks a ticket synced. This overload of query takes no limit, so
	 * paymentType is the ORDER BY and every match is returned.
	 */
	public List<Ticket> searchAllTicketsSyncedForToday(String searchString, String paymentType){
		List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(1),dispDateStart,dispDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND esyncdate >= ? AND esyncdate <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

    /**
     * Search over synced tickets within an esyncdate range; no limit argument is passed.
     */
    public List<Ticket> searchAllTicketsSyncedForDateRange(String searchString, long esyncDateStart, long esyncDateEnd, String paymentType){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String startDate = String.valueOf(esyncDateStart);
        String endDate = String.valueOf(esyncDateEnd);
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(1),startDate,endDate,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND esyncdate >= ? AND esyncdate <= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }
	
	/**
	 * Lists tickets synced today by esyncdate. A ticket reset through updateSyncState with a value
	 * other than 1 has esyncdate 0 and drops out.
	 */
	public List<Ticket> getAllTicketsSyncedForToday(String paymentType){
		List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        String[] projection = {String.valueOf(1),dispDateStart,dispDateEnd};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND esyncdate >= ? AND esyncdate <= ?", projection, null,
				null,paymentType);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickets;
	}

    /**
     * Range form of the synced list; the explicit null limit returns every match.
     */
    public List<Ticket> getAllTicketsSyncedForDateRange(long esyncDateStart, long esyncDateEnd, String paymentType){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String startDate = String.valueOf(esyncDateStart);
        String endDate = String.valueOf(esyncDateEnd);

        String[] projection = {String.valueOf(1),startDate,endDate};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND (esyncdate >= ? AND esyncdate <= ?)", projection, null,
                null,paymentType,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Search over unsynced tickets marked ready; fourteen values, the two flags first.
	 */
	public List<Ticket> searchAllReadyToSyncTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND readyToSync = ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR edate LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }

	/**
	 * Search over unsynced priority tickets; priority is bound as the text 1.
	 */
	public List<Ticket> searchAllPriorityTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND priority = ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR edate LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }


	/**
	 * Search over edited, not-ready tickets: fifteen values, three flags and then twelve patterns.
	 */
	public List<Ticket> searchAllEditedTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),String.valueOf(0),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? AND readyToSync= ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR edate LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
                null,paymentType,FIRST_PAGE_CONSTANT);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tickets;
    }


	
	 /**
	  * Search over edited tickets whether or not they are marked ready, the search form of
	  * getAllEditedAndSyncReadyTickets.
	  */
	 public List<Ticket> searchAllEditedAndSyncReadyTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
	        List<Ticket> tickets = new ArrayList<Ticket>();
	        searchString = "%"+searchString+"%";
	        String[] projection = {String.valueOf(0),String.valueOf(1),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
	        Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? AND (name LIKE ? OR address LIKE ? OR city LIKE ? OR zip LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR edate LIKE ? OR unitserial LIKE ? OR workorder LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR id LIKE ?)", projection, null,
	                null,paymentType,FIRST_PAGE_CONSTANT);
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	            Ticket ticket = cursorToTicket(cursor);
	            tickets.add(ticket);
	            cursor.moveToNext();
	        }
	        if (cursor != null && !cursor.isClosed()) {
	            cursor.close();
	        }
	        return tickets;
	    }
	

	/**
	 * No-schedule search: eleven LIKE columns, without edate, after the synccomplete and edate2
	 * values, thirteen values in all.
	 */
	public List<Ticket> searchAllNoSchedDateTickets(String query, String sortColumn, String limit) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		String q = "%" + query + "%";
		String[] whereVals = { "0", "0", q, q, q, q, q, q, q, q, q, q, q };
		String where = "synccomplete = ? AND " + 
				"edate2 = ? AND " + 
				"(name LIKE ? OR " + 
				"address LIKE ? OR " + 
				"city LIKE ? OR " + 
				"zip LIKE ? OR " + 
				"unit LIKE ? OR " + 
				"unitdescr LIKE ? OR " + 
				"unitserial LIKE ? OR " + 
				"workorder LIKE ? OR " + 
				"fdesc LIKE ? OR " + 
				"resolution LIKE ? OR " + 
				"id LIKE ?)";

		Cursor cursor = database.query("tickets", ticketAllColumns, where, whereVals, null, null,
				sortColumn, limit);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		if ( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
		return tickets;
	}
	

	/**
	 * Twelve LIKE columns including edate, so fourteen values; the two leading zeros select
	 * unsynced and unedited rows.
	 */
	public List<Ticket> searchAllUnEditedTickets(String query, String sortColumn, String limit) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		String q = "%" + query + "%";
		String[] whereVals = { "0", "0", q, q, q, q, q, q, q, q, q, q, q, q };
		String where = "synccomplete = ? AND " + 
				"isedited = ? AND " + 
				"(name LIKE ? OR " + 
				"address LIKE ? OR " + 
				"city LIKE ? OR " + 
				"zip LIKE ? OR " + 
				"unit LIKE ? OR " + 
				"unitdescr LIKE ? OR " + 
				"edate LIKE ? OR " + 
				"unitserial LIKE ? OR " + 
				"workorder LIKE ? OR " + 
				"fdesc LIKE ? OR " + 
				"resolution LIKE ? OR " + 
				"id LIKE ?)";

		Cursor cursor = database.query("tickets", ticketAllColumns, where, whereVals, null, null,
					sortColumn, limit);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			tickets.add(ticket);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		if ( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
		return tickets;
	}
	

	/**
	 * Builds the working ticket list: the valid edited tickets, plus the latest edited ticket even
	 * when it is incomplete, topped up with unedited tickets in edate2 order. How many unedited
	 * tickets are added depends on limit and the three flags. The merged list is sorted by edate2
	 * ascending before it is returned.
	 */
	public List<Ticket> getRestrictedTickets(int limit, boolean forceLastEdited, boolean forceRequireLabor, boolean countLastEdited) {
		List<Ticket> editedTickets;
		List<Ticket> unEditedTickets = new ArrayList<Ticket>();
		// True when the latest edited ticket has a resolution and, if forceRequireLabor is set,
		// labor above 0. It decides how many unedited tickets may be added.
		Boolean lastEditedTicketComplete = false;
		
		int unEdQuantity = 0;
		Ticket lastEdited = getLastEditedTicket();
		if (lastEdited != null) {
			if ( lastEdited.getResolution().length() > 0 && ( !forceRequireLabor || (lastEdited.getLaborHours().length() > 0 && Double.valueOf(lastEdited.getLaborHours()) > 0) ) ) {
				lastEditedTicketComplete = true;
			}

			// When the latest edited ticket is complete it already passed the same checks, so
			// getAllValidEditedTickets contains it and it is not added a second time.
			editedTickets = getAllValidEditedTickets("edate2 DESC ", null, forceRequireLabor); 
            
            // An incomplete last edited ticket is kept in the list as well
            if ( !lastEditedTicketComplete ) editedTickets.add(lastEdited);
		} 
		else 
		{
			editedTickets = new ArrayList<Ticket>();
		}

		// A limit of 0 means no cap: every unedited ticket is added, whatever the flags are.
		if (limit == 0) {
			unEditedTickets = getAllUnEditedTicketsNoLimit("edate2 ASC ");
        } 
		else 
		{
			// An incomplete latest ticket takes one place of the limit. With limit 3 and one valid
			// edited ticket, the result holds that ticket, the incomplete one and two unedited
			// ones, four in all. With limit 1, no unedited ticket is added.
			if (!lastEditedTicketComplete) 
			{
				// lastEdited is null only when there are no edited, not-ready tickets at all; the
				// edited list is then empty and the full limit goes to unedited ones.
				if (lastEdited == null) 
				{
					// get however many tickets necessary to meet limit
					unEditedTickets = getAllUnEditedTickets("edate2 ASC ", String.valueOf(limit));
				} 
				else if (limit > 1) 
				{
					// the incomplete last edited ticket takes one place of the limit
					String tmpLimit = String.valueOf(limit - 1);
					unEditedTickets = getAllUnEditedTickets("edate2 ASC ", tmpLimit);
				}
			} 
			else 
			{
				// With forceLastEdited set and countLastEdited clear, the edited tickets are not
				// counted against the limit: limit 5 adds five unedited tickets however many
				// edited ones there are.
				if (forceLastEdited && !countLastEdited) 
				{
					String tmpLimit = String.valueOf(limit);
					unEditedTickets = getAllUnEditedTickets("edate2 ASC ", tmpLimit);
				} 
				else
				{
					// countLastEdited counts every edited ticket against the limit, floored at 0:
					// limit 5 with 2 edited adds 3, and limit 2 with 4 edited adds none.
					if (countLastEdited) {
						unEdQuantity = (( limit - editedTickets.size()) >  0 ) ? ( limit - editedTickets.size() ) : 0;
					} else {
						// Otherwise one edited ticket is not counted: limit 5 with 2 edited
						// tickets adds 5 - 2 + 1 = 4 unedited ones, six in all. When the result is
						// 0 or below, nothing is added.
						unEdQuantity = limit - editedTickets.size() + 1;
					}
					if (unEdQuantity > 0) unEditedTickets = getAllUnEditedTickets("edate2 ASC ", String.valueOf(unEdQuantity));
				}
			}
		}

		// Put the edited and unedited tickets all together now, then sort
		for ( Ticket ticket : unEditedTickets ){ editedTickets.add(ticket); }
		// Collections.sort is stable, so tickets with the same edate2 keep their order, edited
		// ones before unedited ones.
		Collections.sort(editedTickets, new TicketDateComparator());
		
		return editedTickets;
	}

	
	/**
	 * Collects tickets ready to push (unsynced, readyToSync = 1) with their inventory, GPS fixes,
	 * checklist results and pictures attached, each looked up by the server id. Each ticket costs
	 * four more queries, run while the outer cursor stays open.
	 */
	public List<Ticket> getPushTickets(String whereClause) {
		List<Ticket> sentTickets = new ArrayList<Ticket>();
		String where = "synccomplete = ? AND readyToSync = ?";
		String[] whereVals = { "0", "1" };
		Cursor cursor = database.query("tickets", ticketAllColumns, where, whereVals, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);

			// getTicketAuditResults rebuilds each result with its detail, audit, category and
			// group descriptions, and stamps start and end time with the current time.
			ticket.setInventory(getTicketInventory(ticket.getTs_id()));
			ticket.setLocations(getTFMLocationsByTicket(ticket.getTs_id()));
			ticket.setChecklists(getTicketAuditResults(ticket.getTs_id()));
			ticket.setPictures(getTicketPics(ticket.getTs_id()));

			sentTickets.add(ticket);

			cursor.moveToNext();
		}
		
		if ( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
		return sentTickets;
	}

	
	/**
	 * Finds synced tickets whose syncdate is the single-space marker written by resetSyncState,
	 * and loads their children the same way getPushTickets does, so both lists carry the same
	 * data.
	 */
	public List<Ticket> getTicketsToResync() {
		List<Ticket> sentTickets = new ArrayList<Ticket>();

		String where = "syncdate = ? AND synccomplete = ?";

		String[] whereVals = { " ", "1" };

		Cursor cursor = database.query("tickets", ticketAllColumns, where, whereVals, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);

			ticket.setInventory(getTicketInventory(ticket.getTs_id()));
			ticket.setLocations(getTFMLocationsByTicket(ticket.getTs_id()));
			ticket.setChecklists(getTicketAuditResults(ticket.getTs_id()));
			ticket.setPictures(getTicketPics(ticket.getTs_id()));

			sentTickets.add(ticket);

			cursor.moveToNext();
		}
		
		if ( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }

		return sentTickets;
	}

	
	// Getting single ticket
	public Ticket getTicket(long id) {

		// Looks the ticket up by server id. The result is null when no row matches; otherwise only
		// the inventory list is attached, not pictures, locations or audit results.
		Ticket ticket = new Ticket();

		String[] whereVals = { String.valueOf(id) };

		Cursor cursor = database.query("tickets", ticketAllColumns, "id = ?", 
										whereVals, null, null, null);
		// moveToFirst returns false on an empty cursor, so a missing ticket gives null rather than
		// a blank Ticket.
		if (cursor != null && cursor.moveToFirst()) {
			ticket = cursorToTicket(cursor);
		} 
		else 
		{
			ticket = null;
		}
		
		if ( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
		if (ticket != null) {
			ticket.setInventory(getTicketInventory(ticket.getTs_id()));
		}

		return ticket;
	}

	
	// Add a ticket
	public long addTicket(Ticket ticket) {

		// A ticket whose server id is already stored is not inserted again, and the method returns
		// 0. Otherwise it returns the new row id from insert, which is -1 when the insert fails.
		if ( getTicket(ticket.getTs_id()) != null ){
			return 0;
		}

		ContentValues values = new ContentValues();
		// createdlocal is copied from the ticket; it decides whether deleteSyncTickets (0) or
		// deleteLocalSyncTickets (1) later removes the row.
		values.put("createdlocal", ticket.getCreatedLocal());
		values.put("id", ticket.getTs_id());
		values.put("workorder", ticket.getWorkOrder());
		values.put("jtype", ticket.getjType());
		values.put("edate", ticket.geteDate());
		values.put("city", ticket.getCity());
		values.put("name", ticket.getName());
		values.put("accountId", ticket.getAccountId());
		values.put("edate2", ticket.geteDate2());
		values.put("fwork", ticket.getMechId());
		values.put("dwork", ticket.getMechName());
		values.put("fdesc", ticket.getScopeOfWork());
		values.put("ddate", ticket.getdDate());
		values.put("who", ticket.getCaller());
		values.put("unit", ticket.getUnit());
		values.put("unitcat", ticket.getUnitCat());
		values.put("unittype", ticket.getUnitType());
		values.put("unitserial", ticket.getUnitSerial());
		values.put("unitdescr", ticket.getUnitDescr());
		values.put("unitmanufacturer", ticket.getUnitManufacturer());
		values.put("unitbuilding", ticket.getUnitBuilding());
		values.put("unitstate", ticket.getUnitState());
		values.put("jobnum", ticket.getJobNum());	
		values.put("resolution", ticket.getResolution());
		values.put("totalhours", ticket.getTotalHours());
		values.put("enroutetime", ticket.getEnrouteTime());
		values.put("onsitetime", ticket.getOnSiteTime());
		values.put("completedtime", ticket.getCompletedTime());
		values.put("completeddate", ticket.getCompletedDate());
		values.put("workcomplete", ticket.getWorkComplete());
		// A stored ticket always starts unsynced and unmarked, whatever the object carries:
		// synccomplete 0, empty syncdate, esyncdate 0 and history 0, and further down readyToSync
		// 0 and isedited 0.
		values.put("synccomplete", 0);
		values.put("syncdate", "");
		values.put("esyncdate", 0);
		values.put("history", 0);
		values.put("recommendation", ticket.getRecommendation());
		values.put("partsused", ticket.getPartsUsed());
		values.put("state", ticket.getState());
		values.put("address", ticket.getAddress());
		values.put("zip", ticket.getZip());
		values.put("phone", ticket.getPhone());
		values.put("acctcontact", ticket.getAcctContact());
		values.put("category", ticket.getCategory());
		values.put("travelhours", ticket.getTravelHours());
		values.put("travelmiles", ticket.getTravelMiles());
		values.put("readyToSync", 0);
		values.put("acctremarks", ticket.getAcctRemarks());
		values.put("laborhours", ticket.getLaborHours());
		values.put("startingmileage", ticket.getStartingMileage());
		values.put("endingmileage", ticket.getEndingMileage());
		values.put("priority", ticket.getPriority()); 
		values.put("accounttag", ticket.getAccountTag());
		values.put("originalscheddate", ticket.geteDateOrig());
		values.put("isedited", "0");
		values.put("unitgroup", ticket.getUnitGroup());
		values.put("otherexpenses", ticket.getOtherExpense());
		values.put("tollcharge", ticket.getTollExpense());
		values.put("unitchanged", ticket.getUnitChanged());
		values.put("downtime", ticket.getDowntime());
		values.put("esttime", ticket.getEstTime());
		values.put("comments", ticket.getComments());
		values.put("sigtext", ticket.getSignatureText());
		values.put("custom01", ticket.getCustom01());
		values.put("custom02", ticket.getCustom02());
		values.put("custom03", ticket.getCustom03());
		values.put("custom04", ticket.getCustom04());
		values.put("custom05", ticket.getCustom05());
		values.put("custom06", ticket.getCustom06());
		values.put("custom07", ticket.getCustom07());
		values.put("custom08", ticket.getCustom08());
		values.put("custom09", ticket.getCustom09());
		values.put("custom10", ticket.getCustom10());
		values.put("customername", ticket.getCustomerName());
		values.put("contracttype", ticket.getContractType());
		values.put("createdlocal", ticket.getCreatedLocal());
		values.put("overtime", ticket.getOvertime());
		values.put("zoneexpense", ticket.getZoneExpense());
		values.put("callerphone", ticket.getCallerPhone());
		values.put("breakstart", ticket.getBreakStart());
		values.put("breakend", ticket.getBreakEnd());  
		values.put("chargeable", ticket.getChargeable());
		values.put("acctrol", ticket.getAcctRol());
		values.put("branchid", ticket.getBranchID());
		// Null hour values are stored as the text 0, so these six columns never hold NULL after an
		// insert.
		if (ticket.getDoubleTime() == null) { values.put("dt", "0"); } else { values.put("dt", ticket.getDoubleTime()); }
		if (ticket.getNtTime() == null) { values.put("nt", "0"); } else { values.put("nt", ticket.getNtTime()); }
		if (ticket.getRegTrav() == null) { values.put("regtrav", "0"); } else { values.put("regtrav", ticket.getRegTrav()); }
		if (ticket.getOvertimeTrav() == null) { values.put("ottrav", "0"); } else { values.put("ottrav", ticket.getOvertimeTrav()); }
		if (ticket.getNtTrav() == null) { values.put("nttrav", "0"); } else { values.put("nttrav", ticket.getNtTrav()); }
		if (ticket.getDoubleTimeTrav() == null) { values.put("dttrav", "0"); } else { values.put("dttrav", ticket.getDoubleTimeTrav()); }
		values.put("lid", ticket.getLid());
		values.put("ltype", ticket.getlType());
		values.put("lelev", ticket.getLelev());
		values.put("tfmcustom1", ticket.getTfmCustom1());
		values.put("tfmcustom2", ticket.getTfmCustom2());
		values.put("tfmcustom3", ticket.getTfmCustom3());
		values.put("tfmcustom4", ticket.getTfmCustom4());
		values.put("tfmcustom5", ticket.getTfmCustom5());
		values.put("onmaintenance", ticket.getOnMaintenance());
		values.put("accthasdalert", ticket.getAccountHasDispatchAlert());
		values.put("acctdalertid", ticket.getAccountDispatchAlertID());
		values.put("dalerttype", ticket.getDispatchAlertType());
		values.put("dalertcomments", ticket.getDispatchAlertCommments());
		values.put("salessource", ticket.getSalesSource());
		values.put("jobtypeid", ticket.getJobTypeID());
		values.put("mileageexpense", ticket.getMileageExpense());
		values.put("wagecatid", ticket.getWageCategoryID());
		values.put("jobphase", ticket.getJobPhase());
		values.put("ticketlevel", ticket.getLevel());
		values.put("natureexistingjob", ticket.getNatureIsExistingJob());
		values.put("createddate", ticket.getCreatedDate());
		values.put("oncredithold", ticket.getOnCreditHold());
		values.put("acccountcustom1", ticket.getAccountCustom1());
		values.put("acccountcustom2", ticket.getAccountCustom2());
		values.put("acccountcustom3", ticket.getAccountCustom3());
		values.put("acccountcustom4", ticket.getAccountCustom4());
		values.put("acccountcustom5", ticket.getAccountCustom5());
		values.put("jobtechalert", ticket.getJobTechAlert());
		values.put("jobcomments", ticket.getJobComments());
		values.put("jobtfmcustom1", ticket.getJobTFMCustom1());
		values.put("jobtfmcustom2", ticket.getJobTFMCustom2());
		values.put("jobtfmcustom3", ticket.getJobTFMCustom3());
		values.put("jobtfmcustom4", ticket.getJobTFMCustom4());
		values.put("jobtfmcustom5", ticket.getJobTFMCustom5());
		values.put("longitude", ticket.getLongitude());
		values.put("lattiude", ticket.getLattitude());
		values.put("email", ticket.getEmailAddress());
		
		long insertId = database.insert("tickets", null, values);

		// addTicketInventory adds any item missing from the master inventory and links each item
		// to this ticket without changing stock counts.
		if (ticket.getInventory().size() > 0) {
			addTicketInventory(ticket.getTs_id(), ticket.getInventory());
		}

		return insertId;
	}

    //beginning of ticket table handling
    public long addTicketWithNoInventory(Ticket ticket) {
        //First Search for the ticket, if it already exists (same id), then don't add it
        Ticket testTicket = getTicket(ticket.getTs_id());
        if(testTicket != null) return 0;

        // Differences from addTicket: esyncdate is not written here, and the ticket's inventory
        // list is ignored.
        ContentValues values = new ContentValues();

        values.put("id", ticket.getTs_id());
        values.put("workorder", ticket.getWorkOrder());
        values.put("jtype", ticket.getjType());
        values.put("edate", ticket.geteDate());
        values.put("city", ticket.getCity());
        values.put("name", ticket.getName());
        values.put("accountId", ticket.getAccountId());
        values.put("edate2", ticket.geteDate2());
        values.put("fwork", ticket.getMechId());
        values.put("dwork", ticket.getMechName());
        values.put("fdesc", ticket.getScopeOfWork());
        values.put("ddate", ticket.getdDate());
        values.put("who", ticket.getCaller());
        values.put("unit", ticket.getUnit());
        values.put("unitcat", ticket.getUnitCat());
        values.put("unittype", ticket.getUnitType());
        values.put("unitserial", ticket.getUnitSerial());
        values.put("unitdescr", ticket.getUnitDescr());
        values.put("jobnum", ticket.getJobNum());
        values.put("resolution", ticket.getResolution());
        values.put("totalhours", ticket.getTotalHours());
        values.put("enroutetime", ticket.getEnrouteTime());
        values.put("onsitetime", ticket.getOnSiteTime());
        values.put("completedtime", ticket.getCompletedTime());
        values.put("completeddate", ticket.getCompletedDate());
        values.put("workcomplete", 1);                           // the work is complete
        values.put("synccomplete", 0);                           // sync complete starts out as 0 until sync is done
        values.put("syncdate", "");
        values.put("history", 0);                                // a new ticket is not yet in the history
        values.put("recommendation", ticket.getRecommendation());
        values.put("partsused", ticket.getPartsUsed());
        values.put("state", ticket.getState());
        values.put("address", ticket.getAddress());
        values.put("zip", ticket.getZip());
        values.put("phone", ticket.getPhone());
        values.put("acctcontact", ticket.getAcctContact());
        values.put("category", ticket.getCategory());
        values.put("travelhours", ticket.getTravelHours());
        values.put("travelmiles", ticket.getTravelMiles());
        values.put("readyToSync", 0);                            // not ready to sync yet
        values.put("acctremarks", ticket.getAcctRemarks());
        values.put("laborhours", ticket.getLaborHours());
        values.put("startingmileage", ticket.getStartingMileage());
        values.put("endingmileage", ticket.getEndingMileage());
        values.put("priority", ticket.getPriority());
        values.put("accounttag", ticket.getAccountTag());
        values.put("originalscheddate", ticket.geteDateOrig());
        values.put("isedited", "0");
        values.put("unitgroup", ticket.getUnitGroup());
        values.put("otherexpenses", ticket.getOtherExpense());
        values.put("tollcharge", ticket.getTollExpense());
        values.put("unitchanged", ticket.getUnitChanged());
        values.put("downtime", ticket.getDowntime());
        values.put("esttime", ticket.getEstTime());
        values.put("comments", ticket.getComments());
        values.put("sigtext", ticket.getSignatureText());
        values.put("custom01", ticket.getCustom01());
        values.put("custom02", ticket.getCustom02());
        values.put("custom03", ticket.getCustom03());
        values.put("custom04", ticket.getCustom04());
        values.put("custom05", ticket.getCustom05());
        values.put("custom06", ticket.getCustom06());
        values.put("custom07", ticket.getCustom07());
        values.put("custom08", ticket.getCustom08());
        values.put("custom09", ticket.getCustom09());
        values.put("custom10", ticket.getCustom10());
        values.put("customername", ticket.getCustomerName());
        values.put("contracttype", ticket.getContractType());
        values.put("unitmanufacturer", ticket.getUnitManufacturer());
        values.put("unitbuilding", ticket.getUnitBuilding());
        values.put("unitstate", ticket.getUnitState());
        values.put("createdlocal", ticket.getCreatedLocal());
        values.put("overtime", ticket.getOvertime());
        values.put("zoneexpense", ticket.getZoneExpense());  // Zone Expense
        values.put("callerphone", ticket.getCallerPhone());  // Caller Phone Number
        values.put("breakstart", ticket.getBreakStart());  // Break Start Time
        values.put("breakend", ticket.getBreakEnd());  // Break End Time
        values.put("chargeable", ticket.getChargeable());
        values.put("acctrol", ticket.getAcctRol());
        values.put("branchid", ticket.getBranchID());

        // missing time values are stored as "0"
        if(ticket.getDoubleTime() == null) {
            values.put("dt", "0");
        } else {
            values.put("dt", ticket.getDoubleTime());
        }

        if(ticket.getNtTime() == null) {
            values.put("nt", "0");
        } else {
            values.put("nt", ticket.getNtTime());
        }

        if(ticket.getRegTrav() == null) {
            values.put("regtrav", "0");
        } else {
            values.put("regtrav", ticket.getRegTrav());
        }

        if(ticket.getOvertimeTrav() == null) {
            values.put("ottrav", "0");
        } else {
            values.put("ottrav", ticket.getOvertimeTrav());
        }

        if(ticket.getNtTrav() == null) {
            values.put("nttrav", "0");
        } else {
            values.put("nttrav", ticket.getNtTrav());
        }

        if(ticket.getDoubleTimeTrav() == null) {
            values.put("dttrav", "0");
        } else {
            values.put("dttrav", ticket.getDoubleTimeTrav());
        }
        values.put("lid", ticket.getLid());
        values.put("ltype", ticket.getlType());
        values.put("lelev", ticket.getLelev());
        values.put("tfmcustom1", ticket.getTfmCustom1());
        values.put("tfmcustom2", ticket.getTfmCustom2());
        values.put("tfmcustom3", ticket.getTfmCustom3());
        values.put("tfmcustom4", ticket.getTfmCustom4());
        values.put("tfmcustom5", ticket.getTfmCustom5());
        values.put("onmaintenance", ticket.getOnMaintenance());
        values.put("accthasdalert", ticket.getAccountHasDispatchAlert());
        values.put("acctdalertid", ticket.getAccountDispatchAlertID());
        values.put("dalerttype", ticket.getDispatchAlertType());
        values.put("dalertcomments", ticket.getDispatchAlertCommments());
        values.put("salessource", ticket.getSalesSource());
        values.put("jobtypeid", ticket.getJobTypeID());
        values.put("mileageexpense", ticket.getMileageExpense());
        values.put("wagecatid", ticket.getWageCategoryID());
        values.put("jobphase", ticket.getJobPhase());
        values.put("ticketlevel", ticket.getLevel());
        values.put("natureexistingjob", ticket.getNatureIsExistingJob());
        values.put("createddate", ticket.getCreatedDate());
        values.put("oncredithold", ticket.getOnCreditHold());
        values.put("acccountcustom1", ticket.getAccountCustom1());
        values.put("acccountcustom2", ticket.getAccountCustom2());
        values.put("acccountcustom3", ticket.getAccountCustom3());
        values.put("acccountcustom4", ticket.getAccountCustom4());
        values.put("acccountcustom5", ticket.getAccountCustom5());
        values.put("jobtechalert", ticket.getJobTechAlert());
        values.put("jobcomments", ticket.getJobComments());
        values.put("jobtfmcustom1", ticket.getJobTFMCustom1());
        values.put("jobtfmcustom2", ticket.getJobTFMCustom2());
        values.put("jobtfmcustom3", ticket.getJobTFMCustom3());
        values.put("jobtfmcustom4", ticket.getJobTFMCustom4());
        values.put("jobtfmcustom5", ticket.getJobTFMCustom5());
        values.put("longitude", ticket.getLongitude());
        values.put("lattiude", ticket.getLattitude());
        values.put("email", ticket.getEmailAddress());
        // Returns the row id from insert, which is -1 when the insert fails.
        return database.insert("tickets", null, values);
    } // returns 0 if the ticket already exists

    /**
     * Sums totalhours over tickets whose completeddate equals edate exactly as text, so the
     * argument must use the same format as the stored completed dates. An aggregate query always
     * yields one row, so moveToFirst lands on it.
     */
    public float getTotalHoursByDay(String edate) {
        String hQuery = "SELECT SUM (totalhours) FROM tickets WHERE completeddate = ?";

        float result = 0;

        String args[] = new String[1];
        args[0] = edate;

        Cursor total = database.rawQuery(hQuery, args);

        if(total != null) {
            total.moveToFirst();
            result = total.getFloat(0);
        }

        if(total != null && !total.isClosed()) {
            total.close();
        }

        return result;
    }

    /**
     * completeddate is compared as text, so the range follows string order; the bounds only behave
     * like dates when the stored format sorts that way.
     */
    public float getTotalHoursByRange(String edate, String edate2) {
        String hQuery = "SELECT SUM (totalhours) FROM tickets WHERE completeddate >= ? AND completeddate <= ? ";

        float result = 0;

        String args[] = new String[2];
        args[0] = edate;
        args[1] = edate2;

        Cursor total = database.rawQuery(hQuery, args);

        if(total != null) {
            total.moveToFirst();
            result = total.getFloat(0);
        }

        if(total != null && !total.isClosed()) {
            total.close();
        }

        return result;
    }

    /**
     * Same text range as getTotalHoursByRange, summing laborhours instead.
     */
    public float getTotalLaborHoursByRange(String edate, String edate2) {
        String hQuery = "SELECT SUM (laborhours) FROM tickets WHERE completeddate >= ? AND completeddate <= ? ";

        float result = 0;

        String args[] = new String[2];
        args[0] = edate;
        args[1] = edate2;

        Cursor total = database.rawQuery(hQuery, args);

        if(total != null) {
            total.moveToFirst();
            result = total.getFloat(0);
        }

        if(total != null && !total.isClosed()) {
            total.close();
        }

        return result;
    }

    /**
     * Sums travelhours, which updateTravelHours writes; the four split travel columns are not
     * included.
     */
    public float getTotalTravelHoursByRange(String edate, String edate2) {
        String hQuery = "SELECT SUM (travelhours) FROM tickets WHERE completeddate >= ? AND completeddate <= ? ";

        float result = 0;

        String args[] = new String[2];
        args[0] = edate;
        args[1] = edate2;

        Cursor total = database.rawQuery(hQuery, args);

        if(total != null) {
            total.moveToFirst();
            result = total.getFloat(0);
        }

        if(total != null && !total.isClosed()) {
            total.close();
        }

        return result;
    }

    /**
     * Sums the overtime column over the same text range of completed dates.
     */
    public float getTotalOTHoursByRange(String edate, String edate2) {
        String hQuery = "SELECT SUM (overtime) FROM tickets WHERE completeddate >= ? AND completeddate <= ? ";

        float result = 0;

        String args[] = new String[2];
        args[0] = edate;
        args[1] = edate2;

        Cursor total = database.rawQuery(hQuery, args);

        if(total != null) {
            total.moveToFirst();
            result = total.getFloat(0);
        }

        if(total != null && !total.isClosed()) {
            total.close();
        }

        return result;
    }

    /**
     * Fills a Ticket from a row of ticketAllColumns by walking a running index, so every read must
     * stay in the same order as that array. Types follow the stored values: longs for ids, flags
     * and custom06 to custom10, blobs for the two signatures, ints for job phase and level, and
     * strings for the rest.
     */
    private Ticket cursorToTicket(Cursor cursor) {
        Ticket ticket = new Ticket();

        int col = 0;

        ticket.setId(cursor.getLong(col++));
        ticket.setTs_id(cursor.getLong(col++));
        ticket.setWorkOrder(cursor.getString(col++));
        ticket.setjType(cursor.getString(col++));
        ticket.seteDate(cursor.getString(col++));
        ticket.setCity(cursor.getString(col++));
        ticket.setName(cursor.getString(col++));
        ticket.seteDate2(cursor.getLong(col++));
        ticket.setMechId(cursor.getLong(col++));
        ticket.setMechName(cursor.getString(col++));
        ticket.setScopeOfWork(cursor.getString(col++));
        ticket.setdDate(cursor.getString(col++));
        ticket.setCaller(cursor.getString(col++));
        ticket.setUnit(cursor.getString(col++));
        ticket.setUnitCat(cursor.getString(col++));
        ticket.setUnitType(cursor.getString(col++));
        ticket.setUnitSerial(cursor.getString(col++));
        ticket.setUnitDescr(cursor.getString(col++));
        ticket.setJobNum(cursor.getLong(col++));
        ticket.setResolution(cursor.getString(col++));
        ticket.setTotalHours(cursor.getString(col++));
        ticket.setEnrouteTime(cursor.getString(col++));
        ticket.setOnSiteTime(cursor.getString(col++));
        ticket.setCompletedTime(cursor.getString(col++));
        ticket.setCompletedDate(cursor.getString(col++));

        ticket.setWorkComplete(cursor.getLong(col++));
        ticket.setSyncComplete(cursor.getLong(col++));
        ticket.setSyncDate(cursor.getString(col++));
        //Column 28 is the history flag and is not read
        col++;
        ticket.setRecommendation(cursor.getString(col++));
        ticket.setPartsUsed(cursor.getString(col++));
        ticket.setAddress(cursor.getString(col++));
        ticket.setZip(cursor.getString(col++));
        ticket.setPhone(cursor.getString(col++));
        ticket.setState(cursor.getString(col++));
        // Index 35 holds the customer signature blob that updateSignature and clearSignature
        // write.
        ticket.setSignature(cursor.getBlob(col++));
        ticket.setCategory(cursor.getString(col++));

        ticket.setAcctContact(cursor.getString(col++));
        ticket.setTravelHours(cursor.getString(col++));
        ticket.setTravelMiles(cursor.getString(col++));

        ticket.setReadyToSync(cursor.getLong(col++));
        ticket.setAcctRemarks(cursor.getString(col++));

        ticket.setLaborHours(cursor.getString(col++));

        ticket.setAccountId(cursor.getString(col++));
        ticket.setStartingMileage(cursor.getString(col++));
        ticket.setEndingMileage(cursor.getString(col++));
        ticket.setPriority(cursor.getString(col++));
        ticket.setAccountTag(cursor.getString(col++));
        ticket.seteDateOrig(cursor.getString(col++));
        ticket.setIsEdited(cursor.getString(col++));
        ticket.setUnitGroup(cursor.getString(col++));
        ticket.setOtherExpense(cursor.getString(col++));
        ticket.setTollExpense(cursor.getString(col++));
        ticket.setUnitChanged(cursor.getLong(col++));
        ticket.setDowntime(cursor.getString(col++));
        ticket.setEstTime(cursor.getString(col++));
        ticket.setComments(cursor.getString(col++));
        ticket.setSignatureText(cursor.getString(col++));
        ticket.setCustom01(cursor.getString(col++));
        ticket.setCustom02(cursor.getString(col++));
        ticket.setCustom03(cursor.getString(col++));
        ticket.setCustom04(cursor.getString(col++));
        ticket.setCustom05(cursor.getString(col++));
        ticket.setCustom06(cursor.getLong(col++));
        ticket.setCustom07(cursor.getLong(col++));
        ticket.setCustom08(cursor.getLong(col++));
        ticket.setCustom09(cursor.getLong(col++));
        ticket.setCustom10(cursor.getLong(col++));

        ticket.setCustomerName(cursor.getString(col++));
        ticket.setContractType(cursor.getString(col++));
        ticket.setUnitManufacturer(cursor.getString(col++));
        ticket.setUnitBuilding(cursor.getString(col++));
        ticket.setUnitState(cursor.getString(col++));
        ticket.setCreatedLocal(cursor.getLong(col++));
        ticket.setOvertime(cursor.getString(col++));
        // Index 75 holds the technician signature blob, read the same way as the customer one.
        ticket.setTechSignature(cursor.getBlob(col++));
        ticket.setZoneExpense(cursor.getString(col++));

        ticket.setBreakStart(cursor.getString(col++));
        ticket.setBreakEnd(cursor.getString(col++));
        ticket.setCallerPhone(cursor.getString(col++));
        ticket.setChargeable(cursor.getLong(col++));
        ticket.setAcctRol(cursor.getLong(col++));
        ticket.setBranchID(cursor.getLong(col++));


        ticket.setDoubleTime(cursor.getString(col++));
        ticket.setNtTime(cursor.getString(col++));

        ticket.setRegTrav(cursor.getString(col++));
        ticket.setOvertimeTrav(cursor.getString(col++));
        ticket.setNtTrav(cursor.getString(col++));
        ticket.setDoubleTimeTrav(cursor.getString(col++));
        ticket.setLid(cursor.getLong(col++));
        ticket.setlType(cursor.getLong(col++));
        ticket.setLelev(cursor.getLong(col++));
        ticket.setESyncDate(cursor.getLong(col++));

        ticket.setTfmCustom1(cursor.getString(col++));
        ticket.setTfmCustom2(cursor.getString(col++));
        ticket.setTfmCustom3(cursor.getString(col++));
        ticket.setTfmCustom4(cursor.getLong(col++));
        ticket.setTfmCustom5(cursor.getLong(col++));
        ticket.setOnMaintenance(cursor.getLong(col++));
        ticket.setAccountHasDispatchAlert(cursor.getLong(col++));
        ticket.setAccountDispatchAlertID(cursor.getLong(col++));

        ticket.setDispatchAlertType(cursor.getString(col++));
        ticket.setDispatchAlertCommments(cursor.getString(col++));
        ticket.setSalesSource(cursor.getString(col++));
        ticket.setJobTypeID(cursor.getLong(col++));
        ticket.setMileageExpense(cursor.getString(col++));
        ticket.setWageCategoryID(cursor.getLong(col++));
        // jobphase and ticketlevel are read as ints, unlike the long fields around them.
        ticket.setJobPhase(cursor.getInt(col++));
        ticket.setLevel(cursor.getInt(col++));
        ticket.setNatureIsExistingJob(cursor.getLong(col++));
        ticket.setCreatedDate(cursor.getString(col++));
        ticket.setOnCreditHold(cursor.getLong(col++));
        ticket.setAccountCustom1(cursor.getString(col++));
        ticket.setAccountCustom2(cursor.getString(col++));
        ticket.setAccountCustom3(cursor.getString(col++));
        ticket.setAccountCustom4(cursor.getString(col++));
        ticket.setAccountCustom5(cursor.getString(col++));
        ticket.setJobTechAlert(cursor.getString(col++));
        ticket.setJobComments(cursor.getString(col++));
        ticket.setJobTFMCustom1(cursor.getString(col++));
        ticket.setJobTFMCustom2(cursor.getString(col++));
        ticket.setJobTFMCustom3(cursor.getString(col++));
        ticket.setJobTFMCustom4(cursor.getLong(col++));
        ticket.setJobTFMCustom5(cursor.getLong(col++));
        // col++ is evaluated before parseFloat runs, so a missing or non-numeric value falls back
        // to 0 and the index still moves on to the next column.
        try{
            ticket.setLongitude(Float.parseFloat(cursor.getString(col++)));
        } catch(Exception ex) {
            ticket.setLongitude(0);
        }
        try {
            ticket.setLattitude(Float.parseFloat(cursor.getString(col++)));
        } catch (Exception ex) {
            ticket.setLattitude(0);
        }
        // The email is last, at index 126. The try keeps a failed read from losing the whole
        // ticket and leaves an empty address instead.
        try {
            ticket.setEmailAddress(cursor.getString(col++));
        } catch (Exception ex) {
            ticket.setEmailAddress("");
        }
        return  ticket;
    }

    //**************************** ticket history handling methods ******************************************************//
    public List<TicketHistory> getAllCompletedTickets(long techID, String sortOrder){
        // Lists the history rows of one technician by techid; sortOrder is the ORDER BY text and
        // no limit is set.
        List<TicketHistory> history = new ArrayList<>();
        String techIDStr = String.valueOf(techID);
        String args[] = new String[1];
        args[0] = techIDStr;
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ?", args, null, null, sortOrder,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            history.add(ticket);
            cursor.moveToNext();
        }

        if(cursor != null && ! cursor.isClosed()){
            cursor.close();
        }
        return history;
    }

    /**
     * Values are bound in WHERE order: the tech id first, then the exact category.
     */
    public List<TicketHistory> getAllCompletedTicketsByCategory(String category,long techID, String sortOrder){
        List<TicketHistory> history = new ArrayList<>();
        String cat = category;
        String techIDStr = String.valueOf(techID);

        String args[] = new String[2];
        args[0] = techIDStr;
        args[1] = cat;
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ? AND category = ?", args,null, null, sortOrder,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            history.add(ticket);
            cursor.moveToNext();
        }

        if(cursor != null && ! cursor.isClosed()){
            cursor.close();
        }
        return history;
    }

    /**
     * The edate2 bounds are inclusive on both ends and must use the same unit as the stored edate2
     * values.
     */
    public List<TicketHistory> getAllCompletedTicketsByDateRange(long bDate, long eDate, long techId, String sortOrder){
        List<TicketHistory> history = new ArrayList<>();
        String sqlBDate = String.valueOf(bDate);
        String sqlEDate = String.valueOf(eDate);
        String techIdSql = String.valueOf(techId);
        String[] args = new String[3];
        args[0] = techIdSql;
        args[1] = sqlBDate;
        args[2] = sqlEDate;
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ? AND edate2 >= ? AND edate2 <= ? ", args, null, null, sortOrder,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            history.add(ticket);
            cursor.moveToNext();
        }

        if(cursor != null && ! cursor.isClosed()){
            cursor.close();
        }
        return history;
    }


    public List<TicketHistory> searchAllCompletedTicketsByDateRange(String filter,long bDate, long eDate, long techId,String sortOrder){
        List<TicketHistory> tickets = new ArrayList<>();
        String wild = "%";
        // The filter is wrapped in % so it matches anywhere inside a value; the first three values
        // are the tech id and the two bounds.
        String filterStr = wild + filter + wild;
        String sqlBDate = String.valueOf(bDate);
        String sqlEDate = String.valueOf(eDate);
        String techIdSql = String.valueOf(techId);
        // the filter is matched against each of the 16 searchable columns
        String[] args = new String[19];
        args[0] = techIdSql;
        args[1] = sqlBDate;
        args[2] = sqlEDate;
        args[3] = filterStr;
        args[4] = filterStr;
        args[5] = filterStr;
        args[6] = filterStr;
        args[7] = filterStr;
        args[8] = filterStr;
        args[9] = filterStr;
        args[10] = filterStr;
        args[11] = filterStr;
        args[12] = filterStr;
        args[13] = filterStr;
        args[14] = filterStr;
        args[15] = filterStr;
        args[16] = filterStr;
        args[17] = filterStr;
        args[18] = filterStr;

        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ? AND edate2 >= ? AND edate2 <= ? AND (category LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR completeddate LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR dwork LIKE ? OR unitcat LIKE ? OR customername LIKE ? OR contracttype LIKE ? OR unitmanufacturer LIKE ? OR unitbuilding LIKE ? OR unitstate LIKE ? OR id LIKE ? OR unittype LIKE ?)", args,null, null, sortOrder,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        if(cursor != null && ! cursor.isClosed()){
            cursor.close();
        }
        return tickets;

    }

    /**
     * Four values in WHERE order: tech id, start, end, category.
     */
    public List<TicketHistory> getAllCompletedTicketsByCategoryDateRange(String category, long date1, long date2, long tech_id, String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ? AND edate2 >= ? AND edate2 <= ? AND category = ?", new String[]{String.valueOf(tech_id), String.valueOf(date1), String.valueOf(date2), category}, null, null, order_by, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * Twenty values: the tech id, the two bounds, the category for the equality test, then the
     * pattern for each of the sixteen LIKE columns. Category is both required to match exactly and
     * listed among the LIKE columns.
     */
    public List<TicketHistory> searchAllCompletedTicketsByCategoryDateRange(String search, String category, long date1, long date2, long tech_id, String order_by) {
        String like = "%" + search + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ? AND edate2 >= ? AND edate2 <= ? AND category = ? AND (category LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR completeddate LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR dwork LIKE ? OR unitcat LIKE ? OR customername LIKE ? OR contracttype LIKE ? OR unitmanufacturer LIKE ? OR unitbuilding LIKE ? OR unitstate LIKE ? OR id LIKE ? OR unittype LIKE ?)", new String[]{String.valueOf(tech_id), String.valueOf(date1), String.valueOf(date2), category, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like}, null, null, order_by, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * Every history row, with no tech filter; a null order_by leaves the order to SQLite.
     */
    public List<TicketHistory> getAllHistoryTickets(String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, null, null, null, null, order_by, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * History of one account by the accountId text. The distinct flag is false, so duplicate rows
     * are kept.
     */
    public List<TicketHistory> getHistoryTicketsByAccountId(String accountid, String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns, "accountId = ?", new String[]{accountid}, null, null, order_by, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * Filters history by exact category text, such as the values getHistoryTicketCategories
     * returns.
     */
    public List<TicketHistory> getHistoryTicketsByCategory(String category, String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns, "category = ?", new String[]{category}, null, null, order_by, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * Search within one account: the account id is bound first, then the pattern sixteen times.
     */
    public List<TicketHistory> searchHistoryTickets(String accountid, String seach, String order_by) {
        String like = "%" + seach + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns, "accountId = ? AND (category LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR completeddate LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR dwork LIKE ? OR unitcat LIKE ? OR customername LIKE ? OR contracttype LIKE ? OR unitmanufacturer LIKE ? OR unitbuilding LIKE ? OR unitstate LIKE ? OR id LIKE ? OR unittype LIKE ?)", new String[]{accountid, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like}, null, null, order_by, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * Searches every history row across nineteen columns, accountId, accounttag and workorder
     * among them, with no tech or account filter; the pattern is bound nineteen times.
     */
    public List<TicketHistory> searchAllHistoryTickets(String search, String order_by) {
        String like = "%" + search + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns, "category LIKE ? OR unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR completeddate LIKE ? OR accountId LIKE ? OR accounttag LIKE ? OR fdesc LIKE ? OR resolution LIKE ? OR dwork LIKE ? OR unitcat LIKE ? OR customername LIKE ? OR contracttype LIKE ? OR unitmanufacturer LIKE ? OR unitbuilding LIKE ? OR unitstate LIKE ? OR id LIKE ? OR unittype LIKE ? OR workorder LIKE ? ", new String[]{like, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like, like}, null, null, order_by, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * An exact category plus ten LIKE columns, eleven values in all.
     */
    public List<TicketHistory> searchAllHistoryTicketsByCategory(String category, String search, String order_by) {
        String like = "%" + search + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns, "category = ? AND (unit LIKE ? OR unitdescr LIKE ? OR unitserial LIKE ? OR completeddate LIKE ? OR accountId LIKE ? OR accounttag LIKE ? OR fdesc LIKE ? OR id LIKE ? OR resolution LIKE ? OR workorder LIKE ?) ", new String[]{category, like, like, like, like, like, like, like, like, like, like}, null, null, order_by, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TicketHistory ticket = cursorToHistoryTicket(cursor);
            tickets.add(ticket);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tickets;
    }

    /**
     * Clears both history tables, the ticket rows and their inventory snapshots.
     */
    public void deleteAllHistoryTickets() {
        database.delete("ticketHistory", null, null);
        database.delete("tickethistoryinventory", null, null);
    }


    /**
     * Builds the LIKE pattern month/%/year%. With month "7" and a four-digit year Y it is
     * "7/%/Y%", which matches a completeddate such as 7/15/Y but not 07/15/Y, so the month must be
     * given as it is stored.
     */
    public void deleteHistoryTicketsByYearAndMonth(String year, String month, Context ctx) {
        String month2 = month + "/" + "%/" + year + "%";
        // The inventory goes first because deleteHistoryTicketInventory finds the history rows
        // with this same selection; once those rows are deleted there is nothing left to find.
        deleteHistoryTicketInventory("completeddate LIKE ?", new String[]{month2});
        database.delete("ticketHistory", "completeddate LIKE ?", new String[]{month2});
    }

    /**
     * The pattern made of a percent sign, a slash, a percent sign, a slash and the year matches
     * any completeddate that has a second slash followed by the year text, whatever the month and
     * day.
     */
    public void deleteHistoryTicketsByYear(String year, Context ctx) {
        String year2 = "%" + "/" + "%/" + year + "%";
        deleteHistoryTicketInventory("completeddate LIKE ?", new String[]{year2});
        database.delete("ticketHistory", "completeddate LIKE ?", new String[]{year2});
    }

    /**
     * Maps a row of historyTicketAllColumns by fixed index, from _id at 0 through breakend at 66.
     */
    private TicketHistory cursorToHistoryTicket(Cursor cursor) {
        TicketHistory ticket = new TicketHistory();
        ticket.setId(cursor.getLong(0));
        ticket.setTs_id(cursor.getLong(1));
        ticket.setAccountId(cursor.getString(2));
        ticket.seteDate(cursor.getString(3));
        ticket.setName(cursor.getString(4));
        ticket.setMechName(cursor.getString(5));
        ticket.setScopeOfWork(cursor.getString(6));
        ticket.setUnit(cursor.getString(7));
        ticket.setUnitCat(cursor.getString(8));
        ticket.setUnitType(cursor.getString(9));
        ticket.setUnitSerial(cursor.getString(10));
        ticket.setUnitDescr(cursor.getString(11));
        ticket.setJobNum(cursor.getLong(12));
        ticket.setResolution(cursor.getString(13));
        ticket.setRecommendation(cursor.getString(14));
        ticket.setPartsUsed(cursor.getString(15));
        ticket.setTotalHours(cursor.getString(16));
        ticket.setCompletedDate(cursor.getString(17));
        ticket.setjType(cursor.getString(18));
        ticket.setCategory(cursor.getString(19));
        ticket.setAccountTag(cursor.getString(20));
        ticket.setCompleteDateSort(cursor.getLong(21));
        ticket.setUnitGroup(cursor.getString(22));
        ticket.setEnrouteTime(cursor.getString(23));
        ticket.setOnSiteTime(cursor.getString(24));
        ticket.setCompletedTime(cursor.getString(25));
        ticket.setTravelHours(cursor.getString(26));
        ticket.setDowntime(cursor.getString(27));
        ticket.setComments(cursor.getString(28));
        ticket.setSignatureText(cursor.getString(29));
        ticket.setAddress(cursor.getString(30));
        ticket.setCity(cursor.getString(31));
        ticket.setState(cursor.getString(32));
        ticket.setZip(cursor.getString(33));
        ticket.setCustom01(cursor.getString(34));
        ticket.setCustom02(cursor.getString(35));
        ticket.setCustom03(cursor.getString(36));
        ticket.setCustom04(cursor.getString(37));
        ticket.setCustom05(cursor.getString(38));
        ticket.setCustom06(cursor.getLong(39));
        ticket.setCustom07(cursor.getLong(40));
        ticket.setCustom08(cursor.getLong(41));
        ticket.setCustom09(cursor.getLong(42));
        ticket.setCustom10(cursor.getLong(43));
        ticket.setCustomerName(cursor.getString(44));
        ticket.setContractType(cursor.getString(45));
        ticket.setUnitManufacturer(cursor.getString(46));
        ticket.setUnitBuilding(cursor.getString(47));
        ticket.setUnitState(cursor.getString(48));
        ticket.setWorkOrder(cursor.getString(49));
        ticket.setTfmCustom1(cursor.getString(50));
        ticket.setTfmCustom2(cursor.getString(51));
        ticket.setTfmCustom3(cursor.getString(52));
        ticket.setTfmCustom4(cursor.getLong(53));
        ticket.setTfmCustom5(cursor.getLong(54));
        ticket.seteDate2(cursor.getLong(55));
        ticket.setMechId(cursor.getLong(56));

        // labor time
        ticket.setReg(cursor.getString(57));
        // The regular labor column also fills LaborHours, so code that reads labor hours from a
        // history ticket gets the laborreg value.
        ticket.setLaborHours(ticket.getReg());
        ticket.setOvertime(cursor.getString(58));
        ticket.setNtTime(cursor.getString(59));
        ticket.setDoubleTime(cursor.getString(60));
        ticket.setRegTrav(cursor.getString(61));
        ticket.setOvertimeTrav(cursor.getString(62));
        ticket.setNtTrav(cursor.getString(63));
        ticket.setDoubleTimeTrav(cursor.getString(64));
        ticket.setBreakStart(cursor.getString(65));
        ticket.setBreakEnd(cursor.getString(66));


        return ticket;
    }

    /**
     * Inserts one history row without checking for an existing row with the same id, then adds
     * each inventory item unless that ticket and item pair is already stored. The mechanic name is
     * stored upper-cased and must be non-null.
     */
    public void addHistoryTicket(TicketHistory ticket) {
        ContentValues values = new ContentValues();
        values.put("id", ticket.getTs_id());
        values.put("jtype", ticket.getjType());
        values.put("completeddate", ticket.getCompletedDate());
        values.put("edate", ticket.geteDate());
        values.put("edate2", ticket.geteDate2());
        values.put("name", ticket.getName());
        values.put("accountId", ticket.getAccountId());
        values.put("dwork", ticket.getMechName().toUpperCase());
        values.put("techid", ticket.getMechId());
        values.put("fdesc", ticket.getScopeOfWork());
        values.put("unit", ticket.getUnit());
        values.put("unitcat", ticket.getUnitCat());
        values.put("unittype", ticket.getUnitType());
        values.put("unitserial", ticket.getUnitSerial());
        values.put("unitdescr", ticket.getUnitDescr());
        values.put("jobnum", ticket.getJobNum());
        values.put("resolution", ticket.getResolution());
        values.put("totalhours", ticket.getTotalHours());
        values.put("completeddate", ticket.getCompletedDate());
        values.put("recommendation", ticket.getRecommendation());
        values.put("partsused", ticket.getPartsUsed());
        values.put("category", ticket.getCategory());
        values.put("accounttag", ticket.getAccountTag());
        // The numeric sort value that cursorToHistoryTicket reads back at index 21.
        values.put("completedDateSort", ticket.getCompleteDateSort());
        values.put("unitgroup", ticket.getUnitGroup());
        values.put("enroutetime", ticket.getEnrouteTime());
        values.put("onsitetime", ticket.getOnSiteTime());
        values.put("completedtime", ticket.getCompletedTime());
        values.put("travelhours", ticket.getTravelHours());
        // The four labor and four travel values go to laborreg, laborot, labornt, labordt and
        // travelreg to traveldt, names that differ from the tickets table.
        values.put("laborreg", ticket.getReg());
        values.put("laborot", ticket.getOvertime());
        values.put("labornt", ticket.getNtTime());
        values.put("labordt", ticket.getDoubleTime());
        values.put("travelreg", ticket.getRegTrav());
        values.put("travelot", ticket.getOvertimeTrav());
        values.put("travelnt", ticket.getNtTrav());
        values.put("traveldt", ticket.getDoubleTimeTrav());
        values.put("downtime", ticket.getDowntime());
        values.put("comments", ticket.getComments());
        values.put("signaturetext", ticket.getSignatureText());
        values.put("address", ticket.getAddress());
        values.put("city", ticket.getCity());
        values.put("state", ticket.getState());
        values.put("zip", ticket.getZip());
        values.put("custom01", ticket.getCustom01());
        values.put("custom02", ticket.getCustom02());
        values.put("custom03", ticket.getCustom03());
        values.put("custom04", ticket.getCustom04());
        values.put("custom05", ticket.getCustom05());
        values.put("custom06", ticket.getCustom06());
        values.put("custom07", ticket.getCustom07());
        values.put("custom08", ticket.getCustom08());
        values.put("custom09", ticket.getCustom09());
        values.put("custom10", ticket.getCustom10());
        values.put("customername", ticket.getCustomerName());
        values.put("contracttype", ticket.getContractType());
        values.put("unitmanufacturer", ticket.getUnitManufacturer());
        values.put("unitbuilding", ticket.getUnitBuilding());
        values.put("unitstate", ticket.getUnitState());
        values.put("workorder", ticket.getWorkOrder());
        values.put("tfmcustom1", ticket.getTfmCustom1());
        values.put("tfmcustom2", ticket.getTfmCustom2());
        values.put("tfmcustom3", ticket.getTfmCustom3());
        values.put("tfmcustom4", ticket.getTfmCustom4());
        values.put("tfmcustom5", ticket.getTfmCustom5());
        values.put("breakstart", ticket.getBreakStart());
        values.put("breakend", ticket.getBreakEnd());

        // insert
        database.insert("ticketHistory", null, values);

        // add its inventory
        if (ticket.getInventory().size() > 0) {
            // addHistoryInventoryItem skips an item this ticket already has, so calling
            // addHistoryTicket twice for the same ticket duplicates the history row but not its
            // inventory.
            for (InventoryItem i : ticket.getInventory()) {
                addHistoryInventoryItem(ticket.getTs_id(), i);
            }
        }
    }

    /**
     * Distinct categories of the history table, sorted by category.
     */
    public List<String> getHistoryTicketCategories() {
        List<String> cats = new ArrayList<String>();
        Cursor cursor = database.query(true, "ticketHistory", new String[]{"category", }, null, null, "category", null, "category", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String cat = cursor.getString(0);
            cats.add(cat);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cats;
    }

    /**
     * Index order follows the service code column list: _id, category, description, type, esttime.
     */
    private ServiceCode cursorToServiceCode(Cursor cursor) {
        ServiceCode code = new ServiceCode();
        code.setId(cursor.getLong(0));
        code.setCategory(cursor.getString(1));
        code.setDescription(cursor.getString(2));
        code.setType(cursor.getLong(3));
        code.setEstTime(cursor.getString(4));
        return code;
    }

    /**
     * No server id is stored; each insert gets a new _id, so adding the same code twice keeps two
     * rows.
     */
    public void addServiceCode(ServiceCode code) {
        ContentValues values = new ContentValues();
        values.put("category", code.getCategory());
        values.put("description", code.getDescription());
        values.put("type", code.getType());
        values.put("esttime", code.getEstTime());
        database.insert("servicecodes", null, values);
    }

    /**
     * Removes every service code row.
     */
    public void deleteAllServiceCodes() {
        database.delete("servicecodes", null, null);
    }

    /**
     * All service codes in table order, with no filter and no sort.
     */
    public List<ServiceCode> getServiceCodes() {
        List<ServiceCode> codes = new ArrayList<ServiceCode>();
        Cursor cursor = database.query(false, "servicecodes", serviceCodesAllColumns, null, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ServiceCode code = cursorToServiceCode(cursor);
            codes.add(code);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return codes;
    }

    /**
     * Codes of one category, sorted by description.
     */
    public List<ServiceCode> getServiceCodesByCategory(String category) {
        List<ServiceCode> codes = new ArrayList<ServiceCode>();
        Cursor cursor = database.query(false, "servicecodes", serviceCodesAllColumns, "category = ?", new String[]{category}, null, null, "description", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ServiceCode code = cursorToServiceCode(cursor);
            codes.add(code);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return codes;
    }

    /**
     * Distinct service code categories, sorted by category.
     */
    public List<String> getServiceCodeCategories() {
        List<String> cats = new ArrayList<String>();
        Cursor cursor = database.query(true, "servicecodes", new String[]{"category", }, null, null, "category", null, "category", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String cat = cursor.getString(0);
            cats.add(cat);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cats;
    }

    /**
     * Only codes of type 1, the literal in the WHERE text, within one category.
     */
    public List<ServiceCode> getServiceCodesByCategory2(String category) {
        List<ServiceCode> codes = new ArrayList<ServiceCode>();
        Cursor cursor = database.query(false, "servicecodes", serviceCodesAllColumns, "category = ? AND type = 1", new String[]{category}, null, null, "description", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ServiceCode code = cursorToServiceCode(cursor);
            codes.add(code);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return codes;
    }

    /**
     * Categories that have at least one code of type 1.
     */
    public List<String> getServiceCodeCategories2() {
        List<String> cats = new ArrayList<String>();
        Cursor cursor = database.query(true, "servicecodes", new String[]{"category", }, "type = 1 ", null, "category", null, "category", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String cat = cursor.getString(0);
            cats.add(cat);
            cursor.moveToNext();
        }

        // make sure cursor is closed
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cats;
    }

    /**
     * Maps a row of accountsAllColumns: the local _id goes to Local_id and the id column to Id.
     * The coordinates are parsed from text and fall back to 0 when missing or not numeric.
     */
    private Account cursorToAccount(Cursor cursor) {
        Account a = new Account();
        a.setLocal_id(cursor.getLong(0));
        a.setId(cursor.getLong(1));
        a.setCustomer(cursor.getString(2));
        a.setAccountId(cursor.getString(3));
        a.setAccountTag(cursor.getString(4));
        a.setAddress(cursor.getString(5));
        a.setCity(cursor.getString(6));
        a.setState(cursor.getString(7));
        a.setZipcode(cursor.getString(8));
        a.setContact(cursor.getString(9));
        a.setPhone(cursor.getString(10));
        a.setRemarks(cursor.getString(11));
        a.setCustomerName(cursor.getString(12));
        a.setRolID(cursor.getLong(13));
        a.setBranchID(cursor.getLong(14));
        a.setOnMaintenance(cursor.getLong(15));
        a.setHasDispatchAlert(cursor.getLong(16));
        a.setDispatchAlertID(cursor.getLong(17));
        a.setDispatchAlertType(cursor.getString(18));
        a.setDispatchAlertComments(cursor.getString(19));
        a.setOnCreditHold(cursor.getLong(20));
        a.setAccountCustom1(cursor.getString(21));
        a.setAccountCustom2(cursor.getString(22));
        a.setAccountCustom3(cursor.getString(23));
        a.setAccountCustom4(cursor.getString(24));
        a.setAccountCustom5(cursor.getString(25));
        try {
            a.setLongitude(Float.parseFloat(cursor.getString(26)));
        } catch (Exception e) {
            a.setLongitude(0.0F);
        }

        try {
            a.setLattitude(Float.parseFloat(cursor.getString(27)));
        } catch (Exception e) {
            a.setLattitude(0.0F);
        }

        return a;
    }

	/**
	 * Inserts without a duplicate check, so the same account added twice gives two rows. Longitude
	 * and latitude are stored from floats and read back as text by cursorToAccount.
	 */
	public void addAccount(Account account) {
		ContentValues values = new ContentValues();
		values.put("id", account.getId());
		values.put("customer", account.getCustomer());
		values.put("accountid", account.getAccountId());
		values.put("accounttag", account.getAccountTag());
		values.put("address", account.getAddress());
		values.put("city", account.getCity());
		values.put("state", account.getState());
		values.put("zipcode", account.getZipcode());
		values.put("contact", account.getContact());
		values.put("phone", account.getPhone());
		values.put("remarks", account.getRemarks());
		values.put("customername",
				account.getCustomerName());
		values.put("rolid", Long.valueOf(account.getRolID()));
		values.put("branchid", Long.valueOf(account.getBranchID()));
		values.put("onmaintenance",
				Long.valueOf(account.getOnMaintenance()));
		values.put("hasdispatchalert",
				Long.valueOf(account.getHasDispatchAlert()));
		values.put("dalertid", Long.valueOf(account.getDispatchAlertID()));
		values.put("dalerttype",
				account.getDispatchAlertType());
		values.put("dalertcomments",
				account.getDispatchAlertComments());
		values.put("oncredithold",
				Long.valueOf(account.getOnCreditHold()));
		values.put("acccountcustom1",
				account.getAccountCustom1());
		values.put("acccountcustom2",
				account.getAccountCustom2());
		values.put("acccountcustom3",
				account.getAccountCustom3());
		values.put("acccountcustom4",
				account.getAccountCustom4());
		values.put("acccountcustom5",
				account.getAccountCustom5());
		values.put("longitude", Float.valueOf(account.getLongitude()));
		values.put("lattiude", Float.valueOf(account.getLattitude()));

		database.insert("accounts", null, values);
	}

	/**
	 * Empties the accounts table; units and other tables that refer to accounts keep their rows.
	 */
	public void deleteAccounts() {
		database.delete("accounts", null, null);
	}

	/**
	 * accountOrderBy is the ORDER BY text; null leaves the order to SQLite.
	 */
	public List<Account> getAllAccounts(String accountOrderBy) {
		List<Account> accounts = new ArrayList<Account>();

		Cursor cursor = database.query(false, "accounts",
				accountsAllColumns, null, null, null, null, accountOrderBy,
				null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Account account = cursorToAccount(cursor);
			accounts.add(account);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return accounts;
	}

	/**
	 * Keeps accounts with oncredithold = 0; any other value is left out.
	 */
	public List<Account> getAllAccountsNoCreditHolds(String accountOrderBy) {
		List<Account> accounts = new ArrayList<Account>();

		String selection = "oncredithold = ?";
		String[] selectionArgs = { "0" };

		Cursor cursor = database.query(
		        "accounts",               // The table to query
		        accountsAllColumns,       // The columns to return
		        selection,                // The columns for the WHERE clause
		        selectionArgs,            // The values for the WHERE clause
		        null,                     // don't group the rows
		        null,                     // don't filter by row groups
		        accountOrderBy,           // The sort order
		        null
		        );

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Account account = cursorToAccount(cursor);
			accounts.add(account);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return accounts;
	}

	// where xyz like xyz1 OR abc like abc1 OR cde like cde1
	public List<Account> searchAllAccounts(String searchText, String accountOrderBy) {
		// Searches eight account columns with one pattern; the customer column is not among them,
		// only customername.
		List<Account> accounts = new ArrayList<Account>();
		searchText = "%" + searchText + "%";

		String selection = "accountid LIKE ?" + " OR "
				+ "accounttag LIKE ?" + " OR "
				+ "address LIKE ?" + " OR "
				+ "city LIKE ?" + " OR "
				+ "state LIKE ?" + " OR "
				+ "zipcode LIKE ?" + " OR "
				+ "contact LIKE ?" + " OR "
				+ "customername LIKE ?";
		String[] selectionArgs = { searchText, searchText, searchText,
				searchText, searchText, searchText, searchText, searchText };

		Cursor cursor = database.query("accounts",
				accountsAllColumns, selection, selectionArgs, null, null,
				accountOrderBy, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Account account = cursorToAccount(cursor);
			accounts.add(account);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return accounts;
	}

	/**
	 * The parentheses make the credit-hold test apply to the whole OR group; without them an
	 * account on hold would still match through any LIKE after the first.
	 */
	public List<Account> searchAllAccountsNoCreditHolds(String searchText, String accountOrderBy) {
		List<Account> accounts = new ArrayList<Account>();
		searchText = "%" + searchText + "%";

		String selection = "oncredithold = ? AND ("
				+ "accountid LIKE ?" + " OR "
				+ "accounttag LIKE ?" + " OR "
				+ "address LIKE ?" + " OR "
				+ "city LIKE ?" + " OR "
				+ "state LIKE ?" + " OR "
				+ "zipcode LIKE ?" + " OR "
				+ "contact LIKE ?" + " OR "
				+ "customername LIKE ?" + ")";

		String[] selectionArgs = { "0",
				searchText, searchText, searchText,
				searchText, searchText, searchText, searchText, searchText };

		Cursor cursor = database.query("accounts",
				accountsAllColumns, selection, selectionArgs, null, null,
				accountOrderBy, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Account account = cursorToAccount(cursor);
			accounts.add(account);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return accounts;
	}

	/**
	 * Returns a blank Account, not null, when no row has this local _id, so a miss cannot be
	 * spotted with a null check. If several rows matched, the last one read would win.
	 */
	public Account getAccount(long accountLocalId) {
		Account account = new Account();

		String selection = "_id = ? ";
		String[] selectionArgs = { String.valueOf(accountLocalId) };

		Cursor cursor = database.query("accounts",
				accountsAllColumns, selection, selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			account = cursorToAccount(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return account;
	}

	/**
	 * Same lookup, by the id column.
	 */
	public Account getAccountByID(long accountID) {
		Account account = new Account();

		String selection = "id = ? ";
		String[] selectionArgs = { String.valueOf(accountID) };

		Cursor cursor = database.query("accounts",
				accountsAllColumns, selection, selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			account = cursorToAccount(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return account;
	}

	/**
	 * Looks up by the accountid text; getUnitsByGroup uses it to turn that text into the numeric
	 * id stored on units.
	 */
	public Account getAccountByAccountID(String accountID) {
		Account account = new Account();

		String selection = "accountid = ? ";
		String[] selectionArgs = { accountID };

		Cursor cursor = database.query("accounts",
				accountsAllColumns, selection, selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			account = cursorToAccount(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return account;
	}

	/**
	 * Maps unitsAllColumns; accountID at 4 is read as a long and holds the account's id column
	 * value, which is what getUnitsByGroup relies on.
	 */
	private Unit cursorToUnit(Cursor cursor) {
		Unit unit = new Unit();

		unit.setLocalId(cursor.getLong(0));
		unit.setId(cursor.getLong(1));
		unit.setUnitID(cursor.getString(2));
		unit.setUnitState(cursor.getString(3));
		unit.setAccountID(cursor.getLong(4));
		unit.setCategory(cursor.getString(5));
		unit.setType(cursor.getString(6));
		unit.setBuilding(cursor.getString(7));
		unit.setManufacturer(cursor.getString(8));
		unit.setDescription(cursor.getString(9));
		unit.setSerial(cursor.getString(10));
		unit.setGroup(cursor.getString(11));
		unit.setRemarks(cursor.getString(12));
		unit.setInstallDate(cursor.getString(13));
		unit.setInstalledBy(cursor.getString(14));
		unit.setServiceSince(cursor.getString(15));
		unit.setServiceLast(cursor.getString(16));

		return unit;
	}

	/**
	 * Inserts the unit, then each of its details. The details keep their own unit id and are not
	 * re-keyed to the new row.
	 */
	public void addUnit(Unit unit) {
		ContentValues values = new ContentValues();
		values.put("id", Long.valueOf(unit.getId()));
		values.put("unitid", unit.getUnitID());
		values.put("unitstate", unit.getUnitState());
		values.put("accountID", Long.valueOf(unit.getAccountID()));
		values.put("category", unit.getCategory());
		values.put("type", unit.getType());
		values.put("building", unit.getBuilding());
		values.put("manufacturer", unit.getManufacturer());
		values.put("description", unit.getDescription());
		values.put("serial", unit.getSerial());
		values.put("unitgroup", unit.getGroup());
		values.put("unitremarks", unit.getRemarks());
		values.put("installdate", unit.getInstallDate());
		values.put("installedby", unit.getInstalledBy());
		values.put("servicesince", unit.getServiceSince());
		values.put("servicelast", unit.getServiceLast());

		database.insert("units", null, values);

		if (unit.getDetails().size() > 0) {
			for (UnitDetail detail : unit.getDetails()) {
				addUnitDetail(detail);
			}
		}
	}

	/**
	 * Also empties unitdetails, so details never outlive a full unit delete.
	 */
	public void deleteUnits() {
		database.delete("units", null, null);
		deleteUnitDetails();
	}

	/**
	 * Units of one account by its numeric id; unitOrderBy is the ORDER BY text.
	 */
	public List<Unit> getUnitsByAccount(long accountID, String unitOrderBy) {
		List<Unit> units = new ArrayList<Unit>();

		String selection = "accountID = ?";
		String[] selectionArgs = { String.valueOf(accountID) };

		Cursor cursor = database.query("units",
				unitsAllColumns, selection, selectionArgs, null, null,
				unitOrderBy, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Unit unit = cursorToUnit(cursor);
			units.add(unit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return units;
	}

	/**
	 * Starts from the account's group placeholders, units that carry only a group name with
	 * groupOnly set, then appends the real units in unitOrderBy order, so all groups come before
	 * all units.
	 */
	public List<Unit> getUnitsByAccountWithGroups(long accountID,
			String unitOrderBy) {

		List<Unit> units = getUnitGroupsByAccount(accountID);

		String selection = "accountID = ?";
		String[] selectionArgs = { String.valueOf(accountID) };

		Cursor cursor = database.query("units",
				unitsAllColumns, selection, selectionArgs, null, null,
				unitOrderBy, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Unit unit = cursorToUnit(cursor);
			units.add(unit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return units;
	}

	/**
	 * Resolves the accountid text to the account's id column first, with one extra query, then
	 * lists the units of that group sorted by unitid.
	 */
	public List<Unit> getUnitsByGroup(String accountID, String unitGroup) {
		List<Unit> units = new ArrayList<Unit>();

		String selection = "accountID = ? AND "
				+ "unitgroup = ?";
		String[] selectionArgs = {
				String.valueOf(getAccountByAccountID(accountID).getId()),
				unitGroup };

		Cursor cursor = database.query("units",
				unitsAllColumns, selection, selectionArgs, null, null,
				"unitid", null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Unit unit = cursorToUnit(cursor);
			units.add(unit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return units;
	}

	/**
	 * Returns a blank Unit, not null, when the local _id is missing.
	 */
	public Unit getUnit(long unitLocalID) {
		Unit unit = new Unit();

		String selection = "_id = ? ";
		String[] selectionArgs = { String.valueOf(unitLocalID) };

		Cursor cursor = database.query("units",
				unitsAllColumns, selection, selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			unit = cursorToUnit(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return unit;
	}

	/**
	 * Matches the unitid text across all accounts; if two accounts share a unit id, the last row
	 * read is returned.
	 */
	public Unit getUnit(String unitID) {
		Unit unit = new Unit();

		String selection = "unitid = ? ";
		String[] selectionArgs = { unitID };

		Cursor cursor = database.query("units",
				unitsAllColumns, selection, selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			unit = cursorToUnit(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return unit;
	}

	/**
	 * Narrows the unitid match to one account, which avoids the cross-account case of
	 * getUnit(String).
	 */
	public Unit getUnitByAcctAndName(long accountID, String unitID) {
		Unit unit = new Unit();

		String selection = "accountID = ? AND "
				+ "unitid = ?";
		String[] selectionArgs = { String.valueOf(accountID), unitID };

		Cursor cursor = database.query("units",
				unitsAllColumns, selection, selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			unit = cursorToUnit(cursor);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return unit;
	}

	// select distinct non-empty unitgroup from units of one account
	public List<Unit> getUnitGroupsByAccount(long accountID) {
		// unitgroup != '' also drops rows whose group is NULL, because a comparison with NULL
		// never matches in SQL.
		List<Unit> units = new ArrayList<Unit>();

		String selection = "accountID = ? AND "
				+ "unitgroup != ?";
		String[] selectionArgs = { String.valueOf(accountID), "" };

		// The distinct flag plus GROUP BY yields each group once, sorted by name.
		Cursor cursor = database.query(true, "units",
				new String[] { "unitgroup" }, selection,
				selectionArgs, "unitgroup", null,
				"unitgroup", null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String unitGroupName = cursor.getString(0);

			Unit unit = new Unit();
			unit.setGroup(unitGroupName);
			unit.setGroupOnly(true);
			units.add(unit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return units;
	}

	/**
	 * One entry per distinct id and unitid pair, with the unitid text in the description and both
	 * progress flags cleared.
	 */
	public List<UnitSync> getAllUnitsForSync() {

		List<UnitSync> units = new ArrayList<UnitSync>();

		Cursor cursor = database.query(true, "units",
				new String[] { "id",
						"unitid" }, null, null, null,
				null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			UnitSync unit = new UnitSync();
			unit.setId(cursor.getLong(0));
			unit.setDescription(cursor.getString(1));
			unit.setExecuting(false);
			unit.setFinished(false);
			units.add(unit);

			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return units;
	}

	/**
	 * Maps unitDetailsAllColumns by index.
	 */
	private UnitDetail cursorToUnitDetail(Cursor cursor) {
		UnitDetail unitDetail = new UnitDetail();

		unitDetail.setLocalId(cursor.getLong(0));
		unitDetail.setTsId(cursor.getLong(1));
		unitDetail.setUnitID(cursor.getLong(2));
		unitDetail.setDescription(cursor.getString(3));
		unitDetail.setSort(cursor.getLong(4));
		unitDetail.setValue(cursor.getString(5));

		return unitDetail;
	}

	/**
	 * Stores the detail's own unit id, the value getUnitDetails later matches.
	 */
	public void addUnitDetail(UnitDetail detail) {
		ContentValues values = new ContentValues();
		values.put("tsid", Long.valueOf(detail.getTsId()));
		values.put("unitid", Long.valueOf(detail.getUnitID()));
		values.put("description", detail.getDescription());
		values.put("sort", Long.valueOf(detail.getSort()));
		values.put("datavalue", detail.getValue());

		database.insert("unitdetails", null, values);
	}

	/**
	 * Empties unitdetails; deleteUnits calls this after clearing units.
	 */
	public void deleteUnitDetails() {
		database.delete("unitdetails", null, null);
	}

	/**
	 * Details whose unitid equals the given value, ordered by the sort column.
	 */
	public List<UnitDetail> getUnitDetails(long unitLocalID) {
		List<UnitDetail> unitDetails = new ArrayList<UnitDetail>();

		String selection = "unitid = ?";
		String[] selectionArgs = { String.valueOf(unitLocalID) };

		Cursor cursor = database.query("unitdetails",
				unitDetailsAllColumns, selection, selectionArgs, null, null,
				"sort", null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			UnitDetail unitDetail = cursorToUnitDetail(cursor);
			unitDetails.add(unitDetail);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return unitDetails;
	}

	/**
	 * Maps logAllColumns by index.
	 */
	private TFMLog cursorToLog(Cursor cursor) {
		TFMLog log = new TFMLog();

		log.setLocalId(cursor.getLong(0));
		log.setMessage(cursor.getString(1));
		log.setTimeStamp(cursor.getString(2));

		return log;
	}

	/**
	 * Each call appends a row; nothing here trims old entries, so deleteLog is what empties the
	 * table.
	 */
	public void addLog(TFMLog log) {
		ContentValues values = new ContentValues();
		values.put("message", log.getMessage());
		values.put("timestamp", log.getTimeStamp());

		database.insert("log", null, values);
	}

	public void deleteLog() {
		database.delete("log", null, null);
	}

	/**
	 * Every log row, in table order.
	 */
	public List<TFMLog> getLog() {
		List<TFMLog> logs = new ArrayList<TFMLog>();

		Cursor cursor = database.query("log", logAllColumns,
				null, null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			TFMLog log = cursorToLog(cursor);
			logs.add(log);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return logs;
	}

	// history rows carry an extra column at index 1, so item fields start at index 2
	private InventoryItem cursorToHistoryInventoryItem(Cursor cursor) {
		// The history snapshot has no price or warehouse columns, so those fields stay unset on
		// the returned item.
		InventoryItem inventoryItem = new InventoryItem();

		inventoryItem.setId(cursor.getLong(0));
		inventoryItem.setItemId(cursor.getLong(2));
		inventoryItem.setName(cursor.getString(3));
		inventoryItem.setDescription(cursor.getString(4));
		inventoryItem.setType(cursor.getString(5));
		inventoryItem.setPart(cursor.getString(6));
		inventoryItem.setAisle(cursor.getString(7));
		inventoryItem.setShelf(cursor.getString(8));
		inventoryItem.setBin(cursor.getString(9));
		inventoryItem.setQuantity(cursor.getLong(10));

		return inventoryItem;
	}

	// TABLE INVENTORY
	private InventoryItem cursorToInventoryItem(Cursor cursor) {
		// Maps inventoryAllColumns in order; price and warehouse are read as text.
		InventoryItem inventoryItem = new InventoryItem();

		inventoryItem.setId(cursor.getLong(0));
		inventoryItem.setItemId(cursor.getLong(1));
		inventoryItem.setName(cursor.getString(2));
		inventoryItem.setDescription(cursor.getString(3));
		inventoryItem.setType(cursor.getString(4));
		inventoryItem.setPart(cursor.getString(5));
		inventoryItem.setAisle(cursor.getString(6));
		inventoryItem.setShelf(cursor.getString(7));
		inventoryItem.setBin(cursor.getString(8));
		inventoryItem.setQuantity(cursor.getLong(9));
		inventoryItem.setPrice(cursor.getString(10));
		inventoryItem.setWarehouse(cursor.getString(11));
		inventoryItem.setWarehouseName(cursor.getString(12));

		return inventoryItem;
	}

	/**
	 * The item id is written to id. There is no duplicate check here, which is why
	 * addTicketInventory calls inventoryItemExists first.
	 */
	public void addInventoryItem(InventoryItem inventoryItem) {
		ContentValues values = new ContentValues();
		values.put("id", Long.valueOf(inventoryItem.getItemId()));
		values.put("name", inventoryItem.getName());
		values.put("description",
				inventoryItem.getDescription());
		values.put("type", inventoryItem.getType());
		values.put("part", inventoryItem.getPart());
		values.put("aisle", inventoryItem.getAisle());
		values.put("shelf", inventoryItem.getShelf());
		values.put("bin", inventoryItem.getBin());
		values.put("quantity", Long.valueOf(inventoryItem.getQuantity()));
		values.put("price", inventoryItem.getPrice());
		values.put("warehouse", inventoryItem.getWarehouse());
		values.put("warehousename",
				inventoryItem.getWarehouseName());

		database.insert("inventory", null, values);
	}

	// deletes only inventory items that no ticket item refers to
	public void deleteInventory() {
		// Each item costs one extra query on ticketinventory. Items linked to any ticket survive,
		// so getTicketInventory can still find their names and details.
		for (InventoryItem inventoryItem : getAllInventory()) {
			if (!inventoryTicketItemExists(inventoryItem.getItemId())) {
				deleteRowFromTable("inventory",
						"id",
						String.valueOf(inventoryItem.getItemId()));
			}
		}
	}

	/**
	 * Unlike deleteInventory, this removes linked items too; getTicketInventory then logs such
	 * items as missing and leaves them out.
	 */
	public void deleteAllInventory() {
		database.delete("inventory", null, null);
	}

	/**
	 * ignoreQty is copied onto every item, so the caller's choice travels with the list.
	 */
	public List<InventoryItem> getAllInventory(String inventoryOrderBy,
			boolean ignoreQty) {
		List<InventoryItem> inventory = new ArrayList<InventoryItem>();

		Cursor cursor = database.query("inventory",
				inventoryAllColumns, null, null, null, null, inventoryOrderBy,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			InventoryItem inventoryItem = cursorToInventoryItem(cursor);
			inventoryItem.setIgnoreQty(ignoreQty);
			inventory.add(inventoryItem);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return inventory;
	}

	/**
	 * A plain list with no sort and ignoreQty left at the item default; deleteInventory walks it.
	 */
	public List<InventoryItem> getAllInventory() {
		List<InventoryItem> inventory = new ArrayList<InventoryItem>();

		Cursor cursor = database.query("inventory",
				inventoryAllColumns, null, null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			InventoryItem inventoryItem = cursorToInventoryItem(cursor);
			inventory.add(inventoryItem);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return inventory;
	}

	/**
	 * Eight columns share one pattern; price and warehousename are not searched.
	 */
	public List<InventoryItem> searchAllInventory(String searchText,
			String inventoryOrderBy, boolean ignoreQty) {
		List<InventoryItem> inventory = new ArrayList<InventoryItem>();
		searchText = "%" + searchText + "%";

		String selection = "name LIKE ?" + " OR "
				+ "description LIKE ?" + " OR "
				+ "type LIKE ?" + " OR "
				+ "part LIKE ?" + " OR "
				+ "aisle LIKE ?" + " OR "
				+ "shelf LIKE ?" + " OR "
				+ "bin LIKE ?" + " OR "
				+ "warehouse LIKE ?";

		String[] selectionArgs = { searchText, searchText, searchText,
				searchText, searchText, searchText, searchText, searchText };

		Cursor cursor = database.query("inventory",
				inventoryAllColumns, selection, selectionArgs, null, null,
				inventoryOrderBy, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			InventoryItem inventoryItem = cursorToInventoryItem(cursor);
			inventoryItem.setIgnoreQty(ignoreQty);
			inventory.add(inventoryItem);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return inventory;
	}

	/**
	 * Read then write: the current stock is read, reduced and written back, floored at 0. With
	 * stock 3 and quantity 5 the result is 0, not -2. The two steps are separate statements.
	 */
	public void decrementInventoryQuantity(long itemID, long quantity) {
		long previousQuantity = getInventoryItemQuantity(itemID);
		long newQuantity = previousQuantity - quantity;
		if (newQuantity < 0) {
			newQuantity = 0;
		}

		ContentValues values = new ContentValues();
		values.put("quantity", Long.valueOf(newQuantity));

		String whereClause = "id = ?";
		String[] whereArgs = { String.valueOf(itemID) };
		database.update("inventory", values, whereClause,
				whereArgs);
	}

	/**
	 * Adds back to stock. The floor at 0 only matters for a negative quantity: stock 2 plus -5
	 * stores 0.
	 */
	public void incrementInventoryQuantity(long itemID, long quantity) {
		long previousQuantity = getInventoryItemQuantity(itemID);
		long newQuantity = previousQuantity + quantity;
		if (newQuantity < 0) {
			newQuantity = 0;
		}

		ContentValues values = new ContentValues();
		values.put("quantity", Long.valueOf(newQuantity));

		String whereClause = "id = ?";
		String[] whereArgs = { String.valueOf(itemID) };
		database.update("inventory", values, whereClause,
				whereArgs);
	}

	/**
	 * Returns 0 when the item is missing, which the counted add methods treat as no stock.
	 */
	public long getInventoryItemQuantity(long itemID) {
		String selection = "id = ?";
		String[] selectionArgs = { String.valueOf(itemID) };

		Cursor cursor = database.query("inventory",
				new String[] { "quantity" }, selection,
				selectionArgs, null, null, null, null);

		cursor.moveToFirst();

		long qty = 0;
		while (!cursor.isAfterLast()) {
			qty = cursor.getLong(0);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return qty;
	}

	// Used by synchronizing some entries into inventory tables; these
	// shouldn't actually take away from the official inventory count
	public void addTicketInventory(long ticketID, List<InventoryItem> inventoryItems)
	{
		// For each item: add it to the master list if missing, then link it to the ticket unless
		// already linked, with notCounted true so stock is not reduced.
		for (InventoryItem inventoryItem : inventoryItems)
		{
			if (!inventoryItemExists(inventoryItem.getItemId()))
			{
				addInventoryItem(inventoryItem);
			}
			if (!inventoryTicketItemExistsByTicket(ticketID, inventoryItem.getItemId()))
			{
				addTicketInventoryItemNoEdit(ticketID, inventoryItem.getItemId(), inventoryItem.getQuantity(), true);
			}
		}
	}

	/**
	 * Returns true as soon as any inventory row with that item id exists.
	 */
	public boolean inventoryItemExists(long itemID)
	{
		boolean itemExists = false;

		String[] selectionArgs = new String[]
		{ String.valueOf(itemID) };

		// Look up the item in the inventory table
		Cursor cursor = database.query("inventory", inventoryAllColumns, "id = ?", selectionArgs, null, null, null,
				null);

		if (cursor.moveToFirst())
		{
			itemExists = true;
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return itemExists;
	}

	/**
	 * True when this ticket already links this item; addTicketInventory uses it to avoid a second
	 * link.
	 */
	public boolean inventoryTicketItemExistsByTicket(long ticketID, long itemID)
	{
		boolean itemExists = false;

		String[] selectionArgs = new String[]
		{ String.valueOf(ticketID), String.valueOf(itemID) };

		String[] columns = new String[]
		{ "ticketid", "inventoryid" };

		// Look up the item on this ticket in the ticket inventory table
		Cursor cursor = database.query("ticketinventory", columns, "ticketid = ? AND inventoryid = ?", selectionArgs,
				null, null, null, null);

		if (cursor.moveToFirst())
		{
			itemExists = true;
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return itemExists;
	}

	/**
	 * True when any ticket links the item; deleteInventory keeps such items.
	 */
	public boolean inventoryTicketItemExists(long itemID)
	{
		boolean itemExists = false;

		String[] selectionArgs = new String[]
		{ String.valueOf(itemID) };

		String[] columns = new String[]
		{ "ticketid", "inventoryid" };

		// Look up the item in the ticket inventory table
		Cursor cursor = database.query("ticketinventory", columns, "inventoryid = ?", selectionArgs, null, null, null,
				null);

		if (cursor.moveToFirst())
		{
			itemExists = true;
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return itemExists;
	}

	/**
	 * Links an item to a ticket and marks the ticket edited. When counted (notCounted false) the
	 * quantity is clamped to stock and stock is reduced: stock 3 and a request of 5 store 3 and
	 * leave 0, and stock 0 returns with no change. With notCounted true the quantity is stored as
	 * given and stock is untouched. Nothing stops a second link row for the same pair.
	 */
	public void addTicketInventoryItem(long ticketID, long itemID, long quantity, boolean notCounted)
	{
		// Check the current quantity to make sure that we don't use more than
		// currently exists
		long curQuantity = 0L;
		if (!notCounted)
		{
			curQuantity = getInventoryItemQuantity(itemID);
		}

		if (!notCounted)
		{
			if (curQuantity == 0)
			{
				// Don't add any items, because would take quantity below 0
				return;
			}
			if (quantity > curQuantity)
			{
				quantity = curQuantity;

			}
		}

		// Prepare to add a new record
		ContentValues values = new ContentValues();
		values.put("ticketid", ticketID);
		values.put("inventoryid", itemID);
		values.put("quantity", quantity);

		// Add the new record
		database.insert("ticketinventory", null, values);
		// The ticket is marked edited only after the link row is inserted, so the early return for
		// empty stock leaves it unmarked.
		updateEdited(ticketID, "1", "Ticket Inventory Item Added");

		if (!notCounted)
		{
			// Reduces stock by the possibly clamped quantity, so stock and the link agree.
			decrementInventoryQuantity(itemID, quantity);
		}
	}

	/**
	 * Same as addTicketInventoryItem without the edited mark; addTicketInventory uses it when a
	 * ticket is inserted.
	 */
	public void addTicketInventoryItemNoEdit(long ticketID, long itemID, long quantity, boolean notCounted)
	{

		long curQuantity = 0L;
		if (!notCounted)
		{
			curQuantity = getInventoryItemQuantity(itemID);
		}

		if (!notCounted)
		{
			if (curQuantity == 0)
			{
				// Don't add any items, because would take quantity below 0
				return;
			}
			if (quantity > curQuantity)
			{
				quantity = curQuantity;

			}
		}

		// Prepare to add a new record
		ContentValues values = new ContentValues();
		values.put("ticketid", ticketID);
		values.put("inventoryid", itemID);
		values.put("quantity", quantity);

		// Add the new record
		database.insert("ticketinventory", null, values);

		// Update the quantity in inventory to match
		if (!notCounted)
		{
			decrementInventoryQuantity(itemID, quantity);
		}

	}

	// Deletes all inventory items of a ticket
	public void deleteTicketInventory(long ticketID)
	{
		// Increment all items from the ticket back to initial inventory list
		List<InventoryItem> inventoryItems = getTicketInventory(ticketID);
		// Every linked item's quantity goes back to stock before the links are removed. Items
		// missing from the master list are skipped by getTicketInventory, so their quantities are
		// not returned.
		for (InventoryItem inventoryItem : inventoryItems)
		{
			incrementInventoryQuantity(inventoryItem.getItemId(), inventoryItem.getQuantity());
		}

		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(ticketID);

		database.delete("ticketinventory", "ticketid = ?", whereArgs);
	}

	/**
	 * Removes the links without restoring stock; the sync clean-up methods call this one.
	 */
	private void deleteTicketInventoryNoAdjust(long ticketID)
	{
		// Delete records
		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(ticketID);

		database.delete("ticketinventory", "ticketid = ?", whereArgs);
	}

	public void deleteTicketInventoryItem(long ticketID, long itemID)
	{
		// This looks up the rows of this ticket and item only. It returns 0 when there is no row.
		long itemQuantity = getTicketItemQuantity(ticketID, itemID);

		String[] whereArgs = new String[2];
		whereArgs[0] = String.valueOf(ticketID);
		whereArgs[1] = String.valueOf(itemID);

		database.delete("ticketinventory", "ticketid = ? AND inventoryid = ?", whereArgs);

		// Increment the item quantity from the ticket to inventory list
		incrementInventoryQuantity(itemID, itemQuantity);
	}

	/**
	 * Restores stock for every link of every ticket, then empties ticketinventory.
	 */
	public void deleteAllTicketInventory()
	{
		// Increment all items from the ticket back to initial inventory list
		List<InventoryItem> inventoryItems = getAllTicketInventory();
		for (InventoryItem inventoryItem : inventoryItems)
		{
			incrementInventoryQuantity(inventoryItem.getItemId(), inventoryItem.getQuantity());
		}

		database.delete("ticketinventory", null, null);
	}

	/**
	 * Changes a linked quantity and moves the difference to or from stock. origQuantity is the
	 * amount now on the ticket; when counted, the new amount is capped at stock plus origQuantity.
	 * Example: stock 2, orig 3, new 10 stores 5 and lowers stock by 2 to 0. Stock 4, orig 3, new 1
	 * stores 1 and returns 2, making stock 6.
	 */
	public void updateTicketInventoryQuantity(long ticketID, long itemID, long quantity, long origQuantity,
			boolean notCounted)
	{
		long curQuantity = quantity;

		if (!notCounted)
		{
			// Check the current inventory quantity to make sure that we don't
			// use more than currently exists
			curQuantity = getInventoryItemQuantity(itemID);

			// With stock at 0 an increase is refused outright, leaving link, stock and edited flag
			// as they were; a decrease still goes through.
			if (curQuantity == 0 && quantity > origQuantity)
			{
				// Don't add any more items, because we are using all we can
				return;
			}

			// The cap is stock plus what the ticket already holds, since those units return to
			// stock when the link changes.
			if (quantity > (curQuantity + origQuantity) && curQuantity != 0L)
			{
				curQuantity = (curQuantity + origQuantity);
			}
			else
			{
				curQuantity = quantity;
			}
		}

		// Prepare to update a record
		ContentValues values = new ContentValues();
		// With notCounted true, curQuantity is simply the new quantity and no stock is moved.
		values.put("quantity", curQuantity);

		// Update the specific record
		String[] whereArgs = new String[2];
		whereArgs[0] = String.valueOf(ticketID);
		whereArgs[1] = String.valueOf(itemID);
		database.update("ticketinventory", values, "ticketid = ? AND inventoryid = ?", whereArgs);

		updateEdited(ticketID, "1", "Ticket Inventory Quantity Change");

		if (!notCounted)
		{
			// Update the total inventory quantity for this item
			if (curQuantity > origQuantity)
			{
				// If the new quantity is larger, deduct the difference from
				// inventory
				decrementInventoryQuantity(itemID, curQuantity - origQuantity);
			}
			else
			{
				// If the quantity used is now smaller, reduce back down to the
				// proper level
				origQuantity -= curQuantity;
				// origQuantity now holds the units given back, for example 3 - 1 = 2; when the two
				// quantities are equal this adds 0.
				incrementInventoryQuantity(itemID, origQuantity);
			}
		}
	}

	/**
	 * Builds each item from the master inventory by the linked id and replaces its quantity with
	 * the linked quantity. An item missing from the master list, or a row that throws, is logged
	 * with LogManager and left out, so the list can be shorter than the links.
	 */
	public List<InventoryItem> getTicketInventory(long ticketID)
	{
		List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();

		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(ticketID);

		String[] columns = new String[]
		{ "inventoryid", "quantity" };

		Cursor cursor = database.query("ticketinventory", columns, "ticketid = ?", selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		InventoryItem ticketInventoryItem;
		long quantity;
		while (!cursor.isAfterLast())
		{
			try
			{
				ticketInventoryItem = getTicketInventoryItem(cursor.getLong(0));

				if (ticketInventoryItem == null)
				{
					LogManager.insertLog("getTicketInventory(DataHelper)", "Missing Inventory Item #"
							+ String.valueOf(cursor.getLong(0)) + " on ticket # "
							+ String.valueOf(ticketID), context);
				}
				else
				{
					quantity = cursor.getLong(1);
					ticketInventoryItem.setQuantity(quantity);
					inventoryItems.add(ticketInventoryItem);
				}
			} catch (Exception e)
			{
				LogManager.insertLog("getTicketInventoryCatchEx(DataHelper)", "Missing Inventory Item #"
						+ String.valueOf(cursor.getLong(0)) + " on ticket # "
						+ String.valueOf(ticketID), context);
			}
			cursor.moveToNext();

		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return inventoryItems;
	}

	/**
	 * Like getTicketInventory across all tickets, without logging: missing items are skipped
	 * silently, and an item linked to several tickets appears once per link.
	 */
	public List<InventoryItem> getAllTicketInventory()
	{
		List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();

		String[] columns = new String[]
		{ "inventoryid", "quantity" };

		Cursor cursor = database.query("ticketinventory", columns, null, null, null, null, null, null);

		cursor.moveToFirst();

		InventoryItem ticketInventoryItem;
		long quantity;
		while (!cursor.isAfterLast())
		{
			ticketInventoryItem = getTicketInventoryItem(cursor.getLong(0));
			if (ticketInventoryItem != null)
			{
				quantity = cursor.getLong(1);
				ticketInventoryItem.setQuantity(quantity);
				inventoryItems.add(ticketInventoryItem);
			}
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return inventoryItems;
	}

	/**
	 * Reads the master inventory table by item id and returns null when the item is absent; the
	 * quantity on the result is the stock figure.
	 */
	public InventoryItem getTicketInventoryItem(long itemID)
	{
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(itemID);

		Cursor cursor = database.query("inventory", inventoryAllColumns, "id = ?", selectionArgs, null, null, null, null);

		cursor.moveToFirst();

		InventoryItem inventoryItem = null;
		while (!cursor.isAfterLast())
		{
			inventoryItem = cursorToInventoryItem(cursor);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return inventoryItem;
	}

	/**
	 * Matches the item across all tickets and keeps only the last row read, so with links on
	 * several tickets it returns one of them, not a total.
	 */
	public long getTicketInventoryItemQuantity(long itemID)
	{
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(itemID);

		String[] columns = new String[]
		{ "quantity" };

		Cursor cursor = database.query("ticketinventory", columns, "inventoryid = ?", selectionArgs, null, null, null,
				null);

		cursor.moveToFirst();

		long quantity = 0L;
		while (!cursor.isAfterLast())
		{
			quantity = cursor.getLong(0);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return quantity;
	}

	/**
	 * Sums every link of this ticket and item, so a pair linked twice by addTicketInventoryItem is
	 * counted in full. moveToNext from the start position visits each row, and an empty cursor
	 * gives 0.
	 */
	private long getTicketItemQuantity(long ticketID, long itemID)
	{
		Cursor cursor = database.query("ticketinventory", new String[] { "quantity" }, "ticketid = ? AND inventoryid = ?",
				new String[] { String.valueOf(ticketID), String.valueOf(itemID) }, null, null, null, null);
		long quantity = 0L;
		while (cursor.moveToNext())
		{
			quantity += cursor.getLong(0);
		}
		cursor.close();
		return quantity;
	}

	/**
	 * Maps ticketPicsAllColumns; filepath becomes the picture path that deleteTicketPic uses to
	 * remove the file.
	 */
	private TicketPic cursorToTicketPic(Cursor cursor)
	{
		TicketPic ticketPic = new TicketPic();
		ticketPic.setId(cursor.getLong(0));
		ticketPic.setTicketID(cursor.getLong(1));
		ticketPic.setPicPath(cursor.getString(2));
		ticketPic.setPicName(cursor.getString(3));
		ticketPic.setPicComments(cursor.getString(4));
		return ticketPic;
	}

	/**
	 * _id is written from the TicketPic; getTicketPicNextID gives MAX(_id) + 1 among that ticket's
	 * pictures.
	 */
	public void addTicketPic(TicketPic ticketPic)
	{
		// Prepare to add a new record
		ContentValues values = new ContentValues();
		values.put("_id", ticketPic.getId());
		values.put("ticketID", ticketPic.getTicketID());
		values.put("filepath", ticketPic.getPicPath());
		values.put("name", ticketPic.getPicName());
		values.put("comments", ticketPic.getPicComments());

		// Add the new record
		database.insert("ticketpics", null, values);
	}

	/**
	 * Deletes the row, then the file at the stored path. File.delete returns false without an
	 * exception when the file is already gone, and that result is not checked.
	 */
	public void deleteTicketPic(TicketPic ticketPic)
	{
		// Delete records
		String[] whereArgs = new String[]
		{ String.valueOf(ticketPic.getTicketID()), String.valueOf(ticketPic.getId()) };

		database.delete("ticketpics", "ticketID = ? AND _id = ?", whereArgs);

		File file = new File(ticketPic.getPicPath());
		file.delete();
	}

	/**
	 * Each picture is removed together with its file, one delete per picture.
	 */
	public void deleteAllTicketPics(long ticketID)
	{
		List<TicketPic> ticketPics = getTicketPics(ticketID);

		for (TicketPic ticketPic : ticketPics)
		{
			deleteTicketPic(ticketPic);
		}
	}

	/**
	 * All pictures of one ticket, in table order.
	 */
	public List<TicketPic> getTicketPics(long ticketID)
	{
		List<TicketPic> ticketPics = new ArrayList<TicketPic>();

		// Retrieve all of the pictures associated with this ticket
		String[] selectionArgs = new String[]
		{ String.valueOf(ticketID) };

		Cursor cursor = database.query("ticketpics", ticketPicsAllColumns, "ticketID = ?", selectionArgs, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			TicketPic ticketPic = cursorToTicketPic(cursor);
			ticketPics.add(ticketPic);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return ticketPics;
	}

	// Gets next ticket pic ID to be created
	public long getTicketPicNextID(long ticketID)
	{
		// MAX(_id) over this ticket's pictures, plus 1: with ids 4 and 7 the next id is 8.
		long nextID = 0;
		// Build the statement to retrieve the highest ID for this ticket
		String[] selectionArgs = new String[]
		{ String.valueOf(ticketID) };

		String queryStatement = "SELECT MAX(_id) FROM ticketpics WHERE ticketID = ?";

		Cursor cursor = database.rawQuery(queryStatement, selectionArgs);

		if (cursor != null)
		{
			cursor.moveToFirst();
			nextID = cursor.getInt(0);
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return nextID + 1L;
	}

	/**
	 * Maps the first eight columns as in ticketAuditsAllColumns. The join queries list
	 * auditresults first in FROM, so SELECT * puts its columns at 0 to 7 for this helper.
	 */
	private TicketAudit cursorToTicketAudit(Cursor cursor)
	{
		TicketAudit ticketAudit = new TicketAudit();
		ticketAudit.setLocalID(cursor.getLong(0));
		ticketAudit.setTicketID(cursor.getLong(1));
		ticketAudit.setAuditID(cursor.getLong(2));
		ticketAudit.setDetailID(cursor.getLong(3));
		ticketAudit.setStartTime(cursor.getString(4));
		ticketAudit.setEndTime(cursor.getString(5));
		ticketAudit.setResult(cursor.getString(6));
		ticketAudit.setComments(cursor.getString(7));
		return ticketAudit;
	}

	/**
	 * Keeps one result per ticket, audit and detail: an existing row for that triple is deleted
	 * before the new one is inserted, so the new local _id differs from the old one.
	 */
	public void addTicketAudit(TicketAudit ticketAudit)
	{

		if (TicketAuditExistsInDatabase(ticketAudit.getTicketID(), ticketAudit.getAuditID(), ticketAudit.getDetailID()))
		{
			deleteTicketAuditResult(ticketAudit.getTicketID(), ticketAudit.getAuditID(), ticketAudit.getDetailID());
		}

		// Prepare to add a new record
		ContentValues values = new ContentValues();
		values.put("ticketid", ticketAudit.getTicketID());
		values.put("auditid", ticketAudit.getAuditID());
		values.put("detailid", ticketAudit.getDetailID());
		values.put("starttime", ticketAudit.getStartTime());
		values.put("endtime", ticketAudit.getEndTime());
		values.put("result", ticketAudit.getResult());
		values.put("comments", ticketAudit.getComments());

		// Add the new record
		database.insert("auditresults", null, values);
	}

	/**
	 * Turns a ticket's stored results into display-ready TicketAuditResult objects by looking up,
	 * one query at a time, the detail, its audit, the audit's category, up to four parent
	 * categories and the group.
	 */
	public List<TicketAuditResult> getTicketAuditResults(long ticketID)
	{
		List<TicketAuditResult> ticketAuditResults = new ArrayList<TicketAuditResult>();
		List<TicketAudit> ticketAudits = getTicketAuditsByTicket(ticketID);

		if (ticketAudits.size() > 0)
		{
			// Retrieve all audit details using the detailID

			String detailDescr;
			int detailSort;
			long unitOfMeasureID;
			String unitOfMeasureCode;
			boolean displayLabel;
			String unitOfMeasureLabel;
			boolean isNumeric;
			boolean isBoolean;
			boolean isPic;
			boolean isList;
			int dataListType;
			String customDataList;
			boolean isNonValue;
			boolean flagPositive;
			boolean flagNegative;
			double internalValue;
			double minValue;
			double maxValue;

			String auditDescr;

			String categoryDescr;
			String categoryCode;
			int categorySort;
			long categoryID;

			long parentCatID01;
			String parentCatCode01;
			String parentCatDescr01;
			long parentCatID02;
			String parentCatCode02;
			String parentCatDescr02;
			long parentCatID03;
			String parentCatCode03;
			String parentCatDescr03;
			long parentCatID04;
			String parentCatCode04;
			String parentCatDescr04;

			for (TicketAudit ticketAudit : ticketAudits)
			{
				TicketAuditResult ticketAuditResult = new TicketAuditResult();
				ticketAuditResult.setTicketID(ticketID);
				ticketAuditResult.setDetailID(ticketAudit.getDetailID());
				ticketAuditResult.setAuditID(ticketAudit.getAuditID());
				ticketAuditResult.setStartTime(ticketAudit.getStartTime());
				ticketAuditResult.setEndTime(ticketAudit.getEndTime());
				ticketAuditResult.setResult(ticketAudit.getResult());
				ticketAuditResult.setComments(ticketAudit.getComments());

				AuditDetail auditDetail = getAuditDetail(ticketAudit.getDetailID());
				// A stored result whose detail row no longer exists is left out.
				if (auditDetail == null)
				{
					continue;
				}

				detailDescr = auditDetail.getDetailDescr();
				detailSort = auditDetail.getDetailSort();

				ticketAuditResult.setDetailDescr(detailDescr);
				ticketAuditResult.setDetailSort(detailSort);
				ticketAuditResult.setIndividualDetail(auditDetail.isIndividualDetail());
				unitOfMeasureID = auditDetail.getUnitOfMeasureID();
				unitOfMeasureCode = auditDetail.getMeasureCode();
				displayLabel = auditDetail.displayLabel();
				unitOfMeasureLabel = auditDetail.getMeasureLabel();
				isNumeric = auditDetail.isNumeric();
				isBoolean = auditDetail.isBoolean();
				isPic = auditDetail.isPic();
				isList = auditDetail.isList();
				dataListType = auditDetail.getListType();
				customDataList = auditDetail.getCustomList();
				isNonValue = auditDetail.isNonValue();
				flagPositive = auditDetail.flagPositive();
				flagNegative = auditDetail.flagNegative();
				internalValue = auditDetail.getInternalValue();
				minValue = auditDetail.getMinValue();
				maxValue = auditDetail.getMaxValue();

				ticketAuditResult.setUnitOfMeasureID(unitOfMeasureID);
				ticketAuditResult.setUnitOfMeasureCode(unitOfMeasureCode);
				ticketAuditResult.setDisplayLabel(displayLabel);
				ticketAuditResult.setUnitOfMeasureLabel(unitOfMeasureLabel);
				ticketAuditResult.setIsNumeric(isNumeric);
				ticketAuditResult.setIsBoolean(isBoolean);
				ticketAuditResult.setIsPic(isPic);
				ticketAuditResult.setIsList(isList);
				ticketAuditResult.setDataListType(dataListType);
				ticketAuditResult.setCustomDataList(customDataList);
				ticketAuditResult.setNonValue(isNonValue);
				ticketAuditResult.setFlagPositive(flagPositive);
				ticketAuditResult.setFlagNegative(flagNegative);
				ticketAuditResult.setInternalValue(internalValue);
				ticketAuditResult.setMinValue(minValue);
				ticketAuditResult.setMaxValue(maxValue);
				// Start and end time are set again to the current time, replacing the stored times
				// copied into the result above.
				ticketAuditResult.setStartTime(TSFunction.getCurrentDateTimeWithSeconds(context));
				ticketAuditResult.setEndTime(TSFunction.getCurrentDateTimeWithSeconds(context));

				// Retrieve audit information from audit part of the database
				Audit audit = getAudit(ticketAudit.getAuditID());

				// Pull values from the audit and use to create the result
				auditDescr = audit.getAuditDescr();

				ticketAuditResult.setAuditDescr(auditDescr);
				ticketAuditResult.setAuditSort(audit.getAuditSort());
				// Retrieve category
				AuditCategory auditCategory = getAuditCategory(audit.getCategoryID());

				// Pull values from the category and add to the result
				categoryDescr = auditCategory.getCategoryDescr();
				categoryCode = auditCategory.getCategoryCode();
				categorySort = auditCategory.getCategorySort();
				categoryID = auditCategory.getCategoryID();

				ticketAuditResult.setCategoryDescr(categoryDescr);
				ticketAuditResult.setCategoryCode(categoryCode);
				ticketAuditResult.setCategorySort(categorySort);
				ticketAuditResult.setCategoryID(categoryID);

				// If this category has a parent, get that info too
				if (auditCategory.getCategoryParentID() != 0L)
				{
					// Walks up to four parents. A parent id of 0 ends the chain, and every deeper
					// level gets id 0 and an empty code and description. A category whose parent
					// has no parent yields level 01 filled and levels 02 to 04 empty.
					AuditCategory parentCategory = getAuditCategory(auditCategory.getCategoryParentID());

					parentCatID01 = parentCategory.getCategoryID();
					parentCatCode01 = parentCategory.getCategoryCode();
					parentCatDescr01 = parentCategory.getCategoryDescr();

					ticketAuditResult.setParentCatID01(parentCatID01);
					ticketAuditResult.setParentCatCode01(parentCatCode01);
					ticketAuditResult.setParentCatDescr01(parentCatDescr01);

					// Check to see if this category has a parent too
					if (parentCategory.getCategoryParentID() != 0L)
					{
						AuditCategory parentCategory02 = getAuditCategory(parentCategory.getCategoryParentID());

						parentCatID02 = parentCategory02.getCategoryID();
						parentCatCode02 = parentCategory02.getCategoryCode();
						parentCatDescr02 = parentCategory02.getCategoryDescr();

						ticketAuditResult.setParentCatID02(parentCatID02);
						ticketAuditResult.setParentCatCode02(parentCatCode02);
						ticketAuditResult.setParentCatDescr02(parentCatDescr02);

						// Check to see if this category has a parent too
						if (parentCategory02.getCategoryParentID() != 0L)
						{
							AuditCategory parentCategory03 = getAuditCategory(parentCategory02.getCategoryParentID());

							parentCatID03 = parentCategory03.getCategoryID();
							parentCatCode03 = parentCategory03.getCategoryCode();
							parentCatDescr03 = parentCategory03.getCategoryDescr();

							ticketAuditResult.setParentCatID03(parentCatID03);
							ticketAuditResult.setParentCatCode03(parentCatCode03);
							ticketAuditResult.setParentCatDescr03(parentCatDescr03);

							// Check to see if this category has a parent too
							if (parentCategory03.getCategoryParentID() != 0L)
							{
								AuditCategory parentCategory04 = getAuditCategory(parentCategory03.getCategoryParentID());

								parentCatID04 = parentCategory04.getCategoryID();
								parentCatCode04 = parentCategory04.getCategoryCode();
								parentCatDescr04 = parentCategory04.getCategoryDescr();

								ticketAuditResult.setParentCatID04(parentCatID04);
								ticketAuditResult.setParentCatCode04(parentCatCode04);
								ticketAuditResult.setParentCatDescr04(parentCatDescr04);
							}
							else
							{
								parentCatID04 = 0;
								parentCatCode04 = "";
								parentCatDescr04 = "";

								ticketAuditResult.setParentCatID04(parentCatID04);
								ticketAuditResult.setParentCatCode04(parentCatCode04);
								ticketAuditResult.setParentCatDescr04(parentCatDescr04);
							}
						}
						else
						{
							parentCatID03 = 0;
							parentCatCode03 = "";
							parentCatDescr03 = "";

							ticketAuditResult.setParentCatID03(parentCatID03);
							ticketAuditResult.setParentCatCode03(parentCatCode03);
							ticketAuditResult.setParentCatDescr03(parentCatDescr03);

							parentCatID04 = 0;
							parentCatCode04 = "";
							parentCatDescr04 = "";

							ticketAuditResult.setParentCatID04(parentCatID04);
							ticketAuditResult.setParentCatCode04(parentCatCode04);
							ticketAuditResult.setParentCatDescr04(parentCatDescr04);
						}
					}
					else
					{
						parentCatID02 = 0;
						parentCatCode02 = "";
						parentCatDescr02 = "";

						ticketAuditResult.setParentCatID02(parentCatID02);
						ticketAuditResult.setParentCatCode02(parentCatCode02);
						ticketAuditResult.setParentCatDescr02(parentCatDescr02);
						
						parentCatID03 = 0;
						parentCatCode03 = "";
						parentCatDescr03 = "";

						ticketAuditResult.setParentCatID03(parentCatID03);
						ticketAuditResult.setParentCatCode03(parentCatCode03);
						ticketAuditResult.setParentCatDescr03(parentCatDescr03);

						parentCatID04 = 0;
						parentCatCode04 = "";
						parentCatDescr04 = "";

						ticketAuditResult.setParentCatID04(parentCatID04);
						ticketAuditResult.setParentCatCode04(parentCatCode04);
						ticketAuditResult.setParentCatDescr04(parentCatDescr04);
					}
				}
				else
				{
					parentCatID01 = 0;
					parentCatCode01 = "";
					parentCatDescr01 = "";

					ticketAuditResult.setParentCatID01(parentCatID01);
					ticketAuditResult.setParentCatCode01(parentCatCode01);
					ticketAuditResult.setParentCatDescr01(parentCatDescr01);
					
					parentCatID02 = 0;
					parentCatCode02 = "";
					parentCatDescr02 = "";

					ticketAuditResult.setParentCatID02(parentCatID02);
					ticketAuditResult.setParentCatCode02(parentCatCode02);
					ticketAuditResult.setParentCatDescr02(parentCatDescr02);
					
					parentCatID03 = 0;
					parentCatCode03 = "";
					parentCatDescr03 = "";

					ticketAuditResult.setParentCatID03(parentCatID03);
					ticketAuditResult.setParentCatCode03(parentCatCode03);
					ticketAuditResult.setParentCatDescr03(parentCatDescr03);
					
					parentCatID04 = 0;
					parentCatCode04 = "";
					parentCatDescr04 = "";

					ticketAuditResult.setParentCatID04(parentCatID04);
					ticketAuditResult.setParentCatCode04(parentCatCode04);
					ticketAuditResult.setParentCatDescr04(parentCatDescr04);
				}
				
				// The group comes from the category's own group id, not from a parent's.
				AuditGroup group = getAuditGroup(auditCategory.getGroupID());
				ticketAuditResult.setGroupID(group.getGroupID());
				ticketAuditResult.setGroupCode(group.getGroupCode());
				ticketAuditResult.setGroupDescr(group.getGroupDescr());
				ticketAuditResult.setGroupSort(group.getGroupSort());

				// Add this audit result to the list to be returned
				ticketAuditResults.add(ticketAuditResult);
			}
		}

		return ticketAuditResults;
	}

	/**
	 * Values are bound detail first, then ticket, matching the WHERE order. An update with no
	 * matching row changes nothing; addTicketAudit is what creates rows.
	 */
	public void updateTicketAuditResult(long ticketID, long detailID, String result)
	{
		// Prepare to update the record
		ContentValues values = new ContentValues();
		values.put("result", result);

		String[] whereArgs = new String[2];
		whereArgs[0] = String.valueOf(detailID);
		whereArgs[1] = String.valueOf(ticketID);

		String whereClause = "detailid = ? AND ticketid = ?";

		// Update the database
		database.update("auditresults", values, whereClause, whereArgs);
	}

	/**
	 * Same match as updateTicketAuditResult, changing only the comments.
	 */
	public void updateTicketAuditComment(long ticketID, long detailID, String comments)
	{
		// Prepare to update the record
		ContentValues values = new ContentValues();
		values.put("comments", comments);

		String[] whereArgs = new String[2];
		whereArgs[0] = String.valueOf(detailID);
		whereArgs[1] = String.valueOf(ticketID);

		String whereClause = "detailid = ? AND ticketid = ?";

		// Update the database
		database.update("auditresults", values, whereClause, whereArgs);
	}

	/**
	 * Removes all results of one ticket; the sync clean-up methods call it.
	 */
	public void deleteTicketAuditResults(long ticketID)
	{
		// Delete records
		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(ticketID);

		database.delete("auditresults", "ticketid = ?", whereArgs);
	}

	/**
	 * Removes a ticket's results for one audit, across all its details.
	 */
	public void deleteTicketAuditResultsByAudit(long ticketID, long auditID)
	{
		// Delete records
		String[] whereArgs = new String[2];
		whereArgs[0] = String.valueOf(ticketID);
		whereArgs[1] = String.valueOf(auditID);

		String whereClause = "ticketid = ? AND auditid = ?";

		database.delete("auditresults", whereClause, whereArgs);
	}

	/**
	 * Removes the single triple; addTicketAudit calls it before inserting again.
	 */
	public void deleteTicketAuditResult(long ticketID, long auditID, long detailID)
	{
		// Delete records
		String[] whereArgs = new String[3];
		whereArgs[0] = String.valueOf(ticketID);
		whereArgs[1] = String.valueOf(auditID);
		whereArgs[2] = String.valueOf(detailID);

		String whereClause = "ticketid = ? AND auditid = ? AND detailid = ?";

		database.delete("auditresults", whereClause, whereArgs);
	}

	/**
	 * The raw stored results of one ticket; getTicketAuditResults builds on this list.
	 */
	public List<TicketAudit> getTicketAuditsByTicket(long ticketID)
	{
		List<TicketAudit> ticketAudits = new ArrayList<TicketAudit>();

		// Retrieve all of the audit results associated with this ticket
		String[] selectionArgs = new String[]
		{ String.valueOf(ticketID) };

		Cursor cursor = database.query("auditresults", ticketAuditsAllColumns, "ticketid = ?", selectionArgs, null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			TicketAudit ticketAudit = cursorToTicketAudit(cursor);
			ticketAudits.add(ticketAudit);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return ticketAudits;
	}

	/**
	 * Results of one ticket within one audit group, reached through audit and category. Any
	 * exception is printed, and whatever was collected up to that point is returned.
	 */
	public List<TicketAudit> getTicketAuditsByTicketAndForm(long ticketID, long auditFormID)
	{
		List<TicketAudit> ticketAudits = new ArrayList<TicketAudit>();

		// Retrieve the audit results of this ticket that belong to the given
		// audit group
		try
		{
			String[] args = new String[]
			{ String.valueOf(auditFormID), String.valueOf(ticketID) };

			String query = "SELECT * FROM auditresults ta "
					+ " INNER JOIN audit a  ON a.auditid =  ta.auditid "
					+ " INNER JOIN auditcategory ac  ON a.catid =  ac.catid "
					+ " INNER JOIN auditgroup ag  ON ac.groupid =  ag.groupid "
					+ " WHERE ag.groupid = ? AND  ta.ticketid = ?";

			Cursor c = database.rawQuery(query, args);

			c.moveToFirst();
			while (!c.isAfterLast())
			{
				TicketAudit ticketAudit = cursorToTicketAudit(c);
				ticketAudits.add(ticketAudit);
				c.moveToNext();
			}

			// Make sure to close the cursor
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ticketAudits;
	}

	/**
	 * @param auditId
	 * @return A {@link List} of {@link TicketAudit}s by audit id
	 */
	public List<TicketAudit> getTicketAuditsByAudit(long auditId) {
		List<TicketAudit> auditResults = new ArrayList<TicketAudit>();
		
		String[] selectionArgs = { String.valueOf(auditId) };
		Cursor cursor = database.query("auditresults", ticketAuditsAllColumns,
				"auditid = ?", selectionArgs, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TicketAudit ticketAudit = cursorToTicketAudit(cursor);
			auditResults.add(ticketAudit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return auditResults;
	}
	
	/**
	 * Results of one ticket for one audit.
	 */
	public List<TicketAudit> getTicketAudits(long ticketid, long auditId) {
		List<TicketAudit> auditResults = new ArrayList<TicketAudit>();
		
		String[] selectionArgs = { String.valueOf(ticketid),String.valueOf(auditId) };
		Cursor cursor = database.query("auditresults", ticketAuditsAllColumns,
				"ticketid = ? AND auditid = ?", selectionArgs,
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TicketAudit ticketAudit = cursorToTicketAudit(cursor);
			auditResults.add(ticketAudit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return auditResults;
	}
	
	/**
	 * Results of one ticket whose audit belongs to the category; the values are bound category
	 * first, then ticket.
	 */
	public List<TicketAudit> getTicketAuditsByCategory(long ticketid, long categoryId) {
		List<TicketAudit> auditResults = new ArrayList<TicketAudit>();
		
		String[] selectionArgs = { String.valueOf(categoryId), String.valueOf(ticketid) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta "
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ac.catid = ?"
										+ " AND  ta.ticketid = ?", selectionArgs);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TicketAudit ticketAudit = cursorToTicketAudit(cursor);
			auditResults.add(ticketAudit);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return auditResults;
	}
	
	/**
	 * Tests for rows with getCount, where the other existence checks use moveToFirst; the outcome
	 * is the same.
	 */
	public boolean TicketAuditGroupHasResults(long ticketid, long groupId) {
		
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(groupId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta "
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " INNER JOIN auditgroup ag "
										+ " ON ac.groupid =  ag.groupid" 
										+ " WHERE ta.ticketid = ? " 
										+ " AND ag.groupid = ?", selectionArgs);
		boolean groupHasResults = (cursor != null && cursor.getCount() > 0);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return groupHasResults;
	}
	
	/**
	 * Check the database to see if there are any results in a Category
	 * @param ticketid
	 * @param categoryId
	 * @return Whether there are any rows in table
	 */
	public boolean TicketAuditCategoryHasResults(long ticketid, long categoryId) {
		
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(categoryId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ta.ticketid = ? "
										+ " AND ac.catid = ?", selectionArgs);
		boolean categoryHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return categoryHasResults;
	}
	
	/**
	 * Counts a result when its audit's category has the given parent, one level only; categories
	 * further down are not included.
	 */
	public boolean TicketAuditCategoryParentHasResults(long ticketid, long parentCategoryId) {
		
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(parentCategoryId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ta.ticketid = ? "
										+ " AND ac.parentCatid = ?", selectionArgs);
		boolean categoryHasResults = cursor.moveToFirst(); 
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return categoryHasResults;
	}
	
	/**
	 * Check the database to see if there are any results for an audit
	 * @param ticketid
	 * @param auditId
	 * @return Whether there are any rows in table
	 */
	public boolean TicketAuditHasResults(long ticketid, long auditId) {
		
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(auditId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults"
										+ " WHERE ticketid = ? "
										+ " AND auditid = ?", selectionArgs);
		boolean categoryHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return categoryHasResults;
	}
	
	/**
	 * Looks for results of any ticket in the group; checkAuditGroups keeps groups for which this
	 * is true.
	 */
	public boolean TicketAuditGroupExists(long groupId) {
		
		String[] selectionArgs = { String.valueOf(groupId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " INNER JOIN auditgroup ag "
										+ " ON ac.groupid =  ag.groupid"
										+ " WHERE ag.groupid = ?", selectionArgs);
		boolean categoryHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return categoryHasResults;
	}
	
	/**
	 * Check the database to see if any audit results exist by category 
	 * @param categoryId
	 * @return Whether there are any rows in table
	 */
	public boolean TicketAuditCategoryExists(long categoryId) {
		
		String[] selectionArgs = { String.valueOf(categoryId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ac.catid = ?", selectionArgs);
		boolean categoryHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return categoryHasResults;
	}
	
	/**
	 * Check the database to see if any audit results exist by audit
	 * @param auditId
	 * @return Whether there are any rows in table
	 */
	public boolean TicketAuditExists(long auditId) {
		
		String[] selectionArgs = { String.valueOf(auditId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults"
										+ " WHERE auditid = ?", selectionArgs);
		boolean auditHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return auditHasResults;
	}
	
	/**
	 * Check the database to see if any audit results exist by detail
	 * @param detailId
	 * @return Whether there are any rows in table
	 */
	public boolean TicketAuditDetailExists(long detailId) {
		
		String[] selectionArgs = { String.valueOf(detailId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults"
										+ " WHERE detailid = ?", selectionArgs);
		boolean detailHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return detailHasResults;
	}
	
	/**
	 * The exact triple check that addTicketAudit uses to replace a result instead of adding a
	 * duplicate.
	 */
	public boolean TicketAuditExistsInDatabase(long ticketid,
			long auditId, long detailId) {
		
		boolean ticketAuditExistsInDatabase = false;
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(auditId), String.valueOf(detailId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults"
										+ " WHERE ticketid = ? "
										+ " AND auditid = ? "
										+ " AND detailid = ?", selectionArgs);
		ticketAuditExistsInDatabase = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticketAuditExistsInDatabase;
	}

	/**
	 * Count the audit results of a ticket in an audit group
	 * @param ticketid
	 * @param groupId
	 * @return A count of how many rows in this table
	 */
	public int getTicketAuditCountByAuditGroup(long ticketid, long groupId) {
		int ticketAuditCount = 0;
		
		// The values are bound group first, then ticket, to match this WHERE order.
		String[] selectionArgs = { String.valueOf(groupId), String.valueOf(ticketid) };
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " INNER JOIN auditgroup ag "
										+ " ON ac.groupid =  ag.groupid" 
										+ " WHERE ag.groupid = ?"
										+ " AND  ta.ticketid = ?", selectionArgs);
		if(cursor != null) {
			cursor.moveToFirst();
			ticketAuditCount = cursor.getInt(0);
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticketAuditCount;
	}
	
	/**
	 * Count the audit results of a ticket in an audit group
	 * @param ticketid
	 * @param auditid the audit group id
	 * @return A count of how many rows in this table
	 */
	public int getTicketResultCountByForm(long ticketid, long auditid) {
		int ticketAuditCount = 0;
		
		// Same count as getTicketAuditCountByAuditGroup, with the values in the opposite order to
		// match this WHERE text.
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(auditid) };
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " INNER JOIN auditgroup ag "
										+ " ON ac.groupid =  ag.groupid" 
										+ " WHERE ta.ticketid = ? "
										+ " AND ag.groupid = ?", selectionArgs);
		if(cursor != null) {
			cursor.moveToFirst();
			ticketAuditCount = cursor.getInt(0);
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticketAuditCount;
	}
	
	/**
	 * Check the database to see if any audit results in a Category
	 * @param ticketid
	 * @param groupId the category id
	 * @return A count of how many rows in this table
	 */
	public int getTicketAuditCountByAuditCategory(long ticketid, long groupId) {
		int ticketAuditCount = 0;
		
		String[] selectionArgs = { String.valueOf(groupId), String.valueOf(ticketid) };
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ac.catid = ?"
										+ " AND  ta.ticketid = ?", selectionArgs);
		if(cursor != null) {
			cursor.moveToFirst();
			ticketAuditCount = cursor.getInt(0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticketAuditCount;
	}
	
	/**
	 * Counts results whose audit sits in a direct child of the parent category.
	 */
	public int getTicketAuditCountByAuditCategoryParent(long ticketid, long parentCatId) {
		int ticketAuditCount = 0;
		
		String[] selectionArgs = { String.valueOf(parentCatId), String.valueOf(ticketid) };
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ac.parentCatid = ?"
										+ " AND  ta.ticketid = ?", selectionArgs);
		if(cursor != null) {
			cursor.moveToFirst();
			ticketAuditCount = cursor.getInt(0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticketAuditCount;
	}
	
	/**
	 * Check the database to see if any audit results in an audit
	 * @param ticketid
	 * @param auditId
	 * @return A count of how many rows in this table
	 */
	public int getTicketAuditCountByAudit(long ticketid, long auditId) {
		int ticketAuditCount = 0;
		
		String[] selectionArgs = { String.valueOf(auditId), String.valueOf(ticketid) };
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM auditresults"
										+ " WHERE auditid = ?"
										+ " AND ticketid = ?", selectionArgs);
		if(cursor != null) {
			cursor.moveToFirst();
			ticketAuditCount = cursor.getInt(0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ticketAuditCount;
	}

	/**
	 * Inserts a snapshot of the item's name, place and quantity as they are at the time of the
	 * call, and skips a ticket and item pair that is already stored.
	 */
	public void addHistoryInventoryItem(long ticketid, InventoryItem item) {
		if(!HistoryInventoryExists(ticketid, item.getItemId())) {
			ContentValues values = new ContentValues();
			values.put("ticketid", ticketid);
			values.put("inventoryid", item.getItemId());
			values.put("name", item.getName());
			values.put("description",item.getDescription());
			values.put("type", item.getType());
			values.put("part", item.getPart());
			values.put("aisle", item.getAisle());
			values.put("shelf", item.getShelf());
			values.put("bin", item.getBin());
			values.put("quantity", Long.valueOf(item.getQuantity()));
			
			database.insert("tickethistoryinventory", null, values);
		}
	}
	
	/**
	 * Reads only _id to test whether the ticket and item pair exists.
	 */
	public boolean HistoryInventoryExists(long ticketid, long inventoryId) {
		boolean inventoryItemExists = false;
		String[] columns = { "_id" };
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(inventoryId) };
		Cursor cursor = database.query("tickethistoryinventory",
				columns, "ticketid = ? AND inventoryid = ?", selectionArgs, null,
				null, null, null);

		inventoryItemExists = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return inventoryItemExists;
	}

	/**
	 * Runs the selection against ticketHistory and, for each matching history row, deletes its
	 * inventory by that row's server id. The parameters are reused inside the loop after the
	 * cursor is built, so reassigning them does not change the rows visited.
	 */
	public void deleteHistoryTicketInventory(String selection, String[] selectionArgs) {
		Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns,
				selection, selectionArgs, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			selection = "ticketid = ?";
			selectionArgs = new String[] { String.valueOf(cursorToHistoryTicket(cursor).getTs_id()) };
			database.delete("tickethistoryinventory", selection, selectionArgs);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * Snapshot items of one history ticket, mapped by cursorToHistoryInventoryItem.
	 */
	public List<InventoryItem> getTicketHistoryInventory(long ticketid) {
		List<InventoryItem> selectedItems = new ArrayList<InventoryItem>();

		String[] selectionArgs = { String.valueOf(ticketid) };
		Cursor cursor = database.query("tickethistoryinventory",
				historyInventoryAllColumns, "ticketid = ? ",
				selectionArgs, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			InventoryItem item = cursorToHistoryInventoryItem(cursor);
			selectedItems.add(item);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return selectedItems;
	}
	
	/**
	 * Maps GPSLocAllColumns; accuracy is read as text and parsed to a float.
	 */
	private TFMLocation cursorToTFMLocation(Cursor cursor) {
		TFMLocation location = new TFMLocation();
		location.setId(cursor.getLong(0));
		location.setTicketID(cursor.getLong(1));
		location.setUserID(cursor.getLong(2));
		location.setActionGroup(cursor.getString(3));
		location.setAction(cursor.getString(4));
		location.setLatitude(cursor.getDouble(5));
		location.setLongitude(cursor.getDouble(6));
		location.setAltitude(cursor.getDouble(7));
		location.setAccuracy(Float.parseFloat(cursor.getString(8)));
		location.setDatetime(cursor.getString(9));
		return location;
	}
	
	/**
	 * Skips a fix whose ticket, user, action group, action, latitude, longitude, accuracy and time
	 * all match a stored one. Altitude is not compared, so two fixes that differ only in altitude
	 * count as the same.
	 */
	public void addTFMLocation(TFMLocation tfmLocation) {
		if(!TFMLocationExists(tfmLocation)) {
			ContentValues values = new ContentValues();
			values.put("ticketid", tfmLocation.getTicketID());
			values.put("userid", tfmLocation.getUserID());
			values.put("actiongroup", tfmLocation.getActionGroup());
			values.put("action", tfmLocation.getAction());
			values.put("latitude", tfmLocation.getLatitude());
			values.put("longitude", tfmLocation.getLongitude());
			values.put("altitude", tfmLocation.getAltitude());
			values.put("accuracy", tfmLocation.getAccuracy());
			values.put("datetime", tfmLocation.getDatetime());
			
			database.insert("gpslocation", null, values);
		}
	}
	
	/**
	 * All stored fixes of one ticket, in table order.
	 */
	public List<TFMLocation> getTFMLocationsByTicket(long ticketId) {
		List<TFMLocation> locations = new ArrayList<TFMLocation>();

		String[] selectionArgs = { String.valueOf(ticketId) };
		Cursor cursor = database.query("gpslocation", GPSLocAllColumns,
				"ticketid = ?", selectionArgs, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TFMLocation location = cursorToTFMLocation(cursor);
			locations.add(location);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return locations;
	}
	
	/**
	 * The action group, action and time go straight into the selection values, so they must be
	 * non-null.
	 */
	public boolean TFMLocationExists(TFMLocation location) {
		boolean locationExists = false;
		String[] selectionArgs = { String.valueOf(location.getTicketID()), String.valueOf(location.getUserID()),
								   location.getActionGroup(), location.getAction(), 
								   String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
			                       String.valueOf(location.getAccuracy()), location.getDatetime() };
		Cursor cursor = database.query("gpslocation", GPSLocAllColumns,
				"ticketid = ? AND userid = ? AND actiongroup = ? AND action = ? AND latitude = ? AND longitude = ? AND accuracy = ? AND datetime = ?",
				selectionArgs, null, null, null, null);

		locationExists = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return locationExists;
	}
	
	/**
	 * Removes every fix of one ticket; the sync clean-up methods call it.
	 */
	public void deleteTFMLocations(long ticketId) {
		String[] selectionArgs = { String.valueOf(ticketId) };
		database.delete("gpslocation", "ticketid = ?", selectionArgs);
	}
	
	/** Deletes the stored fix that matches this one on the fields TFMLocationExists compares. */
	public void deleteTFMLocation(TFMLocation location) {
		String[] selectionArgs = { String.valueOf(location.getTicketID()), String.valueOf(location.getUserID()),
								   location.getActionGroup(), location.getAction(),
								   String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
								   String.valueOf(location.getAccuracy()), location.getDatetime() };
		database.delete("gpslocation",
				"ticketid = ? AND userid = ? AND actiongroup = ? AND action = ? AND latitude = ? AND longitude = ? AND accuracy = ? AND datetime = ?",
				selectionArgs);
	}
	
	public void deleteAllTFMLocations() {
		database.delete("gpslocation", null, null);
	}
	
	/**
	 * Maps TSControlAllColumns by index. The three deployment flags are only ever set to true when
	 * their column is above 0, so a false value is whatever a new TSControl starts with.
	 */
	private TSControl cursorToTSControl(Cursor cursor) {
		TSControl control = new TSControl();
		
		control.setId(cursor.getLong(0));
		control.setName(cursor.getString(1));
		control.setAddress(cursor.getString(2));
		control.setCity(cursor.getString(3));
		control.setState(cursor.getString(4));
		control.setZip(cursor.getString(5));
		control.setPhone(cursor.getString(6));
		control.setFax(cursor.getString(7));
		control.setTsVersion(cursor.getString(8));
		control.setDatabaseBuild(cursor.getString(9));
		control.setLogo(cursor.getBlob(10));
		control.setTicketCustomLabel01(cursor.getString(11));
		control.setTicketCustomLabel02(cursor.getString(12));
		control.setTicketCustomLabel03(cursor.getString(13));
		control.setTicketCustomLabel04(cursor.getString(14));
		control.setTicketCustomLabel05(cursor.getString(15));
		control.setTicketCustomLabel06(cursor.getString(16));
		control.setTicketCustomLabel07(cursor.getString(17));
		control.setTicketCustomLabel08(cursor.getString(18));
		control.setTicketCustomLabel09(cursor.getString(19));
		control.setTicketCustomLabel10(cursor.getString(20));
		control.setBranch(cursor.getString(21));
		control.setDArea(cursor.getString(22));
		control.setDState(cursor.getString(23));
		control.setDispNature(cursor.getString(24));
		control.setDispSource(cursor.getString(25));
		control.setMileRate(cursor.getString(26));
		control.setLocDRoute(cursor.getString(27));
		control.setLocDSTax(cursor.getString(28));
		control.setLocDSType(cursor.getString(29));
		control.setLocDTerr(cursor.getString(30));
		control.setLocDZone(cursor.getString(31));
		control.setLocType(cursor.getString(32));
		control.setPriceD1(cursor.getString(33));
		control.setPriceD2(cursor.getString(34));
		control.setPriceD3(cursor.getString(35));
		control.setPriceD4(cursor.getString(36));
		control.setPriceD5(cursor.getString(37));
		control.setStartTime(cursor.getString(38));
		control.setEndTime(cursor.getString(39));
		control.setResRound(cursor.getString(40));
		control.setResRoundTo(cursor.getString(41));
		control.setShowCType(cursor.getString(42));
		control.setMultiTravel(cursor.getString(43));
		control.setTsWebVersion(cursor.getString(44));
		control.setGpsInterval(cursor.getString(45));
		control.setTicketTFMCustomLabel01(cursor.getString(46));
		control.setTicketTFMCustomLabel02(cursor.getString(47));
		control.setTicketTFMCustomLabel03(cursor.getString(48));
		control.setTicketTFMCustomLabel04(cursor.getString(49));
		control.setTicketTFMCustomLabel05(cursor.getString(50));
		if(cursor.getLong(51) > 0)
			control.setTestDeployment(true);
		if(cursor.getLong(52) > 0)
			control.setDemoDeployment(true);
		if(cursor.getLong(53) > 0)
			control.setBetaDeployment(true);
		control.setAccountCustomName(cursor.getString(54));
		control.setAccountKey(cursor.getLong(55));
		control.setLicenseKey(cursor.getString(56));
		control.setJobTFMCustomLabel01(cursor.getString(57));
		control.setJobTFMCustomLabel02(cursor.getString(58));
		control.setJobTFMCustomLabel03(cursor.getString(59));
		control.setJobTFMCustomLabel04(cursor.getString(60));
		control.setJobTFMCustomLabel05(cursor.getString(61));
		control.setAccountCustomLabel01(cursor.getString(62));
		control.setAccountCustomLabel02(cursor.getString(63));
		control.setAccountCustomLabel03(cursor.getString(64));
		control.setAccountCustomLabel04(cursor.getString(65));
		control.setAccountCustomLabel05(cursor.getString(66));
		control.setGoogleAPIKey(cursor.getString(67));
		
		return control;
	}

	/**
	 * Keeps the control table at one row by deleting all rows and inserting the new one, as two
	 * separate statements. When OldVersion is at or below the threshold in the code, the account
	 * custom name is first derived by updateAccountCustomNameFromPreviousVersion.
	 */
	public void updateTSControl(TSControl control, float OldVersion){
		// controls can only have one record so we simply delete anything and add anew
		database.delete("tscontrol", null, null);
		ContentValues values = new ContentValues();

		values.put("name", control.getName());
		values.put("address", control.getAddress());
		values.put("city", control.getCity());
		values.put("state", control.getState());
		values.put("zip", control.getZip());
		values.put("phone", control.getPhone());
		values.put("fax", control.getFax());
		values.put("version", control.getTsVersion());
		values.put("build", control.getDatabaseBuild());
		values.put("logo", control.getLogo());
		values.put("tcustomlbl01", control.getTicketCustomLabel01());
		values.put("tcustomlbl02", control.getTicketCustomLabel02());
		values.put("tcustomlbl03", control.getTicketCustomLabel03());
		values.put("tcustomlbl04", control.getTicketCustomLabel04());
		values.put("tcustomlbl05", control.getTicketCustomLabel05());
		values.put("tcustomlbl06", control.getTicketCustomLabel06());
		values.put("tcustomlbl07", control.getTicketCustomLabel07());
		values.put("tcustomlbl08", control.getTicketCustomLabel08());
		values.put("tcustomlbl09", control.getTicketCustomLabel09());
		values.put("tcustomlbl10", control.getTicketCustomLabel10());
		values.put("branchid", control.getBranch());
		values.put("darea", control.getDArea());
		values.put("dstate", control.getDState());
		values.put("dispnature", control.getDispNature());
		values.put("dispsource", control.getDispSource());
		values.put("milerate", control.getMileRate());
		values.put("locdroute", control.getLocDRoute());
		values.put("locdstax", control.getLocDSTax());
		values.put("locdstype", control.getLocDSType());
		values.put("locdterr", control.getLocDTerr());
		values.put("locdzone", control.getLocDZone());
		values.put("loctype", control.getLocType());
		values.put("priced1", control.getPriceD1());
		values.put("priced2", control.getPriceD2());
		values.put("priced3", control.getPriceD3());
		values.put("priced4", control.getPriceD4());
		values.put("priced5", control.getPriceD5());
		values.put("starttime", control.getStartTime());
		values.put("endtime", control.getEndTime());
		values.put("resround", control.getResRound());
		values.put("resroundto", control.getResRoundTo());
		values.put("showctype", control.getShowCType());
		values.put("multitravel", control.getMultiTravel());
		values.put("tswebversion", control.getTsWebVersion());
		values.put("gpsinterval", control.getGpsInterval());

		// custom fields of TicketTFM
		values.put("tfmcustomlbl01", control.getTicketTFMCustomLabel01());
		values.put("tfmcustomlbl02", control.getTicketTFMCustomLabel02());
		values.put("tfmcustomlbl03", control.getTicketTFMCustomLabel03());
		values.put("tfmcustomlbl04", control.getTicketTFMCustomLabel04());
		values.put("tfmcustomlbl05", control.getTicketTFMCustomLabel05());

		// deployment flags are stored as 1 or 0
		if (control.isTestDeployment()) values.put("deploytest", 1); else values.put(
				"deploytest", 0);
		if (control.isDemoDeployment()) values.put("deploydemo", 1); else values.put(
				"deploydemo", 0);
		if (control.isBetaDeployment()) values.put("deploybeta", 1); else values.put(
				"deploybeta", 0);

		// this procedure should only apply on previous versions
		if (OldVersion <= 3.56f) this.updateAccountCustomNameFromPreviousVersion(control);
		// Written after the version step above, so the derived account custom name is the one
		// stored.
		values.put("accountcustomname", control.getAccountCustomName());
		values.put("accountkey", control.getAccountKey());
		values.put("licensekey", control.getLicenseKey());

		// custom TFM label fields of job definitions and custom account fields
		values.put("jobtfmcustom1", control.getJobTFMCustomLabel01());
		values.put("jobtfmcustom2", control.getJobTFMCustomLabel02());
		values.put("jobtfmcustom3", control.getJobTFMCustomLabel03());
		values.put("jobtfmcustom4", control.getJobTFMCustomLabel04());
		values.put("jobtfmcustom5", control.getJobTFMCustomLabel05());
		values.put("accountcustom1", control.getAccountCustomLabel01());
		values.put("accountcustom2", control.getAccountCustomLabel02());
		values.put("accountcustom3", control.getAccountCustomLabel03());
		values.put("accountcustom4", control.getAccountCustomLabel04());
		values.put("accountcustom5", control.getAccountCustomLabel05());

		values.put("google_api", control.getGoogleAPIKey());

		database.insert("tscontrol", null, values);
	}

    // derives the account custom name for data coming from a previous version
    public void updateAccountCustomNameFromPreviousVersion(TSControl control){
        // Sets the account custom name from a fixed prefix of the control name, then from the
        // CUSTOM_TICKET_REPORT preference. When both apply, the preference wins because it runs
        // second. Otherwise the name stays as it was, and any exception is printed and ignored.
        try {
            if (control.getName().startsWith("Zenovia"))
                control.setAccountCustomName("Zenovia");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
            if (pref.getString("CUSTOM_TICKET_REPORT", "").equals("Brightwell"))
                control.setAccountCustomName("Brightwell");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Returns the stored control row, or a blank TSControl when the table is empty or any read
	 * fails: cursorToTSControl on an empty cursor throws, and the empty catch turns that into the
	 * default object.
	 */
	public TSControl getTSControl() {
		TSControl ctl = new TSControl();
		try {
			Cursor cursor = database.query("tscontrol", TSControlAllColumns, null, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				ctl = cursorToTSControl(cursor);
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}
		return ctl;
	}

	/*
	 * task audits
	 */

	private AuditGroup cursorToAuditGroup(Cursor cursor) {
		// Maps auditGroupAllColumns; the flags are true only for a stored 1.
		AuditGroup ag = new AuditGroup();
		ag.setId(cursor.getLong(0));
		ag.setGroupID(cursor.getLong(1));
		ag.setGroupCode(cursor.getString(2));
		ag.setGroupDescr(cursor.getString(3));
		ag.setGroupSort(cursor.getInt(4));
		ag.setRequired(cursor.getInt(5) == 1);
		ag.setInactive(cursor.getInt(6) == 1);
		ag.setDeleted(cursor.getInt(7) == 1);
		ag.setModifiedOn(cursor.getString(8));
		return ag;
	}
	/**
	 * The booleans go in as 1 or 0 through ContentValues, the value cursorToAuditGroup compares
	 * with 1.
	 */
	public void addAuditGroup(AuditGroup auditGroup) {
		ContentValues values = new ContentValues();
		values.put("groupid", auditGroup.getGroupID());
		values.put("groupcode", auditGroup.getGroupCode());
		values.put("groupdescr", auditGroup.getGroupDescr());
		values.put("groupsort", auditGroup.getGroupSort());
		values.put("isrequired", auditGroup.isRequired());
		values.put("inactive", auditGroup.isInactive());
		values.put("deleted", auditGroup.isDeleted());
		values.put("modifiedon", auditGroup.getModifiedOn());
		database.insert("auditgroup", null, values);
	}
	/**
	 * Looks up by the server group id; the groupsort order only matters if that id repeats.
	 */
	public AuditGroup getAuditGroup(long id) {
		String[] selectionArgs = { String.valueOf(id) };
		AuditGroup ag = null;
		Cursor cursor = database.query(false, "auditgroup", auditGroupAllColumns, "groupid = ?", selectionArgs, null, null, "groupsort", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			ag = cursorToAuditGroup(cursor);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return ag;
	}
	/**
	 * Active, undeleted groups in groupsort order that have at least one detail; each group costs
	 * one count query. That detail count includes inactive or deleted details.
	 */
	public List<AuditGroup> getAuditGroups() {
		List<AuditGroup> auditGroups = new ArrayList<AuditGroup>();
		String[] selectionArgs = { "0", "0" };
		Cursor cursor = database.query(false, "auditgroup", auditGroupAllColumns, "deleted = ? AND inactive = ?", selectionArgs, null, null,
			"groupsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditGroup ag = cursorToAuditGroup(cursor);
			if (getAuditDetailCountByAuditGroup(ag.getGroupID()) > 0) auditGroups.add(ag);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditGroups;
	}
	/**
	 * Every group row, inactive and deleted ones included; checkAuditGroups works from this list.
	 */
	public List<AuditGroup> getAllAuditGroups() {
		List<AuditGroup> auditGroups = new ArrayList<AuditGroup>();
		Cursor cursor = database.query(false, "auditgroup", auditGroupAllColumns, null, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditGroup ag = cursorToAuditGroup(cursor);
			auditGroups.add(ag);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditGroups;
	}
	/**
	 * Deletes by the server group id; the group's categories are left in place.
	 */
	public void deleteAuditGroup(long ID) {
		String[] selectionArgs = { String.valueOf(ID) };
		database.delete("auditgroup", "groupid = ?", selectionArgs);
	}
	/**
	 * Removes groups marked deleted or inactive that no stored result reaches through audit and
	 * category; groups still holding results stay, so those results can still be shown.
	 */
	public void checkAuditGroups() {
		// if nesessary, this routine will clean up old groups
		List<AuditGroup> agl = getAllAuditGroups();
		for (AuditGroup ag : agl) {
			if ((ag.isDeleted() || ag.isInactive()) && (!TicketAuditGroupExists(ag.getGroupID()))) deleteAuditGroup(ag.getGroupID());
		}
	}
	/**
	 * Maps auditCategoryAllColumns by index.
	 */
	private AuditCategory cursorToAuditCategory(Cursor cursor) {
		AuditCategory ac = new AuditCategory();
		ac.setLocalID(cursor.getLong(0));
		ac.setCategoryID(cursor.getLong(1));
		ac.setGroupID(cursor.getLong(2));
		ac.setCategoryParentID(cursor.getLong(3));
		ac.setCategoryCode(cursor.getString(4));
		ac.setCategoryDescr(cursor.getString(5));
		ac.setCategorySort(cursor.getInt(6));
		ac.setRequired(cursor.getInt(7) == 1);
		ac.setInactive(cursor.getInt(8) == 1);
		ac.setDeleted(cursor.getInt(9) == 1);
		ac.setModifiedOn(cursor.getString(10));
		return ac;
	}
	/**
	 * Stores the parent id as given; 0 marks a top-level category.
	 */
	public void addAuditCategory(AuditCategory auditCategory) {
		ContentValues values = new ContentValues();
		values.put("catid", auditCategory.getCategoryID());
		values.put("groupid", auditCategory.getGroupID());
		values.put("parentCatid", auditCategory.getCategoryParentID());
		values.put("catcode", auditCategory.getCategoryCode());
		values.put("catdescr", auditCategory.getCategoryDescr());
		values.put("catsort", auditCategory.getCategorySort());
		values.put("isrequired", auditCategory.isRequired());
		values.put("inactive", auditCategory.isInactive());
		values.put("deleted", auditCategory.isDeleted());
		values.put("modifiedon", auditCategory.getModifiedOn());
		database.insert("auditcategory", null, values);
	}
	/**
	 * Looks up by the server category id; getTicketAuditResults calls it once per level of the
	 * parent chain.
	 */
	public AuditCategory getAuditCategory(long id) {
		String[] selectionArgs = { String.valueOf(id) };
		AuditCategory ac = null;
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "catid = ?", selectionArgs, null, null, "catsort", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			ac = cursorToAuditCategory(cursor);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return ac;
	}
	/**
	 * Only active, undeleted, top-level categories of the group, in catsort order; the three zero
	 * values test deleted, inactive and parentCatid.
	 */
	public List<AuditCategory> getAuditCategoriesByGroup(long id) {
		List<AuditCategory> auditCategories = new ArrayList<AuditCategory>();
		String[] selectionArgs = { String.valueOf(id), "0", "0", "0" };
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "groupid = ? AND deleted = ? AND inactive = ? AND " +
			"parentCatid = ?", selectionArgs, null, null, "catsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditCategory ac = cursorToAuditCategory(cursor);
			auditCategories.add(ac);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditCategories;
	}
	/**
	 * True when at least one active, undeleted category names this one as its parent.
	 */
	public boolean auditCategoryHasChildren(long parentID) {
		String[] selectionArgs = { String.valueOf(parentID), "0", "0" };
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "parentCatid = ? AND deleted = ? AND inactive = ?", selectionArgs, null, null,
			"catsort", null, null);
		boolean hasChildren = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return hasChildren;
	}
	/**
	 * Active, undeleted direct children, in catsort order.
	 */
	public List<AuditCategory> getAuditCategoriesByParent(long id) {
		List<AuditCategory> auditCategories = new ArrayList<AuditCategory>();
		String[] selectionArgs = { String.valueOf(id), "0", "0" };
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "parentCatid = ? AND deleted = ? AND inactive = ?", selectionArgs, null, null,
			"catsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditCategory ac = cursorToAuditCategory(cursor);
			auditCategories.add(ac);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditCategories;
	}
	/**
	 * All categories, inactive and deleted ones included, for checkAuditCategories.
	 */
	public List<AuditCategory> getAllAuditCategories() {
		List<AuditCategory> auditCategories = new ArrayList<AuditCategory>();
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, null, null, null, null, "catsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditCategory ac = cursorToAuditCategory(cursor);
			auditCategories.add(ac);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditCategories;
	}
	/**
	 * Deletes by the server category id; its audits stay.
	 */
	public void deleteAuditCategory(long ID) {
		String[] selectionArgs = { String.valueOf(ID) };
		database.delete("auditcategory", "catid = ?", selectionArgs);
	}
	/**
	 * Removes deleted or inactive categories that have no stored results through their audits.
	 */
	public void checkAuditCategories() {
		// if nesessary, this routine will clean up old categories
		List<AuditCategory> acl = getAllAuditCategories();
		for (AuditCategory ac : acl) {
			if ((ac.isDeleted() || ac.isInactive()) && (!TicketAuditCategoryExists(ac.getCategoryID())))
				deleteAuditCategory(ac.getCategoryID());
		}
	}
	/**
	 * Maps auditAllColumns by index.
	 */
	private Audit cursorToAudit(Cursor cursor) {
		Audit auditRow = new Audit();
		auditRow.setLocalID(cursor.getLong(0));
		auditRow.setAuditID(cursor.getLong(1));
		auditRow.setCategoryID(cursor.getLong(2));
		auditRow.setAuditDescr(cursor.getString(3));
		auditRow.setAuditSort(cursor.getInt(4));
		auditRow.setRequired(cursor.getInt(5) == 1);
		auditRow.setInactive(cursor.getInt(6) == 1);
		auditRow.setDeleted(cursor.getInt(7) == 1);
		auditRow.setModifiedOn(cursor.getString(8));
		return auditRow;
	}
	/**
	 * The booleans are stored as 1 or 0 and read back by cursorToAudit.
	 */
	public void addAudit(Audit audit) {
		ContentValues values = new ContentValues();
		values.put("auditid", audit.getAuditID());
		values.put("catid", audit.getCategoryID());
		values.put("auditdescr", audit.getAuditDescr());
		values.put("auditsort", audit.getAuditSort());
		values.put("isrequired", audit.isRequired());
		values.put("inactive", audit.isInactive());
		values.put("deleted", audit.isDeleted());
		values.put("modifiedon", audit.getModifiedOn());
		database.insert("audit", null, values);
	}
	/**
	 * Looks up by the server audit id.
	 */
	public Audit getAudit(long id) {
		String[] selectionArgs = { String.valueOf(id) };
		Audit a = null;
		Cursor cursor = database.query(false, "audit", auditAllColumns, "auditid = ?", selectionArgs, null, null, "auditsort", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			a = cursorToAudit(cursor);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return a;
	}
	/**
	 * Active, undeleted audits of one category, in auditsort order.
	 */
	public List<Audit> getAuditsByCategory(long id) {
		List<Audit> audits = new ArrayList<Audit>();
		String[] selectionArgs = { String.valueOf(id), "0", "0" };
		Cursor cursor = database.query(false, "audit", auditAllColumns, "catid = ? AND deleted = ? AND inactive = ?", selectionArgs, null, null, "auditsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Audit a = cursorToAudit(cursor);
			audits.add(a);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return audits;
	}
	/**
	 * All audits, inactive and deleted ones included, in auditsort order.
	 */
	public List<Audit> getAllAudits() {
		List<Audit> audits = new ArrayList<Audit>();
		Cursor cursor = database.query(false, "audit", auditAllColumns, null, null, null, null, "auditsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Audit a = cursorToAudit(cursor);
			audits.add(a);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return audits;
	}
	/**
	 * Deletes by the server audit id; its details stay.
	 */
	public void deleteAudit(long ID) {
		String[] selectionArgs = { String.valueOf(ID) };
		database.delete("audit", "auditid = ?", selectionArgs);
	}
	/**
	 * Removes deleted or inactive audits that no stored result references.
	 */
	public void checkAudits() {
		// if nesessary, this routine will clean up old audits
		List<Audit> al = getAllAudits();
		for (Audit a : al) {
			if ((a.isDeleted() || a.isInactive()) && (!TicketAuditExists(a.getAuditID())))
				deleteAudit(a.getAuditID());
		}
	}
	/**
	 * Maps auditDetailAllColumns; the boolean columns are true only for 1.
	 */
	private AuditDetail cursorToAuditDetail(Cursor cursor) {
		AuditDetail detailRow = new AuditDetail();
		detailRow.setLocalID(cursor.getLong(0));
		detailRow.setDetailID(cursor.getLong(1));
		detailRow.setAuditID(cursor.getLong(2));
		detailRow.setUnitOfMeasureID(cursor.getLong(3));
		detailRow.setDetailDescr(cursor.getString(4));
		detailRow.setDetailSort(cursor.getInt(5));
		detailRow.setUseComments(cursor.getInt(6) == 1);
		detailRow.setDefault(cursor.getInt(7) == 1);
		detailRow.setIndividualDetail(cursor.getInt(8) == 1);
		detailRow.setNonValue(cursor.getInt(9) == 1);
		detailRow.setFlagPositive(cursor.getInt(10) == 1);
		detailRow.setFlagNegative(cursor.getInt(11) == 1);
		detailRow.setPicIsDrawing(cursor.getInt(12) == 1);
		detailRow.setInternalValue(cursor.getDouble(13));
		detailRow.setDefaultValue(cursor.getString(14));
		detailRow.setDisplayLabel(cursor.getInt(15) == 1);
		detailRow.setMinValue(cursor.getDouble(16));
		detailRow.setMaxValue(cursor.getDouble(17));
		detailRow.setInactive(cursor.getInt(18) == 1);
		detailRow.setDeleted(cursor.getInt(19) == 1);
		detailRow.setModifiedOn(cursor.getString(20));
		detailRow.setMeasureCode(cursor.getString(21));
		detailRow.setMeasureLabel(cursor.getString(22));
		detailRow.setNumeric(cursor.getInt(23) == 1);
		detailRow.setBoolean(cursor.getInt(24) == 1);
		detailRow.setPic(cursor.getInt(25) == 1);
		// the list flag is stored as an integer, only 0 and 1 are used
		detailRow.setList(cursor.getInt(26) == 1);
		detailRow.setListType(cursor.getInt(27));
		detailRow.setCustomList(cursor.getString(28));
		return detailRow;
	}
	/**
	 * Writes every field that cursorToAuditDetail reads, apart from _id, which SQLite assigns.
	 */
	public void addAuditDetail(AuditDetail auditDetail) {
		ContentValues values = new ContentValues();
		values.put("detailid", auditDetail.getDetailID());
		values.put("auditid", auditDetail.getAuditID());
		values.put("uomid", auditDetail.getUnitOfMeasureID());
		values.put("descr", auditDetail.getDetailDescr());
		values.put("detailsort", auditDetail.getDetailSort());
		values.put("usecomments", auditDetail.useComments());
		values.put("isdefault", auditDetail.isDefault());
		values.put("individualdetail", auditDetail.isIndividualDetail());
		values.put("isnonvalue", auditDetail.isNonValue());
		values.put("flagpositive", auditDetail.flagPositive());
		values.put("flagnegative", auditDetail.flagNegative());
		values.put("picisdrawing", auditDetail.picIsDrawing());
		values.put("internalvalue", auditDetail.getInternalValue());
		values.put("defaultvalue", auditDetail.getDefaultValue());
		values.put("displaylabel", auditDetail.displayLabel());

		values.put("minvalue", auditDetail.getMinValue());
		values.put("maxvalue", auditDetail.getMaxValue());
		values.put("inactive", auditDetail.isInactive());
		values.put("deleted", auditDetail.isDeleted());
		values.put("modifiedon", auditDetail.getModifiedOn());

		values.put("measurecode", auditDetail.getMeasureCode());
		values.put("measurelabel", auditDetail.getMeasureLabel());
		values.put("isnumeric", auditDetail.isNumeric());
		values.put("isboolean", auditDetail.isBoolean());
		values.put("ispic", auditDetail.isPic());

		values.put("isdatalist", auditDetail.isList());
		values.put("datalisttype", auditDetail.getListType());
		values.put("customdatalist", auditDetail.getCustomList());

		database.insert("auditdetail", null, values);
	}

    /**
     * Active, undeleted details of one audit, in detailsort order.
     */
    public List<AuditDetail> getAuditDetailsByAudit(long tag_id) {

        List<AuditDetail> listAuditDetails = new ArrayList<AuditDetail>();
        String[] columns = auditDetailAllColumns;

        String where = "auditid" + " = ? AND " + "deleted" + " = ? AND " + "inactive" + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(tag_id), "0", "0" };
        Cursor cursor = database.query(false, "auditdetail", columns, where,
                selectionArgs, null, null, "detailsort", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AuditDetail auditdetail = cursorToAuditDetail(cursor);
            listAuditDetails.add(auditdetail);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return listAuditDetails;
    }

    /**
     * Returns null when no detail has the id, which getTicketAuditResults uses to leave a result
     * out.
     */
    public AuditDetail getAuditDetail(long tag_id) {

        AuditDetail auditdetail = null;
        String[] columns = auditDetailAllColumns;
        String where = "detailid" + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(tag_id) };
        Cursor cursor = database.query(false, "auditdetail", columns, where,
                selectionArgs, null, null, "detailsort", null, null);

        if (cursor != null && cursor.moveToFirst()) {
            auditdetail = cursorToAuditDetail(cursor);
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return auditdetail;
    }

    /**
     * Every detail in any state, in detailsort order, for checkAuditDetails.
     */
    public List<AuditDetail> getAllAuditDetails() {

        List<AuditDetail> listAuditDetails = new ArrayList<AuditDetail>();

        String[] columns = auditDetailAllColumns;

        Cursor cursor = database.query(false, "auditdetail", columns, null,
                null, null, null, "detailsort", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AuditDetail detail = cursorToAuditDetail(cursor);
            listAuditDetails.add(detail);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return listAuditDetails;
    }

    /**
     * Deletes by the server detail id.
     */
    public void deleteAuditDetail(long use_id) {

        String where = "detailid" + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(use_id) };

        database.delete("auditdetail", where, selectionArgs);
    }

    /**
     * Removes deleted or inactive details that no stored result uses.
     */
    public void checkAuditDetails() {
        List<AuditDetail> listAuditDetails = getAllAuditDetails();

        for (AuditDetail detail : listAuditDetails) {
            // only delete deleted or inactive audit details that have not been used
            if (detail.isDeleted() || detail.isInactive()) {
                if (!TicketAuditDetailExists(detail.getDetailID())) {
                    deleteAuditDetail(detail.getDetailID());
                }
            }
        }
    }

    /**
     * Counts the detail rows reachable from the group through audit and category, in any state;
     * getAuditGroups hides groups for which this is 0.
     */
    public int getAuditDetailCountByAuditGroup(long groupID) {
        int counter = 0;
        Cursor cursor = database
                .rawQuery(
                        "SELECT COUNT(*) FROM auditdetail ta "+
                        " INNER JOIN audit a "+
                        " ON a.auditid =  ta.auditid"+
                        " INNER JOIN auditcategory ac "+
                        " ON a.catid =  ac.catid"+
                        " INNER JOIN auditgroup ag "+
                        " ON ac.groupid =  ag.groupid"+
                        " WHERE ag.groupid = ?",
                        new String[] { String.valueOf(groupID) });
        if (cursor != null) {
            cursor.moveToFirst();
            counter = cursor.getInt(0);
        }


        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return counter;
    }

    /**
     * The same count limited to one category.
     */
    public int getAuditDetailCountByAuditCategory(long categoryID) {
        int counter = 0;
        Cursor cursor = database
                .rawQuery(
                        "SELECT COUNT(*) FROM auditdetail ta "+
                                " INNER JOIN audit a "+
                                " ON a.auditid =  ta.auditid"+
                                " INNER JOIN auditcategory ac "+
                                " ON a.catid =  ac.catid"+
                                " WHERE ac.catid = ?",
                        new String[] { String.valueOf(categoryID) });
        if (cursor != null) {
            cursor.moveToFirst();
            counter = cursor.getInt(0);
        }


        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return counter;
    }

    /**
     * Counts the details under direct children of the parent category.
     */
    public int getAuditDetailCountByAuditCategoryParent(long parentCategoryID) {
        int counter = 0;
        Cursor cursor = database
                .rawQuery(
                        "SELECT COUNT(*) FROM auditdetail ta "+
                                " INNER JOIN audit a "+
                                " ON a.auditid =  ta.auditid"+
                                " INNER JOIN auditcategory ac "+
                                " ON a.catid =  ac.catid"+
                        " WHERE ac.parentCatid = ?",
                        new String[] { String.valueOf(parentCategoryID) });
        if (cursor != null) {
            cursor.moveToFirst();
            counter = cursor.getInt(0);
        }


        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return counter;
    }

    /**
     * Counts the detail rows of one audit, with no state filter.
     */
    public int getAuditDetailCountByAudit(long auditID) {
        int counter = 0;
        Cursor cursor = database
                .rawQuery(
                        "SELECT COUNT(*) FROM auditdetail"+
                                " WHERE auditid = ?",
                        new String[] { String.valueOf(auditID) });
        if (cursor != null) {
            cursor.moveToFirst();
            counter = cursor.getInt(0);
        }


        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return counter;
    }


    /**
     * Maps branchAllColumns, with the logo blob at 12.
     */
    private Branch cursorToBranch(Cursor cursor) {
        Branch branch = new Branch();
        branch.setLocalId(cursor.getLong(0));
        branch.setTs_id(cursor.getLong(1));
        branch.setName(cursor.getString(2));
        branch.setManager(cursor.getString(3));
        branch.setAddress(cursor.getString(4));
        branch.setCity(cursor.getString(5));
        branch.setState(cursor.getString(6));
        branch.setZipCode(cursor.getString(7));
        branch.setPhone(cursor.getString(8));
        branch.setFax(cursor.getString(9));
        branch.setCostCenter(cursor.getString(10));
        branch.setInvRemarks(cursor.getString(11));
        branch.setLogo(cursor.getBlob(12));
        branch.setLogoPath(cursor.getString(13));
        branch.setBillRemit(cursor.getString(14));
        branch.setPORemit(cursor.getString(15));
        branch.setLocDTerr(cursor.getString(16));
        branch.setLocDRoute(cursor.getString(17));
        branch.setLocDZone(cursor.getString(18));
        branch.setLocDTax(cursor.getString(19));
        branch.setLocDType(cursor.getString(20));
        branch.setARTerms(cursor.getString(21));
        branch.setADP(cursor.getString(22));
        branch.setCostBurden(cursor.getString(23));
        branch.setARContact(cursor.getString(24));
        branch.setOType(cursor.getString(25));
        branch.setDArea(cursor.getString(26));
        branch.setDState(cursor.getString(27));
        branch.setMileRate(cursor.getString(28));
        branch.setPriceD1(cursor.getString(29));
        branch.setPriceD2(cursor.getString(30));
        branch.setPriceD3(cursor.getString(31));
        branch.setPriceD4(cursor.getString(32));
        branch.setPriceD5(cursor.getString(33));
        branch.setUTaxR(cursor.getLong(34));
        branch.setUTax(cursor.getString(35));


        return branch;
    }

    /**
     * Inserts without a duplicate check; deleteAllBranches clears the table.
     */
    public void addBranch(Branch branch) {
        ContentValues values = new ContentValues();
        values.put("id",branch.getTs_id());
        values.put("name",branch.getName());
        values.put("manager",branch.getManager());
        values.put("address",branch.getAddress());
        values.put("city", branch.getCity());
        values.put("state", branch.getState());
        values.put("zipcode", branch.getZipCode());
        values.put("phone1",branch.getPhone());
        values.put("fax1",branch.getFax());
        values.put("costcenter",branch.getCostCenter());
        values.put("invremarks",branch.getInvRemarks());
        values.put("logo",branch.getLogo());
        values.put("logopath",branch.getLogoPath());
        values.put("billremit",branch.getBillRemit());
        values.put("poremit",branch.getPORemit());
        values.put("locdterr",branch.getLocDTerr());
        values.put("locdroute",branch.getLocDRoute());
        values.put("locdzone",branch.getLocDZone());
        values.put("locdtax",branch.getLocDTax());
        values.put("locdtype",branch.getLocDType());
        values.put("arterms",branch.getARTerms());
        values.put("adp",branch.getADP());
        values.put("cb",branch.getCostBurden());
        values.put("arcontact",branch.getARContact());
        values.put("otype",branch.getOType());
        values.put("darea", branch.getDArea());
        values.put("dstate",branch.getDState());
        values.put("milerate",branch.getMileRate());
        values.put("priced1",branch.getPriceD1());
        values.put("priced2",branch.getPriceD2());
        values.put("priced3",branch.getPriceD3());
        values.put("priced4",branch.getPriceD4());
        values.put("priced5",branch.getPriceD5());
        values.put("utaxr",branch.getUTaxR());
        values.put("utax",branch.getUTax());

        database.insert("tstenbranch", null,
                values);
    }

    public void deleteAllBranches() {
        database.delete("tstenbranch", null, null);
    }

    /**
     * All branches, in table order.
     */
    public List<Branch> getAllBranches() {

        List<Branch> list = new ArrayList<Branch>();

        String[] columns = branchAllColumns;

        Cursor cursor = database.query(false, "tstenbranch", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Branch branch = cursorToBranch(cursor);
            list.add(branch);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }




    /**
     *
     * Ticket Type Category
     */

    public List<TicketCategory> getAllTicketCategories() {

        // All ticket categories, in table order.
        List<TicketCategory> list = new ArrayList<TicketCategory>();

        String[] columns = ticketCategoryAllColumns;

        Cursor cursor = database.query(false, "tstenticketcat", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TicketCategory ttc = cursorToTicketCategory(cursor);
            list.add(ttc);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Uses the local _id as the category id.
     */
    private TicketCategory cursorToTicketCategory(Cursor cursor) {
        TicketCategory ttc = new TicketCategory();
        ttc.setId(cursor.getLong(0));
        ttc.setType(cursor.getString(1));

        return ttc;
    }

    /**
     * Stores only the type text; each insert gets a new _id.
     */
    public void addTicketCategory(TicketCategory ttc) {

        ContentValues values = new ContentValues();
        values.put("type", ttc.getType());

        database.insert("tstenticketcat", null,
                values);
    }

    public void deleteAllTicketCategories() {
        database.delete("tstenticketcat", null, null);
    }

    /**
     *
     * Ticket Level
     */
    public List<TicketLevel> getAllTicketLevels() {

        // All ticket levels, in table order.
        List<TicketLevel> list = new ArrayList<TicketLevel>();

        String[] columns = ticketLevelAllColumns;

        Cursor cursor = database.query(false, "tstenticketlevel", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TicketLevel tl = cursorToTicketLevel(cursor);
            list.add(tl);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Reads the local _id, the server id and the label.
     */
    private TicketLevel cursorToTicketLevel(Cursor cursor) {
        TicketLevel tl = new TicketLevel();
        tl.setId(cursor.getLong(0));
        tl.setTs_id(cursor.getLong(1));
        tl.setLabel(cursor.getString(2));

        return tl;
    }

    /**
     * Stores the server id and the label.
     */
    public void addTicketLevel(TicketLevel tl) {

        ContentValues values = new ContentValues();
        values.put("id", tl.getTs_id());
        values.put("label", tl.getLabel());

        database.insert("tstenticketlevel", null,
                values);
    }

    public void deleteAllTicketLevels() {
        database.delete("tstenticketlevel", null, null);
    }

    /**
     *
     * Wage Category
     */

    public List<PRWage> getAllWageCategories() {

        // All wage categories, in table order.
        List<PRWage> list = new ArrayList<PRWage>();

        String[] columns = wageCategoryAllColumns;

        Cursor cursor = database.query(false, "tstenwagecategory", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            PRWage tl = cursorToWageCategory(cursor);
            list.add(tl);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * The label column fills the PRWage description.
     */
    private PRWage cursorToWageCategory(Cursor cursor) {
        PRWage tl = new PRWage();
        tl.setId(cursor.getLong(0));
        tl.setTs_id(cursor.getLong(1));
        tl.setDescription(cursor.getString(2));

        return tl;
    }

    /**
     * The description goes back into label, the column that getWageCategoryID searches.
     */
    public void addWageCategory(PRWage tl) {

        ContentValues values = new ContentValues();
        values.put("id", tl.getTs_id());
        values.put("label", tl.getDescription());

        database.insert("tstenwagecategory", null,
                values);
    }

    public void deleteAllWageCategories() {
        database.delete("tstenwagecategory", null, null);
    }

    /**
     * Returns the server id of the first wage category whose label equals the text, ordered by id,
     * or 0 when none matches.
     */
    public long getWageCategoryID(String description) {
        long id = 0;
        String[] columns = wageCategoryAllColumns;
        String where = "label" + " = ?";
        String[] selectionArgs = new String[] { description };

        Cursor cursor = database.query(false, "tstenwagecategory", columns, where, selectionArgs, null,
                null, "id", null, null);

        if (cursor != null && cursor.moveToFirst()) {
            PRWage prw = cursorToWageCategory(cursor);
            if (prw != null) {
                id = prw.getTs_id();
            }
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return id;
    }


    /**
     *
     * Sales Source
     */

    public List<SalesSource> getAllSalesSources() {

        // All sales sources, in table order.
        List<SalesSource> list = new ArrayList<SalesSource>();

        String[] columns = salesSourceAllColumns;

        Cursor cursor = database.query(false, "salessource", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SalesSource tl = cursorToSalesSource(cursor);
            list.add(tl);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * id is read as text here, unlike most tables.
     */
    private SalesSource cursorToSalesSource(Cursor cursor) {
        SalesSource tl = new SalesSource();
        tl.setLocal_id(cursor.getLong(0));
        tl.setId(cursor.getString(1));
        tl.setDescription(cursor.getString(2));
        tl.setType(cursor.getString(3));

        return tl;
    }

    public void addSalesSource(SalesSource tl) {

        ContentValues values = new ContentValues();
        values.put("id", tl.getId());
        values.put("description", tl.getDescription());
        values.put("type", tl.getType());

        database.insert("salessource", null,
                values);
    }

    public void deleteAllSalesSources() {
        database.delete("salessource", null, null);
    }


    /**
     *
     * Workers
     */

    public List<Worker> getAllWorkers() {

        // All workers, in table order.
        List<Worker> list = new ArrayList<Worker>();

        String[] columns = workerAllColumns;

        Cursor cursor = database.query(false, "tstenworker", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Worker tl = cursorToWorker(cursor);
            list.add(tl);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Maps workerAllColumns; id is at 0 because that list has no _id.
     */
    private Worker cursorToWorker(Cursor cursor) {
        Worker tl = new Worker();
        tl.setId(cursor.getLong(0));
        tl.setCallSign(cursor.getString(1));
        tl.setType(cursor.getLong(2));
        tl.setStatus(cursor.getLong(3));
        tl.setMembers(cursor.getString(4));
        tl.setSupervisor(cursor.getString(5));
        tl.setdBoard(cursor.getLong(6));
        tl.setBranchID(cursor.getLong(7));

        return tl;
    }

    public void addWorker(Worker tl) {

        ContentValues values = new ContentValues();
        values.put("id", tl.getId());
        values.put("callsign", tl.getCallSign());
        values.put("workertype", tl.getType());
        values.put("workerstatus", tl.getStatus());
        values.put("members", tl.getMembers());
        values.put("supervisor", tl.getSupervisor());
        values.put("dboard", tl.getdBoard());
        values.put("branchID", tl.getBranchID());

        database.insert("tstenworker", null,
                values);
    }

    public void deleteAllWorkers() {
        database.delete("tstenworker", null, null);
    }

    /**
     *
     * Rolodex
     */

    public List<Rolodex> getAllRolodex() {

        // All rolodex entries, in table order.
        List<Rolodex> list = new ArrayList<Rolodex>();

        String[] columns = rolodexAllColumns;

        Cursor cursor = database.query(false, "tstenrolodex", columns, null, null, null,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Rolodex tl = cursorToRolodex(cursor);
            list.add(tl);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * type at 12 and branchID at 15 are read as longs; the rest are strings.
     */
    private Rolodex cursorToRolodex(Cursor cursor) {
        Rolodex tl = new Rolodex();
        tl.setId(cursor.getLong(0));
        tl.setName(cursor.getString(1));
        tl.setAddress(cursor.getString(2));
        tl.setCity(cursor.getString(3));
        tl.setState(cursor.getString(4));
        tl.setZip(cursor.getString(5));
        tl.setCountry(cursor.getString(6));
        tl.setPhone(cursor.getString(7));
        tl.setCellular(cursor.getString(8));
        tl.setFax(cursor.getString(9));
        tl.setContact(cursor.getString(10));
        tl.setRemarks(cursor.getString(11));
        tl.setType(cursor.getLong(12));
        tl.setSinceDate(cursor.getString(13));
        tl.setLastModified(cursor.getString(14));
        tl.setBranchID(cursor.getLong(15));
        tl.setEmail(cursor.getString(16));
        tl.setWebsite(cursor.getString(17));

        return tl;
    }

    /**
     * Writes the same eighteen columns that cursorToRolodex reads.
     */
    public void addRolodex(Rolodex tl) {

        ContentValues values = new ContentValues();
        values.put("id", tl.getId());
        values.put("name", tl.getName());
        values.put("address", tl.getAddress());
        values.put("city", tl.getCity());
        values.put("state", tl.getState());
        values.put("zip",tl.getZip());
        values.put("country", tl.getCountry());
        values.put("phone", tl.getPhone());
        values.put("cellular", tl.getCellular());
        values.put("fax", tl.getFax());
        values.put("contact", tl.getContact());
        values.put("remarks", tl.getRemarks());
        values.put("type", tl.getType());
        values.put("sinceDate", tl.getSinceDate());
        values.put("lastModified", tl.getLastModified());
        values.put("branchID", tl.getBranchID());
        values.put("email", tl.getEmail());
        values.put("website", tl.getWebsite());

        database.insert("tstenrolodex", null,
                values);
    }

    public void deleteAllRolodex() {
        database.delete("tstenrolodex", null, null);
    }

    /**
     * Utility Functions
     */

    public void deleteRowFromTable(String tableName, String idColumn, String deleteID){
        // tableName and idColumn go into the SQL text as given; only deleteID is bound as a value.
        // deleteInventory calls it with the inventory table and its id column.
        String where = idColumn +"=?";
        String[] selectionArgs = new String[]{
                String.valueOf(deleteID)};
        database.delete(tableName, where, selectionArgs);
    }

    /**
     * Empties the four checklist definition tables while auditresults keeps its rows. An exception
     * stops the remaining deletes and is ignored.
     */
    public void removeCheckLists() {
        try {
            database.delete("auditgroup", null, null);
            database.delete("auditcategory", null, null);
            database.delete("audit", null, null);
            database.delete("auditdetail", null, null);
        } catch (Exception e) {

        }

    }

    /**
     * Empties every table this class writes, one delete at a time with no transaction; an
     * exception stops the rest without any notice. Picture files on disk are not removed.
     */
    public void removeAllData() {
        try {
            database.delete("accounts", null, null);
            database.delete("inventory", null, null);
            database.delete("servicecodes", null, null);
            database.delete("ticketHistory", null, null);
            database.delete("ticketinventory", null, null);
            database.delete("units", null, null);
            database.delete("unitdetails", null, null);
            database.delete("tickets", null, null);
            database.delete("ticketpics", null, null);
            database.delete("log", null, null);
            database.delete("gpslocation", null, null);
            database.delete("tscontrol", null, null);
            database.delete("tickethistoryinventory", null, null);
            database.delete("auditresults", null, null);
            database.delete("auditgroup", null, null);
            database.delete("auditcategory", null, null);
            database.delete("audit", null, null);
            database.delete("auditdetail", null, null);
            database.delete("tstenbranch", null, null);
            database.delete("tstenticketcat", null, null);
            database.delete("tstenworker", null, null);
            database.delete("tstenrolodex", null, null);
            database.delete("tstenticketcat", null, null);
            database.delete("tstenticketlevel", null, null);
            database.delete("tstenwagecategory", null, null);
            database.delete("salessource", null, null);

        } catch (Exception e) {

        }

    }

    // Comparator to sort tickets by edate2 ascending
    public class TicketDateComparator implements Comparator<Ticket> {

        /**
         * An inner class, so each comparator holds a reference to its DataHelper;
         * getRestrictedTickets makes a new one per call. Ties return 0, so a stable sort keeps the
         * order of tickets with equal edate2.
         */
        @Override
        public int compare(Ticket obj1, Ticket obj2){

            // Both values are widened to double and boxed so that Double.compareTo can order them.
            // For example, 5 against 7 gives -1, so the ticket with 5 sorts first.
            // Both edate2 values are widened to double, so tickets sort in ascending numeric
            // order.
            Double ticket1Date = (double) obj1.geteDate2();
            Double ticket2Date = (double) obj2.geteDate2();
            if (ticket1Date.compareTo(ticket2Date) < 0 ) {
                return -1;
            }
            else if (ticket1Date.compareTo(ticket2Date) > 0) {
                return 1;
            }
            return 0;
        }

    }

}
