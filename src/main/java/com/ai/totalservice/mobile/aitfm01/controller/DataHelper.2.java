package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.google.android.gms.maps.model.LatLng;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All ticket reads and writes go to the "tickets" table. Updates match "id = ?" and change zero
 * rows, without error, when no ticket has that id.
 */
public class DataHelper {

    /**
     * Static, so every DataHelper instance shares one connection. Any call made while it is null
     * throws.
     */
    private static SQLiteDatabase database;

    public void updateSignatureText(long ticketID, String signatureText) {
        ContentValues values = new ContentValues();
        values.put("sigtext", signatureText);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
        // Setting signature text counts as an edit, so the ticket shows up in getAllEditedTickets.
        updateEdited(ticketID, "1", "Ticket Signature Text Change"); // database edit

    }

    public void updateSignature(long ticketID, byte[] signature) {
        ContentValues values = new ContentValues();
        values.put("signature", signature);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
        updateEdited(ticketID, "1", "Ticket Signature Change"); // database edit
    }

    /**
     * Clearing a signature leaves isedited as it was. The same holds for both tech-signature
     * methods below.
     */
    public void clearSignature(long ticketID) {
        ContentValues values = new ContentValues();
        values.putNull("signature");

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    public void updateTechSignature(long ticketID, byte[] signature) {
        ContentValues values = new ContentValues();
        values.put("techsignature", signature);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    public void clearTechSignature(long ticketID) {
        ContentValues values = new ContentValues();
        values.putNull("techsignature");

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    /**
     * isedited holds the string editState. Readers such as getAllEditedTickets match it against
     * "1", so any other value takes the ticket out of the edited list.
     */
    public void updateEdited(long ticketID, String editState, String description) {
        ContentValues values = new ContentValues();
        values.put("isedited", editState);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    public void updateUnitChanged(long ticketID) {
        ContentValues values = new ContentValues();
        values.put("unitchanged", "1");

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    public void updateTicketCustom01(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom01", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        // The value is written before this check, so an empty string still clears the column. It
        // just does not mark the ticket edited. A null custom throws here after the row has
        // already been updated.
        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }


    }

    public void updateTicketCustom02(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom02", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }
    }

    public void updateTicketCustom03(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom03", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }


    }

    public void updateTicketCustom04(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("custom04", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket Custom Value Change");
        }
    }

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
     * Numeric custom values always mark the ticket edited, even when the value is 0.
     */
    public void updateTicketCustom06(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom06", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        updateEdited(ticketID, "1", "Ticket Custom Value Change");

    }

    public void updateTicketCustom07(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom07", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    public void updateTicketCustom08(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom08", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    public void updateTicketCustom09(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom09", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    public void updateTicketCustom10(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("custom10", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * Same rule as the custom01 to custom05 setters: an empty string is stored without setting
     * isedited.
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

    public void updateTicketTFMCustom02(long ticketID, String custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom2", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        if (!custom.equals("")) {
            updateEdited(ticketID, "1", "Ticket TFM Custom Value Change");
        }
    }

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
     * As with the numeric custom fields, every call marks the ticket edited, whatever the value.
     */
    public void updateTicketTFMCustom04(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom4", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);

        updateEdited(ticketID, "1", "Ticket Custom Value Change");

    }

    public void updateTicketTFMCustom05(long ticketID, long custom) {
        ContentValues values = new ContentValues();
        values.put("tfmcustom5", custom);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);


        updateEdited(ticketID, "1", "Ticket Custom Value Change");
    }

    /**
     * A null location throws before anything is written. Latitude and longitude are stored in one
     * update.
     */
    public void updateLocation(long ticketID, LatLng location) {
        ContentValues values = new ContentValues();
        values.put("lattiude", location.latitude);
        values.put("longitude", location.longitude);

        String[] idParam = {String.valueOf(ticketID)};
        database.update("tickets", values, "id = ?", idParam);
    }

    public void deleteTicket(Ticket ticket) {
        long id = ticket.getId();
        System.out.println("Ticket deleted with id " + id);
        database.delete("tickets", "_id"
                + " = " + id, null);
    }

    public void deleteTicket(long ticketID) {
        // The id is a long concatenated into the clause, so it cannot carry quotes or SQL text.
        database.delete("tickets", "id" + " = " + ticketID, null);
    }

    public void deleteAllTickets() {
        database.delete("tickets", null, null);

    }


    /**
     * Deletes synced tickets downloaded from the server (createdlocal 0) whose sync date is on or
     * before checkDate, together with their inventory, locations, audit results and pictures.
     * Locally created tickets are handled by deleteLocalSyncTickets.
     */
    public void deleteSyncTickets(Date checkDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        Cursor cursor;

        String where = "synccomplete = ? AND createdlocal = ?";
        String[] param = {"1", "0"};

        cursor = database.query("tickets", ticketAllColumns,
                where, param, null, null, null);

        cursor.moveToFirst();
        Date cdate = null;
        while (!cursor.isAfterLast()) {
            Ticket ticket = cursorToTicket(cursor);
            try {
                // The sync date is read as MM/dd/yyyy with no time part, so it parses to midnight
                // local time of that day. A checkDate at any moment later that same day therefore
                // still includes the ticket.
                cdate = sdf.parse(ticket.getSyncDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The comparison is inclusive: a ticket whose parsed sync date equals checkDate
            // exactly is deleted.
            if (cdate.getTime() <= checkDate.getTime()) {
                // Dependent rows are removed before the ticket row. Each is keyed by getTs_id(),
                // and the same value is bound to "id = ?" for the ticket delete.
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
     * Same sweep as deleteSyncTickets, but only for tickets created on the device (createdlocal
     * 1).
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
                e.printStackTrace();
            }

            if (cdate.getTime() <= checkDate.getTime()) {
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
     * Removes only the ticket rows of synced server tickets. Dependent rows stay in place.
     */
    public void deleteSyncedTSTickets() {
        String where = "synccomplete = ? AND createdlocal = ?";
        String[] param = {"1", "0"};
        database.delete("tickets", where, param);
    }


    /**
     * Unlike the two dated sweeps, this applies no date limit and clears every synced ticket in
     * one pass.
     */
    public void deleteAllSyncTickets() {

        List<Ticket> tickets = getSyncTickets();

        for (Ticket ticket : tickets) {

            // Only tickets created on the device have their inventory, locations, audit results
            // and pictures removed here. Server tickets keep their dependent rows.
            if (ticket.getCreatedLocal() == 1) {
                deleteTicketInventoryNoAdjust(ticket.getTs_id());
                deleteTFMLocations(ticket.getTs_id());
                deleteTicketAuditResults(ticket.getTs_id());
                deleteAllTicketPics(ticket.getTs_id());
            }


        }

        // The ticket rows removed are only synced ones with createdlocal 0. Synced local tickets
        // keep their ticket row after this method.
        String where = "synccomplete = ? AND createdlocal = ?";
        String[] param = {"1", "0"};
        database.delete("tickets", where, param);
    }

    /**
     * Recomputes completeddatesort, the column the completed-today and completed-range queries
     * filter on. The work is done from each ticket's completed date string.
     */
    public void updateCompletedDateSortValues(){
        try{
            List<Ticket> allTickets = getAllEditedTicketsIncludeSyncReady();
            for(Ticket ticket : allTickets){
                // Tickets with a null or empty completed date keep their existing sort value.
                if(ticket.getCompletedDate()!= null && !ticket.getCompletedDate().equals("")){
                    updateCompleteDateSort(ticket.getTs_id(), ticket.getCompletedDate());
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }



    /**
     * Returns every synced ticket, whether created locally or downloaded, for deleteAllSyncTickets
     * to split by createdlocal.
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


    public List<Ticket> getAllTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        String where = "synccomplete = ?";
        cursor = database.query("tickets", ticketAllColumns,
                where, new String[]{syncVal}, null, null, orderBy, sortOrder);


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
     * Restricted to unsynced tickets with onmaintenance 1.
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

    public List<Ticket> searchAllMaintenanceTickets(String searchText, String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String orderBy = sortColumn;
        String syncVal = "0";
        // The 14 bound values must stay in step with the 14 placeholders: synccomplete,
        // onmaintenance, then one "%text%" for each of the 12 searched columns. An empty
        // searchText gives "%%", which matches every non-null value. SQLite LIKE ignores ASCII
        // case, and any % or _ typed in searchText acts as a wildcard.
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

    public List<Ticket> getAllTicketsForToday(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String today = TSFunction.getCurrentDate();
        // Both ends of today's window go through the same conversion as stored edate2 values and
        // are compared inclusively.
        String dayStartTime = today + " 12:00:00 AM";
        String dayEndTime = today + " 11:59:00 PM";

        long startValue = TSFunction.convertDateTimeToLong(dayStartTime);
        long endValue = TSFunction.convertDateTimeToLong(dayEndTime);

        String orderBy = sortColumn;
        String syncVal = "0";
        // Only unsynced tickets whose scheduled date falls within today are returned.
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

    public List<MiniTicket> getAllMiniTickets() {
        List<MiniTicket> miniTickets = new ArrayList<MiniTicket>();
        Cursor cursor;

        String syncVal = "0";
        String where = "synccomplete = ?";
        // Only the id column is projected, so it is read at index 0.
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
        // The same window, applied to the completion sort value. This is filled by
        // updateCompleteDateSort, so a ticket whose value was never set is left out.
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
     * Both bounds are inclusive and compared against edate2 as the caller passes them. No
     * conversion is done here.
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
     * Like getAllTicketsForDateRange, but filtered on completion rather than scheduled date.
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


    public List<Ticket> getTicketsForDateRange(long startDate, long endDate) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        // No synccomplete filter applies here, so synced tickets are returned too. A row matches
        // if either its edate2 or its completeddatesort falls in the inclusive range, and it
        // appears only once even when both do.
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
     * Lists unsynced tickets flagged readyToSync, whether or not they were edited.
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
     * Only unsynced tickets with priority 1 are returned.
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

    public List<Ticket> getAllEditedTickets(String sortColumn, String sortOrder) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor;

        String syncVal = "0";
        // Edited tickets that are already marked readyToSync are left out. They are listed by
        // getAllReadyToSyncTickets instead.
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

}
