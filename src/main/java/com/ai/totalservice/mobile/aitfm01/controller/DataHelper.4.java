package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataHelper {

	/**
	 * Shared by all instances, and every method assumes it is already open.
	 */
	private static SQLiteDatabase database;


	// Comparator to sort tickets by edate2 ascending
	public class TicketDateComparator implements Comparator<Ticket> {
		@Override
		public int compare(Ticket t1, Ticket t2) {
			// Both edate2 values are widened to double, so tickets sort in ascending numeric
			// order.
			Double td1 = (double) t1.geteDate2();
			Double td2 = (double) t2.geteDate2();
			if (td1.compareTo(td2) < 0) {
				return -1;
			}
			if (td1.compareTo(td2) > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	

	public List<Ticket> searchAllNoSchedDateTickets(String query, String sortColumn, String limit) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		// The query may match anywhere in each field. An empty query gives "%%", which matches
		// every non-NULL value.
		String q = "%" + query + "%";
		// Two fixed values come first, then one pattern for each of the 11 LIKE placeholders. The
		// array length must match the number of ? in where.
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

		// limit is used as the SQL LIMIT text and null means no limit. sortColumn goes into ORDER
		// BY as given.
		Cursor cursor = database.query("tickets", ticketAllColumns, where, whereVals, null, null,
				sortColumn, limit);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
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
	

	public List<Ticket> searchAllUnEditedTickets(String query, String sortColumn, String limit) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		String q = "%" + query + "%";
		// Same layout with 12 patterns, since edate is also searched.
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
	 * Returns the edited tickets plus a number of unedited ones set by limit and the flags, all
	 * sorted by edate2.
	 */
	public List<Ticket> getRestrictedTickets(int limit, boolean forceLastEdited, boolean forceRequireLabor, boolean countLastEdited) {
		List<Ticket> editedTickets;
		List<Ticket> unEditedTickets = new ArrayList<Ticket>();
		Boolean lastEditedTicketComplete = false;
		
		int unEdQuantity = 0;
		Ticket lastEdited = getLastEditedTicket();
		if (lastEdited != null) {
			// A ticket counts as complete when its resolution is non-empty. When labor is forced,
			// its labor hours must also be non-empty and above zero. Non-numeric labor hours make
			// Double.valueOf throw NumberFormatException.
			if ( lastEdited.getResolution().length() > 0 && ( !forceRequireLabor || (lastEdited.getLaborHours().length() > 0 && Double.valueOf(lastEdited.getLaborHours()) > 0) ) ) {
				lastEditedTicketComplete = true;
			}

			editedTickets = getAllValidEditedTickets("edate2 DESC ", null, forceRequireLabor); 
            
            // An incomplete last edited ticket is kept in the list as well
            if ( !lastEditedTicketComplete ) editedTickets.add(lastEdited);
		} 
		else 
		{
			editedTickets = new ArrayList<Ticket>();
		}

		// A limit of 0 means no cap on unedited tickets. The edited tickets are never capped by
		// limit.
		if (limit == 0) {
			unEditedTickets = getAllUnEditedTicketsNoLimit("edate2 ASC ");
        } 
		else 
		{
			if (!lastEditedTicketComplete) 
			{
				// With limit 1 and an incomplete last edited ticket, neither branch runs, so only
				// the edited tickets are returned.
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
				// Only reached when the last edited ticket exists and is complete, since the flag
				// stays false when there is none.
				if (forceLastEdited && !countLastEdited) 
				{
					String tmpLimit = String.valueOf(limit);
					unEditedTickets = getAllUnEditedTickets("edate2 ASC ", tmpLimit);
				} 
				else
				{
					if (countLastEdited) {
						// Edited tickets fill places first and the count never drops below 0. With
						// limit 5 and 2 edited tickets, 3 unedited tickets are fetched.
						unEdQuantity = (( limit - editedTickets.size()) >  0 ) ? ( limit - editedTickets.size() ) : 0;
					} else {
						// Here the last edited ticket does not use up a place, so one extra slot
						// is allowed. With limit 5 and 2 edited tickets this asks for 4; with
						// limit 2 and 4 edited tickets it gives -1.
						unEdQuantity = limit - editedTickets.size() + 1;
					}
					// SQLite treats a negative LIMIT as no limit. This guard stops a count of zero
					// or below from running a wasted query or fetching every unedited ticket.
					if (unEdQuantity > 0) unEditedTickets = getAllUnEditedTickets("edate2 ASC ", String.valueOf(unEdQuantity));
				}
			}
		}

		// Put the edited and unedited tickets all together now, then sort
		for ( Ticket ticket : unEditedTickets ){ editedTickets.add(ticket); }
		// The result is ascending by edate2 whatever order the queries used. Collections.sort is
		// stable, so on equal dates edited tickets stay ahead of unedited ones.
		Collections.sort(editedTickets, new TicketDateComparator());
		
		return editedTickets;
	}

	
	public List<Ticket> getPushTickets(String whereClause) {
		List<Ticket> sentTickets = new ArrayList<Ticket>();
		// Selects rows not yet synced but flagged readyToSync, which addTicket always inserts as
		// 0. Each row costs four extra lookups to load its inventory, locations, checklists and
		// pictures.
		String where = "synccomplete = ? AND readyToSync = ?";
		String[] whereVals = { "0", "1" };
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

	
	public List<Ticket> getTicketsToResync() {
		List<Ticket> sentTickets = new ArrayList<Ticket>();

		String where = "syncdate = ? AND synccomplete = ?";

		// Matches only rows whose syncdate is exactly one space. The empty string written by
		// addTicket does not match.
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

		Ticket ticket = new Ticket();

		String[] whereVals = { String.valueOf(id) };

		Cursor cursor = database.query("tickets", ticketAllColumns, "id = ?", 
										whereVals, null, null, null);
		// Returns null when no row has this id. Inventory is attached only to a found ticket,
		// after the cursor is closed.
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

		// A ticket whose id already exists is skipped and 0 is returned. Callers therefore see 0
		// for a duplicate and -1 from insert on failure.
		if ( getTicket(ticket.getTs_id()) != null ){
			return 0;
		}

		ContentValues values = new ContentValues();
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
		// New rows always start unsynced, not ready to sync and unedited. They show in the
		// unedited searches and not in getPushTickets.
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
		// Null time and travel fields are stored as "0" rather than NULL.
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

		// Inventory rows are written only when the list is non-empty, and only after the ticket
		// row.
		if (ticket.getInventory().size() > 0) {
			addTicketInventory(ticket.getTs_id(), ticket.getInventory());
		}

		return insertId;
	}

}
