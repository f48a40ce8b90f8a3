package com.ai.totalservice.mobile.aitfm01.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only lookups on the "tickets" table. Each method binds its filter values as strings in the
 * order of the ? marks, turns every row into a Ticket through cursorToTicket, and closes the
 * cursor before returning.
 */
public class DataHelper {

	/**
	 * Shared by every DataHelper instance. Each method dereferences it directly, so it must be
	 * open before any call.
	 */
	private static SQLiteDatabase database;

	public List<Ticket> getAllEditedAndSyncReadyTickets(String sortPriority, String priTicketCnt){
		List<Ticket> tickets = new ArrayList<Ticket>();
        // "0" and "1" fill synccomplete and isedited in that order. readyToSync is not
        // constrained, so tickets already marked ready to sync are included.
        String[] projection = {String.valueOf(0),String.valueOf(1)};
		// This query overload takes ORDER BY and then LIMIT as its last two arguments.
		// sortPriority goes into the SQL text as the ordering clause and priTicketCnt caps the row
		// count. Passing null for either drops that clause.
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? ", projection, null,
				null, sortPriority, priTicketCnt);
		// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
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

    public List<Ticket> getAllEditedTicketsIncludeSyncReady(){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(1)};
        // Same filter as getAllEditedAndSyncReadyTickets, with no ordering and no limit.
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

	public Ticket getLastEditedTicket(){
		Ticket ticket= null;
        // The order matches the three ? marks: synccomplete 0, isedited 1, readyToSync 0.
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


	public List<Ticket> getAllValidEditedTickets(String edate2Flag, String edate2FlagVal, boolean calLabourHours){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(1),String.valueOf(0)};
		Cursor cursor = database.query("tickets", ticketAllColumns, "synccomplete = ? AND isedited = ? AND readyToSync = ?", projection, null,
				null, edate2Flag, edate2FlagVal);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ticket ticket = cursorToTicket(cursor);
			// Tickets with an empty resolution are dropped. When calLabourHours is set, labor
			// hours must also parse to a number above zero.
			if(ticket.getResolution().length() > 0) {
				if (calLabourHours) {
					// The length check runs first so an empty labor-hours string never reaches
					// Double.valueOf, which throws on empty input.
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

	public List<Ticket> getAllTicketsWithNoSchedDate(String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
        // Both "0" values: unsynced tickets whose edate2 equals zero.
        String[] projection = {String.valueOf(0),String.valueOf(0)};
		// paymentType fills the ORDER BY slot and FIRST_PAGE_CONSTANT the LIMIT slot. Both are
		// written into the SQL text as given rather than bound, so they must be a valid ordering
		// expression and a row count. The search methods below use the same pattern.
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
	public List<Ticket> getAllUnEditedTickets(String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(0)};
		// Matches tickets that are neither synced nor edited.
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
    
    public List<Ticket> getAllUnEditedTicketsNoLimit(String paymentType){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String[] projection = {String.valueOf(0),String.valueOf(0)};
        // A null limit returns every matching row.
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

	public List<Ticket> searchAllTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		// Wrapping the text in % turns each LIKE into a substring match, case-insensitive for
		// ASCII in SQLite. A % or _ in the input is not escaped and acts as a wildcard. An empty
		// search becomes "%%", which matches any non-null column.
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
		// Arguments bind to the ? marks strictly by position: one synccomplete value, then one
		// pattern for each of the twelve LIKE columns, 13 in all. Adding or removing a searched
		// column means changing both this string and the array.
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

    public List<Ticket> searchAllTicketsCompletedForToday(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
        List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		// The window runs from midnight to 11:59:00 PM of the current date, both ends inclusive,
		// so a value after 11:59:00 PM falls outside it.
		String compDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String compDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),compDateStart,compDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        // 14 arguments: synccomplete, the two completeddatesort bounds, then eleven patterns.
        // Unlike searchAllTickets, edate is not searched here.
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

	public List<Ticket> searchAllTicketsForToday(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),dispDateStart,dispDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        // Same layout as the completed search, but bounded on edate2 instead of completeddatesort.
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

	public List<Ticket> searchAllMaintenanceTicketsForToday(String searchString, String paymentType,String FIRST_PAGE_CONSTANT){
        List<Ticket> tickets = new ArrayList<Ticket>();
        String currentDate = TSFunction.getCurrentDate();
        String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
        String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
        searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),dispDateStart,dispDateEnd,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        // 15 arguments: the extra "1" after synccomplete binds onmaintenance, and the two bounds
        // follow it.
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
	 * Both bounds are inclusive. The longs are bound as their decimal strings, for example
	 * 1700000000000 becomes "1700000000000".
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
     * The same range search as searchAllTicketsForDateRange, limited to tickets with onmaintenance
     * = 1.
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
     * The range applies to completeddatesort rather than edate2.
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

	public List<Ticket> searchAllTicketsSyncedForToday(String searchString, String paymentType){
		List<Ticket> tickets = new ArrayList<Ticket>();
		String currentDate = TSFunction.getCurrentDate();
		String dispDateStart = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 12:00:00 AM"));
		String dispDateEnd = String.valueOf(TSFunction.convertDateTimeToLong(currentDate + " 11:59:00 PM"));
		searchString = "%"+searchString+"%";
        // "1" selects tickets already synced, and the window is checked against esyncdate.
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

	public List<Ticket> searchAllReadyToSyncTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        // 14 arguments: synccomplete 0, readyToSync 1, then twelve patterns including edate.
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

	public List<Ticket> searchAllPriorityTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        String[] projection = {String.valueOf(0),String.valueOf(1),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
        // priority = 1 restricts the search to priority tickets among unsynced ones.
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


	public List<Ticket> searchAllEditedTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
		List<Ticket> tickets = new ArrayList<Ticket>();
		searchString = "%"+searchString+"%";
        // 15 arguments: synccomplete 0, isedited 1, readyToSync 0, then twelve patterns.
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


	
	 public List<Ticket> searchAllEditedAndSyncReadyTickets(String searchString, String paymentType, String FIRST_PAGE_CONSTANT){
	        List<Ticket> tickets = new ArrayList<Ticket>();
	        searchString = "%"+searchString+"%";
	        String[] projection = {String.valueOf(0),String.valueOf(1),searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString,searchString};
	        // There is no readyToSync filter here, so edited tickets match whether or not they are
	        // ready to sync.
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
}
