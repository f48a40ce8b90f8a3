package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.PRWage;
import com.ai.totalservice.mobile.aitfm01.model.SalesSource;
import com.ai.totalservice.mobile.aitfm01.model.TicketCategory;
import com.ai.totalservice.mobile.aitfm01.model.TicketLevel;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditDetailJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.SalesSourceJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketLevelJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.WageCategoryJSONParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import java.util.List;

/**
 * Drives two chains of sync steps. Master data runs ticket categories, ticket levels, wage
 * categories, sales sources, then pushReadyToSyncTickets. Form data runs audits, audit details,
 * then pullLocalHistoryData. Each step either skips to the next one or passes the response to its
 * Pull task, whose onPostExecute calls the next step.
 */
public class SyncActivityV2 extends Activity {

	private ProgressDialog pd;
	private ProgressDialog pdSpin;
	private MasterSyncController syncCtrl;

	private void requestTicketLevelData() {
		try {

			if (!syncCtrl.tsPref.displayTicketLevel) {
				requestWageCategories();
				return;
			}

			updateDisplay("Retrieving Ticket Levels...");
			setSyncMessage("Retrieving Ticket Levels...",
					"Retrieving Ticket Levels...", 100);

			// Request a string response from the provided URL.
			String url = syncCtrl.getTFMAllTicketLevelsURL();
			StringRequest jsObjRequest = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							new PullTicketLevelTask().execute(response);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Any request failure, with or without a message, skips all remaining
							// master-data steps and goes straight to pushing tickets.
							if (error != null && error.getMessage() != null) {
								updateDisplay(error.getMessage());
								LogManager
										.insertLog(
												"requestTicketLevelData(SyncActivityV2)",
												error.getMessage(),
												SyncActivityV2.this);
							}
							// jump to the next step of downloading info
							pushReadyToSyncTickets();
						}

					});

			// Add the request to the RequestQueue.
			TFM3App.addToRequestQueue(jsObjRequest, "MANUAL_SYNC");
		} catch (Exception ex) {
			// A failure while building or queuing the request is only logged, and no later sync
			// step runs.
			LogManager.insertLog("requestTicketLevelData(SyncActivity)",
					ex.getMessage(), this);
		}
	}

	private void requestWageCategories() {
		try {

			// Wage categories are still downloaded when only a default wage category is set, even
			// though they are not displayed.
			if (syncCtrl.tsPref.defaultWageCategory.length() <= 0
					&& !syncCtrl.tsPref.displayWageCategory) {
				requestSalesSources();
				return;
			}

			updateDisplay("Retrieving Wage Categories...");
			setSyncMessage("Retrieving Wage Categories...",
					"Retrieving Wage Categories...", 100);

			// Request a string response from the provided URL.
			String url = syncCtrl.getTFMAllWageCategoriesURL();
			StringRequest jsObjRequest = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							new PullWageCategoriesTask().execute(response);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null && error.getMessage() != null) {
								updateDisplay(error.getMessage());
								LogManager
										.insertLog(
												"requestWageCategories(SyncActivityV2)",
												error.getMessage(),
												SyncActivityV2.this);
							}

							// jump to the next step of downloading info
							pushReadyToSyncTickets();
						}

					});

			// Add the request to the RequestQueue.
			TFM3App.addToRequestQueue(jsObjRequest, "MANUAL_SYNC");
		} catch (Exception ex) {
			LogManager.insertLog("requestWageCategories(SyncActivity)",
					ex.getMessage(), this);
		}
	}

	private void requestSalesSources() {
		try {

			// This skip path does the same closing work as PullSalesSourcesTask.onPostExecute. The
			// company-info refresh date is therefore recorded whether or not sales sources are
			// fetched.
			if (!syncCtrl.tsPref.displaySalesSource) {
				TSFunction.updateLastCompanyInfoRefreshDate(SyncActivityV2.this);
				TSFunction.freeMemory();
				pushReadyToSyncTickets();
				return;
			}

			updateDisplay("Retrieving Sales Sources...");
			setSyncMessage("Retrieving Sales Sources...",
					"Retrieving Sales Sources...", 100);

			// Request a string response from the provided URL.
			String url = syncCtrl.getTFMAllSalesSourcesURL();
			StringRequest jsObjRequest = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							new PullSalesSourcesTask().execute(response);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null && error.getMessage() != null) {
								updateDisplay(error.getMessage());
								LogManager
										.insertLog(
												"requestSalesSources(SyncActivityV2)",
												error.getMessage(),
												SyncActivityV2.this);
							}
							// jump to the next step of downloading info
							pushReadyToSyncTickets();
						}

					});

			// Add the request to the RequestQueue.
			TFM3App.addToRequestQueue(jsObjRequest, "MANUAL_SYNC");
		} catch (Exception ex) {
			LogManager.insertLog("requestSalesSources(SyncActivityV2)",
					ex.getMessage(), this);
		}
	}

	/**
	 * Last master-data step. It replaces the stored sales sources and then hands over to
	 * pushReadyToSyncTickets.
	 */
	private class PullSalesSourcesTask extends AsyncTask<String, String, String> {
		private Exception exception;

		/**
		 * Swaps the spinner shown while waiting for the response for the progress dialog used
		 * during parsing and inserting.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<SalesSource> salesSourceList = SalesSourceJSONParser
						.parseFeed(response[0]);
				ticketCount = salesSourceList.size();
				// An empty feed returns before the delete, so the existing rows are kept.
				// onPostExecute still runs with an empty message and continues the chain.
				if (ticketCount == 0)
					return "";

				// The delete and every insert share one transaction. If an insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, so the
				// previous rows survive. The exception is only recorded, and the chain still moves
				// on.
				TFM3App.getDB().getDatabase().beginTransaction();
				try {
					TFM3App.getDB().deleteAllSalesSources();

					pd.setMax(ticketCount);

					if (syncCtrl.tsPref.displaySalesSource)
						publishProgress("Adding "
								+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
								+ " Sales Sources.");

					for (SalesSource salesSource : salesSourceList) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addSalesSource(salesSource);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				} catch (Exception exa) {
					exception = exa;
				} finally {
					TFM3App.getDB().getDatabase().endTransaction();
				}
			} catch (Exception ex) {
				exception = ex;
			}
			if (syncCtrl.tsPref.displaySalesSource)
				return "Finished adding "
						+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
						+ " Sales Sources.";
			else
				return "Processing next sync step 4...";
		}

		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog(
						"doInBackground:PullSalesSourcesTask(SyncActivityV2)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			// record when the company info was last refreshed
			TSFunction.updateLastCompanyInfoRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();

			// jump to the next step of downloading info
			pushReadyToSyncTickets();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}

	/**
	 * Replaces the stored wage categories, then continues with requestSalesSources.
	 */
	private class PullWageCategoriesTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<PRWage> wageCategoryList = WageCategoryJSONParser
						.parseFeed(response[0]);
				ticketCount = wageCategoryList.size();
				if (ticketCount == 0)
					return "";

				TFM3App.getDB().getDatabase().beginTransaction();
				try {
					TFM3App.getDB().deleteAllWageCategories();

					pd.setMax(ticketCount);

					if (syncCtrl.tsPref.displayWageCategory)
						publishProgress("Adding "
								+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
								+ " Wage Categories.");

					for (PRWage wageCategory : wageCategoryList) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addWageCategory(wageCategory);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				} catch (Exception exa) {
					exception = exa;
				} finally {
					TFM3App.getDB().getDatabase().endTransaction();
				}
			} catch (Exception ex) {
				exception = ex;
			}
			// With display off, this task can still run because a default wage category is set, so
			// only a neutral step message is shown.
			if (syncCtrl.tsPref.displayWageCategory)
				return "Finished adding "
						+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
						+ " Wage Categories.";
			else
				return "Processing next sync step...3";
		}

		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog(
						"doInBackground:PullSalesSourcesTask(SyncActivityV2)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			// jump to the next step of downloading info
			requestSalesSources();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}

	/**
	 * Replaces the stored ticket levels, then continues with requestWageCategories.
	 */
	private class PullTicketLevelTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<TicketLevel> ticketLevelList = TicketLevelJSONParser
						.parseFeed(response[0]);
				ticketCount = ticketLevelList.size();
				if (ticketCount == 0)
					return "";

				TFM3App.getDB().getDatabase().beginTransaction();
				try {
					TFM3App.getDB().deleteAllTicketLevels();

					pd.setMax(ticketCount);

					if (syncCtrl.tsPref.displayTicketLevel)
						publishProgress("Adding "
								+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
								+ " Ticket Levels.");

					for (TicketLevel ticketLevel : ticketLevelList) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addTicketLevel(ticketLevel);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				} catch (Exception exa) {
					exception = exa;
				} finally {
					TFM3App.getDB().getDatabase().endTransaction();
				}
			} catch (Exception ex) {
				exception = ex;
			}
			if (syncCtrl.tsPref.displayTicketLevel)
				return "Finished adding "
						+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
						+ " Ticket Levels.";
			else
				return "Processing next sync step 2...";
		}

		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog(
						"doInBackground:PullTicketLevelTask(SyncActivityV2)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			// jump to the next step of downloading info
			requestWageCategories();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}

	/**
	 * First master-data step. It replaces the stored ticket categories, then continues with
	 * requestTicketLevelData.
	 */
	private class PullTicketCategoryTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<TicketCategory> ticketCategoryList = TicketCategoryJSONParser
						.parseFeed(response[0]);
				ticketCount = ticketCategoryList.size();
				if (ticketCount == 0)
					return "";

				TFM3App.getDB().getDatabase().beginTransaction();
				try {
					TFM3App.getDB().deleteAllTicketCategories();

					pd.setMax(ticketCount);

					if (syncCtrl.tsPref.displayTicketCategory)
						publishProgress("Adding "
								+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
								+ " Ticket Categories.");

					for (TicketCategory ticketCategory : ticketCategoryList) {
						pd.incrementProgressBy(1);
						TFM3App.getDB().addTicketCategory(ticketCategory);
					}
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				} catch (Exception exa) {
					exception = exa;
				} finally {
					TFM3App.getDB().getDatabase().endTransaction();
				}
			} catch (Exception ex) {
				exception = ex;
			}
			if (syncCtrl.tsPref.displayTicketCategory)
				return "Finished adding "
						+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
						+ " Ticket Categories.";
			else
				return "Processing next sync step...1";
		}

		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog(
						"doInBackground:PullTicketCategoryTask(SyncActivityV2)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			// jump to the next step of downloading info
			requestTicketLevelData();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}

	/**
	 * Applies the audit detail feed one row at a time, records the audit refresh date and then
	 * pulls local history.
	 */
	private class PullAuditDetailsTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<AuditDetail> auditList = AuditDetailJSONParser
						.parseFeed(response[0]);
				ticketCount = auditList.size();
				if (ticketCount == 0)
					return "";

				pd.setMax(ticketCount);

				publishProgress("Evaluating " + ticketCount
						+ " Form Item Details.");

				for (AuditDetail auditDetail : auditList) {
					pd.incrementProgressBy(1);
					// Same rule as for audits. An inactive or deleted detail for which
					// TicketAuditDetailExists is true is rewritten rather than dropped. Otherwise
					// it is removed. An active detail is replaced by delete then add, which also
					// inserts new ones.
					if (auditDetail.isInactive() || auditDetail.isDeleted()) {
						if (TFM3App.getDB().TicketAuditDetailExists(
								auditDetail.getDetailID())) {
							TFM3App.getDB().deleteAuditDetail(
									auditDetail.getDetailID());
							TFM3App.getDB().addAuditDetail(auditDetail);
						} else {
							TFM3App.getDB().deleteAuditDetail(
									auditDetail.getDetailID());
						}
					} else {
						TFM3App.getDB().deleteAuditDetail(
								auditDetail.getDetailID());
						TFM3App.getDB().addAuditDetail(auditDetail);
					}
				}

				TFM3App.getDB().checkAuditDetails();
			} catch (Exception ex) {
				exception = ex;
			}
			return "Finished updating " + ticketCount + " Form Item Details.";
		}

		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog("PullAuditDetailsTask(SyncActivity)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			// Recorded even when the detail update threw, since the exception only gets logged.
			TSFunction.updateLastAuditRefreshDate(SyncActivityV2.this);
			pullLocalHistoryData();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}

	/**
	 * Applies the audit feed one row at a time, then continues with requestAuditDetailData.
	 */
	private class PullAuditsTask extends AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<Audit> auditList = AuditJSONParser.parseFeed(response[0]);
				ticketCount = auditList.size();
				if (ticketCount == 0)
					return "";

				// There is no transaction here, so each row is written on its own. A failure
				// partway leaves the earlier rows applied, while the final message still reports
				// the full feed size.
				pd.setMax(ticketCount);

				publishProgress("Evaluating " + ticketCount + " Form Items.");

				for (Audit audit : auditList) {
					pd.incrementProgressBy(1);
					// An inactive or deleted audit for which TicketAuditExists is true is
					// rewritten with its new state instead of being removed. One that fails that
					// check is deleted. An active audit is replaced by delete then add, which also
					// covers audits not yet stored.
					if (audit.isInactive() || audit.isDeleted()) {
						if (TFM3App.getDB().TicketAuditExists(
								audit.getAuditID())) {
							TFM3App.getDB().deleteAudit(audit.getAuditID());
							TFM3App.getDB().addAudit(audit);
						} else {
							TFM3App.getDB().deleteAudit(audit.getAuditID());
						}
					} else {
						TFM3App.getDB().deleteAudit(audit.getAuditID());
						TFM3App.getDB().addAudit(audit);
					}
				}

				TFM3App.getDB().checkAudits();
			} catch (Exception ex) {
				exception = ex;
			}
			return "Finished updating " + ticketCount + " Form Items.";
		}

		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog("PullAuditsTask(SyncActivity)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			// jump to the next step of downloading info
			requestAuditDetailData();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}
}
