package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataHelper {
    public static final String TAG = "DataHelper";
    /**
     * Static, so every DataHelper shares one handle. A close() through any instance affects all
     * others.
     */
    private static SQLiteDatabase database;
    /**
     * Replaced by each new DataHelper, so the most recently constructed instance decides which
     * helper later opens use.
     */
    private static TSData dbHelper;

    /**
     * Entries must match the tickets table's column names exactly, including spellings such as
     * lattiude and acccountcustom1.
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

    private String[] serviceCodesAllColumns = { "_id",
            "category", "description", "type",
            "esttime" };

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

    private String[] unitsAllColumns = { "_id", "id",
            "unitid", "unitstate", "accountID",
            "category", "type", "building",
            "manufacturer", "description",
            "serial", "unitgroup", "unitremarks",
            "installdate", "installedby",
            "servicesince", "servicelast" };


    private String[] unitDetailsAllColumns = { "_id",
            "tsid", "unitid", "description",
            "sort", "datavalue" };


    private String[] logAllColumns = { "_id", "message",
            "timestamp" };

    private String[] inventoryAllColumns = { "_id",
            "id", "name", "description",
            "type",
            "part", "aisle", "shelf",
            "bin", "quantity", "price",
            "warehouse", "warehousename" };

    private String[] historyInventoryAllColumns = { "_id",
            "ticketid", "inventoryid",
            "name", "description", "type",
            "part", "aisle", "shelf",
            "bin", "quantity" };

    private String[] ticketPicsAllColumns = { "_id",
            "ticketID", "filepath",
            "name", "comments" };


    private String[] ticketAuditsAllColumns = { "_id",
            "ticketid", "auditid",
            "detailid", "starttime",
            "endtime", "result", "comments" };



    private String[] GPSLocAllColumns = { "_id", "ticketid",
            "userid", "actiongroup", "action",
            "latitude", "longitude", "altitude",
            "accuracy", "datetime" };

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

    private String[] auditGroupAllColumns = {
            "_id", "groupid", "groupcode",
            "groupdescr", "groupsort",
            "isrequired", "inactive",
            "deleted", "modifiedon" };

    private String[] auditCategoryAllColumns = { "_id",
            "catid", "groupid",
            "parentCatid", "catcode",
            "catdescr", "catsort",
            "isrequired", "inactive",
            "deleted", "modifiedon" };

    private String[] auditAllColumns = { "_id", "auditid",
            "catid", "auditdescr", "auditsort",
            "isrequired", "inactive", "deleted",
            "modifiedon" };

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

    private String[] ticketCategoryAllColumns = { "_id",
            "type" };

    private String[] ticketLevelAllColumns = { "_id",
            "id", "label" };

    private String[] wageCategoryAllColumns = { "_id",
            "id", "label" };

    private String[] salesSourceAllColumns = { "_id",
            "id", "description", "type" };
    /**
     * Unlike the other column lists, this one has no "_id" entry.
     */
    private String[] workerAllColumns = { "id", "callsign",
            "workertype", "workerstatus",
            "members", "supervisor", "dboard",
            "branchID" };

    /**
     * Unlike most column lists, this one has no "_id" entry.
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

    private Context context;

    public DataHelper(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of this object.
        dbHelper = TSData.getInstance(context);
        this.context = context.getApplicationContext();
    }

    /**
     * The update methods read the static database field directly, so open() or getDatabase() must
     * run first. Otherwise the first update throws a NullPointerException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();

    }

    /**
     * Opens lazily and enables write-ahead logging only on the call that opens the handle. A
     * handle set by open() is returned as it is, without write-ahead logging. Once database is
     * set, it is returned even after close(), because only a null field causes a reopen.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
        return database;

    }

    /**
     * Steps run in this order: end any open transaction, give up the lock, then close. Each step
     * has its own try so that a failure in one does not skip the rest. Anything that escapes goes
     * to LogManager instead of the caller. This method does not null the database field.
     */
    public void close() {

        try {

            // endTransaction here follows no setTransactionSuccessful, so the open transaction's
            // changes are rolled back, not committed.
            if (getDatabase().inTransaction()) {
                Log.i("TFM3", "Database was in transaction on "
                        + "attempt of close....");
                try {
                    getDatabase().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Lets a waiting thread take the lock before the handle is closed.
            if (getDatabase().isDbLockedByCurrentThread()) {
                Log.i("TFM3", "DB is locked by current thread..."
                        + "attempting yield..");
                try {
                    getDatabase().yieldIfContendedSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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

    public String getCurrentDBState() {

        // Check the database integrity; empty result when it is not OK.
        String integrity = "";
        // An exception from the integrity check is logged and also yields "", so the caller cannot
        // tell a failed check from a corrupt database.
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
     * Goes through getDatabase(), so on a fresh process this opens the database as a side effect
     * and returns true.
     */
    public boolean isDatabaseOpen() {

            return getDatabase().isOpen();

    }

    /**
     * Pattern shared by the single-column ticket updates below. The filter matches the id column,
     * not _id, and binds ticketID as text. If no row has that id, nothing is written, but
     * updateEdited still runs.
     */
    public void updateEnrouteTime(long ticketID, String eTime) {
        ContentValues values = new ContentValues();
        values.put("enroutetime", eTime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        // The flag "1" and the change label are passed on every edit made from the app side.
        updateEdited(ticketID, "1", "Ticket Enroute Time Change");
    }

    public void updateOnSiteTime(long ticketID, String oTime) {
        ContentValues values = new ContentValues();
        values.put("onsitetime", oTime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket On Site Time Change");

    }

    public void updateCompletedTime(long ticketID, String cTime) {
        ContentValues values = new ContentValues();
        values.put("completedtime", cTime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Completed Time Change");
    }

    public void updateCompletedDate(long ticketID, String cDate) {
        ContentValues values = new ContentValues();

        values.put("completeddate", cDate);
        // completeddatesort is written only when the date converts to a positive value. Otherwise
        // the old sort value stays, and it can then disagree with the new completeddate.
        long dateLong = TSFunction.convertDateToLong(cDate);
        if (dateLong > 0)
            values.put("completeddatesort", dateLong);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Completed Date Change");

    }


    /**
     * Does nothing at all when the date converts to 0 or less. It never calls updateEdited, so it
     * can run in bulk without marking tickets as edited.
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

    public void updateZoneExpense(long ticketID, String zoneExpense) {
        ContentValues values = new ContentValues();
        values.put("zoneexpense", zoneExpense);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Zone Expense Change");
    }
    public void updateTollExpense(long ticketID, String tollExpense) {
        ContentValues values = new ContentValues();
        values.put("tollcharge", tollExpense);
        String strFilter = "id = ?";
        String[] args = {String.valueOf(ticketID)};
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Toll Expense Change");
    }

    public void updateOtherExpense(long ticketID, String otherExpense) {
        ContentValues values = new ContentValues();
        values.put("otherexpenses", otherExpense);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Other Expense Change");
    }

    public void updateBreakStart(long ticketID, String breakStart) {
        ContentValues values = new ContentValues();
        values.put("breakstart", breakStart);
        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Break Start Change");
    }
    public void updateBreakEnd(long ticketID, String breakEnd) {
        ContentValues values = new ContentValues();
        values.put("breakend", breakEnd);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Break End Change");
    }

    /**
     * cmplDate is stored as a long in workcomplete, whatever value the caller passes.
     */
    public void updateWorkCompleted(long ticketID, long cmplDate) {
        ContentValues values = new ContentValues();
        values.put("workcomplete", cmplDate);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Work Completed Change");
    }

    public void updateChargeable(long ticketID, long cValue) {
        ContentValues values = new ContentValues();
        values.put("chargeable", cValue);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Chargeable Change");
    }

    public void updateReadyToSync(long ticketID, long cValue) {
        ContentValues values = new ContentValues();
        values.put("readyToSync", cValue);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Ready To Sync Change");
    }

    /**
     * Only cmplDate == 1 counts as synced. Any other value, such as 0 or 2, clears syncdate to ""
     * and esyncdate to 0. updateEdited is not called, so a sync state change alone does not mark
     * the ticket as edited.
     */
    public void updateSyncState(long ticketID, long cmplDate) {
        ContentValues values = new ContentValues();
        // Read once so syncdate and esyncdate come from the same instant.
        String curDate = TSFunction.getCurrentDate();
        values.put("synccomplete", cmplDate);
        if (cmplDate == 1) {
            values.put("syncdate", curDate);
            values.put("esyncdate", TSFunction.convertDateToLong(curDate));
        }
        else {
            values.put("syncdate", "");
            values.put("esyncdate", 0);

        }
        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);

    }

    /**
     * Has no where clause, so it rewrites syncdate on every row of tickets. It writes a single
     * space, not the empty string that updateSyncState uses, so a check for "" will not match rows
     * reset here. synccomplete and esyncdate are left as they were.
     */
    public void resetSyncState() {
        ContentValues values = new ContentValues();
        values.put("syncdate", " ");

        database.update("tickets", values, null, null);

    }

    public void resetSyncState(long ticketID) {
        ContentValues values = new ContentValues();
        values.put("syncdate", " ");

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };
        database.update("tickets", values, strFilter, args);
    }


    /**
     * resolution must not be null. A null is written to the column first, and then the equals
     * check throws. An empty string clears the column without marking the ticket as edited.
     */
    public void updateResolution(long ticketID, String resolution) {
        ContentValues values = new ContentValues();
        values.put("resolution", resolution);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        if (!resolution.equals(""))
            updateEdited(ticketID, "1", "Ticket Resolution Change");
    }

    /**
     * Same rule as updateResolution: SOW must not be null, and "" clears fdesc without calling
     * updateEdited.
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
     * recommendation must not be null, and "" clears the column without calling updateEdited.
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
     * Writes workorder without calling updateEdited.
     */
    public void updateWorkOrder(long ticketID, String wo) {
        ContentValues values = new ContentValues();
        values.put("workorder", wo);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
    }

    /**
     * materials must not be null, and "" clears partsused without calling updateEdited.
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
     * Writes totalhours without calling updateEdited, unlike updateLaborHours.
     */
    public void updateTotalHours(long ticketID, String hours) {
        ContentValues values = new ContentValues();
        values.put("totalhours", hours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
    }

    public void updateLaborHours(long ticketID, String lhours) {
        ContentValues values = new ContentValues();
        values.put("laborhours", lhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Labor Hours Change");
    }
    public void updateNTHours(long ticketID, String nthour) {
        ContentValues values = new ContentValues();
        values.put("nt", nthour);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket NTHours Change");
    }
    public void updateDTHours(long ticketID, String dthour) {
        ContentValues values = new ContentValues();
        values.put("dt", dthour);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket DTHours Change");
    }
    public void updateRegTravHours(long ticketID, String regtravhours) {
        ContentValues values = new ContentValues();
        values.put("regtrav", regtravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket RegTravHours Change");
    }
    public void updateOTTravHours(long ticketID, String ottravhours) {
        ContentValues values = new ContentValues();
        values.put("ottrav", ottravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket OTTravHours Change");
    }
    public void updateNTTravHours(long ticketID, String nttravhours) {
        ContentValues values = new ContentValues();
        values.put("nttrav", nttravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket NTTravHours Change");
    }
    public void updateDTTravHours(long ticketID, String dttravhours) {
        ContentValues values = new ContentValues();
        values.put("dttrav", dttravhours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID,"1","Ticket DTTravHours Change");
    }

    /**
     * Writes travelhours without calling updateEdited, unlike the per-rate travel hour updates.
     */
    public void updateTravelHours(long ticketID, String THours) {
        ContentValues values = new ContentValues();
        values.put("travelhours", THours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
    }

    /**
     * Writes travelmiles. Its change label is the same one updateEndMileage uses.
     */
    public void updateMileage(long ticketID, String THours) {
        ContentValues values = new ContentValues();
        values.put("travelmiles", THours);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);

         updateEdited(ticketID, "1", "Ticket Mileage Change");
    }

    public void updateStartMileage(long ticketID, String SMileage) {
        ContentValues values = new ContentValues();
        values.put("startingmileage", SMileage);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
         updateEdited(ticketID, "1", "Ticket Start Mileage Change");
    }

    /**
     * All six unit columns are written in one update, so they change together or not at all.
     * updateUnitChanged runs after updateEdited for the same ticket.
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
     * Like updateUnit, this is followed by both updateEdited and updateUnitChanged.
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
     * Shares the "Ticket Mileage Change" label with updateMileage, so the two cannot be told apart
     * by label.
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
     * Comments must not be null, and "" clears the column without calling updateEdited.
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

    public void updateDowntime(long ticketID, String downtime) {
        ContentValues values = new ContentValues();
        values.put("downtime", downtime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Downtime Change");
    }

    public void updateOvertime(long ticketID, String overtime) {
        ContentValues values = new ContentValues();
        values.put("overtime", overtime);

        String strFilter = "id = ?";
        String[] args = { String.valueOf(ticketID) };

        database.update("tickets", values, strFilter, args);
        updateEdited(ticketID, "1", "Ticket Overtime Change");
    }

}
