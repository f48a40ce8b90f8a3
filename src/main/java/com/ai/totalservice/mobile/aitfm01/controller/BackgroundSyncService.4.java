package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Service;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMLogJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs a sync as a chain of steps, each started by the previous step's callback. Each step checks
 * cancelRequested before it begins and again when its reply arrives, and ends the chain with
 * finishSync(false) when a cancel is pending.
 */
public class BackgroundSyncService extends Service {
	/**
	 * Queue of ticket-history periods, handled one at a time in insertion order by
	 * syncNextTicketHistory.
	 */
	private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();
	/**
	 * Read only when webServiceVersion is below 1.7, to decide whether service codes are
	 * requested.
	 */
	private boolean syncLocal = false;
	private double webServiceVersion;
	/**
	 * Human-readable progress and error text gathered across every step of one sync.
	 */
	private StringBuilder sbSyncLog;
	private MasterSyncController syncCtrl;



	/**
	 * Queues a single month to fetch. monthsMatch=true makes the delete and request work on that
	 * month rather than the whole year.
	 */
	public void createMonthYearHistorySync(int year, int month) {
		try {
			TicketHistorySync ap = new TicketHistorySync();
			ap.setYears(year);
			ap.setMonths(month);
			ap.setMonthsMatch(true);
			historyTickets.add(ap);
		
		} catch (Exception e) {
			LogManager.insertLog("createMonthYearHistorySync(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Clears local history before a refetch. Each entry removes either one month or its whole
	 * year, keyed by its beginning year and month.
	 */
	private void deleteHistoryTickets() {
		try {
			String year, month;
			for (TicketHistorySync t : historyTickets) {
				year = String.valueOf(t.getBegYear());
    			if (t.isMonthsMatch()) {
    				month = TSFunction.formatMonth(t.getBegMonth(), this);
    				TFM3App.getDB().deleteHistoryTicketsByYearAndMonth(year, month, this);
    			} else {
    				TFM3App.getDB().deleteHistoryTicketsByYear(year, this);
    			}
    		}
			
		} catch (Exception e) {
			LogManager.insertLog("deleteHistoryTickets(BackgroundSyncService)", e.getMessage(), this);
		}
	}


	/**
	 * Starts the first entry that is neither executing nor finished, so at most one history
	 * request is started per call. When none are left, it records the refresh date and moves on to
	 * service codes.
	 */
	private void syncNextTicketHistory() {
		try {
			if (cancelRequested("syncNextTicketHistory")) {
				finishSync(false);
				return;
			}
			boolean findNext = false;
			for (TicketHistorySync th : historyTickets) {
				if (!th.isExecuting() && !th.isFinished()) {
					findNext = true;
					// Marked before the request is sent, so a later call does not pick the same
					// entry again while it is in flight.
					th.setExecuting(true);
					requestTicketHistoryData(th);
					break;
				} 
			}
			// Also reached at once when historyTickets is empty, which skips straight to service
			// codes.
			if (!findNext) {
				TSFunction.updateLastHistoryRefreshDate(this);
				pullLocalServiceCodes();
			}
			
		} catch (Exception e) {
			LogManager.insertLog("syncNextTicketHistory(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestTicketHistoryData(TicketHistorySync ap) {
		try {
			if (cancelRequested("requestTicketHistoryData")) {
				finishSync(false);
				return;
			}
			String url = null;
			if (!ap.isMonthsMatch()) {
				sbSyncLog.append("Retrieving history tickets for " + String.valueOf(ap.getBegYear()) + "\n");
			} else {
				sbSyncLog.append("Retrieving history tickets for " + String.valueOf(ap.getBegYear()) + "-" + TSFunction.displayMonthName(ap.getBegMonth()) + "\n");
			}
			url = syncCtrl.getTFMHistoryTicketURL(ap);
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
			    	// The user may cancel while the request is in flight, so the check is repeated
			    	// here.
			    	if (cancelRequested("requestTicketHistoryData:response")) {
						finishSync(false);
						return;
					}
					new PullTicketHistoryTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Ticket History data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestTicketHistoryData:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					} 
					// Any request error ends the whole sync as failed, even when the error carries
					// no message to log.
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);
	    	
		} catch (Exception e) {
			LogManager.insertLog("requestTicketHistoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Decides whether service codes are fetched. Both branches require useServiceCodes; otherwise
	 * the chain goes straight to inventory.
	 */
	public void pullLocalServiceCodes() {
		try {
			if (cancelRequested("pullLocalServiceCodes")) {
				finishSync(false);
				return;
			}
			// From service version 1.7 the syncServiceCodes preference decides. Older versions use
			// the local syncLocal flag instead.
			if (webServiceVersion >= 1.7) {
				if (syncCtrl.tsPref.syncServiceCodes && syncCtrl.tsPref.useServiceCodes) {
					requestServiceCodeData();
				} else {
					pullLocalInventory();
				}
			} else {
				if (this.syncLocal && syncCtrl.tsPref.useServiceCodes) {
					requestServiceCodeData();
				} else {
					pullLocalInventory();
				}
			}
		} catch (Exception e) {
			LogManager.insertLog("pullLocalServiceCodes(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestServiceCodeData() {
		try {
			if (cancelRequested("requestServiceCodeData")) {
				finishSync(false);
				return;
			}	  	

			sbSyncLog.append("Requesting Service Codes data...\n");
			String url = null;
			url = syncCtrl.getTFMAllServiceCodesURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestServiceCodeData:response")) {
						finishSync(false);
						return;
					}
					new PullServiceCodesTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Service code data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestServiceCodeData:OnErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestServiceCodeData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullLocalInventory() {
		try {
			if (cancelRequested("pullLocalInventory")) {
				finishSync(false);
				return;
			}
			// Inventory is fetched only when both syncInventory and useInventory are set;
			// otherwise the chain goes on to log upload.
			if (!syncCtrl.tsPref.syncInventory || !syncCtrl.tsPref.useInventory) {
				pushLogs();
			} else {
				requestInventoryData();
			}
		} catch (Exception e) {
			LogManager.insertLog("pullLocalInventory(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestInventoryData() {
		try {
			if (cancelRequested("requestInventoryData")) {
				finishSync(false);
				return;
			}	  	

			sbSyncLog.append("Requesting Inventory data...\n");
			String url = null;
			url = syncCtrl.getTFMInventoryURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestInventoryData:response")) {
						finishSync(false);
						return;
					}
					new PullInventoryTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Inventory data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestInventoryData:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestInventoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullAudits() {
		try {
			if (cancelRequested("pullAudits")) {
				finishSync(false);
				return;
			}
			// Same rule as inventory: both syncAudits and useAudits must be set, else the chain
			// goes to log upload.
			if (!syncCtrl.tsPref.syncAudits || !syncCtrl.tsPref.useAudits) {
				pushLogs();
			} else {
				requestAuditGroupData();
			}
		} catch (Exception e) {
			LogManager.insertLog("pullAudits(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestAuditGroupData() {
		try {
			if (cancelRequested("requestAuditGroupData")) {
				finishSync(false);
				return;
			}

			sbSyncLog.append("Requesting Forms data...\n");

			String url = null;
			url = syncCtrl.getTFMAuditGroupURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestAuditGroupData:response")) {
						finishSync(false);
						return;
					}
					new PullAuditGroupsTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Form data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestAuditGroupData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestAuditGroupData(BackgroundSyncService)", e.getMessage(), this);
			// An exception while building or queuing this request ends the sync as failed.
			finishSync(false);
		}
	}

	private void requestAuditCategoryData() {
		try {
			if (cancelRequested("requestAuditCategoryData")) {
				finishSync(false);
				return;
			}	  	

			sbSyncLog.append("Requesting Form Categories data...\n");
			String url = null;
			url = syncCtrl.getTFMAuditCategoryURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestAuditCategoryData:response")) {
						finishSync(false);
						return;
					}
					new PullAuditCategoriesTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Form Category data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestAuditCategoryData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestAuditCategoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestAuditData() {
		try {
			if (cancelRequested("requestAuditData")) {
				finishSync(false);
				return;
			}	  	

			sbSyncLog.append("Requesting Form Item data...\n");
			String url = null;
			url = syncCtrl.getTFMAuditURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestAuditData:response")) {
						finishSync(false);
						return;
					}
					new PullAuditsTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Form Item data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestAuditData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestAuditData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestAuditDetailData() {
		try {
			if (cancelRequested("requestAuditDetailData")) {
				finishSync(false);
				return;
			}	  	

			sbSyncLog.append("Requesting Form Item Detail data...\n");
			String url = null;
			url = syncCtrl.getTFMAuditDetailURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestAuditDetailData:response")) {
						finishSync(false);
						return;
					}
					new PullAuditDetailsTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Form Item Detail data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestAuditDetailData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestAuditDetailData(BackgroundSyncService)", e.getMessage(), this);
		}
	}


	/**
	 * Uploads the local debug log. An empty log skips straight to GPS upload. Outside debugging
	 * mode the log is deleted without being sent.
	 */
	private void pushLogs() {
		try {
			if (cancelRequested("pushLogs")) {
				finishSync(false);
				return;
			}
			List<TFMLog> log = new ArrayList<TFMLog>();
			log = TFM3App.getDB().getLog();
			if (log.size() == 0) {
				pushGeneralGPSData();
				return;
			}
			if (!syncCtrl.tsPref.debugging) {
				clearLog();
				pushGeneralGPSData();
				return;	
			}
			sbSyncLog.append("Syncing Debugging Log data to TS10...\n");

			JSONObject js = TFMLogJSONParser.convertLogToJson(log);
			String url = syncCtrl.getTFMSyncLogURL();
			JsonObjectRequest personReq = new JsonObjectRequest(Method.POST,
					url, js, 
					new Response.Listener<JSONObject>() { 

				@Override 
				public void onResponse(JSONObject response) { 
					try { 
						if (cancelRequested("pushLogs:response")) {
							finishSync(false);
							return;
						}
						TFMResponse result = TFMResponseJSONParser.parseFeed(response.toString());
						pushLogResponse(result);
					} catch (Exception e) {
						LogManager.insertLog("pushLogs:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
					}
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					// The error path builds a Failure result so pushLogResponse handles both
					// outcomes. The log is kept and the sync ends as failed.
					TFMResponse result = new TFMResponse();
					result.setResult("Failure");
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to send Log Data: " + error.getMessage() + "\n");
						LogManager.insertLog("pushLogs:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
						result.setMessage(error.getMessage());
					} else {
						result.setMessage("Could not connect to server. Please try again later.");
					}
					pushLogResponse(result);						
				} 
			}) {
				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// Marks the POST body as UTF-8 JSON for the server.
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}
			};

			// Adding request to volley request queue
			TFM3App.addToRequestQueue(personReq, null); 

		} catch (Exception e) {
			LogManager.insertLog("pushLogs(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void clearLog() {
		try {	
			TFM3App.getDB().deleteLog();
		} catch (Exception e) {
			LogManager.insertLog("clearLog(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Only an exact "Success" result deletes the uploaded log and continues. Any other value ends
	 * the sync as failed and keeps the log for a later attempt.
	 */
	private void pushLogResponse(TFMResponse result) {
		try {
			if (result.getResult().equals("Success")) {
				TFM3App.getDB().deleteLog();
				pushGeneralGPSData();
			} else {
				finishSync(false);
			}
		} catch (Exception e) {
			LogManager.insertLog("pushLogResponse(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Last step of this chain. Ticket-independent GPS points, those stored under ticket id 0, are
	 * posted when tracking is enabled, and the sync then finishes as successful.
	 */
	private void pushGeneralGPSData() {
		try {
			if (cancelRequested("pushGeneralGPSData")) {
				finishSync(false);
				return;
			}
			if (syncCtrl.tsPref.useGPSTracking) {
				List<TFMLocation> loc = TFM3App.getDB().getTFMLocationsByTicket(0L);
				if (loc.size() > 0) {
					sbSyncLog.append("Syncing GPS Data...\n");
					// One POST per location is queued without waiting for a reply. For example, 5
					// stored points queue 5 independent requests.
					for (TFMLocation l : loc) {
						updateServerLocation(l);
					}		
				}	
				// Rows are deleted once the requests are queued, not when they succeed, so a
				// failed post is not resent by a later sync.
				TFM3App.getDB().deleteTFMLocations(0L);
			}
			// Reached even when tracking is off or no points exist. It does not wait for the
			// location replies.
			finishSync(true);

		} catch (Exception e) {
			LogManager.insertLog("pushGeneralGPSData(BackgroundSyncService)", e.getMessage(), this);
		}	  
	}

	/**
	 * Posts one location. The reply body is not used, and an error is only logged; neither changes
	 * how the sync ends.
	 */
	private void updateServerLocation(TFMLocation loc) {
		try {
			if (cancelRequested("updateServerLocation")) {
				finishSync(false);
				return;
			}
			String url = syncCtrl.getTFMSyncLocationURL();
			// Without a location URL, this point is skipped silently.
			if (url == null) {
				return;
			}
			try {
				JSONObject js = TicketJSONParser.convertLocToJson(loc);
				JsonObjectRequest personReq = new JsonObjectRequest(Method.POST,
						url, js, 
						new Response.Listener<JSONObject>() { 

					@Override 
					public void onResponse(JSONObject response) { 
						try { 
							if (cancelRequested("updateServerLocation:response")) {
								finishSync(false);
								return;
							}
						} catch (Exception e) {
							sbSyncLog.append("There was an error attempting to send GPS data to TS10: " + e.getMessage() + "\n");
							LogManager.insertLog("updateLocation:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
						}
					} 
				}, new Response.ErrorListener() { 

					@Override 
					public void onErrorResponse(VolleyError error) { 
						if (error != null && error.getMessage() != null) {
							LogManager.insertLog("updateLocation:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
						}
					} 
				}) {
					/**
					 * Passing some request headers
					 * */
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Content-Type", "application/json; charset=utf-8");
						return headers;
					}
				};

				// Adding request to volley request queue
				TFM3App.addToRequestQueue(personReq, null); 

			} catch (Exception e) {
				LogManager.insertLog("updateLocation(BackgroundSyncService)", e.getMessage(), this);
			}
		} catch (Exception e) {
			LogManager.insertLog("updateLocation(BackgroundSyncService)", e.getMessage(), this);
		}	
	}

	/**
	 * Ticket categories are optional. When displayTicketCategory is off, the chain moves on to
	 * ticket level data.
	 */
	private void requestTicketCategoryData() {
		try {
			if (cancelRequested("requestTicketCategoryData")) {
				finishSync(false);
				return;
			}
			if (!syncCtrl.tsPref.displayTicketCategory) {
				requestTicketLevelData();
				return;
			}

			sbSyncLog.append("Requesting Ticket Category data...\n");
			String url = null;
			url = syncCtrl.getTFMAllTicketCategoriesURL();
			StringRequest strReq = new StringRequest(url, 
					new Response.Listener<String>() { 

				@Override 
				public void onResponse(String response) { 
					if (cancelRequested("requestTicketCategoryData:response")) {
						finishSync(false);
						return;
					}
					new PullTicketCategoryTask().execute(response);
				} 
			}, new Response.ErrorListener() { 

				@Override 
				public void onErrorResponse(VolleyError error) { 
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to retrieve Ticket Category data: " + error.getMessage() + "\n");
						LogManager.insertLog("requestTicketCategoryData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					// Unlike the other fetches, a category error does not fail the sync; the chain
					// continues with pushing ready-to-sync tickets.
					pushReadyToSyncTickets();
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestTicketCategoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}
}
