package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.Branch;
import com.ai.totalservice.mobile.aitfm01.model.PRWage;
import com.ai.totalservice.mobile.aitfm01.model.Rolodex;
import com.ai.totalservice.mobile.aitfm01.model.SalesSource;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketCategory;
import com.ai.totalservice.mobile.aitfm01.model.TicketLevel;
import com.ai.totalservice.mobile.aitfm01.model.Worker;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Every method here goes through the one static database field, so all instances share the same
 * open database, and it must be set before any call.
 */
public class DataHelper {

    private static SQLiteDatabase database;

    /**
     * The order of each column array must match the positions read by the matching cursorTo
     * method; for example, "type" must stay at index 1 for cursorToTicketCategory.
     */
    private String[] ticketCategoryAllColumns = {"_id",
            "type",};
    private String[] ticketLevelAllColumns = {"_id", "id",
            "label"};
    private String[] wageCategoryAllColumns = {"_id", "id",
            "label"};
    private String[] salesSourceAllColumns = {"_id", "id",
            "description", "type"};
    /**
     * The worker table is read by its own "id" column with no local "_id", and addWorker writes
     * that id explicitly.
     */
    private String[] workerAllColumns = {"id", "callsign",
            "workertype", "workerstatus", "members", "supervisor", "dboard", "branchID"};
    /**
     * These eighteen names line up with cursorToRolodex indices 0 to 17, so a column added here
     * has to be added at the same position there and in addRolodex.
     */
    private String[] rolodexAllColumns = {"id", "name",
            "address", "city", "state", "zip", "country", "phone", "cellular", "fax", "contact", "remarks","type", "sinceDate", "lastModified", "branchID", "email", "website"};

    /**
     * Returns only the live details of one audit, ordered by detailsort. Deleted and inactive rows
     * are excluded because both flags must equal "0".
     */
    public List<AuditDetail> getAuditDetailsByAudit(long tag_id) {

        List<AuditDetail> listAuditDetails = new ArrayList<AuditDetail>();
        String[] columns = auditDetailAllColumns;

        String where = "auditid" + " = ? AND " + "deleted" + " = ? AND " + "inactive" + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(tag_id), "0", "0" };
        Cursor cursor = database.query(false, "auditdetail", columns, where,
                selectionArgs, null, null, "detailsort", null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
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
     * Returns null when no row has this detailid. If several rows match, the first one in
     * detailsort order is returned.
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
     * Unlike getAuditDetailsByAudit this applies no deleted or inactive filter, which
     * checkAuditDetails needs in order to find those rows.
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

    public void deleteAuditDetail(long use_id) {

        String where = "detailid" + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(use_id) };

        database.delete("auditdetail", where, selectionArgs);
    }

    /**
     * The full list is read and its cursor closed before any delete runs, so removing rows does
     * not disturb the iteration.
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
     * COUNT(*) always yields exactly one row, so reading column 0 after moveToFirst gives 0 when
     * nothing matches. Because of the inner joins, a detail whose audit, category or group row is
     * missing is not counted.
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
     * This counts only details whose audit sits directly in this category, matched on catid.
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
     * This matches categories whose parentCatid is the given ID, so it counts details under child
     * categories and not those filed directly in the parent itself.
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
     * This counts every detail of the audit, including deleted and inactive ones. It can therefore
     * be higher than the size of the list from getAuditDetailsByAudit.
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
     * Fields are read by position. Index 0 is the local id and index 1 the "id" column stored from
     * getTs_id, index 12 is read as a blob and index 34 as a long.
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
     * The local id is not written, so the row's own key comes from the table. Several stored names
     * differ from the getters, for example "phone1", "fax1" and "cb" for cost burden.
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

        // The return value of insert is ignored, so a failed insert leaves no trace for the
        // caller.
        database.insert("tstenbranch", null,
                values);
    }

    public void deleteAllBranches() {
        database.delete("tstenbranch", null, null);
    }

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
     * Only the local "_id" and "type" are read, because addTicketCategory stores nothing but the
     * type.
     */
    private TicketCategory cursorToTicketCategory(Cursor cursor) {
        TicketCategory ttc = new TicketCategory();
        ttc.setId(cursor.getLong(0));
        ttc.setType(cursor.getString(1));

        return ttc;
    }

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
     * Index 0 is the local "_id" and index 1 is the "id" value that addTicketLevel stores from
     * getTs_id.
     */
    private TicketLevel cursorToTicketLevel(Cursor cursor) {
        TicketLevel tl = new TicketLevel();
        tl.setId(cursor.getLong(0));
        tl.setTs_id(cursor.getLong(1));
        tl.setLabel(cursor.getString(2));

        return tl;
    }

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
     * The stored "label" column is read into the description, mirroring addWageCategory.
     */
    private PRWage cursorToWageCategory(Cursor cursor) {
        PRWage tl = new PRWage();
        tl.setId(cursor.getLong(0));
        tl.setTs_id(cursor.getLong(1));
        tl.setDescription(cursor.getString(2));

        return tl;
    }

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
     * Returns 0 when no row has this label. If several rows share the label, the ORDER BY on "id"
     * returns the lowest one; for example, ids 7 and 3 give 3.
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
     * Unlike the other lookup tables, the "id" here is read and written as a string.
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
        String where = idColumn +"=?";
        String[] selectionArgs = new String[]{
                String.valueOf(deleteID)};
        database.delete(tableName, where, selectionArgs);
    }

    /**
     * The deletes run in order. An exception stops the sequence at that table, the remaining
     * tables keep their rows, and no error reaches the caller.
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
     * The same rule holds here: a failure partway through leaves every table after it untouched
     * and is not reported. Each delete with a null where clause removes all rows of its table.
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

    /**
     * This is an inner class, so an instance needs an enclosing DataHelper. It sorts tickets by
     * eDate2 in ascending order.
     */
    public class TicketDateComparator implements Comparator<Ticket> {

        @Override
        public int compare(Ticket obj1, Ticket obj2){

            // Both values are widened to double and boxed so that Double.compareTo can order them.
            // For example, 5 against 7 gives -1, so the ticket with 5 sorts first.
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
