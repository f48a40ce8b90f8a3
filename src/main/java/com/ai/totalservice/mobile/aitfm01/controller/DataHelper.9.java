package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the helper class used for all of our database operations. When
 * possible the Javadoc in method headers corresponds to selection parameters.
 */
public class DataHelper {
	/**
	 * Every method reads this one shared handle, so it must point to an open database before the
	 * first call on any instance. While it is null, each method stops with a NullPointerException
	 * at its first query.
	 */
	private static SQLiteDatabase database;
	/* Ticket history inventory column array */
	private String[] historyInventoryAllColumns = { "_id", "ticketid", "inventoryid", "name", "description", "type",
			"part", "aisle", "shelf", "bin", "quantity" };
	/* Audit results column array */
	private String[] ticketAuditsAllColumns = { "_id", "ticketid", "auditid", "detailid", "starttime", "endtime",
			"result", "comments" };
	/* GPS location column array */
	private String[] GPSLocAllColumns = { "_id", "ticketid", "userid", "actiongroup", "action", "latitude", "longitude",
			"altitude", "accuracy", "datetime" };

	/**
	 * @param auditId
	 * @return A {@link List} of {@link TicketAudit}s by audit id
	 */
	public List<TicketAudit> getTicketAuditsByAudit(long auditId) {
		List<TicketAudit> auditResults = new ArrayList<TicketAudit>();
		
		String[] selectionArgs = { String.valueOf(auditId) };
		Cursor cursor = database.query("auditresults", ticketAuditsAllColumns,
				"auditid = ?", selectionArgs, null, null, null, null);

		// On an empty result moveToFirst returns false and isAfterLast is already true, so the
		// loop never runs and an empty list is returned. Every read loop in this class behaves the
		// same way.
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
	
	public List<TicketAudit> getTicketAuditsByCategory(long ticketid, long categoryId) {
		List<TicketAudit> auditResults = new ArrayList<TicketAudit>();
		
		// The category id comes first because the WHERE clause tests ac.catid before ta.ticketid.
		// Arguments bind by position, so reordering only one side matches other rows without any
		// error.
		String[] selectionArgs = { String.valueOf(categoryId), String.valueOf(ticketid) };
		// SELECT * over the join lists the auditresults columns first, because ta is the first
		// table. The positional reads in cursorToTicketAudit therefore see the same columns as
		// ticketAuditsAllColumns, and the joined audit and category columns that follow go unread.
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
		// getCount runs the query far enough to count every matching row. The other existence
		// checks use moveToFirst, which only needs the first row. Both give false when nothing
		// matches.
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
		// moveToFirst returns true exactly when at least one joined row exists, so its result is
		// the answer.
		boolean categoryHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return categoryHasResults;
	}
	
	public boolean TicketAuditCategoryParentHasResults(long ticketid, long parentCategoryId) {
		
		String[] selectionArgs = { String.valueOf(ticketid), String.valueOf(parentCategoryId) };
		Cursor cursor = database.rawQuery("SELECT * FROM auditresults ta " 
										+ " INNER JOIN audit a "
										+ " ON a.auditid =  ta.auditid"
										+ " INNER JOIN auditcategory ac "
										+ " ON a.catid =  ac.catid"
										+ " WHERE ta.ticketid = ? "
										+ " AND ac.parentCatid = ?", selectionArgs);
		// A result counts only when its audit's category has ac.parentCatid equal to
		// parentCategoryId.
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
	 * There is no ticket filter: this is true if any ticket has a result anywhere in the group.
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
		
		// Checks across all tickets, not one.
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
		// Checks across all tickets; only the audit id is matched.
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
		// Checks across all tickets and audits; only the detail id is matched.
		boolean detailHasResults = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return detailHasResults;
	}
	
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
		
		// Group id binds first and ticket id second, in the order of the placeholders below.
		String[] selectionArgs = { String.valueOf(groupId), String.valueOf(ticketid) };
		// COUNT(*) always yields exactly one row, even with no matches. moveToFirst therefore
		// succeeds and getInt(0) returns 0 for an empty group instead of failing.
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
		
		// The second argument is compared with ag.groupid, so callers pass a group id here
		// whatever the parameter is named. Ticket id binds first to match the WHERE order.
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
		
		// The argument named groupId is compared with ac.catid, so it must be a category id. It
		// binds before the ticket id, as in the WHERE clause.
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
	
	public int getTicketAuditCountByAuditCategoryParent(long ticketid, long parentCatId) {
		int ticketAuditCount = 0;
		
		// Parent category id binds first, matching ac.parentCatid. Only results whose audit's
		// category has this parent are counted, not results filed directly under the parent
		// category.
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
		
		// Audit id binds before ticket id, in placeholder order.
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

	public void addHistoryInventoryItem(long ticketid, InventoryItem item) {
		// The check before the insert keeps at most one history row per ticket and inventory id
		// pair. A repeat call for the same pair leaves the first stored row, including its
		// quantity, unchanged.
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
	
	public boolean HistoryInventoryExists(long ticketid, long inventoryId) {
		boolean inventoryItemExists = false;
		// Only _id is fetched because only the presence of a row matters.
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

	public void deleteHistoryTicketInventory(String selection, String[] selectionArgs) {
		// The caller's selection and arguments pick ticketHistory rows. For each of them, every
		// tickethistoryinventory row keyed by that row's ts_id is removed. The ticketHistory rows
		// themselves are not deleted.
		Cursor cursor = database.query(false, "ticketHistory", historyTicketAllColumns,
				selection, selectionArgs, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Reassigning the parameters here does not affect the query above, which already ran
			// with the caller's values.
			selection = "ticketid = ?";
			selectionArgs = new String[] { String.valueOf(cursorToHistoryTicket(cursor).getTs_id()) };
			database.delete("tickethistoryinventory", selection, selectionArgs);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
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
	
	private TFMLocation cursorToTFMLocation(Cursor cursor) {
		TFMLocation location = new TFMLocation();
		// Indexes 0 to 9 follow GPSLocAllColumns; a cursor with another projection would feed the
		// wrong columns into these setters.
		location.setId(cursor.getLong(0));
		location.setTicketID(cursor.getLong(1));
		location.setUserID(cursor.getLong(2));
		location.setActionGroup(cursor.getString(3));
		location.setAction(cursor.getString(4));
		location.setLatitude(cursor.getDouble(5));
		location.setLongitude(cursor.getDouble(6));
		location.setAltitude(cursor.getDouble(7));
		// Accuracy is read as text and parsed. A NULL column makes Float.parseFloat throw a
		// NullPointerException, and non-numeric text makes it throw a NumberFormatException, so
		// neither ever yields 0.
		location.setAccuracy(Float.parseFloat(cursor.getString(8)));
		location.setDatetime(cursor.getString(9));
		return location;
	}
	
	public void addTFMLocation(TFMLocation tfmLocation) {
		// The insert is skipped when TFMLocationExists finds a matching fix, so replaying the same
		// fix stores it once.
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
	
	public boolean TFMLocationExists(TFMLocation location) {
		boolean locationExists = false;
		// Altitude is not part of the match. Two fixes that differ only in altitude count as the
		// same, and the second is not stored. Latitude, longitude and accuracy are bound as their
		// String.valueOf text.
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
	
	public void deleteTFMLocations(long ticketId) {
		String[] selectionArgs = { String.valueOf(ticketId) };
		// Removes every stored fix for this ticket in one statement; with no matching rows it
		// removes nothing.
		database.delete("gpslocation", "ticketid = ?", selectionArgs);
	}
	
	public void deleteAllTFMLocations() {
		// A null where clause removes every row in gpslocation, for all tickets.
		database.delete("gpslocation", null, null);
	}
	
	/**
	 * Reads by position: indexes 0 through 67 must follow the column order of the query that
	 * produced the cursor. Adding a column in the middle shifts every later read.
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
		// The logo is read as raw bytes, so this column must hold a blob rather than text.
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
		// Columns 51 to 53 hold numeric flags. Any value above zero sets the flag; zero or a
		// negative value leaves the setter uncalled, so the flag keeps whatever TSControl starts
		// with.
		if(cursor.getLong(51) > 0)
			control.setTestDeployment(true);
		if(cursor.getLong(52) > 0)
			control.setDemoDeployment(true);
		if(cursor.getLong(53) > 0)
			control.setBetaDeployment(true);
		control.setAccountCustomName(cursor.getString(54));
		// The account key is read as a number, unlike the license key beside it, which is read as
		// text.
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
}
