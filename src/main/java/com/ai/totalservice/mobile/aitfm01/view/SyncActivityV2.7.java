package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditGroupJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.InventoryItemJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.ServiceCodeJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;
import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes local tables from server feeds one step at a time. Each task's onPostExecute starts
 * the next step, so those calls fix the order. A failed step is logged and the chain still goes
 * on.
 */
public class SyncActivityV2 extends Activity {

	private ProgressDialog pd;


	private ProgressDialog pdSpin;

	private MasterSyncController syncCtrl;

	/**
	 * Units whose details are fetched one request at a time. PullUnitDetailsTask closes only the
	 * first entry flagged executing.
	 */
	List<UnitSync> unitsToSync = new ArrayList<>();


	private class PullServiceCodesTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner covers the gap between steps. Each task swaps it for the determinate bar
			// while it inserts.
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<ServiceCode> items = null;
			int iNumberResolveCodes = 0;
			try {
				items = ServiceCodeJSONParser.parseFeed(urls[0]);
				// The delete sits inside the transaction, so the table is replaced only when every
				// insert succeeds. Any exception skips setTransactionSuccessful and endTransaction
				// restores the old rows.
				TFM3App.getDB().getDatabase().beginTransaction();
				try{
					TFM3App.getDB().deleteAllServiceCodes();
					iNumberResolveCodes = items.size();
					// Returning here skips setTransactionSuccessful, and the finally block still
					// ends the transaction, so an empty feed rolls back the delete and keeps the
					// stored codes. onPostExecute still runs with an empty message and records the
					// refresh date.
					if (iNumberResolveCodes == 0) {
						return "";
					}
					// The bar's maximum is the item count, with one step per insert; 250 codes
					// move the bar from 0 to 250.
					pd.setMax(iNumberResolveCodes);
					publishProgress("Adding " + iNumberResolveCodes + " resolve codes.");
					for (ServiceCode item : items) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addServiceCode(item);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}
				catch(Exception ee){
					exception = ee;
				}
				finally{
					TFM3App.getDB().getDatabase().endTransaction();
				}

			} catch (Exception e) {
				// Parse failures land here, before any transaction starts. If the parser returns
				// null, size() throws and is recorded here too.
				exception = e;
			}
			// Reports the feed size even when the inserts were rolled back.
			return "Finished adding " + iNumberResolveCodes
					+ " resolve codes.";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullServiceCodesTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			TSFunction.updateLastServiceCodeRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();
			pullLocalInventory();
		}

		protected void onProgressUpdate(String... progress) {
			updateDisplay(progress[0]);
		}
	}

	private class PullInventoryTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<InventoryItem> items = null;
			int iNumberInventoryItems = 0;
			try {
				items = InventoryItemJSONParser.parseFeed(urls[0]);
				iNumberInventoryItems = items.size();

				// Checked before the transaction begins, so an empty feed leaves the stored
				// inventory untouched.
				if (iNumberInventoryItems == 0) {
					return "";
				}
				TFM3App.getDB().getDatabase().beginTransaction();
				try{
					TFM3App.getDB().deleteAllInventory();
					pd.setMax(iNumberInventoryItems);
					publishProgress("Adding " + syncCtrl.tsCtrl.numFormat.format(iNumberInventoryItems)
							+ " inventory items.");
					for (InventoryItem item : items) {

						pd.incrementProgressBy(1);
						TFM3App.getDB().addInventoryItem(item);

					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}catch(Exception ee){
					exception = ee;
				}
				finally{
					TFM3App.getDB().getDatabase().endTransaction();
				}

			} catch (Exception e) {
				exception = e;
			}
			return "Finished adding " + syncCtrl.tsCtrl.numFormat.format(iNumberInventoryItems)
					+ " inventory items.";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullInventoryTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			// Recorded even when an exception was logged above.
			TSFunction.updateLastInventoryRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();
			pullAudits();
		}

		protected void onProgressUpdate(String... progress) {
			updateDisplay(progress[0]);
		}
	}


	private class PullAuditGroupsTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<AuditGroup> items = null;
			int iNumberAuditGroups = 0;
			try {
				items = AuditGroupJSONParser.parseFeed(urls[0]);

				iNumberAuditGroups = items.size();

				if (iNumberAuditGroups == 0) {
					return "";
				}

				// Forms are not wrapped in a transaction. Each delete and add commits on its own,
				// so an exception midway leaves earlier forms already updated.
				pd.setMax(iNumberAuditGroups);
				publishProgress("Evaluating " + iNumberAuditGroups
						+ " Forms.");
				for (AuditGroup item : items) {
					pd.incrementProgressBy(1);
					if (item.isInactive() || item.isDeleted()) {
						// Inactive or deleted forms are kept only while a ticket still uses them
						if (TFM3App.getDB().TicketAuditGroupExists(item.getGroupID())) {
							TFM3App.getDB().deleteAuditGroup(item.getGroupID());
							TFM3App.getDB().addAuditGroup(item);
						} else {
							TFM3App.getDB().deleteAuditGroup(item.getGroupID());
						}

					} else {
						// Delete then add replaces any stored copy of an active form with the
						// feed's version.
						TFM3App.getDB().deleteAuditGroup(item.getGroupID());
						TFM3App.getDB().addAuditGroup(item);
					}




				}

				// Runs only when the loop finished without an exception.
				TFM3App.getDB().checkAuditGroups();

			} catch (Exception e) {
				exception = e;
			}
			return "Finished updating " + iNumberAuditGroups
					+ " Forms.";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("PullAuditGroupsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			requestAuditCategoryData();
		}

		protected void onProgressUpdate(String... progress) {
			updateDisplay(progress[0]);
		}
	}

	private class PullAuditCategoriesTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<AuditCategory> items = null;
			int iNumberAuditCategories = 0;
			try {
				items = AuditCategoryJSONParser.parseFeed(urls[0]);

				iNumberAuditCategories = items.size();

				if (iNumberAuditCategories == 0) {
					return "";
				}

				// Same per-item rules as forms: no transaction, and each category is replaced or
				// removed on its own.
				pd.setMax(iNumberAuditCategories);
				publishProgress("Evaluating " + iNumberAuditCategories
						+ " Form Categories.");
				for (AuditCategory item : items) {
					pd.incrementProgressBy(1);
					if (item.isInactive() || item.isDeleted()) {
						// Inactive or deleted categories are kept only while a ticket still uses them
						if (TFM3App.getDB().TicketAuditCategoryExists(item.getCategoryID())) {
							TFM3App.getDB().deleteAuditCategory(item.getCategoryID());
							TFM3App.getDB().addAuditCategory(item);
						} else {
							TFM3App.getDB().deleteAuditCategory(item.getCategoryID());
						}

					} else {

						TFM3App.getDB().deleteAuditCategory(item.getCategoryID());
						TFM3App.getDB().addAuditCategory(item);

					}

				}

				// Runs only when the loop finished without an exception.
				TFM3App.getDB().checkAuditCategories();

			} catch (Exception e) {
				exception = e;
			}
			return "Finished updating " + iNumberAuditCategories
					+ " Form Categories.";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("PullAuditCategoriesTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			requestAuditData();
		}

		protected void onProgressUpdate(String... progress) {
			updateDisplay(progress[0]);
		}
	}

	private class PullUnitsTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<Unit> items = null;
			int iNumberUnits = 0;
			try {
				items = UnitJSONParser.parseFeed(urls[0]);
				iNumberUnits = items.size();
				// An empty feed returns before the delete, so the stored units stay.
				if (iNumberUnits == 0) {
					return "";
				}
				TFM3App.getDB().getDatabase().beginTransaction();
				try{
					TFM3App.getDB().deleteUnits();
					pd.setMax(iNumberUnits);
					publishProgress("Adding " + syncCtrl.tsCtrl.numFormat.format(iNumberUnits) + " units.");
					for (Unit item : items) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addUnit(item);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}catch(Exception ee){
					exception = ee;
				}
				finally{
					TFM3App.getDB().getDatabase().endTransaction();
				}

			} catch (Exception e) {
				exception = e;
			}
			return "Finished adding " + syncCtrl.tsCtrl.numFormat.format(iNumberUnits)
					+ " units.";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullUnitsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			TSFunction.updateLastUnitRefreshDate(SyncActivityV2.this);
			TSFunction.updateLastRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();

			// With unit detail enabled, details are fetched next. Otherwise the chain goes
			// straight to service codes.
			if (syncCtrl.tsPref.showUnitDetail) {
				pullUnitDetail();
			} else {
				pullLocalServiceCodes();
			}

		}

		protected void onProgressUpdate(String... progress) {
			updateDisplay(progress[0]);
		}
	}

	private class PullAccountsTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<Account> items = null;
			int iNumberAccounts = 0;
			try {
				items = AccountJSONParser.parseFeedVer2(urls[0]);
				iNumberAccounts = items.size();
				// An empty feed returns before the delete, so the stored accounts stay.
				if (iNumberAccounts == 0) {
					return "";
				}
				TFM3App.getDB().getDatabase().beginTransaction();
				try{
					TFM3App.getDB().deleteAccounts();
					pd.setMax(iNumberAccounts);
					publishProgress("Adding " + syncCtrl.tsCtrl.numFormat.format(iNumberAccounts) + " accounts.");
					for (Account item : items) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addAccount(item);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}catch(Exception ee){
					exception = ee;
				}
				finally{
					TFM3App.getDB().getDatabase().endTransaction();
				}

			} catch (Exception e) {
				exception = e;
			}
			return "Finished adding " + syncCtrl.tsCtrl.numFormat.format(iNumberAccounts)
					+ " accounts.";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullAccountsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			TSFunction.updateLastAccountRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();
			// Units follow accounts in the chain.
			pullLocalUnitData();
		}

		protected void onProgressUpdate(String... progress) {
			updateDisplay(progress[0]);
		}
	}


	private class PullUnitDetailsTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... urls) {
			List<UnitDetail> items = null;

			try {
				items = UnitJSONParser.parseDetailFeed(urls[0]);
				UnitSync sync = null;

				// The unit currently being fetched is marked finished
				for (UnitSync current : unitsToSync) {
					if (current.isExecuting()) {
						current.setExecuting(false);
						current.setFinished(true);
						sync = current;
						break;
					}
				}

				// The unit is already marked finished, so an empty response still lets
				// pullNextUnitDetail move on to the next unit.
				if (items.size() == 0) {
					return "";
				}

				TFM3App.getDB().getDatabase().beginTransaction();
				try{
					// Details are added without clearing earlier rows. A failing insert rolls back
					// every detail from this response.
					for (UnitDetail item : items) {
						TFM3App.getDB().addUnitDetail(item);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}catch(Exception ee){
					exception = ee;
				}
				finally{
					TFM3App.getDB().getDatabase().endTransaction();
				}

				// sync is null when no unit was flagged executing, so the message then leaves out
				// the unit description.
				if (sync != null) {
					return "Finished adding " + syncCtrl.tsCtrl.numFormat.format(items.size())
							+ " unit details for Unit "
							+ sync.getDescription();
				} else {
					return "Finished adding " + syncCtrl.tsCtrl.numFormat.format(items.size())
							+ " unit details.";
				}

			} catch (Exception e) {
				exception = e;
			}
			// Reached only after an exception. onPostExecute does not display this result.
			return "";
		}

		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullUnitDetailsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			// Called whether or not this request failed, so one failing unit does not stop the
			// remaining ones.
			pullNextUnitDetail(false);
		}
	}



}
