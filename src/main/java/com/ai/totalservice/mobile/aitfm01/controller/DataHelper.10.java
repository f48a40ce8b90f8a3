package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import java.util.ArrayList;
import java.util.List;

/*
 * Database access code for the control settings and the audit groups, categories,
 * audits and audit details.
 */
public class DataHelper {
	/**
	 * Static, so all DataHelper instances share one connection. Every method uses it without a
	 * check, so it must be open before the first call.
	 */
	private static SQLiteDatabase database;
	private Context context;
	/**
	 * The order of each column array is the index order read by the matching cursorTo method.
	 * Inserting or moving an entry shifts every later field.
	 */
	private String[] auditGroupAllColumns = { "_id", "groupid", "groupcode", "groupdescr", "groupsort", "isrequired", "inactive", "deleted", "modifiedon" };
	private String[] auditCategoryAllColumns = { "_id", "catid", "groupid", "parentCatid", "catcode", "catdescr", "catsort", "isrequired", "inactive", "deleted", "modifiedon" };
	private String[] auditAllColumns = { "_id", "auditid", "catid", "auditdescr", "auditsort", "isrequired", "inactive", "deleted", "modifiedon" };

	/**
	 * The table is emptied first so it keeps at most one row. Between the delete and the insert
	 * the table holds no row, and a failed insert leaves it empty.
	 */
	public void updateTSControl(TSControl control, float OldVersion){
		// controls can only have one record so we simply delete anything and add anew
		database.delete("tscontrol", null, null);
		ContentValues values = new ContentValues();

		values.put("name", control.getName());
		values.put("address", control.getAddress());
		values.put("city", control.getCity());
		values.put("state", control.getState());
		values.put("zip", control.getZip());
		values.put("phone", control.getPhone());
		values.put("fax", control.getFax());
		values.put("version", control.getTsVersion());
		values.put("build", control.getDatabaseBuild());
		values.put("logo", control.getLogo());
		values.put("tcustomlbl01", control.getTicketCustomLabel01());
		values.put("tcustomlbl02", control.getTicketCustomLabel02());
		values.put("tcustomlbl03", control.getTicketCustomLabel03());
		values.put("tcustomlbl04", control.getTicketCustomLabel04());
		values.put("tcustomlbl05", control.getTicketCustomLabel05());
		values.put("tcustomlbl06", control.getTicketCustomLabel06());
		values.put("tcustomlbl07", control.getTicketCustomLabel07());
		values.put("tcustomlbl08", control.getTicketCustomLabel08());
		values.put("tcustomlbl09", control.getTicketCustomLabel09());
		values.put("tcustomlbl10", control.getTicketCustomLabel10());
		values.put("branchid", control.getBranch());
		values.put("darea", control.getDArea());
		values.put("dstate", control.getDState());
		values.put("dispnature", control.getDispNature());
		values.put("dispsource", control.getDispSource());
		values.put("milerate", control.getMileRate());
		values.put("locdroute", control.getLocDRoute());
		values.put("locdstax", control.getLocDSTax());
		values.put("locdstype", control.getLocDSType());
		values.put("locdterr", control.getLocDTerr());
		values.put("locdzone", control.getLocDZone());
		values.put("loctype", control.getLocType());
		values.put("priced1", control.getPriceD1());
		values.put("priced2", control.getPriceD2());
		values.put("priced3", control.getPriceD3());
		values.put("priced4", control.getPriceD4());
		values.put("priced5", control.getPriceD5());
		values.put("starttime", control.getStartTime());
		values.put("endtime", control.getEndTime());
		values.put("resround", control.getResRound());
		values.put("resroundto", control.getResRoundTo());
		values.put("showctype", control.getShowCType());
		values.put("multitravel", control.getMultiTravel());
		values.put("tswebversion", control.getTsWebVersion());
		values.put("gpsinterval", control.getGpsInterval());

		// custom fields of TicketTFM
		values.put("tfmcustomlbl01", control.getTicketTFMCustomLabel01());
		values.put("tfmcustomlbl02", control.getTicketTFMCustomLabel02());
		values.put("tfmcustomlbl03", control.getTicketTFMCustomLabel03());
		values.put("tfmcustomlbl04", control.getTicketTFMCustomLabel04());
		values.put("tfmcustomlbl05", control.getTicketTFMCustomLabel05());

		// deployment flags are stored as 1 or 0
		if (control.isTestDeployment()) values.put("deploytest", 1); else values.put(
				"deploytest", 0);
		if (control.isDemoDeployment()) values.put("deploydemo", 1); else values.put(
				"deploydemo", 0);
		if (control.isBetaDeployment()) values.put("deploybeta", 1); else values.put(
				"deploybeta", 0);

		// this procedure should only apply on previous versions
		if (OldVersion <= 3.56f) this.updateAccountCustomNameFromPreviousVersion(control);
		// This put must stay after the migration call above, because that call may change the name
		// on control. Moving it earlier would store the old name.
		values.put("accountcustomname", control.getAccountCustomName());
		values.put("accountkey", control.getAccountKey());
		values.put("licensekey", control.getLicenseKey());

		// custom TFM label fields of job definitions and custom account fields
		values.put("jobtfmcustom1", control.getJobTFMCustomLabel01());
		values.put("jobtfmcustom2", control.getJobTFMCustomLabel02());
		values.put("jobtfmcustom3", control.getJobTFMCustomLabel03());
		values.put("jobtfmcustom4", control.getJobTFMCustomLabel04());
		values.put("jobtfmcustom5", control.getJobTFMCustomLabel05());
		values.put("accountcustom1", control.getAccountCustomLabel01());
		values.put("accountcustom2", control.getAccountCustomLabel02());
		values.put("accountcustom3", control.getAccountCustomLabel03());
		values.put("accountcustom4", control.getAccountCustomLabel04());
		values.put("accountcustom5", control.getAccountCustomLabel05());

		values.put("google_api", control.getGoogleAPIKey());

		database.insert("tscontrol", null, values);
	}

    // derives the account custom name for data coming from a previous version
    public void updateAccountCustomNameFromPreviousVersion(TSControl control){
        // Later checks win. When the name starts with the first prefix and the preference also
        // matches, the name ends as the second value. With no match the existing name stays. Any
        // exception, such as a null name, is printed and skips the remaining checks.
        try {
            if (control.getName().startsWith("Zenovia"))
                control.setAccountCustomName("Zenovia");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
            // The empty default means a missing preference never matches.
            if (pref.getString("CUSTOM_TICKET_REPORT", "").equals("Brightwell"))
                control.setAccountCustomName("Brightwell");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Never returns null. Any exception while querying or reading is swallowed, and the caller
	 * gets the default TSControl created here.
	 */
	public TSControl getTSControl() {
		TSControl ctl = new TSControl();
		try {
			Cursor cursor = database.query("tscontrol", TSControlAllColumns, null, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				ctl = cursorToTSControl(cursor);
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
		}
		return ctl;
	}

	/*
	 * task audits
	 */

	private AuditGroup cursorToAuditGroup(Cursor cursor) {
		AuditGroup ag = new AuditGroup();
		ag.setId(cursor.getLong(0));
		ag.setGroupID(cursor.getLong(1));
		ag.setGroupCode(cursor.getString(2));
		ag.setGroupDescr(cursor.getString(3));
		ag.setGroupSort(cursor.getInt(4));
		ag.setRequired(cursor.getInt(5) == 1);
		ag.setInactive(cursor.getInt(6) == 1);
		ag.setDeleted(cursor.getInt(7) == 1);
		ag.setModifiedOn(cursor.getString(8));
		return ag;
	}
	public void addAuditGroup(AuditGroup auditGroup) {
		ContentValues values = new ContentValues();
		values.put("groupid", auditGroup.getGroupID());
		values.put("groupcode", auditGroup.getGroupCode());
		values.put("groupdescr", auditGroup.getGroupDescr());
		values.put("groupsort", auditGroup.getGroupSort());
		// A boolean put into ContentValues is stored by SQLite as 1 or 0, which is why the
		// cursorTo methods compare with 1.
		values.put("isrequired", auditGroup.isRequired());
		values.put("inactive", auditGroup.isInactive());
		values.put("deleted", auditGroup.isDeleted());
		values.put("modifiedon", auditGroup.getModifiedOn());
		database.insert("auditgroup", null, values);
	}
	public AuditGroup getAuditGroup(long id) {
		String[] selectionArgs = { String.valueOf(id) };
		AuditGroup ag = null;
		// Takes the first row in groupsort order when several share the id. The id must exist:
		// with no matching row moveToFirst returns false and reading the columns throws.
		Cursor cursor = database.query(false, "auditgroup", auditGroupAllColumns, "groupid = ?", selectionArgs, null, null, "groupsort", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			ag = cursorToAuditGroup(cursor);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return ag;
	}
	public List<AuditGroup> getAuditGroups() {
		List<AuditGroup> auditGroups = new ArrayList<AuditGroup>();
		// Flags are stored as 1 or 0, so "0" selects rows that are neither deleted nor inactive.
		String[] selectionArgs = { "0", "0" };
		Cursor cursor = database.query(false, "auditgroup", auditGroupAllColumns, "deleted = ? AND inactive = ?", selectionArgs, null, null,
			"groupsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditGroup ag = cursorToAuditGroup(cursor);
			// Only groups with at least one audit detail are listed. This costs one count query
			// per group.
			if (getAuditDetailCountByAuditGroup(ag.getGroupID()) > 0) auditGroups.add(ag);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditGroups;
	}
	public List<AuditGroup> getAllAuditGroups() {
		List<AuditGroup> auditGroups = new ArrayList<AuditGroup>();
		// There is no filter, so deleted and inactive groups are included. checkAuditGroups relies
		// on this to find them.
		Cursor cursor = database.query(false, "auditgroup", auditGroupAllColumns, null, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditGroup ag = cursorToAuditGroup(cursor);
			auditGroups.add(ag);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditGroups;
	}
	public void deleteAuditGroup(long ID) {
		String[] selectionArgs = { String.valueOf(ID) };
		// Removes every row with this groupid, not the row with the local _id.
		database.delete("auditgroup", "groupid = ?", selectionArgs);
	}
	public void checkAuditGroups() {
		// if nesessary, this routine will clean up old groups
		List<AuditGroup> agl = getAllAuditGroups();
		for (AuditGroup ag : agl) {
			// A flagged group is removed only when no ticket audit still refers to it, so groups
			// used by existing tickets keep their row.
			if ((ag.isDeleted() || ag.isInactive()) && (!TicketAuditGroupExists(ag.getGroupID()))) deleteAuditGroup(ag.getGroupID());
		}
	}
	private AuditCategory cursorToAuditCategory(Cursor cursor) {
		AuditCategory ac = new AuditCategory();
		ac.setLocalID(cursor.getLong(0));
		ac.setCategoryID(cursor.getLong(1));
		ac.setGroupID(cursor.getLong(2));
		ac.setCategoryParentID(cursor.getLong(3));
		ac.setCategoryCode(cursor.getString(4));
		ac.setCategoryDescr(cursor.getString(5));
		ac.setCategorySort(cursor.getInt(6));
		ac.setRequired(cursor.getInt(7) == 1);
		ac.setInactive(cursor.getInt(8) == 1);
		ac.setDeleted(cursor.getInt(9) == 1);
		ac.setModifiedOn(cursor.getString(10));
		return ac;
	}
	public void addAuditCategory(AuditCategory auditCategory) {
		ContentValues values = new ContentValues();
		values.put("catid", auditCategory.getCategoryID());
		values.put("groupid", auditCategory.getGroupID());
		values.put("parentCatid", auditCategory.getCategoryParentID());
		values.put("catcode", auditCategory.getCategoryCode());
		values.put("catdescr", auditCategory.getCategoryDescr());
		values.put("catsort", auditCategory.getCategorySort());
		values.put("isrequired", auditCategory.isRequired());
		values.put("inactive", auditCategory.isInactive());
		values.put("deleted", auditCategory.isDeleted());
		values.put("modifiedon", auditCategory.getModifiedOn());
		database.insert("auditcategory", null, values);
	}
	public AuditCategory getAuditCategory(long id) {
		String[] selectionArgs = { String.valueOf(id) };
		AuditCategory ac = null;
		// Same rule as getAuditGroup: the first row in catsort order is used, and a missing id
		// makes the reads throw.
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "catid = ?", selectionArgs, null, null, "catsort", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			ac = cursorToAuditCategory(cursor);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return ac;
	}
	public List<AuditCategory> getAuditCategoriesByGroup(long id) {
		List<AuditCategory> auditCategories = new ArrayList<AuditCategory>();
		String[] selectionArgs = { String.valueOf(id), "0", "0", "0" };
		// Restricting to parentCatid 0 returns only the top level of the group. Nested categories
		// come from getAuditCategoriesByParent.
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "groupid = ? AND deleted = ? AND inactive = ? AND " +
			"parentCatid = ?", selectionArgs, null, null, "catsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditCategory ac = cursorToAuditCategory(cursor);
			auditCategories.add(ac);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditCategories;
	}
	public boolean auditCategoryHasChildren(long parentID) {
		String[] selectionArgs = { String.valueOf(parentID), "0", "0" };
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "parentCatid = ? AND deleted = ? AND inactive = ?", selectionArgs, null, null,
			"catsort", null, null);
		// moveToFirst is false for an empty cursor. So this is true only when at least one active,
		// undeleted child exists.
		boolean hasChildren = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return hasChildren;
	}
	public List<AuditCategory> getAuditCategoriesByParent(long id) {
		List<AuditCategory> auditCategories = new ArrayList<AuditCategory>();
		String[] selectionArgs = { String.valueOf(id), "0", "0" };
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, "parentCatid = ? AND deleted = ? AND inactive = ?", selectionArgs, null, null,
			"catsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditCategory ac = cursorToAuditCategory(cursor);
			auditCategories.add(ac);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditCategories;
	}
	public List<AuditCategory> getAllAuditCategories() {
		List<AuditCategory> auditCategories = new ArrayList<AuditCategory>();
		Cursor cursor = database.query(false, "auditcategory", auditCategoryAllColumns, null, null, null, null, "catsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AuditCategory ac = cursorToAuditCategory(cursor);
			auditCategories.add(ac);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return auditCategories;
	}
	public void deleteAuditCategory(long ID) {
		String[] selectionArgs = { String.valueOf(ID) };
		database.delete("auditcategory", "catid = ?", selectionArgs);
	}
	public void checkAuditCategories() {
		// if nesessary, this routine will clean up old categories
		List<AuditCategory> acl = getAllAuditCategories();
		for (AuditCategory ac : acl) {
			// A flagged category is removed only when no ticket audit category still refers to it.
			if ((ac.isDeleted() || ac.isInactive()) && (!TicketAuditCategoryExists(ac.getCategoryID())))
				deleteAuditCategory(ac.getCategoryID());
		}
	}
	private Audit cursorToAudit(Cursor cursor) {
		Audit auditRow = new Audit();
		auditRow.setLocalID(cursor.getLong(0));
		auditRow.setAuditID(cursor.getLong(1));
		auditRow.setCategoryID(cursor.getLong(2));
		auditRow.setAuditDescr(cursor.getString(3));
		auditRow.setAuditSort(cursor.getInt(4));
		auditRow.setRequired(cursor.getInt(5) == 1);
		auditRow.setInactive(cursor.getInt(6) == 1);
		auditRow.setDeleted(cursor.getInt(7) == 1);
		auditRow.setModifiedOn(cursor.getString(8));
		return auditRow;
	}
	public void addAudit(Audit audit) {
		ContentValues values = new ContentValues();
		values.put("auditid", audit.getAuditID());
		values.put("catid", audit.getCategoryID());
		values.put("auditdescr", audit.getAuditDescr());
		values.put("auditsort", audit.getAuditSort());
		values.put("isrequired", audit.isRequired());
		values.put("inactive", audit.isInactive());
		values.put("deleted", audit.isDeleted());
		values.put("modifiedon", audit.getModifiedOn());
		database.insert("audit", null, values);
	}
	public Audit getAudit(long id) {
		String[] selectionArgs = { String.valueOf(id) };
		Audit a = null;
		// Same rule as getAuditGroup: the first row in auditsort order is used, and a missing id
		// makes the reads throw.
		Cursor cursor = database.query(false, "audit", auditAllColumns, "auditid = ?", selectionArgs, null, null, "auditsort", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			a = cursorToAudit(cursor);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return a;
	}
	public List<Audit> getAuditsByCategory(long id) {
		List<Audit> audits = new ArrayList<Audit>();
		String[] selectionArgs = { String.valueOf(id), "0", "0" };
		Cursor cursor = database.query(false, "audit", auditAllColumns, "catid = ? AND deleted = ? AND inactive = ?", selectionArgs, null, null, "auditsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Audit a = cursorToAudit(cursor);
			audits.add(a);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return audits;
	}
	public List<Audit> getAllAudits() {
		List<Audit> audits = new ArrayList<Audit>();
		Cursor cursor = database.query(false, "audit", auditAllColumns, null, null, null, null, "auditsort", null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Audit a = cursorToAudit(cursor);
			audits.add(a);
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		return audits;
	}
	public void deleteAudit(long ID) {
		String[] selectionArgs = { String.valueOf(ID) };
		database.delete("audit", "auditid = ?", selectionArgs);
	}
	public void checkAudits() {
		// if nesessary, this routine will clean up old audits
		List<Audit> al = getAllAudits();
		for (Audit a : al) {
			// A flagged audit is removed only when no ticket audit still refers to it.
			if ((a.isDeleted() || a.isInactive()) && (!TicketAuditExists(a.getAuditID())))
				deleteAudit(a.getAuditID());
		}
	}
	private AuditDetail cursorToAuditDetail(Cursor cursor) {
		// Reads by fixed index 0 to 28, so the cursor passed in must list its columns in exactly
		// this order.
		AuditDetail detailRow = new AuditDetail();
		detailRow.setLocalID(cursor.getLong(0));
		detailRow.setDetailID(cursor.getLong(1));
		detailRow.setAuditID(cursor.getLong(2));
		detailRow.setUnitOfMeasureID(cursor.getLong(3));
		detailRow.setDetailDescr(cursor.getString(4));
		detailRow.setDetailSort(cursor.getInt(5));
		detailRow.setUseComments(cursor.getInt(6) == 1);
		detailRow.setDefault(cursor.getInt(7) == 1);
		detailRow.setIndividualDetail(cursor.getInt(8) == 1);
		detailRow.setNonValue(cursor.getInt(9) == 1);
		detailRow.setFlagPositive(cursor.getInt(10) == 1);
		detailRow.setFlagNegative(cursor.getInt(11) == 1);
		detailRow.setPicIsDrawing(cursor.getInt(12) == 1);
		detailRow.setInternalValue(cursor.getDouble(13));
		detailRow.setDefaultValue(cursor.getString(14));
		detailRow.setDisplayLabel(cursor.getInt(15) == 1);
		detailRow.setMinValue(cursor.getDouble(16));
		detailRow.setMaxValue(cursor.getDouble(17));
		detailRow.setInactive(cursor.getInt(18) == 1);
		detailRow.setDeleted(cursor.getInt(19) == 1);
		detailRow.setModifiedOn(cursor.getString(20));
		detailRow.setMeasureCode(cursor.getString(21));
		detailRow.setMeasureLabel(cursor.getString(22));
		detailRow.setNumeric(cursor.getInt(23) == 1);
		detailRow.setBoolean(cursor.getInt(24) == 1);
		detailRow.setPic(cursor.getInt(25) == 1);
		// the list flag is stored as an integer, only 0 and 1 are used
		detailRow.setList(cursor.getInt(26) == 1);
		detailRow.setListType(cursor.getInt(27));
		detailRow.setCustomList(cursor.getString(28));
		return detailRow;
	}
	public void addAuditDetail(AuditDetail auditDetail) {
		ContentValues values = new ContentValues();
		values.put("detailid", auditDetail.getDetailID());
		values.put("auditid", auditDetail.getAuditID());
		values.put("uomid", auditDetail.getUnitOfMeasureID());
		values.put("descr", auditDetail.getDetailDescr());
		values.put("detailsort", auditDetail.getDetailSort());
		values.put("usecomments", auditDetail.useComments());
		values.put("isdefault", auditDetail.isDefault());
		values.put("individualdetail", auditDetail.isIndividualDetail());
		values.put("isnonvalue", auditDetail.isNonValue());
		values.put("flagpositive", auditDetail.flagPositive());
		values.put("flagnegative", auditDetail.flagNegative());
		values.put("picisdrawing", auditDetail.picIsDrawing());
		values.put("internalvalue", auditDetail.getInternalValue());
		values.put("defaultvalue", auditDetail.getDefaultValue());
		values.put("displaylabel", auditDetail.displayLabel());

		values.put("minvalue", auditDetail.getMinValue());
		values.put("maxvalue", auditDetail.getMaxValue());
		values.put("inactive", auditDetail.isInactive());
		values.put("deleted", auditDetail.isDeleted());
		values.put("modifiedon", auditDetail.getModifiedOn());

		values.put("measurecode", auditDetail.getMeasureCode());
		values.put("measurelabel", auditDetail.getMeasureLabel());
		values.put("isnumeric", auditDetail.isNumeric());
		values.put("isboolean", auditDetail.isBoolean());
		values.put("ispic", auditDetail.isPic());

		// The stored column names differ from the getter names. A renamed column must also match
		// the position cursorToAuditDetail reads it from.
		values.put("isdatalist", auditDetail.isList());
		values.put("datalisttype", auditDetail.getListType());
		values.put("customdatalist", auditDetail.getCustomList());

		database.insert("auditdetail", null, values);
	}
}
