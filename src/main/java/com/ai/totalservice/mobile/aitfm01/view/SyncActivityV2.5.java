package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TFMControl;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.parsers.LicenseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs a manual sync as a chain of Volley requests: each success handler starts the next step, and
 * most error handlers end the whole sync through finishSync(false).
 */
public class SyncActivityV2 extends Activity {

    private ProgressDialog pd,pdSpin;
    private MasterSyncController syncCtrl;
	Context context;

    private void requestServiceCodeData() {
        try {
            String theURL = syncCtrl.getTFMAllServiceCodesURL();
            StringRequest serviceCodeRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String res) {
                            // Bulk responses are handed to a background task for parsing and
                            // storing; Volley delivers onResponse on the main thread.
                            new PullServiceCodesTask().execute(res);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    // An error without a message is neither shown nor logged, but the sync still
                    // ends as failed.
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestServiceCodeData:OnErrorResponse(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            // Every sync request shares this tag; Volley can cancel all requests with the same tag
            // together.
            TFM3App.addToRequestQueue(serviceCodeRequest,"MANUAL_SYNC");

        } catch (Exception e1) {
            LogManager.insertLog("requestServiceCodeData(SyncActivity)", e1.getMessage(), this);
        }
    }

    private void requestInventoryData() {
        try {
            String theURL = syncCtrl.getTFMInventoryURL();

            StringRequest invRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullInventoryTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {

                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestInventoryData:onErrorResponse(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }
                    finishSync(false);

                }
            }

            );
            TFM3App.addToRequestQueue(invRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestInventoryData(SyncActivity)", e1.getMessage(),this);
        }
    }

    private void requestAccountData() {
        try {
            String theURL = syncCtrl.getTFMAllAccountsURL();

            StringRequest accountRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullAccountsTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestAccountData(SyncActivity)", e.getMessage(),SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(accountRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestAccountData(SyncActivity)", e1.getMessage(), this);
        }
    }

    private void requestUnitData() {
        try {
            String theURL = syncCtrl.getTFMAllUnitsURL();

            StringRequest unitRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullUnitsTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestUnitData(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });

            TFM3App.addToRequestQueue(unitRequest,"MANUAL_SYNC");

        } catch (Exception e1) {
            LogManager.insertLog("requestUnitData(SyncActivity)", e1.getMessage(), this);

        }

    }

    /**
     * One request is made per unit; a null unit throws inside the try and is only logged.
     */
    private void requestUnitDetailData(UnitSync unit) {
        try {
            String theURL = syncCtrl.getTFMUnitDetailsURL(unit.getId());

            StringRequest unitDetailRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullUnitDetailsTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestUnitDetailData(SyncActivity)", e.getMessage(),SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(unitDetailRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestUnitDetailData(SyncActivity)", e1.getMessage(), this);

        }
    }

    /**
     * Fetches company control data; on success it continues to ticket categories or ticket push
     * depending on the server version.
     */
    private void requestTSControlData() {
        try {
            // Each single-step request swaps the progress bar dialog for the indeterminate
            // spinner.
            pdSpin.show();
            pd.hide();
            setSyncMessage("Retrieving Total Service Control Info", "Retrieving general company info...", 100);
            updateDisplay("Retrieving general company info...");
            String theURL = syncCtrl.getTFMTSControlURL();
            StringRequest unitDetailRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            // This small control response is parsed and written to the database
                            // inline on the main thread rather than in a task.
                            TSControl ts = TSControlJSONParser.parseFeed(res);
                            setSyncMessage("Updating Total Service Control Info","Updating Control data...",100);
                            // The stored control data is written together with the server version
                            // the app has in its preferences.
                            TFM3App.getDB().updateTSControl(ts, syncCtrl.tsPref.mwsVersion);
                            TSFunction.updateGPSBackgroundService(context);
                            // Servers below version 3.56 skip the ticket category step and go
                            // straight to pushing tickets.
                            if (syncCtrl.tsPref.mwsVersion >= 3.56f) {
                                requestTicketCategoryData();
                            }else {
                                pushReadyToSyncTickets();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // Unlike the data requests, an error without a message still tells the user
                    // the server could not be reached.
                    if(e!= null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestTSControlData(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }else{
                        updateDisplay("Could not connect to server. Please try again later.");
                    }

                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(unitDetailRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestTSControlData(SyncActivity)", e1.getMessage(), this);
        }
    }


    /**
     * This is the first control step: its result decides whether the sync stops, pushes tickets,
     * or fetches company control data first.
     */
    private void requestTFMControlData() {
        try {
            pdSpin.show();
            pd.hide();
            setSyncMessage("Updating TFM configuration settings...", "Updating TFM configuration settings...", 100);
            updateDisplay("Updating TFM configuration settings...");
            String theURL = syncCtrl.getTFMControlURL();

            StringRequest tfmControlRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            TFMControl control = TFMControlJSONParser.parseFeed(res, SyncActivityV2.this);
                            // When the preferences cannot be updated from the response, the chain
                            // stops and the sync ends as failed.
                            if (TSFunction.updatePreferences(control, SyncActivityV2.this)){
                                // Controllers are rebuilt from the preferences just saved, so the
                                // tsPref checks below read the new settings rather than the ones
                                // loaded before this request.
                                initializeControllers(context);
                                // A "true" removal flag ends the sync as a success right away; no
                                // company data, tickets or other steps are requested after it.
                                if(control.getRemoveTech().equals("true")){
                                    finishSync(true);
                                }
                                else{
                                    // The company control request is skipped only when a first
                                    // sync has already completed and company info is not flagged
                                    // for resync; otherwise it runs before tickets are pushed.
                                    if (!syncCtrl.tsPref.syncCompanyInfo && syncCtrl.tsPref.firstTimeSyncComplete) {
                                        pushReadyToSyncTickets();
                                    }
                                    else {
                                        requestTSControlData();
                                    }
                                }
                            }
                            else {


                                finishSync(false);

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestTFMControlData(SyncActivity)", e.getMessage(),SyncActivityV2.this);
                    }else{
                        updateDisplay("Could not connect to server. Please try again later.");
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(tfmControlRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestTFMControlData(SyncActivity)", e1.getMessage(), this);
        }
    }

    /**
     * Unlike the neighbouring audit steps, this one does not change the progress dialogs or the
     * message.
     */
    private void requestAuditGroupData(){
        try {
            String theURL = syncCtrl.getTFMAuditGroupURL();

            StringRequest auditGroupRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullAuditGroupsTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestAuditGroupData(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(auditGroupRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestAuditGroupData(SyncActivity)", e1.getMessage(), this);
            // A failure while building this request also ends the sync as failed; in the other
            // request methods such a failure is only logged.
            finishSync(false);
        }
    }

    /**
     * Shows the spinner and message before the request goes out, so the user sees which step is
     * running.
     */
    private void requestAuditCategoryData(){
        try {
            updateDisplay("Retrieving Form Categories");
            pdSpin.show();
            pd.hide();
            setSyncMessage("Retrieving Form Categories...", "Retrieving Form Categories...", 100);
            String theURL = syncCtrl.getTFMAuditCategoryURL();

            StringRequest auditCategoryRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullAuditCategoriesTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestAuditCategoryData(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(auditCategoryRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestAuditCategoryData(SyncActivity)", e1.getMessage(),this);

        }
    }

    private void requestAuditData(){
        try {
            updateDisplay("Retrieving Form Items");
            pdSpin.show();
            pd.hide();
            setSyncMessage("Retrieving Form Items...","Retrieving Form Items...", 100);
            String theURL = syncCtrl.getTFMAuditURL();

            StringRequest auditRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullAuditsTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestAuditData(SyncActivity)", e.getMessage(),SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(auditRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestAuditData(SyncActivity)", e1.getMessage(),this);
        }
    }

    private void requestAuditDetailData(){
        try {
            updateDisplay("Retrieving Form Item Details");
            pdSpin.show();
            pd.hide();
            setSyncMessage("Retrieving Form Item Details...","Retrieving Form Item Details...", 100);
            String theURL = syncCtrl.getTFMAuditDetailURL();

            StringRequest auditDetailRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullAuditDetailsTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestAuditDetailData(SyncActivity)", e.getMessage(),SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(auditDetailRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestAuditDetailData(SyncActivity)", e1.getMessage(), this);
        }
    }


    private void reSyncTickets() {
        try {
            // Confirmation is required because every synced ticket is sent again.
            AlertDialog.Builder popup = new AlertDialog.Builder(this);
            popup.setTitle("Resync Synced Tickets");
            popup.setMessage("Tickets you create in TFM are never deleted. Resyncing already synced tickets will not create duplicates in Total Service nor will it have any adverse effect on Total Service data.   Are you sure you want to resync all previously synced tickets? ");
            // A null listener just closes the dialog, leaving the sync state untouched.
            popup.setNegativeButton(R.string.no, null);

            popup.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// Sync flags are reset first, so the tickets below are treated as
							// unsynced and sent again.
							TSFunction.resetSync(SyncActivityV2.this);
                            reSyncAllSyncedTickets();
                        }
                    }
            );

            popup.show();
        } catch (Exception e) {
            LogManager.insertLog("reSyncTickets(SyncActivity)", e.getMessage(), this);
        }
    }


    /**
     * Sends a license check as a POST; the reply and any error are ignored, so this never blocks
     * or ends the sync.
     */
    private void updateLicense(String techID, boolean syncNow, double lat, String tktID) {
        try {
            JSONObject license = LicenseJSONParser.createLicenseFile(context,1, techID, syncNow, lat, tktID);
            String theURL = syncCtrl.getLicenseCheckURL();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    theURL, license, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    e.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            TFM3App.addToRequestQueue(jsObjRequest, "MANUAL_SYNC");
        } catch (Exception e) {
            LogManager.insertLog("updateLicense(SyncActivity)", e.getMessage(), this);
        }
    }

	/**
	 * Returns true when the system is not in a low memory state, and false when it is or the check
	 * throws.
	 */
	private boolean isEnougMemoryAvailable(){
		boolean isLowmem = false;
		try {
			ActivityManager.MemoryInfo memInfo = getAvailableMemory();
			// Despite its name, isLowmem holds the opposite of MemoryInfo.lowMemory.
			isLowmem = memInfo.lowMemory ? false : true;
		}catch (Exception e){
			e.printStackTrace();
		}
	return isLowmem;
	}

	/**
	 * Fills a MemoryInfo snapshot of system-wide memory from the ActivityManager.
	 */
	private ActivityManager.MemoryInfo getAvailableMemory() {
		ActivityManager ac= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ac.getMemoryInfo(mi);
		return mi;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sync, menu);
		try {
			// getActionBar() can return null, for example on a theme without an action bar; the
			// resulting exception is only logged.
			getActionBar().setHomeButtonEnabled(true);
		} catch (Exception e) {
			LogManager.insertLog("onCreateOptionsMenu(SyncActivity)", e.getMessage(), this);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_Resync:
			reSyncTickets();
			return true;
		case R.id.action_settings:
			Intent settings = new Intent(this, GroupSettingsActivity.class);
			startActivity(settings);
			return true;
		case R.id.action_help:
			Intent help = new Intent(this, HelpActivity.class);
			startActivity(help);
			return true;
		// The up button returns to the ticket list; CLEAR_TOP reuses an existing list instance and
		// closes the activities above it.
		case android.R.id.home:
			Intent a = new Intent(this, ListTicketsActivity.class);
			a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(a);
			return true;
		case R.id.action_sync:
			// The false flag is passed through to TSFunction.openSyncActivity unchanged.
			TSFunction.openSyncActivity(this, false);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Posts the device location to the server without waiting; replies and errors are ignored and
     * do not affect the sync.
     */
    private void updateServerLocation( TFMLocation loc) {
        try {

            String theURL = syncCtrl.getTFMSyncLocationURL();
            // A missing location URL means the location is quietly not sent.
            if(theURL == null){
                return;
            }
            try {
                // Conversion failures land in the inner catch and are logged under the same tag as
                // the outer one.
                JSONObject jTick = TicketJSONParser.convertLocToJson(loc);
                JsonObjectRequest locationRequest = new JsonObjectRequest(Request.Method.POST,
                        theURL, jTick, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.getMessage();
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }

                };
                TFM3App.addToRequestQueue(locationRequest, "MANUAL_SYNC");
            } catch (Exception ex) {
                LogManager.insertLog("updateLocation(SyncActivity)", ex.getMessage(), this);
            }
        } catch (Exception e) {
            LogManager.insertLog("updateLocation(SyncActivity)", e.getMessage(), this);
        }
    }

    //pull categories
    private void requestTicketCategoryData() {
        try {
            // With categories hidden, no request is made and the chain moves on directly.
            if(!syncCtrl.tsPref.displayTicketCategory){
                requestTicketLevelData(); // categories not displayed: go on to the next level
                return;
            }
            updateDisplay("Retrieving Ticket Categories...");
            setSyncMessage("Retrieving Ticket Categories...", "Retrieving Ticket Categories...", 100);
            String theURL = syncCtrl.getTFMAllTicketCategoriesURL();
            StringRequest ticketCategoryRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            new PullTicketCategoryTask().execute(res);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestTicketCategoryData(SyncActivityV2)", e.getMessage(), SyncActivityV2.this);
                    }
                    // A failed category request does not abort the sync: it goes on to push
                    // tickets, as the version check in requestTSControlData does for older
                    // servers.
                    pushReadyToSyncTickets();
                }
            });
            TFM3App.addToRequestQueue(ticketCategoryRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestTicketCategoryData(SyncActivity)", e1.getMessage(), this);

        }
    }

}
