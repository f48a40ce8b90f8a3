package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import com.ai.totalservice.mobile.aitfm01.model.TicketAuditResult;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes ticket inventory, ticket pictures and audit results in one SQLite database. The
 * database field is static, so every instance shares the same connection.
 */
public class DataHelper
{
	// Database
	private static SQLiteDatabase database;

	/**
	 * The cursor-to-object helpers read columns by position, so this order has to match the order
	 * those helpers expect.
	 */
	private String[] inventoryAllColumns = { "_id", "id", "name", "description", "type", "part", "aisle", "shelf",
			"bin", "quantity", "price", "warehouse", "warehousename" };

	private String[] ticketPicsAllColumns = { "_id", "ticketID", "filepath", "name", "comments" };

	/**
	 * cursorToTicketAudit reads positions 0 to 7 in this order. Any query it is given must return
	 * these columns first, in this order.
	 */
	private String[] ticketAuditsAllColumns = { "_id", "ticketid", "auditid", "detailid", "starttime", "endtime",
			"result", "comments" };

	private Context context;

	// Used by synchronizing some entries into inventory tables; these
	// shouldn't actually take away from the official inventory count
	public void addTicketInventory(long ticketID, List<InventoryItem> inventoryItems)
	{
		// Items missing from the inventory table are created first, so that ticket rows point at a
		// known item. The ticket row is added with notCounted set to true, so stock is never
		// reduced. If the ticket already holds the item, nothing is added and the quantity on the
		// ticket is not changed.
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

	public boolean inventoryItemExists(long itemID)
	{
		boolean itemExists = false;

		String[] selectionArgs = new String[]
		{ String.valueOf(itemID) };

		// Look up the item in the inventory table
		Cursor cursor = database.query("inventory", inventoryAllColumns, "id = ?", selectionArgs, null, null, null,
				null);

		// Existence only needs a first row. All columns are fetched, but none are read.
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

		// This is true when this ticket already holds the item, whatever the quantity.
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

		// This matches the item on any ticket.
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

	public void addTicketInventoryItem(long ticketID, long itemID, long quantity, boolean notCounted)
	{
		// Check the current quantity to make sure that we don't use more than
		// currently exists
		long curQuantity = 0L;
		// When notCounted is true, stock is neither checked nor changed, and the requested
		// quantity is stored as given.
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
			// The request is capped at what is in stock. With stock 3 and a request for 5, the row
			// stores 3 and stock drops to 0.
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
		// This marks the ticket as edited. addTicketInventoryItemNoEdit is the same apart from
		// this call.
		updateEdited(ticketID, "1", "Ticket Inventory Item Added");

		if (!notCounted)
		{
			decrementInventoryQuantity(itemID, quantity);
		}
	}

	/**
	 * This follows the same stock rules as addTicketInventoryItem but leaves the ticket's edited
	 * state unchanged. It is used when syncing.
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
		// Stock has to be restored before the delete below, because getTicketInventory reads the
		// same rows that are about to be removed. Rows whose item is missing from inventory are
		// only logged, so their quantity is not restored.
		for (InventoryItem inventoryItem : inventoryItems)
		{
			incrementInventoryQuantity(inventoryItem.getItemId(), inventoryItem.getQuantity());
		}

		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(ticketID);

		database.delete("ticketinventory", "ticketid = ?", whereArgs);
	}

	/**
	 * This removes the ticket's rows without returning their quantities to stock.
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
		// This looks up by item only, across all tickets. If several rows match, the last one read
		// wins. It returns 0 when there is no row.
		long itemQuantity = getTicketInventoryItemQuantity(itemID);

		String[] whereArgs = new String[2];
		whereArgs[0] = String.valueOf(ticketID);
		whereArgs[1] = String.valueOf(itemID);

		database.delete("ticketinventory", "ticketid = ? AND inventoryid = ?", whereArgs);

		// Increment the item quantity from the ticket to inventory list
		incrementInventoryQuantity(itemID, itemQuantity);
	}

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

	public void updateTicketInventoryQuantity(long ticketID, long itemID, long quantity, long origQuantity,
			boolean notCounted)
	{
		long curQuantity = quantity;

		if (!notCounted)
		{
			// Check the current inventory quantity to make sure that we don't
			// use more than currently exists
			curQuantity = getInventoryItemQuantity(itemID);

			// With no stock left, the row may still shrink or stay the same. It may not grow.
			if (curQuantity == 0 && quantity > origQuantity)
			{
				// Don't add any more items, because we are using all we can
				return;
			}

			// Worked example with stock 5 and a ticket row of 2. A request for 10 is capped at 7
			// (5 + 2), and stock drops by 5 to 0. A request for 3 stores 3 and stock drops by 1. A
			// request for 1 stores 1 and stock rises by 1.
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
				incrementInventoryQuantity(itemID, origQuantity);
			}
		}
	}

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
				// A ticket row whose item is not in the inventory table is logged and left out of
				// the result.
				ticketInventoryItem = getTicketInventoryItem(cursor.getLong(0));

				if (ticketInventoryItem == null)
				{
					LogManager.insertLog("getTicketInventory(DataHelper)", "Missing Inventory Item #"
							+ String.valueOf(cursor.getLong(0)) + " on ticket # "
							+ String.valueOf(ticketID), context);
				}
				else
				{
					// The returned item carries the quantity from the ticket row, not the stock
					// quantity.
					quantity = cursor.getLong(1);
					ticketInventoryItem.setQuantity(quantity);
					inventoryItems.add(ticketInventoryItem);
				}
				cursor.moveToNext();
			} catch (Exception e)
			{
				LogManager.insertLog("getTicketInventoryCatchEx(DataHelper)", "Missing Inventory Item #"
						+ String.valueOf(cursor.getLong(0)) + " on ticket # "
						+ String.valueOf(ticketID), context);
			}

		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return inventoryItems;
	}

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
			quantity = cursor.getLong(1);
			ticketInventoryItem.setQuantity(quantity);
			inventoryItems.add(ticketInventoryItem);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return inventoryItems;
	}

	public InventoryItem getTicketInventoryItem(long itemID)
	{
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(itemID);

		// This returns null when no inventory row has this ID. If several rows share the ID, the
		// last one read wins.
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
	 * This returns the quantity of the last matching ticket row, or 0 when there is none.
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

	public void addTicketPic(TicketPic ticketPic)
	{
		// Prepare to add a new record
		ContentValues values = new ContentValues();
		// The _id is set explicitly rather than generated. It normally comes from
		// getTicketPicNextID, so IDs are counted per ticket.
		values.put("_id", ticketPic.getId());
		values.put("ticketID", ticketPic.getTicketID());
		values.put("filepath", ticketPic.getPicPath());
		values.put("name", ticketPic.getPicName());
		values.put("comments", ticketPic.getPicComments());

		// Add the new record
		database.insert("ticketpics", null, values);
	}

	public void deleteTicketPic(TicketPic ticketPic)
	{
		// Delete records
		String[] whereArgs = new String[]
		{ String.valueOf(ticketPic.getTicketID()), String.valueOf(ticketPic.getId()) };

		// The row is removed first, then the file. The result of deleting the file is not checked,
		// so the row is gone even if the file stays.
		database.delete("ticketpics", "ticketID = ? AND _id = ?", whereArgs);

		File file = new File(ticketPic.getPicPath());
		file.delete();
	}

	public void deleteAllTicketPics(long ticketID)
	{
		List<TicketPic> ticketPics = getTicketPics(ticketID);

		for (TicketPic ticketPic : ticketPics)
		{
			// Each picture goes through deleteTicketPic, so its file is removed along with its
			// row.
			deleteTicketPic(ticketPic);
		}
	}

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
		long nextID = 0;
		// Build the statement to retrieve the highest ID for this ticket
		String[] selectionArgs = new String[]
		{ String.valueOf(ticketID) };

		// IDs are per ticket. If the highest _id for this ticket is 4, the next ID is 5.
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

	public void addTicketAudit(TicketAudit ticketAudit)
	{

		// At most one row is kept per ticket, audit and detail. An existing row is deleted before
		// the new one is inserted, so a second call replaces the first rather than adding to it.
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
			String displayLabel;
			String unitOfMeasureLabel;
			boolean isNumeric;
			boolean isBoolean;
			boolean isPic;
			boolean isList;
			String dataListType;
			String customDataList;
			boolean isNonValue;
			boolean flagPositive;
			boolean flagNegative;
			String internalValue;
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

				// Each stored audit is joined with its detail, audit, category and group to build
				// a self-contained result.
				AuditDetail auditDetail = getAuditDetail(ticketAudit.getDetailID());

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
				// The start and end times copied from the stored audit above are replaced here
				// with the current time.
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
				
				// The group comes from the audit's own category, not from any parent level.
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

	public void updateTicketAuditResult(long ticketID, long detailID, String result)
	{
		// Prepare to update the record
		ContentValues values = new ContentValues();
		values.put("result", result);

		String[] whereArgs = new String[2];
		// The detail ID comes first and then the ticket ID, matching the order of the placeholders
		// in whereClause below.
		whereArgs[0] = String.valueOf(detailID);
		whereArgs[1] = String.valueOf(ticketID);

		String whereClause = "detailid = ? AND ticketid = ?";

		// Update the database
		database.update("auditresults", values, whereClause, whereArgs);
	}

	public void updateTicketAuditComment(long ticketID, long detailID, String comments)
	{
		// Prepare to update the record
		ContentValues values = new ContentValues();
		values.put("comments", comments);

		String[] whereArgs = new String[2];
		// This uses the same argument order as updateTicketAuditResult: detail ID first, then
		// ticket ID.
		whereArgs[0] = String.valueOf(detailID);
		whereArgs[1] = String.valueOf(ticketID);

		String whereClause = "detailid = ? AND ticketid = ?";

		// Update the database
		database.update("auditresults", values, whereClause, whereArgs);
	}

	public void deleteTicketAuditResults(long ticketID)
	{
		// Delete records
		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(ticketID);

		database.delete("auditresults", "ticketid = ?", whereArgs);
	}

	/**
	 * This removes every detail of one audit on the ticket. The results of other audits are kept.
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
	 * This is called by addTicketAudit to clear one detail before inserting again.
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

	public List<TicketAudit> getTicketAuditsByTicketAndForm(long ticketID, long auditFormID)
	{
		List<TicketAudit> ticketAudits = new ArrayList<TicketAudit>();

		// Retrieve the audit results of this ticket that belong to the given
		// audit group
		try
		{
			// The order of the arguments follows the placeholders: group ID first, then ticket ID.
			// auditFormID is matched against the group ID.
			String[] args = new String[]
			{ String.valueOf(auditFormID), String.valueOf(ticketID) };

			// SELECT * returns the auditresults columns first because ta is the first table.
			// cursorToTicketAudit then reads them by position, so their order must match
			// ticketAuditsAllColumns.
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
			// On failure the error is only printed, and the rows read so far are returned. The
			// caller cannot tell this apart from a ticket with fewer audits.
			e.printStackTrace();
		}

		return ticketAudits;
	}
}
