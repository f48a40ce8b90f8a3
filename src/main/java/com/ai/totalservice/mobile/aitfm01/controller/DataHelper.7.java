package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance reads and writes the one static database handle, so that handle must be open
 * before any method here is called.
 */
public class DataHelper {

	private static SQLiteDatabase database;

	/**
	 * The order of these names fixes the cursor indexes read in cursorToUnit, 0 for _id through 16
	 * for servicelast, so a column cannot be inserted or moved here without shifting those reads.
	 */
	private String[] unitsAllColumns = { "_id",
			"id", "unitid",
			"unitstate",
			"accountID",
			"category", "type",
			"building",
			"manufacturer",
			"description", "serial",
			"unitgroup", "unitremarks",
			"installdate",
			"installedby",
			"servicesince",
			"servicelast" };

	/**
	 * The order here fixes the indexes 0 to 5 read in cursorToUnitDetail.
	 */
	private String[] unitDetailsAllColumns = { "_id",
			"tsid", "unitid",
			"description", "sort",
			"datavalue" };

	/**
	 * The order here fixes the indexes 0 to 2 read in cursorToLog.
	 */
	private String[] logAllColumns = { "_id",
			"message", "timestamp" };

	/**
	 * The order here fixes the indexes 0 to 12 read in cursorToInventoryItem, with _id at 0 and
	 * the item id at 1.
	 */
	private String[] inventoryAllColumns = { "_id",
			"id", "name",
			"description", "type",
			"part", "aisle",
			"shelf", "bin",
			"quantity", "price",
			"warehouse", "warehousename" };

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

	public void deleteAccounts() {
		database.delete("accounts", null, null);
	}

	public List<Account> getAllAccounts(String accountOrderBy) {
		List<Account> accounts = new ArrayList<Account>();

		Cursor cursor = database.query(false, "accounts",
				accountsAllColumns, null, null, null, null, accountOrderBy,
				null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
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

	public List<Account> getAllAccountsNoCreditHolds(String accountOrderBy) {
		List<Account> accounts = new ArrayList<Account>();

		// Only accounts whose oncredithold equals 0 are returned, so any nonzero value excludes
		// the account.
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
		List<Account> accounts = new ArrayList<Account>();
		// The text is wrapped for a substring match, so an empty search gives "%%" and matches
		// every non-null value. A null search becomes "%null%". Any % or _ in the text still acts
		// as a wildcard.
		searchText = "%" + searchText + "%";

		String selection = "accountid LIKE ?" + " OR "
				+ "accounttag LIKE ?" + " OR "
				+ "address LIKE ?" + " OR "
				+ "city LIKE ?" + " OR "
				+ "state LIKE ?" + " OR "
				+ "zipcode LIKE ?" + " OR "
				+ "contact LIKE ?" + " OR "
				+ "customername LIKE ?";
		// There must be exactly one argument per placeholder, so adding a searched column means
		// adding a copy of the pattern here too.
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

	public List<Account> searchAllAccountsNoCreditHolds(String searchText, String accountOrderBy) {
		List<Account> accounts = new ArrayList<Account>();
		searchText = "%" + searchText + "%";

		// The parentheses make the credit-hold test apply to every LIKE branch. Without them AND
		// binds tighter than OR, and only the accountid match would be filtered.
		String selection = "oncredithold = ? AND ("
				+ "accountid LIKE ?" + " OR "
				+ "accounttag LIKE ?" + " OR "
				+ "address LIKE ?" + " OR "
				+ "city LIKE ?" + " OR "
				+ "state LIKE ?" + " OR "
				+ "zipcode LIKE ?" + " OR "
				+ "contact LIKE ?" + " OR "
				+ "customername LIKE ?" + ")";

		// The arguments follow the placeholders in order: "0" for oncredithold first, then one
		// copy of the pattern for each of the eight LIKE tests.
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
	 * When no row matches, a new empty Account is returned rather than null. If several rows
	 * match, the last one read wins.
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
	 * This matches the id column, not the local _id. When no row matches, a new empty Account is
	 * returned.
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
	 * This matches the text accountid column. When no row matches, a new empty Account is
	 * returned.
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
	 * Detail rows are inserted exactly as given. Their unitid is taken from each detail and is not
	 * set from the unit row inserted here.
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
	 * This also clears every unit detail row, not only those of particular units.
	 */
	public void deleteUnits() {
		database.delete("units", null, null);
		deleteUnitDetails();
	}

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
	 * The result starts with the group-only header entries, sorted by group name. All units of the
	 * account follow in unitOrderBy order, including units that belong to a group.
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
	 * accountID is the account's text accountid. The units table is queried with the numeric id of
	 * the matching account, and results are ordered by unitid.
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
	 * When no row matches the local _id, a new empty Unit is returned.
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
	 * When no row matches, a new empty Unit is returned. If several units share the unitid, the
	 * last one read is returned.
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
		List<Unit> units = new ArrayList<Unit>();

		String selection = "accountID = ? AND "
				+ "unitgroup != ?";
		// Rows whose unitgroup is NULL are also left out, because NULL != '' is not true in SQL.
		String[] selectionArgs = { String.valueOf(accountID), "" };

		Cursor cursor = database.query(true, "units",
				new String[] { "unitgroup" }, selection,
				selectionArgs, "unitgroup", null,
				"unitgroup", null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String unitGroupName = cursor.getString(0);

			Unit unit = new Unit();
			unit.setGroup(unitGroupName);
			// These entries carry only a group name and are marked as group-only so they can be
			// told apart from real units.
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
	 * Each distinct id and unitid pair becomes one entry. The unitid is used as the description,
	 * and every entry starts neither executing nor finished.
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

	public void addUnitDetail(UnitDetail detail) {
		ContentValues values = new ContentValues();
		values.put("tsid", Long.valueOf(detail.getTsId()));
		values.put("unitid", Long.valueOf(detail.getUnitID()));
		values.put("description", detail.getDescription());
		values.put("sort", Long.valueOf(detail.getSort()));
		values.put("datavalue", detail.getValue());

		database.insert("unitdetails", null, values);
	}

	public void deleteUnitDetails() {
		database.delete("unitdetails", null, null);
	}

	/**
	 * The argument is compared with the unitdetails unitid column, which addUnitDetail fills from
	 * the detail's own unit id. Rows come back ordered by sort.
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

	private TFMLog cursorToLog(Cursor cursor) {
		TFMLog log = new TFMLog();

		log.setLocalId(cursor.getLong(0));
		log.setMessage(cursor.getString(1));
		log.setTimeStamp(cursor.getString(2));

		return log;
	}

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
	 * No sort order is given, so rows come back in whatever order SQLite returns them.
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
	 * The item id is stored in the id column, and _id is assigned by the database.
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
		for (InventoryItem inventoryItem : getAllInventory()) {
			if (!inventoryTicketItemExists(inventoryItem.getItemId())) {
				deleteRowFromTable("inventory",
						"id",
						String.valueOf(inventoryItem.getItemId()));
			}
		}
	}

	public void deleteAllInventory() {
		database.delete("inventory", null, null);
	}

	/**
	 * The same ignoreQty flag is copied onto every item returned.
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

	public List<InventoryItem> searchAllInventory(String searchText,
			String inventoryOrderBy, boolean ignoreQty) {
		List<InventoryItem> inventory = new ArrayList<InventoryItem>();
		// The text is wrapped for a substring match, so an empty search matches every non-null
		// value. Any % or _ typed by the user still acts as a wildcard.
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
	 * The stored quantity is clamped at zero, so 3 minus 5 is stored as 0. The read and the write
	 * are separate statements. For an unknown id the update matches no row and nothing changes.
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
	 * The clamp only matters for a negative quantity argument, so 2 plus -5 is stored as 0. A sum
	 * that overflows a long turns negative and is also stored as 0.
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
	 * This returns 0 when no row has the id. If several rows share the id, the quantity of the
	 * last one read is returned.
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
}
