/*
 * Runs a manual sync between the device database and the server as one long chain of asynchronous
 * steps. Each step sends a Volley request tagged MANUAL_SYNC and either acts on the reply directly
 * or hands the body to an AsyncTask whose onPostExecute calls the next step, so the call sites
 * alone fix the order. The chain checks credentials and license, then refreshes configuration and
 * company data, pushes ready tickets, and pulls open and closed tickets, accounts, units, unit
 * details, service codes, inventory, forms and ticket history. It then uploads logs and GPS points
 * and ends in finishSync. The steps share state through fields: the two progress dialogs, the push
 * counters, the resync and failure flags, and the unit and history queues, whose entries are
 * flagged executing and finished. pd and pdSpin must be created by initializeSyncObjects before
 * any step shows or updates them.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TFMDateResponse;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.parsers.BasicXMLParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.util.Calendar;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.parsers.MiniTicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMLogJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMControl;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.parsers.LicenseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditGroupJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.InventoryItemJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.ServiceCodeJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;
import android.util.Log;
import com.ai.totalservice.mobile.aitfm01.model.AppMemory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;
import java.util.Iterator;

/**
 * Activity that turns a month count into the list of month/year pairs passed to
 * createMonthYearHistorySync. Only the current year and the year before it are ever reached.
 *
 * Runs a manual sync as a chain of Volley requests: each success handler starts the next step, and
 * most error handlers end the whole sync through finishSync(false).
 *
 * Drives two chains of sync steps. Master data runs ticket categories, ticket levels, wage
 * categories, sales sources, then pushReadyToSyncTickets. Form data runs audits, audit details,
 * then pullLocalHistoryData. Each step either skips to the next one or passes the response to its
 * Pull task, whose onPostExecute calls the next step.
 *
 * Refreshes local tables from server feeds one step at a time. Each task's onPostExecute starts
 * the next step, so those calls fix the order. A failed step is logged and the chain still goes
 * on.
 */
public class SyncActivityV2 extends Activity {
    /**
     * Scrolling log of the run. updateDisplay appends one line per message, and finishSync sends
     * its whole text to updateLicense, so clearing it in initializeSyncObjects limits that record
     * to the current run.
     */
    TextView output;
    /**
     * Horizontal bar used while counted work runs, such as rows being added or tickets being
     * pushed. pdSpin is the indeterminate spinner shown while a step waits on the server. Steps
     * switch between the two with show and hide rather than building new dialogs, so the same two
     * objects serve the whole run.
     */
    private ProgressDialog pd;
    private ProgressDialog pdSpin;
    /**
     * Orientation code read when the sync starts and used to pin the screen. finishSync releases
     * the lock by going back to sensor orientation.
     */
    private int orientationLock;
    /**
     * Supplies every server URL, the preference snapshot tsPref and tsCtrl (user id and number
     * format). initializeControllers replaces it, and requestTFMControlData does so after applying
     * the server settings, so steps after that point read the controller built from the updated
     * preferences.
     */
    private MasterSyncController syncCtrl;
    private String localSyncDelete;
    /**
     * Tag for the credential and license requests. The other requests pass the same literal
     * "MANUAL_SYNC" directly, so cancelling by this tag covers them too.
     */
    private static final String SYNC_REQUEST_TAG = "MANUAL_SYNC";
    /**
     * Number of tickets queued for upload in the current push or resync. pushTicketResponse
     * compares syncCount to it to find the reply that closes the push phase. Both are reset before
     * each batch.
     */
    private int syncTotal = 0;
    private int syncCount = 0;
    /**
     * Counts the passes through startSync that found auto-sync still running. Its value picks the
     * message and how hard startSync pushes auto-sync to stop. Nothing in this class sets it back,
     * so it keeps growing for the life of the activity.
     */
    private int attemptToSyncCount = 0;
    /**
     * True while already-synced tickets are being sent again. When the last push reply is counted,
     * it makes the sync finish instead of going on to download open tickets, and it is cleared at
     * that point.
     */
    private boolean resyncTickets;
    /**
     * Set when the credential or license check rejects the user. finishSync then leaves out the
     * total time line and the retry dialog, and clears the flag for the next attempt.
     */
    private boolean isAnAuthLicenseFailure;
    /**
     * The answer to the supporting-data question in reSyncAllSyncedTickets. It is passed to
     * pushTicket for every ticket sent during a resync.
     */
    private boolean resyncSupportingData = false;
    /**
     * Tells PullTicketHistoryTask which queue to continue. While true, replies advance
     * oneTimeHistoryTickets through syncNextOneTimeTicketHistory; otherwise they advance
     * historyTickets.
     */
    private boolean oneTimeHistoryInProgress = false;
    /**
     * Requests for whole years or single months, built by pullOneTimeHistory from the stored
     * begin-end year list. They are sent one at a time.
     */
    private List<TicketHistorySync> oneTimeHistoryTickets = new ArrayList<TicketHistorySync>();
    /**
     * Requests for the recent history range, built by pullAccountTicketHistory and
     * calcHistoryToPull. deleteHistoryTickets clears the local rows they cover before
     * syncNextTicketHistory fetches them one at a time.
     */
    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();
    /**
     * Filled by pullUnitDetail and walked by pullNextUnitDetail; each UnitSync carries its own
     * executing and finished state.
     *
     * Units whose details are fetched one request at a time. PullUnitDetailsTask closes only the
     * first entry flagged executing.
     */
    List<UnitSync> unitsToSync = new ArrayList<UnitSync>();
    /**
     * Millisecond timestamps that bracket the run. The start is set in initializeSyncObjects and
     * the end in finishSync, which reports the difference in seconds.
     */
    private long syncStartMark = 0;
    private long syncStopMark = 0;
    /**
     * Set to this activity in onCreate. Helpers and the anonymous callbacks use it where an
     * Activity reference is not required.
     */
    Context context;
    //resync timer
    Handler timerHandler = null;
    /**
     * Posted with a 3000 ms delay to retry startSync while auto-sync is still busy. It calls
     * startSync directly, so a retried start does not repeat the credential and license checks.
     */
    Runnable timerRunnable = null;

    @Override
    protected void onDestroy() {
        // Clearing the running flag here lets auto-sync or a later manual sync start even when the
        // activity is closed partway through the chain. Memory is freed as well.
        TSFunction.setSyncIsRunning(context, false);
        TSFunction.freeMemory();
        super.onDestroy();
    }

    /**
     * Builds the view and the controller, shows the stored last-sync text, then branches on the
     * RESYNC_TICKETS extra. True goes straight to resending synced tickets; false takes the normal
     * path through the phone-state permission and credential checks. Any exception is only logged,
     * so the screen may stay without a running sync.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_sync);
        this.context = this;
        // Resets the ticket list's remembered scroll position and records this activity as the
        // latest one in the application object.
        TFM3App.clearTicketListScrollIndex();
        TFM3App.setLastActivity(this);
        try {
            boolean resync = getIntent().getBooleanExtra("RESYNC_TICKETS", false);
            output = (TextView) findViewById(R.id.testResults);
            output.setMovementMethod(new ScrollingMovementMethod());
            initializeControllers(this);
            if (syncCtrl.tsPref.lastSyncDate != null) {
                TextView tv = (TextView) findViewById(R.id.last_sync);
                tv.setText(syncCtrl.tsPref.lastSyncDate);
            }

            // The resync branch skips requestStartSync, so it runs without the permission,
            // credential, license and configuration steps of a normal sync.
            if (resync) {
                reSyncAllSyncedTickets();
            } else {
                requestStartSync(false);
            }
        } catch (Exception e) {
            LogManager.insertLog("onCreate(SyncActivity)", e.getMessage(), this);
        }
    }

    /***********************************************************************************
     * Method: initializeControllers
     * Usage: Initializes the DB Controllers and any other controllers.
     *
     */
    private void initializeControllers(Context context) {
        // A new MasterSyncController is built on every call. For that reason the retry dialog and
        // requestTFMControlData call this method again. The Handler is created on the calling
        // thread, the UI thread in every caller shown, so the posted retry runs there too.
        try {
            //setup the master sync controller
            syncCtrl = new MasterSyncController(context);
            //resync by timer
            timerHandler = new Handler();
            // The runnable only calls startSync; the delay and the decision to retry belong to
            // startSync's auto-sync branch.
            timerRunnable = new Runnable() {

                @Override
                public void run() {
                    startSync();
                }
            };
        } catch (Exception e) {
            LogManager.insertLog("initializeControllers(SyncActivity)", e.getMessage(), this);
        }
    }

    /***********************************************************************************
     * Method: updateDisplay
     * Usage: Appends sync progress data to the display
     *
     * @param str- text to display
     */
    protected void updateDisplay(String str) {
        // Appends straight to the TextView, so it must be called on the UI thread. The AsyncTasks
        // reach it through onProgressUpdate and onPostExecute, which Android runs on that thread.
        output.append(str + "\n");
    }

    /***********************************************************************************
     * Method: onSyncTickets
     * Usage: Fired by the onClick event for the Sync Tickets button.
     *
     */
    public void onSyncTickets(View view) {
        // The button takes the same entry as onCreate, so the phone-state permission is checked
        // again before any network step.
        requestStartSync(false);
    }

    /***********************************************************************************
     * Method: initializeSyncObjects
     * Usage: Instantiates all of the objects (progress dialogs and anything else that
     * needs to be created fresh before performing a sync.
     *
     */
    private void initializeSyncObjects() {
        {
            try {
                //add a timestamp for benchmarking/troubleshooting
                syncStartMark = System.currentTimeMillis();
                // The horizontal bar is prepared with a range of 0 to 100 but is not shown yet.
                // Only the spinner appears at first, and each later step decides which of the two
                // is visible.
                pd = new ProgressDialog(this);
                pd.setMessage("Preparing to Sync Data");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setIndeterminate(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setProgress(0);
                pd.setMax(100);

                pdSpin = new ProgressDialog(this);
                pdSpin.setMessage("Preparing to Sync Data");
                pdSpin.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pdSpin.setIndeterminate(true);
                pdSpin.setCanceledOnTouchOutside(false);
                pdSpin.show();
                // Clears the previous run's log so the text finishSync sends belongs to this run
                // only.
                output.setText("");
            } catch (Exception e) {
                LogManager.insertLog("initializeSyncObjects(SyncActivity)", e.getMessage(), this);
            }
        }
    }

    /**
     * Posts the update to the UI thread, so it may be called from doInBackground as well as from
     * callbacks. Each call resets the bar to 0 with the given maximum. A caller that counts
     * progress should therefore set the message before it starts incrementing, or the posted reset
     * may land after the first increments.
     */
    public void setSyncMessage(final String progMsg, final String spinMsg, final int max) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pd.setMessage(progMsg);
                pdSpin.setMessage(spinMsg);
                pd.setMax(max);
                pd.setProgress(0);
            }
        });
    }

    public void requestStartSync(boolean perm) {
        try {
            // The phone-state check runs only when perm is false. When the permission is missing,
            // the method returns after requesting it, and the chain resumes from
            // onRequestPermissionsResult.
            if (!perm) {
                // The phone-state check runs only when perm is false; the grant callback passes
                // true so the check is not repeated once the permission was just granted.
                // REQUEST_PHONE_STATE must match the case in onRequestPermissionsResult.
                boolean permitted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                if (!permitted) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, TFM3App.REQUEST_PHONE_STATE);
                    return;
                }
            }
            //First time sync, we need good location data - ask for location if not already granted
            if (!syncCtrl.tsPref.firstTimeSyncComplete) {
                checkForLocationPermission();
            } else {//otherwise, when using gps, do check for permissions
                if (syncCtrl.tsPref.useGPSTracking) {
                    checkForLocationPermission();
                }
            }

            // Starts the network part. Credentials come first, and their success handler moves on
            // to the license check and then to startSync.
            requestTestAuthentication();//start sync process

        } catch (Exception e) {
            LogManager.insertLog("startSync(SyncActivity)", e.getMessage(), this);
        }
    }

    /**
     * Returns true when fine location is already granted, after asking the location service to
     * check the location. Returns false when it had to request the permission or when
     * checkLocation throws. If the permission request itself throws, the exception is logged and
     * the method still calls checkLocation and returns true.
     */
    public boolean checkForLocationPermission() {
        boolean granted = false;
        try {
            granted = true;
            boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!permitted) {
                try {
                    // The request code 1972 must match the case of the same value in
                    // onRequestPermissionsResult, where a grant starts the GPS upload.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1972);
                    return false;
                } catch (Exception se) {
                    LogManager.insertLog("checkLocationPermission(FusedLocationService)", se.getMessage(), context);
                }
            }
            TFM3App.getLocationService().checkLocation();
        } catch (Exception e) {
            e.printStackTrace();
            granted = false;
        }
        return granted;
    }

    /**
     * Starts the data part of the sync, once credentials pass or when the retry timer fires.
     * Offline it stops with a message. If auto-sync is running it waits and retries. Otherwise it
     * marks the manual sync running, builds the dialogs, pins the orientation, deletes the local
     * sync tickets and calls requestTFMControlData.
     */
    public void startSync() {
        try {
            //Check network is available...
            if (!TSFunction.isOnline(this)) {
                TSFunction.showToast("Network not available.", this);
                updateDisplay("You must be online to sync data.");
                return;
            }
            //auto sync may already be running - ask it to stop and retry later
            if (TSFunction.autoSyncIsRunning(context)) {
                // Each pass through this branch adds one to the counter, whose value then selects
                // the message and how far startSync goes.
                attemptToSyncCount++;
                //auto-sync has been running for several retries
                if (attemptToSyncCount >= 6) {// cancel all events in queue
                    TFM3App.cancelPendingRequests(TFM3App.TAG);
                    TSFunction.setAutoSyncIsRunning(context, false);
                    //restart the request queue
                    try {
                        TFM3App.getRequestQueue().stop();
                        TFM3App.getRequestQueue().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The default case below requests the cancel and posts the retry.
                }
                // Every branch asks auto-sync to cancel, if that was not already asked, and posts
                // timerRunnable for 3 seconds later. startSync keeps coming back until auto-sync
                // is no longer reported running.
                switch (attemptToSyncCount) {
                    case 2:
                        if (!TSFunction.autoSyncCancelRequested(context)) {
                            TSFunction.setRequestAutoSyncCancel(context);
                        }
                        TSFunction.showToast("The Auto-Sync is being stubborn or is in the middle of an update...retrying...", this);
                        updateDisplay("The Auto-Sync is being stubborn or is in the middle of an update...retrying...");
                        timerHandler.postDelayed(timerRunnable, 3000);

                        break;
                    case 3:
                        if (!TSFunction.autoSyncCancelRequested(context)) {
                            TSFunction.setRequestAutoSyncCancel(context);
                        }
                        TSFunction.showToast("Auto-sync is still trying to wrap things up...retrying...", this);
                        updateDisplay("Auto-sync is still trying to wrap things up...retrying...");
                        timerHandler.postDelayed(timerRunnable, 3000);
                        break;
                    // The fourth pass goes further than the earlier ones: it cancels the queued
                    // auto-sync requests and clears the auto-sync running flag directly, so the
                    // next pass usually finds it stopped.
                    case 4:
                        //issue cancel request again in case there was an interruption
                        if (!TSFunction.autoSyncCancelRequested(context)) {
                            TSFunction.setRequestAutoSyncCancel(context);
                        }
                        TFM3App.cancelPendingRequests(TFM3App.TAG);
                        TSFunction.setAutoSyncIsRunning(context, false);
                        TSFunction.showToast("I'm going to force the auto-sync to quit as it is being difficult...", this);
                        updateDisplay("I'm going to force the auto-sync to quit as it is being difficult...");
                        timerHandler.postDelayed(timerRunnable, 3000);
                        break;
                    default:
                        if (!TSFunction.autoSyncCancelRequested(context)) {
                            TSFunction.setRequestAutoSyncCancel(context);
                        }
                        TSFunction.showToast("Auto-sync is running....requesting cancel...waiting 3 secs", this);
                        updateDisplay("Auto-sync is running....requesting cancel...waiting 3 secs");
                        timerHandler.postDelayed(timerRunnable, 3000);
                        break;

                }
                // Returns without touching the dialogs or the running flag. The posted retry is
                // the only way forward from here.
                return;
            }
            // Marked before the dialogs and downloads begin, so auto-sync can see a manual sync in
            // progress. finishSync, onDestroy and the catch below clear it again.
            TSFunction.setSyncIsRunning(context, true);
            initializeSyncObjects();

            //Lock the orientation for the duration of the sync
            orientationLock = TSFunction.getOrientation(this);
            // The codes handled match Android's ActivityInfo values LANDSCAPE (0), PORTRAIT (1),
            // REVERSE_LANDSCAPE (8) and REVERSE_PORTRAIT (9). Pinning the screen means a rotation
            // does not recreate the activity while callbacks still refer to this instance's
            // dialogs and fields.
            switch (orientationLock) {
                case 0://landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 1://portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 8: //reverse landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case 9: //reverse portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                default://fall back to portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }

            // The old local sync tickets are deleted before any download, so the configuration
            // step and everything after it start from that cleared state.
            setSyncMessage("Clearing old sync data...", "Clearing old sync data...", 100);
            //remove old local sync tickets
            syncCtrl.deleteLocalSyncTickets();
            // First step of the data chain. Its reply decides between finishing early, fetching
            // company info or going straight to the ticket push.
            requestTFMControlData();
        } catch (Exception e) {
            // On an exception the running flag is cleared, but no dialog is dismissed and
            // finishSync is not called.
            LogManager.insertLog("startSync(SyncActivity)", e.getMessage(), this);
            //for errors, mark the sync as no longer running
            TSFunction.setSyncIsRunning(context, false);
        }
    }

    private void requestTestAuthentication() {
        try {
            // BasicXMLParser reduces the XML reply to text. A reply containing "Successful" goes
            // on to the license check; any other text is shown and ends the sync as an auth
            // failure, so no retry dialog appears.
            updateDisplay("Checking user credentials with server...");
            final String url = syncCtrl.getAuthenticationCheckURL();
            TFM3App.addToRequestQueue(new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                String parsed = BasicXMLParser.parseFeed(response);
                                if (parsed.contains("Successful")) {
                                    requestTestUserLicense();
                                } else {
                                    updateDisplay(parsed);
                                    isAnAuthLicenseFailure = true;
                                    finishSync(false);
                                }
                            } catch (Exception e) {
                                LogManager.insertLog("requestTestAuthentication:onResponse(SyncActivityV2)", e.getMessage(), SyncActivityV2.this);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only writes a message. finishSync is not called here, and
                    // because the dialogs are created later in startSync, none are left showing.
                    if (error != null && error.getMessage() != null) {
                        updateDisplay(error.getMessage());
                        LogManager.insertLog("requestTestAuthentication:onErrorResponse(SyncActivityV2)", error.getMessage(), SyncActivityV2.this);
                    } else {
                        updateDisplay("Problems connecting to internet.  Please try again later.");
                    }
                }
            }), SYNC_REQUEST_TAG);
        } catch (Exception e) {
            LogManager.insertLog("requestTestAuthentication(SyncActivityV2)", e.getMessage(), this);
        }
    }

    private void requestTestUserLicense() {
        try {
            // servers older than 3.45 don't check user licenses - skip straight to the sync
            if (syncCtrl.tsPref.mwsVersion < 3.45) {
                startSync();
                return;
            }

            updateDisplay("Checking TFM User License...");
            final String url = syncCtrl.getUserLicenseCheckURL();
            TFM3App.addToRequestQueue(new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                String parsed = BasicXMLParser.parseFeed(response);
                                // "[NON-LICENSED]" in the parsed reply marks a rejected user and
                                // ends the sync as a license failure. Any other text is shown and
                                // the data sync starts.
                                if (parsed.contains("[NON-LICENSED]")) {
                                    updateDisplay(parsed);
                                    isAnAuthLicenseFailure = true;
                                    finishSync(false);
                                } else {
                                    updateDisplay(parsed);
                                    //licensed user - start the sync
                                    startSync();
                                }
                            } catch (Exception e) {
                                LogManager.insertLog("requestTestUserLicense:onResponse(SyncActivityV2)", e.getMessage(), SyncActivityV2.this);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // As with the credential check, a network error only writes a message and the
                    // sync is not started.
                    if (error != null && error.getMessage() != null) {
                        updateDisplay(error.getMessage());
                        LogManager.insertLog("requestTestUserLicense:onErrorResponse(SyncActivityV2)", error.getMessage(), SyncActivityV2.this);
                    } else {
                        updateDisplay("Problems connecting to internet.  Please try again later.");
                    }
                }
            }), SYNC_REQUEST_TAG);
        } catch (Exception e) {
            LogManager.insertLog("requestTestUserLicense(SyncActivityV2)", e.getMessage(), this);
        }
    }

    //------------------------------------------------
    //CALL BACK FOR PERMISSIONS
    //------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Routes the two permission answers. The phone-state answer decides whether the sync runs
        // at all; the location answer only affects the GPS upload.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant restarts the flow with perm true, so the phone-state check is not asked
            // again. A denial, or an empty result array as Android gives for a cancelled dialog,
            // is logged and ends the sync as failed. Because this is not an auth failure, the
            // retry dialog is offered.
            case TFM3App.REQUEST_PHONE_STATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    requestStartSync(true);
                } else {
                    TFM3App.logPermissionDenialEvent(requestCode, context);
                    // permission denied
                    updateDisplay("The app won't sync unless you give it the requested permission, and therefore, will not function.");
                    finishSync(false);
                }
                break;
            // A location grant starts a GPS upload at once. A denial only writes a message, and
            // the sync goes on without it.
            case 1972:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //start sending gps data
                    sendGPSUpdate();
                } else {//permission was denied;
                    TFM3App.logPermissionDenialEvent(requestCode, context);
                    updateDisplay("The app won't sync GPS data unless you give it the requested permission, and therefore, will not function.");
                }
                break;
        }
    }

    /**
     * Returns the database file's size in readable units for the diagnostics line, or an empty
     * string when the path or file cannot be read.
     */
    private String getDatabaseSize() {

        String dbFileSize = "";
        try {
            //size of the database file in a readable form
            dbFileSize = TSFunction.getHumanReadableByteCount(new File(TFM3App.getDB().getDatabase().getPath()).length(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dbFileSize;
    }

    /**
     * finish sync and update database info for the last sync
     */
    public void finishSync(boolean success) {
        try {
            // Runs for both outcomes. The running flag and the preference reload come first, so
            // the app is no longer marked as syncing even if a later line throws.
            TSFunction.setSyncIsRunning(context, false);
            TFM3App.getTSPrefs(true);//reload them from the DB or default
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // get end time stamp and perform timing
            syncStopMark = System.currentTimeMillis();
            // The duration is the gap between the two marks. For example, marks 4500 ms apart give
            // 4.5 seconds, and a null result from TFMDate gives 0.
            TFMDateResponse syncDuration = TFMDate.getTimeDifferenceAsDateResponse(syncStartMark, syncStopMark);
            double syncSecondsDuration = syncDuration != null ? syncDuration.getTotalSeconds() : 0d;
            if(!isAnAuthLicenseFailure) {
                updateDisplay("Total Sync Time: " + String.valueOf(syncSecondsDuration) + " seconds");
            }
            // The screen size is rounded to whole inches; for example, 5.5 becomes 6.
            String approxScreenSize = "Approx. Screen Size: " + "" + Math.round(Float.parseFloat(String.valueOf(TSFunction.getScreenInches(this)))) + " inches;\n";
            String displayInformation = approxScreenSize + TFM3App.getDisplayInfo();

            // The diagnostics string joins the database size, the screen size and the app's
            // display information, one per line.
            String syncDiagnostics = "Local DB size: " + getDatabaseSize() + "\n" + displayInformation;
            if (success) {
                updateDisplay("SYNC COMPLETE");
                // Sends the full log text, the outcome, the duration in seconds and the
                // diagnostics string, in that order. The post runs in the background and nothing
                // here waits for it.
                updateLicense(output.getText().toString(), success, syncSecondsDuration, syncDiagnostics);

                //update last sync info
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                // Two keys go to the default shared preferences: LAST_SYNC holds the message shown
                // below, and LAST_SYNC_TIMESTAMP holds only the date and time text.
                SharedPreferences.Editor editor = sharedPref.edit();
                String date = TSFunction.getCurrentDate(this);
                String time = TSFunction.getCurrentTime(this);
                String lastSync = date + " " + time;
                String lastSyncMsg = "Last Sync on " + lastSync;
                editor.putString("LAST_SYNC", lastSyncMsg);
                editor.commit();
                editor.putString("LAST_SYNC_TIMESTAMP", lastSync);
                editor.commit();

                //set the appropriate text in the field
                TextView tv = (TextView) findViewById(R.id.last_sync);
                tv.setText(lastSyncMsg);

                // update the first time sync flag
                if (!syncCtrl.tsPref.firstTimeSyncComplete) {
                    // The first-time flag is written only after a successful sync. Until then,
                    // every sync downloads accounts and units whatever their sync settings say,
                    // and downloads service codes, inventory and forms whenever they are in use.
                    updateFirstTimeSync();
                }
                // start sending location data here if the appropriate flag is set
                if (syncCtrl.tsPref.useGPSTracking) {
                    // When the permission is missing, it is requested here. The grant arrives in
                    // case 1972 of onRequestPermissionsResult, which sends the GPS data.
                    boolean gotPermission = checkForLocationPermission();

                    if (gotPermission) {
                        //start sending gps data
                        sendGPSUpdate();
                    } else {//permission was denied;
                        ActivityCompat.requestPermissions(SyncActivityV2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1972);
                    }

                }
            } else {
                // The failure text goes into the log before updateLicense, so the record sent to
                // the server ends with it.
                updateDisplay("SYNC DID NOT COMPLETE SUCCESSFULLY");
                updateLicense(output.getText().toString(), success, syncSecondsDuration, syncDiagnostics);
                // allows the retry dialog to appear if not a failed user or system license issue
                if (!isAnAuthLicenseFailure) {
                    // Offered only for failures that are not credential or license rejections. A
                    // yes rebuilds the controllers and re-enters through the phone-state
                    // permission check, the same path as the Sync button.
                    AlertDialog.Builder syncRetryDialog = new AlertDialog.Builder(this);
                    syncRetryDialog.setTitle("SYNC DID NOT COMPLETE SUCCESSFULLY");
                    syncRetryDialog.setMessage("Would you like to re-try?");
                    syncRetryDialog.setNegativeButton(R.string.no, null);
                    syncRetryDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Just in case the app was reopened and requires instantiation of objects
                            initializeControllers(context);
                            requestStartSync(false);
                        }
                    });
                    syncRetryDialog.show();
                } else {// reset value
                    // Cleared so that the next attempt starts without the auth-failure flag.
                    isAnAuthLicenseFailure = false;
                }
            }
            try {
                // Each dialog is dismissed in its own try, so an error closing one still lets the
                // other close.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pdSpin != null) {
                    if (pdSpin.isShowing()) {
                        pdSpin.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared database is closed last, after the dialogs. Requests still in flight,
            // such as location uploads, reach the database through TFM3App.getDB() when they
            // complete.
            TFM3App.getDB().close();
        } catch (Exception e) {
            LogManager.insertLog("finishSync(SyncActivity)", e.getMessage(), this);
            // The running flag is cleared again here, in case an exception was thrown after the
            // first clear.
            TSFunction.setSyncIsRunning(context, false);
        }
    }

    /**
     * send gps update
     */
    public void sendGPSUpdate() {
        try {
            // The label marks the upload as coming from a manual sync. Failures are only printed.
            TFM3App.sendGPSData("Manual Sync");
        } catch (Exception se) {
            se.printStackTrace();
        }
    }

    /**************************************************************************
     * Method: pushReadyToSyncTickets
     * Usage: Pushes all of the tickets that are ready to sync to the server.
     */
    public void pushReadyToSyncTickets() {
        // Step that follows the company data. It shows the spinner, loads the tickets waiting for
        // upload and queues one POST per ticket without waiting between them. Replies arrive in
        // any order and are counted in pushTicketResponse, which continues the chain once the
        // count reaches the total.
        pd.hide();
        pdSpin.show();
        setSyncMessage("Preparing tickets to sync...", "Preparing tickets to sync...", 100);
        try {
            List<Ticket> pushTickets = TSFunction.getPushTickets(context);
            // A null list skips uploading and goes straight to the open-ticket download.
            if (pushTickets == null) {
                pullNewOpenTickets();
            } else {
                int tcount = 0;
                syncCount = 0;//incremental sync count
                syncTotal = pushTickets.size();//total tickets to sync
                // With nothing to push, a resync is finished as a success and a normal sync moves
                // on to open tickets. The loop below then runs zero times.
                if (syncTotal == 0) {
                    updateDisplay("No tickets ready to sync.");
                    if (resyncTickets) {// resync done - nothing left to push
                        resyncTickets = false;
                        finishSync(true);
                    } else {// standard sync - download open tickets
                        pullNewOpenTickets();
                    }
                } else {
                    updateDisplay("Syncing " + syncTotal + " tickets.");
                    // The bar counts requests queued, not replies received, so it reaches the
                    // total as soon as the loop has finished.
                    pd.setMax(syncTotal);
                }

                // Example: three tickets log "1 of 3" to "3 of 3" and queue three POSTs with
                // supporting data included. The chain continues only when the third reply has been
                // counted, whichever ticket it belongs to.
                for (Ticket ticket : pushTickets) {
                    tcount++;
                    updateDisplay("Syncing Ticket # " + ticket.getTs_id() + " (" + tcount + " of " + syncTotal + ")");
                    pd.incrementProgressBy(1);
                    setSyncMessage("Syncing Ticket #" + ticket.getTs_id() + " (" + tcount + " of " + syncTotal + ")", "Syncing Ticket #" + ticket.getTs_id() + " (" + tcount + " of " + syncTotal + ")", 100);
                    pushTicket(ticket, true);
                }
            }
        } catch (Exception e) {
            LogManager.insertLog("pushReadyToSyncTickets(SyncActivity)", e.getMessage(), context);
        }
    }



    public void reSyncAllSyncedTickets() {
        try {
            // The dialogs are created here because the resync path does not pass through
            // startSync.
            initializeSyncObjects();
            // Both answers start the resend; they differ only in whether supporting data such as
            // signatures, pictures, inventory and forms is included.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // set dialog message
            builder.setTitle("Include Supporting Data?");
            builder.setMessage("Do you need to re-sync supporting data like signatures, pictures, inventory, and/or forms?");
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resyncSupportingData = false;
                            startReSyncAllSyncedTickets();
                        }
                    });
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resyncSupportingData = true;
                            startReSyncAllSyncedTickets();
                        }
                    });

            // create dialog
            AlertDialog alertDialog = builder.create();

            // show it
            alertDialog.show();
        }catch (Exception e) {
            LogManager.insertLog("reSyncAllSyncedTickets(SyncActivity)",e.getMessage(),context);
        }
    }
    private void startReSyncAllSyncedTickets(){
        try {
            List<Ticket> ticketsReSync;
            int cnt = 0;

            // Set before any push, so pushTicketResponse ends the sync instead of downloading open
            // tickets once the last resent ticket is counted.
            resyncTickets = true;
            pd.hide();
            pdSpin.show();
            setSyncMessage("Preparing tickets to re-sync...","Preparing tickets to re-sync...",100);

            ticketsReSync = TSFunction.getTicketsForResyncing(context);
            syncCount = 0;
            syncTotal = ticketsReSync.size();
            // With nothing to resend, the sync ends at once as a success.
            if (syncTotal == 0){
                updateDisplay("No tickets ready to re-sync.");
                resyncTickets = false;
                finishSync(true);
            }else {
                updateDisplay("Re-Syncing " + syncTotal + " tickets.");
                pd.setMax(syncTotal);
            }

            // Same fan-out as pushReadyToSyncTickets, but every ticket returned for resyncing is
            // sent with the chosen supporting-data setting.
            for (Ticket ticket : ticketsReSync) {
                cnt++;
                updateDisplay("Re-Syncing Ticket # " + ticket.getTs_id() + " (" + cnt + " of " + syncTotal + ")");
                pd.incrementProgressBy(1);
                pushTicket(ticket, resyncSupportingData);
                setSyncMessage("Re-Syncing Ticket #" + ticket.getTs_id() + " (" + cnt + " of " + syncTotal + ")", "Re-Syncing Ticket #" + ticket.getTs_id() + " (" + cnt + " of " + syncTotal + ")",100);
            }
        }catch (Exception e) {
            LogManager.insertLog("startReSyncAllSyncedTickets(SyncActivity)",e.getMessage(),context);
        }
    }
    public void pullNewOpenTickets() {
        try{
            // The open-ticket download leads through PullTicketsTask to the closed-ticket check.
            updateDisplay("Retrieving open tickets...");
            setSyncMessage("Retrieving open tickets...","Retrieving open tickets...",100);
            requestOpenTicketData();
        }catch (Exception e) {
            LogManager.insertLog("pullNewOpenTickets(SyncActivity)",e.getMessage(),this);
        }
    }
    public void checkForClosedTickets() {
        try{
            updateDisplay("Checking for closed tickets...");
            pd.hide();
            pdSpin.show();
            setSyncMessage("Checking for closed tickets...","Checking for closed tickets...",100);
            // Sends every locally stored mini ticket to the server. CheckCompletedTicketsTask
            // deletes locally the tickets the reply lists and then moves on to accounts.
            checkCompletedTickets(TFM3App.getDB().getAllMiniTickets());
        }catch (Exception e) {
            LogManager.insertLog("checkForClosedTickets(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullLocalHistoryData() {
        try{
            // There are three exits. While the one-time pull has not completed, it runs and
            // replaces the regular history pull for that sync. After that, history is skipped
            // straight to the log upload when syncHistory is off and the first sync is done.
            // Otherwise the configured recent range is pulled.
            if (!syncCtrl.tsPref.oneTimeHistoryPullComplete) {
                oneTimeHistoryInProgress = true;
                pullOneTimeHistory();
            } else {
                if (!syncCtrl.tsPref.syncHistory && syncCtrl.tsPref.firstTimeSyncComplete) {
                    pushLogs();
                } else {
                    pullAccountTicketHistory();
                }
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalHistoryData(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullLocalAccountData() {
        try{
            // Accounts are skipped only when their sync setting is off and the first sync has
            // completed, so a first sync always downloads them.
            if (!syncCtrl.tsPref.syncAccounts && syncCtrl.tsPref.firstTimeSyncComplete) {
                pullLocalUnitData();
            } else {
                pdSpin.show();
                pd.hide();
                updateDisplay("Retrieving Accounts");
                setSyncMessage("Retrieving accounts...","Retrieving accounts...",100);
                requestAccountData();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalAccountData(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullLocalUnitData() {
        try{
            // Same rule as accounts: a first sync always downloads units, and later syncs download
            // them only when syncUnits is on.
            if (!syncCtrl.tsPref.syncUnits && syncCtrl.tsPref.firstTimeSyncComplete) {
                pullLocalServiceCodes();
            } else {
                pdSpin.show();
                pd.hide();
                updateDisplay("Retrieving Units");
                setSyncMessage("Retrieving units...","Retrieving units...",100);
                requestUnitData();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalUnitData(SyncActivity)",e.getMessage(),this);
        }
    }

    public void pullUnitDetail(){
        try {
            // Asks the controller for the units that need detail records. An empty list goes on to
            // service codes. Otherwise the first request starts, and each reply starts the next
            // one through PullUnitDetailsTask.
            unitsToSync = syncCtrl.pullUnitDetail();
            if (unitsToSync.size() > 0) {

                updateDisplay("Getting Unit Details for " + syncCtrl.tsCtrl.numFormat.format(unitsToSync.size()) + " units.");
                setSyncMessage("Adding Unit Details","Retrieving Unit Details",unitsToSync.size());
                pullNextUnitDetail(true);
            } else {
                pullLocalServiceCodes();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullUnitDetail(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullNextUnitDetail(boolean unitsDone) {
        // cnt is the 1-based position of the unit picked. For example, when the first two units
        // are finished, the third is picked and the bar is set to 3 of unitsToSync.size().
        int cnt = 1;
        boolean noneLeft = true;
        try{
            pdSpin.hide();
            pd.show();
            setSyncMessage("Adding Unit Details","Retrieving Unit Details",unitsToSync.size());
            for (UnitSync unit : unitsToSync) {
                // A unit is picked only when it is neither executing nor finished. Marking it
                // executing before the request lets PullUnitDetailsTask find which unit the reply
                // belongs to.
                if (!unit.isExecuting() && !unit.isFinished()) {
                    // Found a job to run.
                    noneLeft = false;
                    unit.setExecuting(true);
                    pd.setProgress(cnt);
                    requestUnitDetailData(unit);
                    break;
                }
                cnt++;
            }

            // When no unit is left, any transaction still open on the shared database is ended,
            // then service codes follow. PullServiceCodesTask opens its own transaction on the
            // same database.
            if (noneLeft) {
                if (TFM3App.getDB().getDatabase().inTransaction()) {
                    try {
                        TFM3App.getDB().getDatabase().endTransaction();
                    } catch (Exception e) {
                        LogManager.insertLog("pullNextUnitDetail.ds.getDatabase().endTransaction(SyncActivity)", e.getMessage(), this);
                    }
                }
                pullLocalServiceCodes();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullNextUnitDetail(SyncActivity)",e.getMessage(),this);
        }
    }

    public void pullLocalServiceCodes() {
        try{
            // Service codes are downloaded only when they are in use and either their sync setting
            // is on or the first sync has not completed. Example: useServiceCodes true,
            // syncServiceCodes false and first sync done gives a skip straight to inventory.
            if ((syncCtrl.tsPref.syncServiceCodes && syncCtrl.tsPref.useServiceCodes)
                    || (!syncCtrl.tsPref.firstTimeSyncComplete && syncCtrl.tsPref.useServiceCodes)) {
                pdSpin.show();
                pd.hide();
                setSyncMessage("Retrieving service codes...","Retrieving service codes...",100);
                requestServiceCodeData();
            } else {
                pullLocalInventory();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalServiceCodes(SyncActivity)",e.getMessage(),this);
        }
    }

    public void pullLocalInventory() {
        try{
            // Same rule as service codes, using the inventory settings. A skip goes straight to
            // the forms step.
            if ((syncCtrl.tsPref.syncInventory && syncCtrl.tsPref.useInventory)
                    || (!syncCtrl.tsPref.firstTimeSyncComplete && syncCtrl.tsPref.useInventory)) {
                pdSpin.show();
                pd.hide();
                setSyncMessage("Retrieving inventory...","Retrieving inventory...",100);
                requestInventoryData();
            } else {
                pullAudits();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalInventory(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullAudits() {
        try {
            // Forms are fetched through four requests in turn: groups, categories, items and item
            // details. A skip goes straight to the history step.
            if ((syncCtrl.tsPref.syncAudits && syncCtrl.tsPref.useAudits) ||
                    (!syncCtrl.tsPref.firstTimeSyncComplete && syncCtrl.tsPref.useAudits)) {
                updateDisplay("Retrieving Forms");
                pdSpin.show();
                pd.hide();
                setSyncMessage("Retrieving Forms...", "Retrieving Forms...",100);
                requestAuditGroupData();
            } else {
                pullLocalHistoryData();
            }
        } catch (Exception e) {
            LogManager.insertLog("pullAuditGroups(SyncActivity)",e.getMessage(),this);
        }
    }
    /**
     * Builds historyTickets from historyRefreshChunk, deletes the local history those entries
     * cover, then starts the one-at-a-time download. Year choices become one entry per year, or
     * one per month when historyPullMonthly is set. Month choices are expanded by
     * calcHistoryToPull.
     */
    public void pullAccountTicketHistory() {
        Calendar cal;
        int year = 1;
        int month = 1;

        try{

            pdSpin.show();
            pd.hide();
            setSyncMessage("Preparing to pull ticket history...","Preparing to pull ticket history...",100);

            List<Integer> years = new ArrayList<Integer>();
            List<Integer> months = new ArrayList<Integer>();
            boolean grabAllMonths = false;
            cal = Calendar.getInstance();
            year =  cal.get(Calendar.YEAR);
            // Calendar months are 0-based, so January becomes 1 here, matching the 1-to-12 months
            // used by the history entries.
            month = cal.get(Calendar.MONTH) + 1;
            int currentYear = year;
            // true when the history range is handled month by month through calcHistoryToPull
            boolean found = true;
            // The current year is always the first entry. Each --year then adds one earlier year,
            // so "Last 2 Years" gives the current year and the two before it.
            years.add(year);
            switch(syncCtrl.tsPref.historyRefreshChunk){
                case "Current Year Only":
                    found = false;
                    break;
                case "Last 1 Year":
                    years.add(--year);
                    found = false;
                    break;
                case "Last 2 Years":
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                case "Last 3 Years":
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                case "Last 4 Years":
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                case "Last 5 Years":
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                // Month choices fill historyTickets directly through calcHistoryToPull, and the
                // years list built above is not used for them.
                case "Last 6 Months":
                    calcHistoryToPull(year, month, 6);
                    break;
                case "Last 5 Months":
                    calcHistoryToPull(year, month, 5);
                    break;
                case "Last 4 Months":
                    calcHistoryToPull(year, month, 4);
                    break;
                case "Last 3 Months":
                    calcHistoryToPull(year, month, 3);
                    break;
                case "Last 2 Months":
                    calcHistoryToPull(year, month, 2);
                    break;
                case "Last Month":
                    calcHistoryToPull(year, month, 1);
                    break;
                case "Last 11 Months":
                    calcHistoryToPull(year, month, 11);
                    break;
                case "Last 10 Months":
                    calcHistoryToPull(year, month, 10);
                    break;
                case "Last 9 Months":
                    calcHistoryToPull(year, month, 9);
                    break;
                case "Last 8 Months":
                    calcHistoryToPull(year, month, 8);
                    break;
                case "Last 7 Months":
                    calcHistoryToPull(year, month, 7);
                    break;
                default:
                    // An unrecognised choice leaves only the current year in the list, so it
                    // behaves like "Current Year Only".
                    found = false;
            }
            // Example: in month 4 with "Last 1 Year" and monthly pulls on, the current year gives
            // months 1 to 4 and the previous year gives months 1 to 12, sixteen entries in all.
            if (syncCtrl.tsPref.historyPullMonthly && !found) {
                grabAllMonths = true;
                for (int i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
            if (!found) {
                for (int yrs : years) {
                    if (grabAllMonths) {
                        for (int mon : months) {
                            // Months after the current one in the current year are skipped, since
                            // they have no history yet.
                            if (yrs == currentYear && mon > month) {
                                continue;
                            }
                            TicketHistorySync history = new TicketHistorySync();
                            history.setYears(yrs);
                            history.setMonths(mon);
                            history.setMonthsMatch(true);
                            historyTickets.add(history);
                        }
                     } else {
                        // Without monthly pulls, each year is one request spanning months 1 to 12.
                        // Its monthsMatch is left unset, and the history methods treat an entry
                        // whose monthsMatch is false as a whole year.
                        TicketHistorySync history = new TicketHistorySync();
                        history.setBegYear(yrs);
                        history.setEndYear(yrs);
                        history.setBegMonth(1);
                        history.setEndMonth(12);
                        historyTickets.add(history);
                    }
                }
            }
            // Local history for the covered periods is deleted before the first request, so the
            // download replaces it.
            deleteHistoryTickets();
            syncNextTicketHistory();
        }catch (Exception e) {
            LogManager.insertLog("pullAccountTicketHistory(SyncActivity)",e.getMessage(),this);
        }
    }


	// Queues history syncs for the given month and the months before it,
	// going back into the previous year where needed.
	public void calcHistoryToPull(int year, int month, int monthsToPull) {
		try {
			// For n months ending at month m, entries run downward from m in the given year while
			// the month stays at least 1, then continue downward from 12 in year - 1. Example:
			// month 3 with 5 months gives (year,3), (year,2), (year,1), (year-1,12), (year-1,11).
			// Entries are always added newest first. A monthsToPull outside 1 to 11 matches no
			// case and adds nothing.
			switch (monthsToPull) {
			case 1:
				// A single month is the current one.
				createMonthYearHistorySync(year, month);
				break;
			case 2:
				switch (month) {
				// In January the second month wraps to December of the previous year.
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					break;
				case 12:
				case 11:
				case 10:
				case 9:
				case 8:
				case 7:
				case 6:
				case 5:
				case 4:
				case 3:
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					break;
				}
				break;
			case 3:
				switch (month) {
				// From January, three months are January plus December and November of the
				// previous year.
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					break;
				}
				break;
			case 4:
				switch (month) {
				// Example: month 1 with 4 months gives January, then December, November and
				// October of the previous year.
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From month 4 onward, four months fit inside the current year.
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					break;
				}
				break;
			case 5:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From month 5 onward, five months fit inside the current year; earlier months
				// wrap into year - 1.
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					break;
				}
				break;
			case 6:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From month 6 onward, six months fit inside the current year. Example: month 8
				// gives months 8 down to 3.
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					break;
				}
				break;
			case 7:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From month 7 onward, seven months fit inside the current year.
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					break;
				}
				break;
			case 8:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				// Example: month 7 with 8 months gives months 7 down to 1, then December of the
				// previous year.
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					break;
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					break;
				}
				break;
			case 9:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 8:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From month 9 onward, nine months fit inside the current year.
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					break;
				}
				break;
			case 10:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					createMonthYearHistorySync(year - 1, 4);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 8:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 9:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From month 10 onward, ten months fit inside the current year.
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year, month - 9);
					break;
				}
				break;
			case 11:
				switch (month) {
				// Eleven months from January reach back to March of the previous year. Only months
				// 11 and 12 keep all eleven inside the current year: month 11 gives 11 down to 1,
				// and month 12 gives 12 down to 2.
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					createMonthYearHistorySync(year - 1, 4);
					createMonthYearHistorySync(year - 1, 3);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					createMonthYearHistorySync(year - 1, 4);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 8:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 9:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 10:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year, month - 9);
					createMonthYearHistorySync(year - 1, 12);
					break;
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year, month - 9);
					createMonthYearHistorySync(year, month - 10);
					break;
				}
				break;
			}
		} catch (Exception ex) {
			// A failure is only logged. Whatever entries were added before it stay in
			// historyTickets and are still downloaded.
			LogManager.insertLog("calcHistoryToPull(SyncActivity)",
					ex.getMessage(), this);
		}
	}





    public void createMonthYearHistorySync(int year, int month){

        try {

            // Appends one single-month entry. Setting monthsMatch to true makes
            // deleteHistoryTickets delete by year and month, and makes the progress text include
            // the month name.
            TicketHistorySync ts = new TicketHistorySync();
            ts.setYears(year);
            ts.setMonths(month);
            ts.setMonthsMatch(true);
            historyTickets.add(ts);

        }catch(Exception ex){
            LogManager.insertLog("createMonthYearHistorySync(SyncActivity)",ex.getMessage(),this);
        }

    }



    public void pullOneTimeHistory(){//this method will gather all the requests that need to be met for history tickets

        try{

            // Builds oneTimeHistoryTickets from oneTimeHistoryPullList, a begin year and an end
            // year separated by "-", then starts the one-at-a-time download. Each reply continues
            // this queue because oneTimeHistoryInProgress is true.
            pdSpin.show();
            pd.hide();
            setSyncMessage("Preparing first-time history pull...","Preparing first-time history pull...", 100);


            // An empty list, or one without a second part, marks the one-time pull complete at
            // once and moves on to the log upload.
            if (syncCtrl.tsPref.oneTimeHistoryPullList.length() == 0){
                completeOneTimeTicketHistorySync();
                return;
            }

            // A part that is not a whole number makes parseInt throw. The catch below only logs
            // it, so no further step is called.
            String[] dates = syncCtrl.tsPref.oneTimeHistoryPullList.split("-");

            if (dates.length <= 1) {
                completeOneTimeTicketHistorySync();
                return;
            }

            //system defined dates:
            int beginningYear = Integer.parseInt(dates[0]) ;
            int endYear = Integer.parseInt(dates[1]);


            // With a single year, there are twelve monthly entries or one whole-year entry,
            // depending on historyPullMonthly.
            if (beginningYear == endYear){//dates are the same

                if (syncCtrl.tsPref.historyPullMonthly){

                    for(int x = 1; x <= 12; x++){
                        TicketHistorySync ths = new TicketHistorySync();
                        ths.setYears(beginningYear);
                        ths.setBegMonth(x);
                        ths.setEndMonth(x);
                        ths.setMonthsMatch(true);
                        oneTimeHistoryTickets.add(ths);
                    }

                }else{

                    TicketHistorySync ths = new TicketHistorySync();
                    ths.setYears(beginningYear);
                    ths.setBegMonth(1);
                    ths.setEndMonth(12);

                    oneTimeHistoryTickets.add(ths);
                }


            }else{

                // Example: begin and end three years apart give 4 yearly entries, or 48 monthly
                // ones. A begin after the end adds none, and the next call then completes the
                // one-time pull.
                if (syncCtrl.tsPref.historyPullMonthly){

                    int begin = beginningYear;
                    int end = endYear;

                    while(begin <= end){

                        for(int x = 1; x <= 12; x++){
                            TicketHistorySync ths = new TicketHistorySync();
                            ths.setYears(begin);
                            ths.setBegMonth(x);
                            ths.setEndMonth(x);
                            ths.setMonthsMatch(true);
                            oneTimeHistoryTickets.add(ths);
                        }

                        begin++;

                    }

                }else{

                    while (beginningYear <= endYear){

                        TicketHistorySync ths = new TicketHistorySync();
                        ths.setYears(beginningYear);
                        ths.setBegMonth(1);
                        ths.setEndMonth(12);

                        oneTimeHistoryTickets.add(ths);

                        beginningYear++;

                    }
                }
            }

            // Starts the first request. Each reply comes back through PullTicketHistoryTask to
            // take the next entry.
            syncNextOneTimeTicketHistory();


        }catch(Exception ex){
            LogManager.insertLog("pullOneTimeHistory(SyncActivity)",ex.getMessage(),this);
        }

    }


    private void completeOneTimeTicketHistorySync(){

        // The in-memory flag and the stored preference are both set, so later runs of this sync
        // and later syncs take the regular history path. On this sync the regular history pull is
        // not run as well.
        oneTimeHistoryInProgress = false;
        syncCtrl.tsPref.oneTimeHistoryPullComplete = true;

        updateOneTimeHistoryPull();

        pushLogs();
    }



    private void updateOneTimeHistoryPull(){

        try{

            // The value is stored as the string "true" under ONE_TIME_HISTORY_PULL_COMP, not as a
            // boolean.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("ONE_TIME_HISTORY_PULL_COMP", "true");
            edit.commit();

        }catch(Exception ex){
            LogManager.insertLog("updateOneTimeHistoryPull(SyncActivity)",ex.getMessage(),this);

        }
    }

    private void updateFirstTimeSync(){

        try{

            // Stored as a boolean, unlike the one-time history key.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("FIRST_TIME_SYNC_COMPLETE", true);
            edit.commit();

        }catch(Exception ex){
            LogManager.insertLog("updateFirstTimeSync(SyncActivity)",ex.getMessage(),this);
        }
    }






    private void syncNextTicketHistory(){

        try {

            // Issues the request for the first entry that is neither executing nor finished.
            // PullTicketHistoryTask marks it finished and calls back here. When no entry is left,
            // the history refresh date is recorded and the chain moves to pushLogs.
            pdSpin.show();
            pd.hide();

            pd.setProgress(0);
            pd.setMax(100);

            TSFunction.freeMemory();

            // When the system reports low memory, the request is deferred to WaitForGCHistoryTask,
            // whose onPostExecute calls this method again. The memory check repeats on each call.
            if (isEnougMemoryAvailable() == false){
                TSFunction.freeMemory();
                WaitForGCHistoryTask wfg = new WaitForGCHistoryTask();
                wfg.execute(3);
                return;
            }


            boolean reqInit = false;

            for(TicketHistorySync ts:historyTickets){

                if (!(ts.isExecuting()) && !(ts.isFinished())) {

                    ts.setExecuting(true);
                    reqInit = true;

                    // A whole-year entry is labelled with the year only; a single-month entry adds
                    // the month name.
                    if (ts.isMonthsMatch() == false) {
                        updateDisplay("Adding history tickets for " + ts.getBegYear());
                        setSyncMessage("Adding history tickets for " + ts.getBegYear(), "Retrieving history tickets for " + ts.getBegYear(), 100);
                    } else {
                        updateDisplay("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()));
                        setSyncMessage("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), "Retrieving history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), 100);
                    }

                    requestTicketHistoryData(ts);
                    break;

                }
            }



            // Reached only when every entry is finished or executing, which marks the end of the
            // regular history pull.
            if (reqInit == false){
                TSFunction.updateLastHistoryRefreshDate(this);
                pushLogs();
            }

        }catch(Exception ex){
            LogManager.insertLog("syncNextTicketHistory(SyncActivity)",ex.getMessage(),this);
        }
    }



    private void deleteHistoryTickets(){

        try {

            // Month entries delete by year and formatted month; other entries delete by year
            // alone. The first failure stops the loop and is only logged, and the download still
            // starts afterwards.
            for (TicketHistorySync ts : historyTickets) {

                String yr = String.valueOf(ts.getBegYear());

                if (ts.isMonthsMatch()) {
                    String month = TSFunction.formatMonth(ts.getBegMonth(), this);
                    TFM3App.getDB().deleteHistoryTicketsByYearAndMonth(yr, month, this);
                } else {
                    TFM3App.getDB().deleteHistoryTicketsByYear(yr, this);
                }


            }

        }catch(Exception ex){
            LogManager.insertLog("deleteHistoryTickets(SyncActivity)",ex.getMessage(),this);
        }
    }




    private void syncNextOneTimeTicketHistory(){

        try {

            // Same pattern as syncNextTicketHistory for the one-time queue, but with a 5-second
            // wait task and completeOneTimeTicketHistorySync at the end. An entry is taken when it
            // is neither executing nor finished; once marked executing it is not offered again.
            pdSpin.show();
            pd.hide();

            pd.setProgress(0);
            pd.setMax(100);

            TSFunction.freeMemory();

            // This reads the low-memory flag directly rather than through isEnougMemoryAvailable,
            // so an exception while reading memory info lands in the catch below.
            if (getAvailableMemory().lowMemory){
                WaitForGCOneTimeHistoryTask wfg = new WaitForGCOneTimeHistoryTask();
                wfg.execute(5);
                return;
            }


            boolean reqInit = false;

            for(TicketHistorySync ts:oneTimeHistoryTickets){

                if (!(ts.isExecuting()) && !(ts.isFinished())) {

                    ts.setExecuting(true);
                    reqInit = true;

                    if (ts.isMonthsMatch() == false) {
                        updateDisplay("Adding history tickets for " + ts.getBegYear());
                        setSyncMessage("Adding history tickets for " + ts.getBegYear(), "Retrieving history tickets for " + ts.getBegYear(), 100);
                    } else {
                        updateDisplay("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()));
                        setSyncMessage("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), "Retrieving history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), 100);
                    }

                    requestTicketHistoryData(ts);
                    break;

                }
            }



            if (reqInit == false){
                completeOneTimeTicketHistorySync();
            }

        }catch(Exception ex){
            LogManager.insertLog("syncNextOneTimeTicketHistory(SyncActivity)",ex.getMessage(),this);
        }
    }




    private void pushTicketResponse(TFMResponse tr){

        try {

            // Called once per pushed ticket, from the success, parse-failure or network-error
            // path. The count includes failures, so every queued ticket contributes exactly one.
            syncCount++;
            if (tr.getResult().equals("Success")) {
                // On "Success", the local ticket whose id the server returns is marked as synced
                // with state 1. A result id that is not a number throws; the catch logs it, and
                // the count check below is skipped for that reply.
                long id = Long.parseLong(tr.getResultID());
                TFM3App.getDB().updateSyncState(id, (long) 1);
                updateDisplay("Successfully synced ticket #" + tr.getResultID());
            } else {
                updateDisplay(tr.getMessage());
            }

            // Only the reply that brings the count to the total decides how the push phase ends.
            // Example: three pushes where the first fails and the other two succeed continue the
            // chain if a successful reply is the last to arrive, and fail the sync if the failed
            // one arrives last.
            if (syncCount == syncTotal) {

                if (tr.getResult().equals("Success"))
                {
                    if (resyncTickets) {
                        resyncTickets = false;
                        finishSync(true);
                    } else {
                        pullNewOpenTickets();
                    }
                }
                else
                {
                    finishSync(false);
                }
            }

        }catch(Exception ex){
            LogManager.insertLog("pushTicketResponse(SyncActivity)",ex.getMessage(),this);
        }
    }

    private void pushLogResponse(TFMResponse tr){

        try{

            // On success the local log table is emptied and the GPS upload follows. Any other
            // result, including the Failure built by the error listener, ends the sync as failed.
            if (tr.getResult().equals("Success")){

                TFM3App.getDB().deleteLog();

                updateDisplay(tr.getMessage());

                pushGeneralGPSData();

            }
            else {
                finishSync(false);
            }

        }catch(Exception ex){
            LogManager.insertLog("pushLogResponse(SyncActivity)",ex.getMessage(),this);
        }
    }

    private void clearLog(){

        try{
            // Empties the local log table without uploading it; pushLogs calls this when debugging
            // is off.
            TFM3App.getDB().deleteLog();
        }catch(Exception ex){
            LogManager.insertLog("clearLog(SyncActivity)",ex.getMessage(),this);
        }
    }




    private void pushTicket(Ticket t, boolean includeSupportingData){//push a ticket to the tfm server

        try{

            // The ticket is serialized with the configured mwsVersion. The includeSupportingData
            // flag is passed through to the parser.
            JSONObject json = TicketJSONParser.convertTicketToJsonVer04(getBaseContext(), t, syncCtrl.tsPref.mwsVersion, includeSupportingData);


            // The request POSTs the ticket JSON. Every outcome reaches pushTicketResponse: a good
            // reply as parsed, and an unreadable reply or a network error as a Failure response.
            // Each queued ticket therefore adds to the count once.
            String url = syncCtrl.getTFMSyncTicketURL();


            JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) { //successful response


                            try{
                                TFMResponse tr = TFMResponseJSONParser.parseFeed(response.toString());
                                // The parser returns null for a reply it cannot read.
                                if (tr == null)
                                    throw new Exception("Unreadable reply: " + response);
                                pushTicketResponse(tr);
                            }catch(Exception ex){
                                // Parse problems are logged and then counted as a failure, with
                                // the exception text as the message.
                                LogManager.insertLog("pushTicket:onResponse(SyncActivity)",ex.getMessage(),SyncActivityV2.this);
                                TFMResponse tr = new TFMResponse();
                                tr.setResult("Failure");
                                tr.setMessage(ex.getMessage());
                                pushTicketResponse(tr);
                            }
                        }
                    },

                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {//error response

                            error.printStackTrace();
                            TFMResponse tr = new TFMResponse();
                            tr.setResult("Failure");

                            // Any Volley message comes first, then the status text is appended
                            // with no separator. For example, a 500 with no message gives "Error
                            // syncing: Network Status Code: 500". With neither available, a
                            // generic connection message is used.
                            String errorMsg = "";


                            try{
                                if (error != null && error.getMessage() != null){
                                    errorMsg = error.getMessage();
                                }

                                NetworkResponse networkResponse = error.networkResponse;
                                if (networkResponse != null){

                                    int code = networkResponse.statusCode;
                                    errorMsg += "Error syncing: Network Status Code: " + code;

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (errorMsg.equals("")){
                                errorMsg = "Could not connect to server. Please try again later.";
                            }

                            updateDisplay(errorMsg);
                            tr.setMessage(errorMsg);

                            pushTicketResponse(tr);

                        }

                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> headers = new HashMap<String, String>();
                    // The only header set is the JSON content type with UTF-8.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }


            };


            TFM3App.addToRequestQueue(rq, "MANUAL_SYNC");

        } catch(Exception ex){
            LogManager.insertLog("pushTicket(SyncActivity)",ex.getMessage(),this);
        }

    }


    private void checkCompletedTickets(List<MiniTicket> minis){//ask the tfm server which of these tickets are completed

        try{

            // Posts the mini tickets built from the local table. The reply is processed off the UI
            // thread by CheckCompletedTicketsTask, and a network error ends the sync as failed.
            JSONObject json = MiniTicketJSONParser.convertMiniTicketsToJson(minis);


            String url = syncCtrl.getTFMCheckClosedTicketsURL();


            JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) { //successful response


                            try{

                                // The JSON reply is passed on as a string and parsed again in the
                                // task.
                                new CheckCompletedTicketsTask().execute(response.toString());

                            }catch(Exception ex){
                                LogManager.insertLog("checkCompletedTickets:onResponse(SyncActivity)",ex.getMessage(),SyncActivityV2.this);
                            }
                        }
                    },

                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {//error response

                            TFMResponse tr = new TFMResponse();
                            tr.setResult("Failure");

                            if (error != null && error.getMessage() != null){
                                updateDisplay(error.getMessage());
                                LogManager.insertLog("checkCompletedTickets:onErrorResponse(SyncActivity)", error.getMessage(), SyncActivityV2.this);
                                tr.setMessage(error.getMessage());
                            }
                            else{
                                tr.setMessage("Could not connect to server. Please try again later.");
                            }
                            // The Failure response built above is not passed on; the sync simply
                            // ends as failed.
                            finishSync(false);

                        }

                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            TFM3App.addToRequestQueue(rq, "MANUAL_SYNC");

        } catch(Exception ex){
            LogManager.insertLog("checkCompletedTickets(SyncActivity)",ex.getMessage(),this);
        }

    }


    private void pushLogs(){

        try{

            //first get the log tables
            List<TFMLog> logs = new ArrayList<TFMLog>();
            // There are three paths. No local log rows goes straight to GPS. With debugging off,
            // the rows are deleted without uploading and then GPS follows. Otherwise the rows are
            // posted and pushLogResponse decides.
            logs = TFM3App.getDB().getLog();

            if (logs.size() == 0){
                pushGeneralGPSData();
                return;
            }

            if (syncCtrl.tsPref.debugging == false){
                clearLog();
                pushGeneralGPSData();
                return;
            }

            JSONObject json = TFMLogJSONParser.convertLogToJson(logs);

            String url = syncCtrl.getTFMSyncLogURL();


            JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) { //successful response

                            try{
                                // If parsing the reply throws, the catch only logs it and
                                // pushLogResponse is not called, so no later step runs.
                                TFMResponse tr = TFMResponseJSONParser.parseFeed(response.toString());
                                pushLogResponse(tr);
                            }catch(Exception ex){
                                LogManager.insertLog("pushLogs:onResponse(SyncActivity)",ex.getMessage(),SyncActivityV2.this);
                            }
                        }
                    },

                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {//error response

                            TFMResponse tr = new TFMResponse();
                            tr.setResult("Failure");

                            if (error != null && error.getMessage() != null){
                                updateDisplay(error.getMessage());
                                LogManager.insertLog("pushLogs:onErrorResponse(SyncActivity)", error.getMessage(), SyncActivityV2.this);
                                tr.setMessage(error.getMessage());
                            }
                            else{
                                tr.setMessage("Could not connect to server. Please try again later.");
                            }

                            // The error path builds a Failure, so pushLogResponse ends the sync as
                            // failed.
                            pushLogResponse(tr);
                        }

                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            TFM3App.addToRequestQueue(rq, "MANUAL_SYNC");

        }catch(Exception ex){
            LogManager.insertLog("pushLogs(SyncActivity)",ex.getMessage(),this);
        }

    }





    private void pushGeneralGPSData(){//release gps records not connected to a ticket

        try{

            // When GPS tracking is off, the sync completes here as a success.
            if (!syncCtrl.tsPref.useGPSTracking){
                finishSync(true);
                return;
            }

            updateDisplay("Updating GPS Data");
            pdSpin.show();
            pd.hide();
            setSyncMessage("Updating GPS Data...","Updating GPS Data...", 100);

            DataHelper dh = new DataHelper(this);
            dh.open();

            // Ticket id 0 selects the location records that are not tied to a ticket.
            List<TFMLocation> locs = dh.getTFMLocationsByTicket(0L);

            // One POST is queued per location, and none of them is waited for; finishSync(true)
            // runs right after the loop.
            for(TFMLocation t:locs){
                updateServerLocation(t);
            }

            // Each location is deleted when its upload succeeds; finishSync(true) follows without
            // waiting for the results, and a failed one is sent again by a later sync.
            dh.close();

            finishSync(true);

        }catch(Exception ex){
            LogManager.insertLog("pushGeneralGPSData(SyncActivity)",ex.getMessage(),this);
        }

    }







    private void requestOpenTicketData(){

        try {

            // GETs the open tickets. The body goes to PullTicketsTask, and a network error ends
            // the sync as failed.
            String url = syncCtrl.getTFMOpenTicketURL();


            StringRequest strReq = new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            new PullTicketsTask().execute(response);

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {


                            if (error != null && error.getMessage() != null){
                                updateDisplay(error.getMessage());
                                LogManager.insertLog("requestOpenTicketData:onErrorResponse(SyncActivity)", error.getMessage(), SyncActivityV2.this);
                            }
                            else{
                                updateDisplay("Could not connect to server. Please try again later.");
                            }

                            finishSync(false);

                        }
                    }
            );

            TFM3App.addToRequestQueue(strReq, "MANUAL_SYNC");

        }catch(Exception ex){
            LogManager.insertLog("requestOpenTicketData(SyncActivity)",ex.getMessage(),this);
        }
    }

    private void requestTicketHistoryData(TicketHistorySync ts){

        try {

            // The controller builds the URL from the entry's period. Each successful reply, even
            // an empty body, runs PullTicketHistoryTask, which advances the queue. A network error
            // ends the whole sync, so the remaining entries are not requested.
            String url = syncCtrl.getTFMHistoryTicketURL(ts);

            StringRequest strReq = new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            //process response
                            new PullTicketHistoryTask().execute(response);

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {


                            // Builds the message the same way as pushTicket's error path, then
                            // logs it and shows it before failing the sync.
                            String errorMsg = "";

                            if (error != null && error.getMessage() != null){
                                errorMsg = error.getMessage();
                            }

                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null){

                                int code = networkResponse.statusCode;
                                errorMsg += "Error syncing: Network Status Code: " + code;

                            }


                            LogManager.insertLog("requestTicketHistoryData:onErrorResponse(SyncActivity)", errorMsg, SyncActivityV2.this);


                            updateDisplay(errorMsg);
                            finishSync(false);

                        }
                    }
            );


            TFM3App.addToRequestQueue(strReq, "MANUAL_SYNC");

        }catch(Exception ex){
            LogManager.insertLog("requestTicketHistoryData(SyncActivity)",ex.getMessage(),this);
        }
    }



    private void requestServiceCodeData() {
        try {
            // GETs all service codes. The body goes to PullServiceCodesTask, and an error ends the
            // sync as failed without a generic message.
            String theURL = syncCtrl.getTFMAllServiceCodesURL();
            StringRequest serviceCodeRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String res) {
                            new PullServiceCodesTask().execute(res);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    if(e != null && e.getMessage() != null){
                        updateDisplay(e.getMessage());
                        LogManager.insertLog("requestServiceCodeData:OnErrorResponse(SyncActivity)", e.getMessage(), SyncActivityV2.this);
                    }
                    finishSync(false);
                }
            });
            TFM3App.addToRequestQueue(serviceCodeRequest,"MANUAL_SYNC");

        } catch (Exception e1) {
            LogManager.insertLog("requestServiceCodeData(SyncActivity)", e1.getMessage(), this);
        }
    }

    private void requestInventoryData() {
        try {
            // GETs the inventory list. PullInventoryTask replaces the local table and then
            // continues with forms.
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
            // GETs all accounts. PullAccountsTask parses them with the second-version account
            // parser and then continues with units.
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
            // GETs all units. PullUnitsTask replaces the local table and then decides whether unit
            // details are fetched.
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

    private void requestUnitDetailData(UnitSync unit) {
        try {
            // Fetches the details of one unit by its id. On an error the sync ends, so the units
            // still waiting in unitsToSync are not requested.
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

    private void requestTSControlData() {
        try {
            pdSpin.show();
            pd.hide();
            // Downloads the company control data and stores it along with the server version, then
            // refreshes the background GPS service from it. Servers at 3.56 or newer then start
            // the ticket category chain; older ones go straight to pushing tickets.
            setSyncMessage("Retrieving Total Service Control Info", "Retrieving general company info...", 100);
            updateDisplay("Retrieving general company info...");
            String theURL = syncCtrl.getTFMTSControlURL();
            StringRequest unitDetailRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            TSControl ts = TSControlJSONParser.parseFeed(res);
                            setSyncMessage("Updating Total Service Control Info","Updating Control data...",100);
                            TFM3App.getDB().updateTSControl(ts, syncCtrl.tsPref.mwsVersion);
                            TSFunction.updateGPSBackgroundService(context);
                            if (syncCtrl.tsPref.mwsVersion >= 3.56f) {
                                requestTicketCategoryData();
                            }else {
                                pushReadyToSyncTickets();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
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


    private void requestTFMControlData() {
        try {
            pdSpin.show();
            pd.hide();
            // First data step. The reply is parsed into TFMControl and applied to the preferences.
            setSyncMessage("Updating TFM configuration settings...", "Updating TFM configuration settings...", 100);
            updateDisplay("Updating TFM configuration settings...");
            String theURL = syncCtrl.getTFMControlURL();

            StringRequest tfmControlRequest = new StringRequest(theURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            TFMControl control = TFMControlJSONParser.parseFeed(res, SyncActivityV2.this);
                            // When applying the preferences succeeds, the controllers are rebuilt
                            // so later steps see the new settings. A removeTech value of "true"
                            // ends the sync as a success right away. Otherwise company info is
                            // fetched, unless it is switched off after the first sync, in which
                            // case tickets are pushed next. If applying the preferences reports
                            // false, the sync fails.
                            if (TSFunction.updatePreferences(control, SyncActivityV2.this)){
                                initializeControllers(context);
                                if(control.getRemoveTech().equals("true")){
                                    finishSync(true);
                                }
                                else{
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

    private void requestAuditGroupData(){
        try {
            // GETs the form groups, the first of the four form requests. Unlike the other form
            // steps, an exception while building the request also ends the sync as failed.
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
            finishSync(false);
        }
    }

    private void requestAuditCategoryData(){
        try {
            // Second form request. PullAuditCategoriesTask merges the categories and then requests
            // the form items.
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
            // Third form request. PullAuditsTask merges the items and then requests their details.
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
            // Last form request. PullAuditDetailsTask merges the details, records the form refresh
            // date and then moves to the history step.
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
            // Confirmation behind the Resync menu item. Yes resets the sync state through
            // TSFunction.resetSync and then asks the supporting-data question; No closes the
            // dialog and changes nothing.
            AlertDialog.Builder popup = new AlertDialog.Builder(this);
            popup.setTitle("Resync Synced Tickets");
            popup.setMessage("Tickets you create in TFM are never deleted. Resyncing already synced tickets will not create duplicates in Total Service nor will it have any adverse effect on Total Service data.   Are you sure you want to resync all previously synced tickets? ");
            popup.setNegativeButton(R.string.no, null);

            popup.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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


    private void updateLicense(String techID, boolean syncNow, double lat, String tktID) {
        try {
            // Posts a license record built by LicenseJSONParser, with its second argument fixed at
            // 1 and the four parameters passed through. Nothing depends on the reply: a success is
            // ignored and an error is only printed.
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

	private boolean isEnougMemoryAvailable(){
		// Returns true when the system is not in its low-memory state, and false when it is or
		// when reading the memory info throws.
		boolean isLowmem = false;
		try {
			ActivityManager.MemoryInfo memInfo = getAvailableMemory();
			isLowmem = memInfo.lowMemory ? false : true;
		}catch (Exception e){
			e.printStackTrace();
		}
	return isLowmem;
	}

	private ActivityManager.MemoryInfo getAvailableMemory() {
		// Reads the system-wide memory state through ActivityManager; lowMemory is set when the
		// system considers memory low.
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
		case android.R.id.home:
			Intent a = new Intent(this, ListTicketsActivity.class);
			a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(a);
			return true;
		case R.id.action_sync:
			TSFunction.openSyncActivity(this, false);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    private void updateServerLocation(final TFMLocation loc) {
        try {

            // A null URL from the controller skips the upload. On success the local record is
            // deleted; an error changes nothing, so the point stays stored.
            String theURL = syncCtrl.getTFMSyncLocationURL();
            if(theURL == null){
                return;
            }
            try {
                JSONObject jTick = TicketJSONParser.convertLocToJson(loc);
                JsonObjectRequest locationRequest = new JsonObjectRequest(Request.Method.POST,
                        theURL, jTick, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        TFM3App.getDB().deleteTFMLocation(loc);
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
            // Start of the company lookup chain: categories, then levels, wage categories and
            // sales sources, each skipped when its display setting is off. A network error at any
            // of these four requests jumps straight to pushing tickets, so the lookups after it
            // are not fetched on that sync.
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
                    pushReadyToSyncTickets();
                }
            });
            TFM3App.addToRequestQueue(ticketCategoryRequest,"MANUAL_SYNC");
        } catch (Exception e1) {
            LogManager.insertLog("requestTicketCategoryData(SyncActivity)", e1.getMessage(), this);

        }
    }



	private void requestTicketLevelData() {
		try {

			// Hidden levels skip straight to wage categories. As with categories, a network error
			// on this request skips the remaining lookups and goes on to the ticket push.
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
			LogManager.insertLog("requestTicketLevelData(SyncActivity)",
					ex.getMessage(), this);
		}
	}

	private void requestWageCategories() {
		try {

			// Wage categories are fetched when a default wage category is configured or when they
			// are displayed. Only an empty default with the display off skips them. Example:
			// display off but a default set still downloads the list.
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

			// Last company lookup. When sales sources are hidden, the company refresh date is
			// recorded here before the ticket push, the same record PullSalesSourcesTask makes
			// after its download. The network-error path goes to the push without recording it.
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

	private class PullSalesSourcesTask extends AsyncTask<String, String, String> {
		private Exception exception;

		/**
		 * Swaps the spinner for the counted bar before the rows are added.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Replaces the sales source table in one transaction: delete all rows, then add each
		 * parsed one. The transaction is marked successful only when every add succeeds; otherwise
		 * endTransaction rolls it back and the old rows stay. An empty feed returns before the
		 * transaction, so the existing rows are kept.
		 */
		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<SalesSource> salesSourceList = SalesSourceJSONParser
						.parseFeed(response[0]);
				ticketCount = salesSourceList.size();
				if (ticketCount == 0)
					return "";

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
			// The finishing text reports the count only when sales sources are displayed;
			// otherwise a plain step message is returned.
			if (syncCtrl.tsPref.displaySalesSource)
				return "Finished adding "
						+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
						+ " Sales Sources.";
			else
				return "Processing next sync step 4...";
		}

		protected void onPostExecute(String response) {
			// Runs on the UI thread whatever doInBackground caught, so the chain moves on to the
			// ticket push even after a failed download. An empty feed appends a blank line to the
			// log.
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

	private class PullWageCategoriesTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Same replace-in-one-transaction pattern as sales sources, for wage categories. The count
		 * is shown only when they are displayed, so a download made only for the default category
		 * reports a plain step message.
		 */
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
			if (syncCtrl.tsPref.displayWageCategory)
				return "Finished adding "
						+ syncCtrl.tsCtrl.numFormat.format(ticketCount)
						+ " Wage Categories.";
			else
				return "Processing next sync step...3";
		}

		/**
		 * Continues with sales sources whatever happened in doInBackground.
		 */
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

	private class PullTicketLevelTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Same replace-in-one-transaction pattern for ticket levels; an empty feed keeps the
		 * existing rows.
		 */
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

		/**
		 * Continues with wage categories whatever happened in doInBackground.
		 */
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

	private class PullTicketCategoryTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Same replace-in-one-transaction pattern for ticket categories; an empty feed keeps the
		 * existing rows.
		 */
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

		/**
		 * Continues with ticket levels whatever happened in doInBackground.
		 */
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

	private class PullAuditDetailsTask extends
			AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Updates the form item details row by row, without a transaction. Inactive or deleted
		 * details are stored again only when a ticket still uses them, and removed otherwise.
		 * Active details are replaced by a delete followed by an add. checkAuditDetails runs once
		 * after the loop.
		 */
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
			// The finishing text reports the number of details received, not the number kept.
			return "Finished updating " + ticketCount + " Form Item Details.";
		}

		/**
		 * Records the form refresh date and moves to the history step, even when the update threw.
		 */
		protected void onPostExecute(String response) {
			if (exception != null) {
				LogManager.insertLog("PullAuditDetailsTask(SyncActivity)",
						exception.getMessage(), SyncActivityV2.this);
			}
			updateDisplay(response);
			TSFunction.updateLastAuditRefreshDate(SyncActivityV2.this);
			pullLocalHistoryData();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateDisplay(values[0]);
		}
	}

	private class PullAuditsTask extends AsyncTask<String, String, String> {
		private Exception exception;

		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Same row-by-row merge as the details task, for form items: inactive or deleted items are
		 * kept only while a ticket uses them, and checkAudits runs after the loop.
		 */
		protected String doInBackground(String... response) {
			int ticketCount = 0;
			try {
				List<Audit> auditList = AuditJSONParser.parseFeed(response[0]);
				ticketCount = auditList.size();
				if (ticketCount == 0)
					return "";

				pd.setMax(ticketCount);

				publishProgress("Evaluating " + ticketCount + " Form Items.");

				for (Audit audit : auditList) {
					pd.incrementProgressBy(1);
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

		/**
		 * Continues with the form item details whatever happened in doInBackground.
		 */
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




	private class PullServiceCodesTask extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdSpin.hide();
			pd.show();
		}

		/**
		 * Unlike the other replace tasks, the table is deleted inside the transaction before the
		 * empty check. An empty feed therefore returns early and ends the transaction without
		 * marking it successful, so the delete is rolled back and the old codes stay. A null list
		 * throws at size() inside the same block, with the same rollback.
		 */
		protected String doInBackground(String... urls) {
			List<ServiceCode> items = null;
			int iNumberResolveCodes = 0;
			try {
				items = ServiceCodeJSONParser.parseFeed(urls[0]);
				TFM3App.getDB().getDatabase().beginTransaction();
				try{
					TFM3App.getDB().deleteAllServiceCodes();
					iNumberResolveCodes = items.size();
					if (iNumberResolveCodes == 0) {
						return "";
					}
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
				exception = e;
			}
			return "Finished adding " + iNumberResolveCodes
					+ " resolve codes.";
		}

		/**
		 * Records the service code refresh date and moves on to inventory, even after a failed
		 * download.
		 */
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

		/**
		 * Replaces the inventory table in one transaction. An empty feed returns before the
		 * delete, so the existing items are kept.
		 */
		protected String doInBackground(String... urls) {
			List<InventoryItem> items = null;
			int iNumberInventoryItems = 0;
			try {
				items = InventoryItemJSONParser.parseFeed(urls[0]);
				iNumberInventoryItems = items.size();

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

		/**
		 * Records the inventory refresh date and moves on to forms, even after a failed download.
		 */
		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullInventoryTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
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

		/**
		 * Merges the form groups row by row without a transaction, then runs checkAuditGroups. An
		 * empty feed returns before any change.
		 */
		protected String doInBackground(String... urls) {
			List<AuditGroup> items = null;
			int iNumberAuditGroups = 0;
			try {
				items = AuditGroupJSONParser.parseFeed(urls[0]);

				iNumberAuditGroups = items.size();

				if (iNumberAuditGroups == 0) {
					return "";
				}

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
						TFM3App.getDB().deleteAuditGroup(item.getGroupID());
						TFM3App.getDB().addAuditGroup(item);
					}




				}

				TFM3App.getDB().checkAuditGroups();

			} catch (Exception e) {
				exception = e;
			}
			return "Finished updating " + iNumberAuditGroups
					+ " Forms.";
		}

		/**
		 * Continues with the form categories whatever happened in doInBackground.
		 */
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

		/**
		 * Merges the form categories row by row without a transaction, then runs
		 * checkAuditCategories. An empty feed returns before any change.
		 */
		protected String doInBackground(String... urls) {
			List<AuditCategory> items = null;
			int iNumberAuditCategories = 0;
			try {
				items = AuditCategoryJSONParser.parseFeed(urls[0]);

				iNumberAuditCategories = items.size();

				if (iNumberAuditCategories == 0) {
					return "";
				}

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

				TFM3App.getDB().checkAuditCategories();

			} catch (Exception e) {
				exception = e;
			}
			return "Finished updating " + iNumberAuditCategories
					+ " Form Categories.";
		}

		/**
		 * Continues with the form items whatever happened in doInBackground.
		 */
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

		/**
		 * Replaces the unit table in one transaction. An empty feed returns before the delete, so
		 * the existing units are kept.
		 */
		protected String doInBackground(String... urls) {
			List<Unit> items = null;
			int iNumberUnits = 0;
			try {
				items = UnitJSONParser.parseFeed(urls[0]);
				iNumberUnits = items.size();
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

		/**
		 * Records the unit refresh date and the general refresh date, then fetches unit details
		 * only when showUnitDetail is set; otherwise it goes on to service codes.
		 */
		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullUnitsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			TSFunction.updateLastUnitRefreshDate(SyncActivityV2.this);
			TSFunction.updateLastRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();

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

		/**
		 * Replaces the account table in one transaction, using the second-version account parser.
		 * An empty feed returns before the delete, so the existing accounts are kept.
		 */
		protected String doInBackground(String... urls) {
			List<Account> items = null;
			int iNumberAccounts = 0;
			try {
				items = AccountJSONParser.parseFeedVer2(urls[0]);
				iNumberAccounts = items.size();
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

		/**
		 * Records the account refresh date and moves on to units, even after a failed download.
		 */
		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullAccountsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			updateDisplay(result);
			TSFunction.updateLastAccountRefreshDate(SyncActivityV2.this);
			TSFunction.freeMemory();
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

		/**
		 * Adds the detail rows for the unit currently being fetched, in one transaction, without
		 * deleting earlier rows first.
		 */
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

				if (items.size() == 0) {
					return "";
				}

				TFM3App.getDB().getDatabase().beginTransaction();
				try{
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

				// Names the unit when the executing entry was found; otherwise it reports only the
				// count.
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
			return "";
		}

		/**
		 * The result text is not displayed. The next unit is requested, or the chain moves on once
		 * every unit is finished.
		 */
		protected void onPostExecute(String result) {
			if (exception != null) {
				LogManager.insertLog("doInBackground:PullUnitDetailsTask(SyncActivity)", exception.getMessage(), SyncActivityV2.this);
			}

			pullNextUnitDetail(false);
		}
	}



    /**
     * Stores one history period's tickets. It first marks the executing entry of historyTickets as
     * finished, then parses the feed with the inventory setting and adds every ticket in one
     * transaction.
     */
    private class PullTicketHistoryTask extends AsyncTask<String, String, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            int ticketCount = 0;
            try {
                // Mark the first executing history sync as finished
                Iterator<TicketHistorySync> it = historyTickets.iterator();
                while(it.hasNext()){
                    TicketHistorySync this_ticket = it.next();
                    if(this_ticket.isExecuting()){
                        this_ticket.setExecuting(false);
                        this_ticket.setFinished(true);
                        break;
                    }
                }

                // An empty body returns "" and adds nothing; onPostExecute skips displaying an
                // empty result.
                if(urls[0].length() == 0){
                    return "";
                }

                List<TicketHistory> ticketList = TicketHistoryJSONParser.parseFeed(urls[0], syncCtrl.tsPref.useInventory);
                Runnable uiAction = new Runnable() {
                    @Override
                    public void run() {
                        pdSpin.hide();
                        pd.show();
                    }
                };
                // The dialog swap is posted to the UI thread here, after parsing, rather than done
                // in onPreExecute.
                runOnUiThread(uiAction);
                ticketCount = ticketList.size();
                if(ticketCount == 0){
                    return "";
                }
                TFM3App.getDB().getDatabase().beginTransaction();

                try{
                    pd.setMax(ticketCount);
                    publishProgress("Adding " + syncCtrl.tsCtrl.numFormat.format(ticketCount) + " history ticket records.");
                    Iterator<TicketHistory> itTicket = ticketList.iterator();

                    while(itTicket.hasNext()) {
                        TicketHistory thisTicket = itTicket.next();
                        pd.incrementProgressBy(1);

                        // A completed date is turned into a sortable long and reformatted. A
                        // missing date, including the text "null" from the feed, gets a sort value
                        // of 0.
                        if(thisTicket.getCompletedDate() != null && !thisTicket.getCompletedDate().equals("null")){
                            thisTicket.setCompleteDateSort(TSFunction.convertCompletedDateToLong(thisTicket.getCompletedDate()));
                            thisTicket.setCompletedDate(TSFunction.formatCompletedDate(thisTicket.getCompletedDate()));
                        } else {
                            thisTicket.setCompleteDateSort(0);
                        }
                        // eDate2 holds the schedule date as a long for sorting, converted from
                        // eDate.
                        thisTicket.seteDate2(TSFunction.convertScheduleDateToLong(thisTicket.geteDate()));

                        TFM3App.getDB().addHistoryTicket(thisTicket);
                    }

                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    this.exception = e;
                } finally{
                    TFM3App.getDB().getDatabase().endTransaction();
                }
                TSFunction.freeMemory();
            } catch (Exception e) {
                this.exception = e;
            }
            return "Finished Adding " + syncCtrl.tsCtrl.numFormat.format(ticketCount) + " history ticket records.";
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.exception != null) {
                LogManager.insertLog("doInBackground:PullTicketHistoryTask(SyncActivity)", this.exception.getMessage(), SyncActivityV2.this);
            }
            // Continues whichever queue is active, even after a failed insert, so a single bad
            // period does not stop the history pull.
            if(result.length() > 0) {
                updateDisplay(result);
            }

            if(oneTimeHistoryInProgress){
                syncNextOneTimeTicketHistory();
            } else {
                syncNextTicketHistory();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDisplay(values[0]);
        }
    }

    private class CheckCompletedTicketsTask extends AsyncTask<String, String, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSyncMessage("Processing closed tickets...", "Processing closed tickets...", 100);
        }

        @Override
        protected String doInBackground(String... urls) {
            int ticketCount = 0;
            try {
                // Deletes locally every ticket the server's reply lists, in one transaction, then
                // continues with accounts. An empty list returns a message without touching the
                // database.
                List<MiniTicket> ticketList = MiniTicketJSONParser.parseFeed(urls[0]);
                int ticketListSize = ticketList.size();

                if (ticketListSize == 0) {
                    return "No closed tickets to examine.";
                }

                TFM3App.getDB().getDatabase().beginTransaction();

                try {
                    pd.setMax(ticketListSize);
                    pd.setProgress(0);
                    Runnable uiAction = new Runnable() {
                        @Override
                        public void run() {
                            pdSpin.hide();
                            pd.show();
                        }
                    };
                    runOnUiThread(uiAction);

                    publishProgress("Examing a total of " + ticketListSize + " closed tickets...");
                    Iterator<MiniTicket> itTicket = ticketList.iterator();
                    while (itTicket.hasNext()) {
                        MiniTicket thisTicket = itTicket.next();
                        pd.incrementProgressBy(1);

                        ticketCount++;

                            publishProgress("Removing closed ticket #" + thisTicket.getTicketID());
                            TFM3App.getDB().deleteTicket(thisTicket.getTicketID());
                    }

                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    this.exception = e;
                } finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                this.exception = e;
            }
            return "Finished checking " + ticketCount + " closed tickets.";
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.exception != null) {
                LogManager.insertLog("doInBackground:CheckCompletedTicketsTask(SyncActivity)", this.exception.getMessage(), SyncActivityV2.this);
            }
            updateDisplay(result);
            TSFunction.freeMemory();
            // Moves on to accounts even when the deletions failed and were rolled back.
            pullLocalAccountData();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDisplay(values[0]);
        }
    }

    private class PullTicketsTask extends AsyncTask<String, String, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdSpin.hide();
            pd.show();
            setSyncMessage("Processing open tickets...", "Processing open tickets...", 100);
        }

        @Override
        protected String doInBackground(String... urls) {
                int ticketCount = 0;
                int refreshCount = 0;
            try {
                List<Ticket> ticketList;
                // The inventory-aware parser is used when inventory is in use; otherwise the plain
                // one.
                if(syncCtrl.tsPref.useInventory) {
                    ticketList = TicketJSONParser.parseFeedWithInventory(context, urls[0]);
                } else {
                    ticketList = TicketJSONParser.parseFeed(context, urls[0]);
                }
                // The whole merge runs in one transaction, so an exception rolls back every change
                // made by this feed.
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    int ticketListSize = ticketList.size();
                    pd.setMax(ticketListSize);
                    pd.setProgress(0);
                    Runnable uiAction = new Runnable() {
                        @Override
                        public void run() {
                            pdSpin.hide();
                            pd.show();
                        }
                    };
                    runOnUiThread(uiAction);

                    publishProgress("Examing a total of " + ticketListSize + " open tickets...");
                    Iterator<Ticket> itTicket = ticketList.iterator();
                    while(itTicket.hasNext()) {
                        Ticket thisTicket = itTicket.next();
                        pd.incrementProgressBy(1);
                        int created_local = 0;

                        // A ticket now assigned to another user is removed locally if the device
                        // has a copy; it is never added.
                        if(thisTicket.getMechId() != syncCtrl.tsCtrl.userID){
                            if(TFM3App.getDB().getTicket(thisTicket.getTs_id()) != null){
                                publishProgress("Removing re-assigned ticket #" + thisTicket.getTs_id());
                                TFM3App.getDB().deleteTicket(thisTicket.getTs_id());
                            }

                        } else {
                            // The first of this user's tickets that arrives fills in a missing
                            // stored user name.
                            if(!TSFunction.userNameExists(SyncActivityV2.this)){
                                TSFunction.updateUserName(SyncActivityV2.this, thisTicket.getMechName());
                            }

                            // eDate2 is derived from the original schedule date, which gives the
                            // value used for sorting.
                            thisTicket.seteDate2(TSFunction.convertScheduleDateToLong(thisTicket.geteDateOrig()));

                            Ticket thisTicketDupe = TFM3App.getDB().getTicket(thisTicket.getTs_id());

                            if(thisTicketDupe == null){
                                publishProgress("Adding ticket #" + thisTicket.getTs_id());

                                // Servers below 3.38, or with no version recorded (0), mark new
                                // tickets as work complete; newer servers follow the
                                // defaultWorkCompleted preference.
                                if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0){
                                    thisTicket.setWorkComplete(1);
                                } else {
                                    if(syncCtrl.tsPref.defaultWorkCompleted) {
                                        thisTicket.setWorkComplete(1);
                                    } else {
                                        thisTicket.setWorkComplete(0);
                                    }
                                }

                                thisTicket.setId(TFM3App.getDB().addTicket(thisTicket));

                                ticketCount++;
                            } else {
                                // Only copies not edited on the device ("0") are replaced, and the
                                // old copy's createdLocal flag is carried over to the new one.
                                // Edited local copies are left as they are and are not counted.
                                if (thisTicketDupe.getIsEdited().equals("0")) {
                                    if(thisTicketDupe.getCreatedLocal() == 1){
                                        created_local = 1;
                                    }
                                    TFM3App.getDB().deleteTicket(thisTicketDupe.getTs_id());
                                    publishProgress("Refreshing ticket #" + thisTicket.getTs_id());
                                    thisTicket.setCreatedLocal(created_local);

                                    if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0){
                                        thisTicket.setWorkComplete(1);
                                    } else {
                                        if(syncCtrl.tsPref.defaultWorkCompleted) {
                                            thisTicket.setWorkComplete(1);
                                        } else {
                                            thisTicket.setWorkComplete(0);
                                        }
                                    }

                                    thisTicket.setId(TFM3App.getDB().addTicket(thisTicket));

                                    refreshCount++;
                                }
                            }
                        }
                    }

                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    this.exception = e;
                } finally{
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                this.exception = e;
            }

            String result;
            // Example: 2 refreshed and 5 new tickets give two lines; with none refreshed only the
            // new-ticket line is shown.
            if(refreshCount > 0){
                result = "Finished refreshing " + refreshCount + " tickets.";
                result += "\nFinished adding " + ticketCount + " new tickets.";
            } else {
                result = "Finished adding " + ticketCount + " new tickets.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.exception != null) {
                LogManager.insertLog("doInBackground:PullTicketsTask(SyncActivity)", this.exception.getMessage(), SyncActivityV2.this);
            }
            updateDisplay(result);
            TSFunction.freeMemory();
            // Moves on to the closed-ticket check whatever happened in doInBackground.
            checkForClosedTickets();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDisplay(values[0]);
        }
    }

    private class WaitForGCHistoryTask extends AsyncTask<Integer, String, String> {
        /**
         * Runs seconds + 6 passes of AppMemory.calculateMemory off the UI thread, so an argument
         * of 3 gives 9 passes, then frees memory. A null argument returns at once, but
         * onPostExecute still resumes the queue.
         */
        protected String doInBackground(Integer... seconds) {
            AppMemory am = null;
            try {
                if(seconds[0] == null){
                    return null;
                }
                int seconds_wait = seconds[0];
                Log.w("TFM", "Waiting for Garbage Collection for " + String.valueOf(seconds_wait) + " seconds at " + TFMDate.getCurrentDateTimeStringWithSeconds());
                int loops = seconds_wait + 6;
                for(int i = 0; i < loops; i++){
                    if(am == null) {
                        am = new AppMemory();
                    }
                    am.calculateMemory();
                }
                TSFunction.freeMemory();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Logs and shows the end of the wait, then resumes the regular history queue, which
            // checks memory again before its next request.
            String msg = "Finished Stalling for Garbage Collection for Ticket History Download at " + TFMDate.getCurrentDateTimeStringWithSeconds();
            Log.w("TFM", msg);
            updateDisplay(msg);
            syncNextTicketHistory();
        }
    }

    private class WaitForGCOneTimeHistoryTask extends AsyncTask<Integer, String, String> {
        /**
         * Same wait as the regular history task. An argument of 5 gives 11 passes of
         * calculateMemory.
         */
        protected String doInBackground(Integer... seconds) {
            AppMemory am = null;
            try {
                if(seconds[0] == null){
                    return null;
                }
                int seconds_wait = seconds[0];
                Log.w("TFM", "Waiting for Garbage Collection for " + String.valueOf(seconds_wait) + " seconds at " + TFMDate.getCurrentDateTimeStringWithSeconds());
                int loops = seconds_wait + 6;
                for(int i = 0; i < loops; i++){
                    if(am == null) {
                        am = new AppMemory();
                    }
                    am.calculateMemory();
                }
                TSFunction.freeMemory();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only writes to the system log, not to the on-screen log, then resumes the one-time
            // history queue.
            Log.w("TFM", "Finished Stalling for Garbage Collection for One Time Ticket History Download at " + TFMDate.getCurrentDateTimeStringWithSeconds());
            syncNextOneTimeTicketHistory();
        }
    }
}
