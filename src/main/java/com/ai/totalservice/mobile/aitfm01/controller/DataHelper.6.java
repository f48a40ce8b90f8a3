package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    /**
     * Static, so every DataHelper instance reads and writes through one shared handle. Every
     * method dereferences it without a null check.
     */
    private static SQLiteDatabase database;

    // service code
    private String[] serviceCodesAllColumns = {"_id", "category", "description", "type", "esttime"};

    public List<TicketHistory> getAllCompletedTicketsByCategoryDateRange(String category, long date1, long date2, long tech_id, String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // Both ends of the edate2 range are inclusive. If date1 is greater than date2, the result
        // is an empty list.
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ? AND edate2 >= ? AND edate2 <= ? AND category = ?", new String[]{String.valueOf(tech_id), String.valueOf(date1), String.valueOf(date2), category}, null, null, order_by, null);
        // On an empty result, isAfterLast is already true, so the loop never runs and an empty
        // list is returned.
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

    public List<TicketHistory> searchAllCompletedTicketsByCategoryDateRange(String search, String category, long date1, long date2, long tech_id, String order_by) {
        // Java concatenation turns a null search into "%null%". An empty search gives "%%", which
        // matches every non-null value. Any % or _ typed by the user acts as a wildcard.
        String like = "%" + search + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // Parentheses keep "category = ?" and the date range applied to every LIKE branch. Without
        // them AND binds tighter than OR, and any text match from another category or date would
        // be returned. There are 20 placeholders: 4 filters plus 16 LIKE columns. The argument
        // array must keep that count and order.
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

    public List<TicketHistory> getAllHistoryTickets(String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // A null order_by leaves the row order to SQLite.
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

    public List<TicketHistory> getHistoryTicketsByAccountId(String accountid, String order_by) {
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // order_by goes into ORDER BY as raw SQL text, not as a bound argument.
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

    public List<TicketHistory> searchHistoryTickets(String accountid, String seach, String order_by) {
        String like = "%" + seach + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // There are 17 arguments: the account id, then one "like" for each of the 16 LIKE columns.
        // The parentheses keep the account filter on every branch.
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

    public List<TicketHistory> searchAllHistoryTickets(String search, String order_by) {
        String like = "%" + search + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // This has no outer filter, so a match in any of the 19 columns returns the row. Unlike
        // the account-scoped search, it also covers accountId, accounttag and workorder. There are
        // 19 placeholders and 19 arguments.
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

    public List<TicketHistory> searchAllHistoryTicketsByCategory(String category, String search, String order_by) {
        String like = "%" + search + "%";
        List<TicketHistory> tickets = new ArrayList<TicketHistory>();
        // There are 11 arguments: the category, then 10 LIKE values. This searches a smaller
        // column set than the unscoped search.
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
     * Clears both history tables. Nothing wraps the two deletes, so a failure after the first
     * leaves inventory rows in place.
     */
    public void deleteAllHistoryTickets() {
        database.delete("ticketHistory", null, null);
        database.delete("tickethistoryinventory", null, null);
    }


    public void deleteHistoryTicketsByYearAndMonth(String year, String month, Context ctx) {
        // The pattern matches completeddate text shaped as month/day/year. For example, month "3"
        // with year Y becomes "3/%/Y%". The match is textual, so the month must be written exactly
        // as stored: "3" does not match a value beginning "03/". The trailing % lets any text
        // after the year still match.
        String month2 = month + "/" + "%/" + year + "%";
        database.delete("ticketHistory", "completeddate LIKE ?", new String[]{month2});
        // Inventory rows are removed with the same completeddate pattern rather than by the ids of
        // the deleted tickets. Both deletes run separately with no transaction around them.
        deleteHistoryTicketInventory("completeddate LIKE ?", new String[]{month2});
    }

    public void deleteHistoryTicketsByYear(String year, Context ctx) {
        // Matches any month and day in the given year. The leading "%/" means the first
        // slash-separated part can be anything.
        String year2 = "%" + "/" + "%/" + year + "%";
        database.delete("ticketHistory", "completeddate LIKE ?", new String[]{year2});
        deleteHistoryTicketInventory("completeddate LIKE ?", new String[]{year2});
    }

    /**
     * Columns are read by position, so the projection passed to every ticketHistory query must
     * list its 67 columns in exactly this order (0 through 66). Inserting or reordering a column
     * there shifts every later field into the wrong setter.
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
        // Labor hours are not stored separately. They always copy the regular labor value read at
        // index 57.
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
     * Values are mapped by column name, so their order here does not matter. Only the column set
     * must exist in ticketHistory.
     */
    public void addHistoryTicket(TicketHistory ticket) {
        ContentValues values = new ContentValues();
        // The ticket's ts_id is stored in the "id" column. The same value links each inventory row
        // below.
        values.put("id", ticket.getTs_id());
        values.put("jtype", ticket.getjType());
        values.put("completeddate", ticket.getCompletedDate());
        values.put("edate", ticket.geteDate());
        values.put("edate2", ticket.geteDate2());
        values.put("name", ticket.getName());
        values.put("accountId", ticket.getAccountId());
        // A null mech name throws NullPointerException here, before anything is inserted. The name
        // is stored upper-cased.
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
        values.put("completedDateSort", ticket.getCompleteDateSort());
        values.put("unitgroup", ticket.getUnitGroup());
        values.put("enroutetime", ticket.getEnrouteTime());
        values.put("onsitetime", ticket.getOnSiteTime());
        values.put("completedtime", ticket.getCompletedTime());
        values.put("travelhours", ticket.getTravelHours());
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
            // Inventory rows are added whether or not the ticket insert above succeeded, because
            // insert's return value is not checked. A null inventory list throws before the loop.
            for (InventoryItem i : ticket.getInventory()) {
                addHistoryInventoryItem(ticket.getTs_id(), i);
            }
        }
    }

    public List<String> getHistoryTicketCategories() {
        List<String> cats = new ArrayList<String>();
        // DISTINCT plus GROUP BY gives one entry per category, sorted by name. Rows with a null
        // category collapse into a single null entry.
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
     * Reads by position, so it relies on the column order of serviceCodesAllColumns.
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
     * _id is not put, so the row id comes from the database rather than from the code object.
     */
    public void addServiceCode(ServiceCode code) {
        ContentValues values = new ContentValues();
        values.put("category", code.getCategory());
        values.put("description", code.getDescription());
        values.put("type", code.getType());
        values.put("esttime", code.getEstTime());
        database.insert("servicecodes", null, values);
    }

    public void deleteAllServiceCodes() {
        database.delete("servicecodes", null, null);
    }

    public List<ServiceCode> getServiceCodes() {
        List<ServiceCode> codes = new ArrayList<ServiceCode>();
        // No ORDER BY is given, so codes come back in whatever order SQLite returns.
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

    public List<ServiceCode> getServiceCodesByCategory2(String category) {
        List<ServiceCode> codes = new ArrayList<ServiceCode>();
        // Same as getServiceCodesByCategory, but it returns only codes whose type is 1.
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

    public List<String> getServiceCodeCategories2() {
        List<String> cats = new ArrayList<String>();
        // Only categories that have at least one type 1 code are listed, so this can return fewer
        // entries than getServiceCodeCategories.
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
     * Reads by position 0 through 27, so the projection used with this method must keep that
     * column order.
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
            // Coordinates are stored as text. A null, empty or non-numeric value throws inside
            // parseFloat and is caught, so the account gets 0.0. A stored "0" and an unreadable
            // value therefore look the same to callers.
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
}
