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

public class SyncActivityV2 extends Activity {
    TextView output;
    private ProgressDialog pd;
    private ProgressDialog pdSpin;
    private int orientationLock;
    private MasterSyncController syncCtrl;
    private String localSyncDelete;
    private static final String SYNC_REQUEST_TAG = "MANUAL_SYNC";
    private int syncTotal = 0;
    private int syncCount = 0;
    private int attemptToSyncCount = 0;
    private boolean resyncTickets;
    private boolean isAnAuthLicenseFailure;
    private boolean resyncSupportingData = false;
    private boolean oneTimeHistoryInProgress = false;
    private List<TicketHistorySync> oneTimeHistoryTickets = new ArrayList<TicketHistorySync>();
    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();
    List<UnitSync> unitsToSync = new ArrayList<UnitSync>();
    private long syncStartMark = 0;
    private long syncStopMark = 0;
    Context context;
    //resync timer
    Handler timerHandler = null;
    Runnable timerRunnable = null;

    @Override
    protected void onDestroy() {
        // Clears the sync-running flag when the activity is destroyed, even mid-sync, so a later
        // sync is not blocked by it.
        TSFunction.setSyncIsRunning(context, false);
        TSFunction.freeMemory();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_sync);
        this.context = this;
        TFM3App.clearTicketListScrollIndex();
        TFM3App.setLastActivity(this);
        try {
            // With RESYNC_TICKETS set, the activity resyncs tickets instead of starting a normal
            // sync.
            boolean resync = getIntent().getBooleanExtra("RESYNC_TICKETS", false);
            output = (TextView) findViewById(R.id.testResults);
            output.setMovementMethod(new ScrollingMovementMethod());
            initializeControllers(this);
            if (syncCtrl.tsPref.lastSyncDate != null) {
                TextView tv = (TextView) findViewById(R.id.last_sync);
                tv.setText(syncCtrl.tsPref.lastSyncDate);
            }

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
        try {
            //setup the master sync controller
            syncCtrl = new MasterSyncController(context);
            //resync by timer
            timerHandler = new Handler();
            timerRunnable = new Runnable() {

                @Override
                public void run() {
                    // Runs startSync again after a delay, while the manual sync waits for
                    // auto-sync to stop.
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
        output.append(str + "\n");
    }

    /***********************************************************************************
     * Method: onSyncTickets
     * Usage: Fired by the onClick event for the Sync Tickets button.
     *
     */
    public void onSyncTickets(View view) {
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
                // The start time is taken here, when the sync objects are built, so finishSync
                // measures the sync from this point.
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
                output.setText("");
            } catch (Exception e) {
                LogManager.insertLog("initializeSyncObjects(SyncActivity)", e.getMessage(), this);
            }
        }
    }

    /**
     * Posted to the UI thread because it is called from network callbacks. Every call also resets
     * the bar to 0 with the given max.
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
            if (!perm) {
                // The phone-state check runs only when perm is false; the grant callback passes
                // true so the check is not repeated once the permission was just granted. Request
                // code 283 must match the case in onRequestPermissionsResult.
                boolean permitted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                if (!permitted) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 283);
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

            requestTestAuthentication();//start sync process

        } catch (Exception e) {
            LogManager.insertLog("startSync(SyncActivity)", e.getMessage(), this);
        }
    }

    public boolean checkForLocationPermission() {
        boolean granted = false;
        try {
            // Set to true before the check so that only an exception, or a pending permission
            // request, yields false.
            granted = true;
            boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!permitted) {
                try {
                    // Request code 1972 must match the case in onRequestPermissionsResult.
                    // Returning false here means only that the user is being asked, not that the
                    // permission was refused.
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
                // This counter is never reset in this class, so it keeps counting for the life of
                // the activity. Counts 1 and 5 fall to the default case below.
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
                    TSFunction.showToast("Auto-sync is running....requesting cancel...waiting 3 secs", this);
                    updateDisplay("Auto-sync is running....requesting cancel...waiting 3 secs");
                    timerHandler.postDelayed(timerRunnable, 3000);
                }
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
                    // On the fourth attempt the auto-sync's queued requests are cancelled and its
                    // running flag is cleared, so the next retry can pass the check above.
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
                return;
            }
            // Marked as running before any sync state is created; every failure path, including
            // the catch below, must clear it again.
            TSFunction.setSyncIsRunning(context, true);
            initializeSyncObjects();

            //Lock the orientation for the duration of the sync
            orientationLock = TSFunction.getOrientation(this);
            // The cases use Android's ActivityInfo orientation values (0 landscape, 1 portrait, 8
            // reverse landscape, 9 reverse portrait). Locking stops a rotation from recreating the
            // activity mid-sync; finishSync hands control back to the sensor.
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

            // Needs pd and pdSpin, so initializeSyncObjects must have run first.
            setSyncMessage("Clearing old sync data...", "Clearing old sync data...", 100);
            //remove old local sync tickets
            syncCtrl.deleteLocalSyncTickets();
            requestTFMControlData();
        } catch (Exception e) {
            LogManager.insertLog("startSync(SyncActivity)", e.getMessage(), this);
            //for errors, mark the sync as no longer running
            TSFunction.setSyncIsRunning(context, false);
        }
    }

    private void requestTestAuthentication() {
        try {
            updateDisplay("Checking user credentials with server...");
            final String url = syncCtrl.getAuthenticationCheckURL();
            TFM3App.addToRequestQueue(new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                String parsed = BasicXMLParser.parseFeed(response);
                                // Any parsed reply that contains "Successful" passes; anything
                                // else ends the sync as an auth failure.
                                if (parsed.contains("Successful")) {
                                    requestTestUserLicense();
                                } else {
                                    updateDisplay(parsed);
                                    // Marks the failure so finishSync hides the sync time and
                                    // offers no retry dialog.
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
                                // Only a reply containing "[NON-LICENSED]" stops the sync; every
                                // other reply is shown and the sync goes on.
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 283:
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

    private String getDatabaseSize() {

        // Stays empty if the database path or file size cannot be read, so the diagnostics line
        // then shows no size.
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
            // Cleared first so a later failure in this method cannot leave the sync flagged as
            // running; the catch below clears it again.
            TSFunction.setSyncIsRunning(context, false);
            TFM3App.getTSPrefs(true);//reload them from the DB or default
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // get end time stamp and perform timing
            syncStopMark = System.currentTimeMillis();
            TFMDateResponse syncDuration = TFMDate.getTimeDifferenceAsDateResponse(syncStartMark, syncStopMark);
            // A null difference counts as 0 seconds.
            double syncSecondsDuration = syncDuration != null ? syncDuration.getTotalSeconds() : 0d;
            // An auth or license failure can end the sync before startSync has set syncStartMark,
            // so the time would be meaningless and is not shown.
            if(!isAnAuthLicenseFailure) {
                updateDisplay("Total Sync Time: " + String.valueOf(syncSecondsDuration) + " seconds");
            }
            // The screen size is rounded to whole inches, e.g. 4.7 becomes "Approx. Screen Size: 5
            // inches;".
            String approxScreenSize = "Approx. Screen Size: " + "" + Math.round(Float.parseFloat(String.valueOf(TSFunction.getScreenInches(this)))) + " inches;\n";
            String displayInformation = approxScreenSize + TFM3App.getDisplayInfo();

            String syncDiagnostics = "Local DB size: " + getDatabaseSize() + "\n" + displayInformation;
            if (success) {
                updateDisplay("SYNC COMPLETE");
                // The whole on-screen log, including the "SYNC COMPLETE" line just added, is
                // passed on with the result.
                updateLicense(output.getText().toString(), success, syncSecondsDuration, syncDiagnostics);

                //update last sync info
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                String date = TSFunction.getCurrentDate(this);
                String time = TSFunction.getCurrentTime(this);
                String lastSync = date + " " + time;
                String lastSyncMsg = "Last Sync on " + lastSync;
                // LAST_SYNC holds the display text, e.g. "Last Sync on <date> <time>", while
                // LAST_SYNC_TIMESTAMP holds the bare date and time.
                editor.putString("LAST_SYNC", lastSyncMsg);
                editor.commit();
                editor.putString("LAST_SYNC_TIMESTAMP", lastSync);
                editor.commit();

                //set the appropriate text in the field
                TextView tv = (TextView) findViewById(R.id.last_sync);
                tv.setText(lastSyncMsg);

                // update the first time sync flag
                if (!syncCtrl.tsPref.firstTimeSyncComplete) {
                    updateFirstTimeSync();
                }
                // start sending location data here if the appropriate flag is set
                if (syncCtrl.tsPref.useGPSTracking) {
                    // Returns false while the permission request is pending.
                    boolean gotPermission = checkForLocationPermission();

                    if (gotPermission) {
                        //start sending gps data
                        sendGPSUpdate();
                    } else {//permission was denied;
                        // This asks again even though checkForLocationPermission may already have
                        // asked; a grant arrives through the 1972 callback, which sends the GPS
                        // update.
                        ActivityCompat.requestPermissions(SyncActivityV2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1972);
                    }

                }
            } else {
                updateDisplay("SYNC DID NOT COMPLETE SUCCESSFULLY");
                updateLicense(output.getText().toString(), success, syncSecondsDuration, syncDiagnostics);
                // allows the retry dialog to appear if not a failed user or system license issue
                if (!isAnAuthLicenseFailure) {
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
                    isAnAuthLicenseFailure = false;
                }
            }
            // Each dialog is dismissed in its own try so a failure on one still lets the other
            // close. The dialogs may be null when the sync ended before startSync created them.
            try {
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
            // Closes the database at the end of every sync, whether it succeeded or failed.
            TFM3App.getDB().close();
        } catch (Exception e) {
            LogManager.insertLog("finishSync(SyncActivity)", e.getMessage(), this);
            TSFunction.setSyncIsRunning(context, false);
        }
    }

    /**
     * send gps update
     */
    public void sendGPSUpdate() {
        try {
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
        // The bar dialog is hidden while the spinner shows during preparation; the bar is sized to
        // the ticket count once tickets are found.
        pd.hide();
        pdSpin.show();
        setSyncMessage("Preparing tickets to sync...", "Preparing tickets to sync...", 100);
        try {
            List<Ticket> pushTickets = TSFunction.getPushTickets(context);
            // A null list is treated like a standard sync with nothing to push and goes straight
            // to downloading open tickets.
            if (pushTickets == null) {
                pullNewOpenTickets();
            } else {
                int tcount = 0;
                // Reset before the pushes so the count starts fresh for this run; syncTotal holds
                // the number of tickets to push.
                syncCount = 0;//incremental sync count
                syncTotal = pushTickets.size();//total tickets to sync
                if (syncTotal == 0) {
                    updateDisplay("No tickets ready to sync.");
                    // With no tickets to push, a resync is done and finishes successfully, and the
                    // resync flag is cleared for the next run.
                    if (resyncTickets) {// resync done - nothing left to push
                        resyncTickets = false;
                        finishSync(true);
                    } else {// standard sync - download open tickets
                        pullNewOpenTickets();
                    }
                } else {
                    updateDisplay("Syncing " + syncTotal + " tickets.");
                    // Sized to the ticket count so each pushed ticket moves the bar by one, e.g. 4
                    // tickets gives steps of 1 of 4 through 4 of 4.
                    pd.setMax(syncTotal);
                }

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


}
