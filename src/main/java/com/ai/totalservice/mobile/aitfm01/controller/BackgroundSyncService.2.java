package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Service;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.parsers.MiniTicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Background sync runs as a chain: each step starts the next one directly or from a network
 * callback. Progress text builds up in sbSyncLog, and any step can end the chain early through
 * finishSync(false).
 */
public class BackgroundSyncService extends Service 
{
	private StringBuilder sbSyncLog;
	private MasterSyncController syncCtrl;
	private double webServiceVersion;
	private boolean syncLocal = false;
	private List<TicketHistorySync> historyTickets = new ArrayList<>();
	/**
	 * Counts push responses received. pushTicketResponse compares it with syncTotal to tell when
	 * the last ticket push has been answered.
	 */
	private int syncCount = 0;
	private int syncTotal = 0;
	/**
	 * Filled by pullUnitDetail and worked through one unit at a time by pullNextUnitDetail.
	 */
	List<UnitSync> unitsToSync = new ArrayList<>();

	public void pushReadyToSyncTickets()
	{
		try
		{
			if (cancelRequested("pushReadyToSyncTickets"))
			{
				finishSync(false);
				return;
			}

			List<Ticket> pushTickets = TSFunction.getPushTickets(this);
			int count = pushTickets.size();

			// With nothing to push, the chain moves straight on to open tickets. Otherwise
			// pushTicketResponse moves it on once all push responses are in.
			if (count == 0)
			{
				requestOpenTicketData();
			}
			else
			{
				String msg = "Preparing to sync  " + TSFunction.formatGeneralNumber(count) + " Ready-To-Sync tickets. \n";
				sbSyncLog.append(msg);
			}

			// Every push request is queued at once. Responses can arrive in any order, and
			// pushTicketResponse counts them.
			for (Ticket ticket : pushTickets)
			{
				if (cancelRequested("pushReadyToSyncTickets:iterations"))
				{
					finishSync(false);
					return;
				}
				pushTicket(ticket);
			}

		}
		catch (Exception e)
		{
			LogManager.insertLog("pushReadyToSyncTickets(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void pushTicket(final Ticket ticket)
	{
		try
		{
			if (cancelRequested("pushTicket"))
			{
				finishSync(false);
				return;
			}
			sbSyncLog.append("Syncing Ticket #" + ticket.getTs_id() + "\n");
			JSONObject dataObject = TicketJSONParser.convertTicketToJsonVer04(getBaseContext(), ticket, syncCtrl.tsPref.mwsVersion, true);

			String url = syncCtrl.getTFMSyncTicketURL();
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, dataObject, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
						// The response can arrive well after the request, so cancellation is
						// checked again before it is used.
						if (cancelRequested("pushTicket:response"))
						{
							finishSync(false);
							return;
						}
						TFMResponse tfmResponse = TFMResponseJSONParser.parseFeed(response.toString());
						pushTicketResponse(tfmResponse);
					}
					catch (Exception e)
					{
						String msg = "There was an error attempting to sync Ticket #: " + ticket.getTs_id() + ": " + e.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("pushTicket:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError volleyError)
				{
					// A transport error is turned into a "Failure" response and sent through the
					// same path as a server reply, so it still counts toward syncCount.
					TFMResponse errorRes = new TFMResponse();
					errorRes.setResult("Failure");
					if (volleyError != null && volleyError.getMessage() != null)
					{
						LogManager.insertLog("pushTicket:onErrorResponse(BackgroundSyncService)", volleyError.getMessage(), BackgroundSyncService.this);
						errorRes.setMessage(volleyError.getMessage());
					}
					else
					{
						// Volley can report an error with no message (for example on a timeout or
						// a lost connection), so a fixed text stands in.
						errorRes.setMessage("Could not connect to server. Please try again later.");
					}
					pushTicketResponse(errorRes);
				}
			})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}
			};
			TFM3App.addToRequestQueue(req, null);
		}
		catch (Exception e)
		{
			LogManager.insertLog("pushTicket(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void pushTicketResponse(TFMResponse response)
	{
		try
		{
			// syncCount is raised before anything else, so every response, including a failure or
			// one whose ID later fails to parse, is counted toward syncTotal.
			syncCount++;
			// If the result ID does not parse as a long, the exception is caught below and neither
			// the state update nor the completion check runs for this response.
			long ticketID = Long.parseLong(response.getResultID());

			if (response.getResult().equals("Success"))
			{
				TFM3App.getDB().updateSyncState(ticketID, 1L);
				String msg = "Successfully Synced Ticket #" + ticketID + "\n";
				sbSyncLog.append(msg);
			}
			else
			{
				String msg = "Failed to Sync Ticket #" + ticketID + ": " + response.getMessage() + "\n";
				sbSyncLog.append(msg);
			}

			// Only the response that brings syncCount up to syncTotal decides the next step, and
			// it goes by that response's own result. If the last response succeeded, the chain
			// continues even when earlier tickets failed; if it failed, the sync ends.
			if (syncCount == syncTotal)
			{
				if (response.getResult().equals("Success"))
				{
					requestOpenTicketData();
				}
				else
				{
					finishSync(false);
				}
			}
		}
		catch (Exception e)
		{
			LogManager.insertLog("pushTicketResponse(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestOpenTicketData()
	{
		try
		{
			if (cancelRequested("requestOpenTicketData"))
			{
				finishSync(false);
				return;
			}

			sbSyncLog.append("Requesting Open Tickets data...\n");

			String url = syncCtrl.getTFMOpenTicketURL();
			StringRequest req = new StringRequest(url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					if (cancelRequested("requestOpenTicketData:response"))
					{
						finishSync(false);
						return;
					}

					new PullTicketsTask().execute(response);
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					if (error != null && error.getMessage() != null)
					{
						String msg = "There was an error attempting to retrieve Open Ticket data: " + error.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("requestOpenTicketData:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					// Any transport error ends the whole sync, whether or not it carries a
					// message.
					finishSync(false);
				}
			});
			TFM3App.addToRequestQueue(req, null);
		}
		catch (Exception e)
		{
			LogManager.insertLog("requestOpenTicketData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void checkCompletedTickets(List<MiniTicket> completedTickets)
	{
		try
		{
			if (cancelRequested("checkCompletedTickets"))
			{
				finishSync(false);
				return;
			}

			JSONObject dataObject = MiniTicketJSONParser.convertMiniTicketsToJson(completedTickets);

			String url = syncCtrl.getTFMCheckClosedTicketsURL();
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, dataObject, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
						if (cancelRequested("checkCompletedTickets:response"))
						{
							finishSync(false);
							return;
						}
						// The closed-ticket reply is passed on as text to
						// CheckCompletedTicketsTask, which takes over from here.
						new CheckCompletedTicketsTask().execute(response.toString());
					}
					catch (Exception e)
					{
						String msg = "There was an error attempting to retrieve Closed Ticket data: " + e.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("checkCompletedTickets:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					TFMResponse errorRes = new TFMResponse();
					errorRes.setResult("Failure");
					if (error != null && error.getMessage() != null)
					{
						LogManager.insertLog("checkCompletedTickets:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
						errorRes.setMessage(error.getMessage());
					}
					else
					{
						errorRes.setMessage("Could not connect to server. Please try again later.");
					}
				}
			})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}
			};
			TFM3App.addToRequestQueue(req, null);
		}
		catch (Exception e)
		{
			LogManager.insertLog("checkCompletedTickets(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullLocalAccountData()
	{
		try
		{
			if (cancelRequested("pullLocalAccountData"))
			{
				finishSync(false);
				return;
			}

			// From web service version 1.7 each data type has its own preference flag. Older
			// versions use the single syncLocal flag for accounts, units and history alike.
			if (webServiceVersion >= 1.7)
			{
				if (syncCtrl.tsPref.syncAccounts)
				{
					requestAccountData();
				}
				else
				{
					pullLocalUnitData();
				}
			}
			else
			{
				if (syncLocal)
				{
					requestAccountData();
				}
				else
				{
					pullLocalUnitData();
				}
			}
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullLocalAccountData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestAccountData()
	{
		try
		{
			if (cancelRequested("requestAccountData"))
			{
				finishSync(false);
				return;
			}

			sbSyncLog.append("Requesting Accounts data...\n");

			String url = syncCtrl.getTFMAllAccountsURL();
			StringRequest req = new StringRequest(url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					if (cancelRequested("requestAccountData:response"))
					{
						finishSync(false);
						return;
					}

					new PullAccountsTask().execute(response);
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					if (error != null && error.getMessage() != null)
					{
						String msg = "There was an error attempting to retrieve Account data: " + error.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("requestAccountData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				}
			});
			TFM3App.addToRequestQueue(req, null);
		}
		catch (Exception e)
		{
			LogManager.insertLog("requestAccountData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullLocalUnitData()
	{
		try
		{
			if (cancelRequested("pullLocalUnitData"))
			{
				finishSync(false);
				return;
			}

			if (webServiceVersion >= 1.7)
			{
				if (syncCtrl.tsPref.syncUnits)
				{
					requestUnitData();
				}
				else
				{
					pullLocalHistoryData();
				}
			}
			else
			{
				if (syncLocal)
				{
					requestUnitData();
				}
				else
				{
					pullLocalHistoryData();
				}
			}
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullLocalUnitData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullUnitDetail()
	{
		try
		{
			if (cancelRequested("pullUnitDetail"))
			{
				finishSync(false);
				return;
			}

			unitsToSync = TFM3App.getDB().getAllUnitsForSync();

			// An empty unit list skips detail loading and goes straight to history.
			if (unitsToSync.size() > 0)
			{
				if (cancelRequested("pullUnitDetail"))
				{
					finishSync(false);
					return;
				}

				sbSyncLog.append("Requesting Unit Details data...\n");

				pullNextUnitDetail(true);
			}
			else
			{
				pullLocalHistoryData();
			}
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullUnitDetail(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullNextUnitDetail(boolean fromPreviousTask)
	{
		try
		{
			if (cancelRequested("pullNextUnitDetail"))
			{
				finishSync(false);
				return;
			}
			boolean added = false;

			sbSyncLog.append("Preparing to load Unit Details for " + TSFunction.formatGeneralNumber(unitsToSync.size()) + " Units. \n");

			// Start the request for the first unit that is neither running nor done
			for (UnitSync unitSync : unitsToSync)
			{
				if (unitSync.isExecuting() || unitSync.isFinished())
				{
					continue;
				}

				// The unit is marked executing before its request goes out, so a later call here
				// skips it and starts the next one. Units are fetched one at a time.
				unitSync.setExecuting(true);
				sbSyncLog.append("Requesting Unit Details for Unit ID:" + unitSync.getId() + "\n");
				requestUnitDetailData(unitSync);
				added = true;
				break;
			}

			// When no unit is left that is neither executing nor finished, unit details are
			// complete and the chain moves on to history.
			if (!added)
			{
				sbSyncLog.append("Finished loading Unit Detail data...\n");
				pullLocalHistoryData();
			}
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullNextUnitDetail(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestUnitData()
	{
		try
		{
			if (cancelRequested("requestUnitData"))
			{
				finishSync(false);
				return;
			}

			sbSyncLog.append("Requesting Unit data...\n");

			String url = syncCtrl.getTFMAllUnitsURL();
			StringRequest req = new StringRequest(url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					if (cancelRequested("requestUnitData:response"))
					{
						finishSync(false);
						return;
					}

					new PullUnitsTask().execute(response);
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					if (error != null && error.getMessage() != null)
					{
						String msg = "There was an error attempting to retrieve Unit data: " + error.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("requestUnitData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				}
			});
			TFM3App.addToRequestQueue(req, null);
		}
		catch (Exception e)
		{
			LogManager.insertLog("requestUnitData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	private void requestUnitDetailData(UnitSync unitSync)
	{
		try
		{
			if (cancelRequested("requestUnitDetailData"))
			{
				finishSync(false);
				return;
			}

			String url = syncCtrl.getTFMUnitDetailsURL(unitSync.getId());
			StringRequest req = new StringRequest(url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					if (cancelRequested("requestUnitDetailData:response"))
					{
						finishSync(false);
						return;
					}

					new PullUnitDetailsTask().execute(response);
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					if (error != null && error.getMessage() != null)
					{
						String msg = "There was an error attempting to retrieve Unit Detail data: " + error.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("requestUnitDetailData(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
					}
					finishSync(false);
				}
			});
			TFM3App.addToRequestQueue(req, null);
		}
		catch (Exception e)
		{
			LogManager.insertLog("requestUnitDetailData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullLocalHistoryData()
	{
		try
		{
			if (cancelRequested("pullLocalHistoryData"))
			{
				// Ending the transaction here without marking it successful rolls back any
				// database work still open from an earlier step, so a cancelled sync does not
				// leave the database locked in a transaction.
				if (TFM3App.getDB().getDatabase().inTransaction())
				{
					TFM3App.getDB().getDatabase().endTransaction();
				}
				finishSync(false);
				return;
			}

			if (webServiceVersion >= 1.7)
			{
				if (syncCtrl.tsPref.syncHistory)
				{
					pullAccountTicketHistory();
				}
				else
				{
					pullLocalServiceCodes();
				}
			}
			else
			{
				if (syncLocal)
				{
					pullAccountTicketHistory();
				}
				else
				{
					pullLocalServiceCodes();
				}
			}
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullLocalHistoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	public void pullAccountTicketHistory()
	{
		try
		{
			if (cancelRequested("pullAccountTicketHistory"))
			{
				finishSync(false);
				return;
			}

			sbSyncLog.append("Requesting Ticket History data...\n");

			List<Integer> years = new ArrayList<>();
			List<Integer> months = new ArrayList<>();
			Calendar cal = Calendar.getInstance();

			int currYear = cal.get(Calendar.YEAR);
			int currCalMonth = cal.get(Calendar.MONTH);
			// Calendar.MONTH is zero-based, so January is 0 and becomes 1 here.
			int currentMonth = currCalMonth + 1;
			years.add(currYear);

			boolean pullByMonths = false;

			// Determine how much history should be pulled
			String historyPull = syncCtrl.tsPref.historyRefreshChunk;
			int historyVal = -1;
			boolean histMonthCalced = false;

			// A value that matches no case leaves historyVal at -1. No case below handles -1, so
			// only the current year, already in years, is pulled.
			switch (historyPull)
			{
				case "Current Year Only":
					historyVal = 5;
					break;
				case "Last 1 Year":
					historyVal = 4;
					break;
				case "Last 2 Years":
					historyVal = 3;
					break;
				case "Last 3 Years":
					historyVal = 2;
					break;
				case "Last 4 Years":
					historyVal = 1;
					break;
				case "Last 5 Years":
					historyVal = 0;
					break;
				case "Last Month":
					historyVal = 16;
					break;
				case "Last 2 Months":
					historyVal = 15;
					break;
				case "Last 3 Months":
					historyVal = 14;
					break;
				case "Last 4 Months":
					historyVal = 13;
					break;
				case "Last 5 Months":
					historyVal = 12;
					break;
				case "Last 6 Months":
					historyVal = 11;
					break;
				case "Last 7 Months":
					historyVal = 10;
					break;
				case "Last 8 Months":
					historyVal = 9;
					break;
				case "Last 9 Months":
					historyVal = 8;
					break;
				case "Last 10 Months":
					historyVal = 7;
					break;
				case "Last 11 Months":
					historyVal = 6;
					break;
			}

			// For year options, years holds the current year plus N earlier years. For example,
			// "Last 2 Years" gives historyVal 3 and years [Y, Y-1, Y-2].
			switch (historyVal)
			{
				case 0: // Pulling past 5 years
					years.add(currYear - 1);
					years.add(currYear - 2);
					years.add(currYear - 3);
					years.add(currYear - 4);
					years.add(currYear - 5);
					break;
				case 1: // Pulling past 4 years
					years.add(currYear - 1);
					years.add(currYear - 2);
					years.add(currYear - 3);
					years.add(currYear - 4);
					break;
				case 2: // Pulling past 3 years
					years.add(currYear - 1);
					years.add(currYear - 2);
					years.add(currYear - 3);
					break;
				case 3: // Pulling past 2 years
					years.add(currYear - 1);
					years.add(currYear - 2);
					break;
				case 4: // Pulling past year
					years.add(currYear - 1);
					break;
				case 5: // Pulling only current year
					break;
				case 6: // Pulling past 11 months
					// Month-based options are worked out by calcHistoryToPull, and the year and
					// month loop below is skipped for them.
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 11);
					break;
				case 7: // Pulling past 10 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 10);
					break;
				case 8: // Pulling past 9 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 9);
					break;
				case 9: // Pulling past 8 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 8);
					break;
				case 10: // Pulling past 7 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 7);
					break;
				case 11: // Pulling past 6 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 6);
					break;
				case 12: // Pulling past 5 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 5);
					break;
				case 13: // Pulling past 4 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 4);
					break;
				case 14: // Pulling past 3 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 3);
					break;
				case 15: // Pulling past 2 months
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 2);
					break;
				case 16: // Pulling past 1 month
					histMonthCalced = true;
					calcHistoryToPull(currYear, currentMonth, 1);
					break;
			}

			// If user changed their history pull setting to only pull Monthly, fill out months List.
			if (syncCtrl.tsPref.historyPullMonthly && !histMonthCalced)
			{
				pullByMonths = true;
				for (int i = 1; i <= 12; i++)
				{
					if (!months.contains(i))
					{
						months.add(i);
					}
				}
			}

			if (!histMonthCalced)
			{
				for (int year : years)
				{
					if (pullByMonths)
					{
						for (int month : months)
						{
							// Don't pull any months that occur in the future. (i.e. If it's April, don't pull May - Dec)
							if (year == currYear && month > currentMonth)
							{
								continue;
							}
							TicketHistorySync historySync = new TicketHistorySync();
							historySync.setYears(year);
							historySync.setMonths(month);
							historySync.setMonthsMatch(true);
							// Entries are added to historyTickets and are not cleared in this
							// method.
							historyTickets.add(historySync);
						}
					}
					else
					{
						// Without monthly pulling, each year becomes a single entry covering
						// months 1 to 12.
						TicketHistorySync historySync = new TicketHistorySync();
						historySync.setBegYear(year);
						historySync.setEndYear(year);
						historySync.setBegMonth(1);
						historySync.setEndMonth(12);
						historyTickets.add(historySync);
					}
				}
			}

			// Checked again before deleteHistoryTickets, so a cancel made while the list was being
			// built stops the sync before local history is deleted.
			if (cancelRequested("pullAccountTicketHistory"))
			{
				finishSync(false);
				return;
			}

			deleteHistoryTickets();
			syncNextTicketHistory();
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullAccountTicketHistory(BackgroundSyncService)", e.getMessage(), this);
		}
	}

}
