package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the tickets and ticketHistory tables through one shared handle. Every method
 * runs its query on it directly, so the handle must be open before any call, and all instances
 * share the same connection.
 */
public class DataHelper {

    /**
     * Static, so every DataHelper instance uses the same database.
     */
    private static SQLiteDatabase database;

    //beginning of ticket table handling
    public long addTicketWithNoInventory(Ticket ticket) {
        //First Search for the ticket, if it already exists (same id), then don't add it
        Ticket testTicket = getTicket(ticket.getTs_id());
        // A return of 0 means the ticket already exists. SQLiteDatabase.insert returns -1 on
        // failure and the new row id on success, so callers can tell all three cases apart.
        if(testTicket != null) return 0;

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
        // Column keys must match the table schema literally, so spellings such as lattiude and
        // acccountcustom1 stay as they are.
        values.put("lattiude", ticket.getLattitude());
        values.put("email", ticket.getEmailAddress());
        // Columns the ticket object carries but this map leaves out, such as the signature blobs,
        // are not written by this insert.
        return database.insert("tickets", null, values);
    } // returns 0 if the ticket already exists

    /**
     * Matches completeddate exactly, so the argument must use the same text format the tickets
     * were stored with.
     */
    public float getTotalHoursByDay(String edate) {
        String hQuery = "SELECT SUM (totalhours) FROM tickets WHERE completeddate = ?";

        float result = 0;

        String args[] = new String[1];
        args[0] = edate;

        // An aggregate without GROUP BY always returns exactly one row, so moveToFirst lands on a
        // row even when nothing matches. In that case the SUM value is NULL, not 0.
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

    public float getTotalHoursByRange(String edate, String edate2) {
        // Both bounds are inclusive and compared as text, so the range is only correct when the
        // stored date format sorts in date order as a string. A month-first format, for example,
        // would put a later year's early months before this year's late ones.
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

    public float getTotalLaborHoursByRange(String edate, String edate2) {
        // Same inclusive text range as getTotalHoursByRange. SQLite's SUM treats non-numeric text
        // in laborhours as 0.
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

    public float getTotalTravelHoursByRange(String edate, String edate2) {
        // Same inclusive text range and text handling as the other range totals, here over
        // travelhours.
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

    public float getTotalOTHoursByRange(String edate, String edate2) {
        // Same inclusive text range and text handling as the other range totals, here over
        // overtime.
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
     * Reads every column by position, so the projection of the query behind the cursor must list
     * columns in exactly this order. Inserting, removing or reordering a column there shifts every
     * later field.
     */
    private Ticket cursorToTicket(Cursor cursor) {
        Ticket ticket = new Ticket();

        int col = 0;

        // Position 0 goes to setId and position 1 to setTs_id, while the insert stores getTs_id
        // under the key "id". The projection decides which stored column lands in each slot.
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
        // The read order here differs from the insert order: address, zip and phone come before
        // state. It follows the projection, not the order of the puts.
        ticket.setAddress(cursor.getString(col++));
        ticket.setZip(cursor.getString(col++));
        ticket.setPhone(cursor.getString(col++));
        ticket.setState(cursor.getString(col++));
        // addTicketWithNoInventory never writes this column, so a ticket added that way has no
        // stored signature here.
        ticket.setSignature(cursor.getBlob(col++));
        ticket.setCategory(cursor.getString(col++));

        ticket.setAcctContact(cursor.getString(col++));
        ticket.setTravelHours(cursor.getString(col++));
        ticket.setTravelMiles(cursor.getString(col++));

        ticket.setReadyToSync(cursor.getLong(col++));
        ticket.setAcctRemarks(cursor.getString(col++));

        ticket.setLaborHours(cursor.getString(col++));

        // accountId is read here, far from its position in the insert map, for the same reason:
        // position follows the projection.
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
        // The tech signature is also never written by the insert, yet its slot must still be
        // counted.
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
        // This sync date column has no counterpart in the insert map but still occupies a
        // position.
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
        try{
            // col++ is evaluated as the argument before getString and parseFloat run. The index
            // therefore still advances when parsing fails, and null or non-numeric text falls back
            // to 0 without shifting the fields that follow.
            ticket.setLongitude(Float.parseFloat(cursor.getString(col++)));
        } catch(Exception ex) {
            ticket.setLongitude(0);
        }
        try {
            // Same pattern as longitude. The column is still consumed even when the value cannot
            // be parsed.
            ticket.setLattitude(Float.parseFloat(cursor.getString(col++)));
        } catch (Exception ex) {
            ticket.setLattitude(0);
        }
        try {
            // Any exception while reading the last column, for example when the projection does
            // not include it, leaves an empty address instead of failing the whole ticket.
            ticket.setEmailAddress(cursor.getString(col++));
        } catch (Exception ex) {
            ticket.setEmailAddress("");
        }
        return  ticket;
    }

    //**************************** ticket history handling methods ******************************************************//
    public List<TicketHistory> getAllCompletedTickets(long techID, String sortOrder){
        List<TicketHistory> history = new ArrayList<>();
        String techIDStr = String.valueOf(techID);
        String args[] = new String[1];
        args[0] = techIDStr;
        // The tech id is bound as text. sortOrder is used as the ORDER BY clause without the
        // keyword; null leaves the row order unspecified.
        Cursor cursor = database.query("ticketHistory", historyTicketAllColumns, "techid = ?", args, null, null, sortOrder,null);
        // On an empty result, moveToFirst returns false and isAfterLast is true, so the loop is
        // skipped and an empty list is returned.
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

    public List<TicketHistory> getAllCompletedTicketsByCategory(String category,long techID, String sortOrder){
        List<TicketHistory> history = new ArrayList<>();
        String cat = category;
        String techIDStr = String.valueOf(techID);

        String args[] = new String[2];
        args[0] = techIDStr;
        args[1] = cat;
        // Category must match exactly; no wildcard is added here, unlike the search method.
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

    public List<TicketHistory> getAllCompletedTicketsByDateRange(long bDate, long eDate, long techId, String sortOrder){
        List<TicketHistory> history = new ArrayList<>();
        String sqlBDate = String.valueOf(bDate);
        String sqlEDate = String.valueOf(eDate);
        String techIdSql = String.valueOf(techId);
        String[] args = new String[3];
        args[0] = techIdSql;
        args[1] = sqlBDate;
        args[2] = sqlEDate;
        // Both bounds are inclusive. The values are bound as text, so the comparison is numeric
        // only when edate2 has numeric affinity in the table schema.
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
        // Characters % and _ in the filter act as LIKE wildcards. An empty filter gives "%%",
        // which matches any non-NULL value, and a null filter becomes the literal pattern
        // "%null%".
        String filterStr = wild + filter + wild;
        String sqlBDate = String.valueOf(bDate);
        String sqlEDate = String.valueOf(eDate);
        String techIdSql = String.valueOf(techId);
        // the filter is matched against each of the 16 searchable columns
        String[] args = new String[19];
        // The order of the arguments mirrors the placeholders: tech id, then the two date bounds,
        // then one pattern per LIKE clause.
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

        // The parentheses group the OR clauses so the tech id and date bounds still apply to every
        // match. Without them, a LIKE hit could return other techs' tickets. A column holding NULL
        // never matches its LIKE clause.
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
}
