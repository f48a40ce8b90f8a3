package com.ai.totalservice.mobile.aitfm01.controller;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TFMControl;
import com.ai.totalservice.mobile.aitfm01.model.TFMDateResponse;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.parsers.BasicXMLParser;
import com.ai.totalservice.mobile.aitfm01.parsers.LicenseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.parsers.MiniTicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import java.util.Calendar;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMLogJSONParser;
import com.android.volley.Request.Method;
import android.os.AsyncTask;
import android.os.IBinder;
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
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditGroupJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.InventoryItemJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.ServiceCodeJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;

/**
 * Background auto-sync of data, run as a foreground service.
 *
 * Background sync runs as a chain: each step starts the next one directly or from a network
 * callback. Progress text builds up in sbSyncLog, and any step can end the chain early through
 * finishSync(false).
 *
 * Android Service holding the month arithmetic that decides which month-and-year pairs get a
 * history sync.
 *
 * Runs a sync as a chain of steps, each started by the previous step's callback. Each step checks
 * cancelRequested before it begins and again when its reply arrives, and ends the chain with
 * finishSync(false) when a cancel is pending.
 *
 * Started service that runs the sync as a chain of callbacks. Each Volley response hands its body
 * to an AsyncTask, and each task's onPostExecute starts the next step on the main thread. Only one
 * step is in flight at a time.
 *
 * Runs the sync as a chain of AsyncTasks. Each onPostExecute starts the next pull, so the steps
 * always run one after another in a fixed order. The order is service codes, inventory, then
 * audits; forms, categories, then audit data; units, their details one at a time when unit
 * details are shown, local history, then per-ticket history.
 *
 * Runs the sync as a chain of tasks where each onPostExecute starts the next step. A cancel at any
 * check ends the chain with finishSync(false), and every task appends to the shared sbSyncLog.
 */

public class BackgroundSyncService extends Service {

    /**
     * Suffix of the wake lock tag built in handleIntent; the full tag is the package prefix, a
     * colon, then this value.
     */
    public static final String TFM_TAG = "TFM01";

    /**
     * Server web service version that getPreferences reads as a double from the
     * WEB_SERVICE_VERSION preference, defaulting to "1.4". It stays 0.0 until the configuration
     * step succeeds. The routing steps compare it with 1.7 to choose between the per-type sync
     * preferences and syncLocal.
     */
    private double webServiceVersion;

    /**
     * Decides the account, unit, history and service code pulls when webServiceVersion is below
     * 1.7; while it is false those steps are skipped and the chain moves on to the next routing
     * step.
     */
    private boolean syncLocal = false;

    /**
     * Static, so every instance in the process shares it. startSync sets it and the finally block
     * of finishSync clears it. While it is true, handleIntent treats a new start command as a
     * possible cancel request rather than as a new sync.
     */
    public static boolean isRunning = false;

    /**
     * Copy of the DELETE_REASSIGNED preference made by getPreferences; when the preference is
     * missing, the stored string becomes "true".
     */
    private String deleteReAssigned;

    /**
     * Set to this service in handleIntent after the background data check. TSFunction flag calls
     * and cancelRequested receive it, so it is still null for anything that runs before that
     * assignment.
     */
    private Context context;

    /* the single instance of the SyncController */
    private MasterSyncController syncCtrl;

    // access to the info buffer for updates.
    /**
     * Human-readable progress and error text gathered across every step of one sync.
     *
     * Appended from doInBackground, which runs on a worker thread. Because the tasks are chained,
     * only one of them appends at a time.
     */
    private StringBuilder sbSyncLog;

    /**
     * Queue of ticket-history periods, handled one at a time in insertion order by
     * syncNextTicketHistory.
     *
     * At most one entry is marked executing while its history is being pulled;
     * PullTicketHistoryTask closes it.
     */
    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();

    /**
     * syncTotal is the number of ready-to-sync tickets queued in one push, and syncCount the
     * number of replies handled so far; pushTicketResponse moves the chain on when the two become
     * equal.
     */
    private int syncCount = 0;
    private int syncTotal = 0;

    /**
     * Units whose details are fetched one at a time. pullUnitDetail fills it from the database,
     * and each entry's executing and finished flags tell pullNextUnitDetail which unit to request
     * next.
     */
    List<UnitSync> unitsToSync = new ArrayList<UnitSync>();

    /**
     * Wall-clock marks in milliseconds. startSync sets the start and finishSync the stop, and
     * their difference becomes the elapsed seconds sent with the license update.
     */
    private long syncStartMark = 0;
    private long syncStopMark = 0;

    /**
     * Set by cancelRequested when it finds a pending cancel. finishSync then treats the run as
     * successful and skips the completion notification for it.
     */
    private boolean userCancelled = false;

    /**
     * Name of the step last passed to cancelRequested; when the user cancelled, finishSync appends
     * it to the log as the last sync action attempted.
     */
    private String mLastRunningSync = "";

    /**
     * isAnAuthLicenseFailure marks a run ended by the credential or license check and selects the
     * warning notification in finishSync; isALicenseFailure narrows it to the license case and is
     * cleared by createCheckAuthenticationNotification.
     */
    private boolean isAnAuthLicenseFailure = false;
    private boolean isALicenseFailure = false;

    /**
     * Partial wake lock held from handleIntent until finishSync, so the CPU keeps running through
     * the network chain while the screen is off. handleIntent also reads its held state to tell
     * that a run is already in progress.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * From Android O on, a service started in the foreground has to call startForeground soon
     * after it starts, so the notification is posted at creation there; older versions skip the
     * call here.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        if (!TFM3App.isPreVersionO())
        {
            startForeground(TFM3App.NOTIFICATION_ID.AUTOSYNC_SERVICE, TFM3App.createAutoSyncNotification());
        }
    }

    /**
     * Decides whether a start command begins a sync or cancels one. With no run active and no wake
     * lock held, it takes the lock and checks the preconditions in order, and each failed check
     * clears the auto-sync running flag and stops the service. With a run active it only looks for
     * a pending cancel. The intent itself is never read.
     */
    private void handleIntent(Intent intent)
    {
        try {
            // isRunning alone is not enough here, because it is set only in startSync after the
            // credential checks; a held wake lock covers a run that is still authenticating.
            if (!isRunning && (mWakeLock == null || !mWakeLock.isHeld())) {

                boolean backgroundAllowed;
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // PARTIAL_WAKE_LOCK keeps the CPU running while still letting the screen and
                // keyboard backlight turn off.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ai.totalservice.mobile:" + TFM_TAG);
                if (mWakeLock!= null && !mWakeLock.isHeld())
                    mWakeLock.acquire();

                // let's first check to see if background data is even allowed and if not, then
                // consider auto-sync not able to run without user's permission.
                final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                // When the system reports background data as disallowed, the service stops before
                // context, the log buffer or the sync controller are created.
                backgroundAllowed = manager.getBackgroundDataSetting();
                if (!backgroundAllowed)
                {
                    TSFunction.setAutoSyncIsRunning(context, false);
                    stopSelf();
                    return;
                }


                // Assigned here, ahead of the checks below, because the TSFunction flag calls,
                // cancelRequested and finishSync all receive this context.
                context = this;

                // instantiate the StringBuilder to use
                if (sbSyncLog == null)
                    sbSyncLog = new StringBuilder();

                // instantiate the controller
                syncCtrl = new MasterSyncController(this);
                TFM3App.getLocationService().checkLocation();
                // check for last sync date before doing anything because we
                // can't proceed with a sync operation until the user has run
                // one by hand
                if (syncCtrl.tsPref.lastSyncDate == null)
                {
                    // From here on, each early exit releases the wake lock taken above before
                    // stopping, since finishSync, which releases it otherwise, is never reached on
                    // these paths.
                    TSFunction.setAutoSyncIsRunning(context, false);
                    if (mWakeLock != null && mWakeLock.isHeld())
                        mWakeLock.release();
                    stopSelf();
                    return;
                }


                // if a manual sync is running, honor that and quit auto-sync
                if (TSFunction.syncIsRunning(context))
                {
                    Log.i("TFM","Manual Sync is running.  Auto-sync will desist.");
                    TSFunction.setAutoSyncIsRunning(context, false);
                    if (mWakeLock != null && mWakeLock.isHeld())
                        mWakeLock.release();
                    stopSelf();
                    return;
                }


                // Connectivity is checked last, after the local checks. With a connection the
                // chain begins with the credential test, not with startSync.
                if (TSFunction.isNetworkConnected(this)) {
                    requestStartSync();
                }
                else
                {
                    TSFunction.setAutoSyncIsRunning(context, false);
                    if (mWakeLock != null && mWakeLock.isHeld())
                        mWakeLock.release();
                    stopSelf();
                }
            }
            else // we are running and this is a request to stop
            {
                // Reached when a start command arrives during a run. Only a pending cancel flag
                // ends the run here; any other repeated start is ignored and the running chain
                // carries on.
                if (TSFunction.autoSyncCancelRequested(context))
                {
                    LogManager.insertLogNoUserMsg("Auto-Sync Cancellation Requested", "Cancelling auto-sync", this);
                    TSFunction.setAutoSyncIsRunning(context, false);
                    // finishSync resets the cancel flag in its finally block and stops the
                    // service.
                    finishSync(false);
                }
            }

        }
        catch (Exception e)
        {
            // An exception during the checks clears the auto-sync running flag and is logged
            // without a message shown to the user.
            TSFunction.setAutoSyncIsRunning(context, false);
            LogManager.insertLogNoUserMsg("Auto-Sync", e.getMessage(), this);
        }


    }

    /**
     * Entry into the chain. The credential test runs first, then the license test, and only their
     * callbacks call startSync.
     */
    private void requestStartSync()
    {
        requestTestAuthentication();
    }

    /**
     * Marks the run as active, records the start time and begins the data chain. It is called only
     * after the credential and license checks pass, so a rejected run never sets isRunning.
     */
    private void startSync()
    {
        try {
            isRunning = true;
            TSFunction.setAutoSyncIsRunning(context, true);

            syncStartMark = System.currentTimeMillis();


            LogManager.insertLogNoUserMsg("Auto-Sync", "Started", this);

            // Configuration comes first because its reply updates the preferences that every later
            // step reads to decide whether it runs.
            requestTFMConfigurationData();


        }
        catch (Exception e)
        {
            TSFunction.setAutoSyncIsRunning(context, false);
            LogManager.insertLogNoUserMsg("Auto-Sync", e.getMessage(), this);

        }
    }

    // test against TS10 to see if connection is made and correct credentials
    private void requestTestAuthentication() {

        try {

            // The text has no trailing newline, so the license check message that follows
            // continues on the same log line.
            sbSyncLog.append("Checking User Credentials...");

            String url = syncCtrl.getAuthenticationCheckURL();

            // Initialize a new StringRequest
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {


                            try {

                                String strResponse = BasicXMLParser.parseFeed(response);

                                // BasicXMLParser turns the XML reply into plain text, and only
                                // text containing "Successful" counts as a pass. Any other reply
                                // is appended to the log and marks an authentication failure,
                                // which selects the password warning notification in finishSync.
                                if (strResponse.contains("Successful")) {
                                    requestTestUserLicense();
                                } else {
                                    sbSyncLog.append(strResponse);
                                    isAnAuthLicenseFailure = true;
                                    finishSync(false);
                                }

                            } catch (Exception e) {

                                // A parse error ends the run without setting the authentication
                                // flag, so finishSync shows the general failure notification
                                // instead of the password warning.
                                LogManager.insertLog("requestTestAuthentication:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
                                finishSync(false);
                                return;


                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // With no message in the Volley error, a generic connection text goes into
                    // sbSyncLog. Either way the run ends as a general failure, not an
                    // authentication one.
                    String message = "";
                    if (e != null && e.getMessage() != null) {
                        message = e.getMessage();
                        sbSyncLog.append(message);
                        LogManager.insertLog("requestTestAuthentication:onErrorResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);

                    } else {
                        message = "Problems connecting to internet.  Please try again later.";
                        sbSyncLog.append(message);
                    }
                    finishSync(false);
                    return;
                }
            });


            TFM3App.addToRequestQueue(stringRequest, null);

        } catch (Exception e) {
            LogManager.insertLog("requestTestAuthentication(BackgroundSyncService)", e.getMessage(), this);
            finishSync(false);
        }

    }

    private void requestTestUserLicense()
    {
        try {

            // Servers whose mwsVersion is below 3.45 skip the license check and go straight to
            // startSync; for example, 3.40 never sends this request, while 3.45 does.
            if (syncCtrl.tsPref.mwsVersion < 3.45)
            {
                startSync();
                return;
            }

            sbSyncLog.append("Checking TFM User License...");

            String url = syncCtrl.getUserLicenseCheckURL();

            // Initialize a new StringRequest
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {


                            try {

                                String strResponse = BasicXMLParser.parseFeed(response);

                                // A reply containing "[NON-LICENSED]" sets both flags so
                                // finishSync shows the license notification. Any other reply,
                                // including one with no marker at all, starts the sync.
                                if (strResponse.contains("[NON-LICENSED]")) {
                                    isAnAuthLicenseFailure = true;
                                    isALicenseFailure = true;
                                    finishSync(false);

                                } else {
                                    startSync();
                                }

                            } catch (Exception e) {

                                LogManager.insertLog("requestTestUserLicense:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
                                finishSync(false);
                                return;


                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // A request error ends the run as a general failure; unlike the credential
                    // check, nothing is appended to sbSyncLog.
                    if (e != null && e.getMessage() != null) {
                        LogManager.insertLog("requestTestUserLicense:onErrorResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);

                    }
                    finishSync(false);
                    return;
                }
            });


            TFM3App.addToRequestQueue(stringRequest, null);

        } catch (Exception e) {
            LogManager.insertLog("requestTestUserLicense(BackgroundSyncService)", e.getMessage(), this);
            finishSync(false);
        }


    }


    @Override
    public void onDestroy()
    {
        // Passing true removes the foreground notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A notification appears in the notification bar while the service runs
        Log.i(TFM3App.TAG, "Creating Notification for AutoSync....");
        // A foreground notification is posted on every start, not just in onCreate, and it reuses
        // id AUTOSYNC_SERVICE so it replaces rather than stacks.
        startForeground (TFM3App.NOTIFICATION_ID.AUTOSYNC_SERVICE, TFM3App.createAutoSyncNotification());

        handleIntent(intent);

        // START_NOT_STICKY means Android does not recreate the service after its process is killed
        // until a new start command arrives, so an interrupted run is not resumed.
        return Service.START_NOT_STICKY;
    }

    /**
     * This override runs only for stopService calls made through this service's own context. It
     * removes the foreground notification before delegating.
     */
    @Override
    public boolean stopService(Intent name)
    {
        Log.i(TFM3App.TAG, "Killing Notification for AutoSync....");
        stopForeground(true);
        return super.stopService(name);
    }

    /**
     * Posts the end-of-run notification through TFM3App. The success form uses the "Complete"
     * titles with false as the last argument, and the failure form the "Not Completed" titles with
     * true.
     */
    public void createNotification(boolean successful, String msg)
    {
        try
        {
            if (successful)
                TFM3App.createNotification("TFM Sync Complete", "TFM Sync Complete", msg, false);
            else
                TFM3App.createNotification("TFM Sync Not Completed", "TFM Sync Not Completed", msg, true);
        }
        catch (Exception e)
        {
            LogManager.insertLogNoUserMsg("createNotification(BackgroundSyncService)", e.getMessage(), this);
        }
    }

    /**
     * Posts the credential or license warning under notification id 1, so a newer warning replaces
     * an older one. The finally block clears isALicenseFailure whether or not posting worked.
     */
    private void createCheckAuthenticationNotification(boolean isLicenseIssue)
    {
        try
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            if (isLicenseIssue)
            {
                builder.setContentTitle("Unlicensed TFM Auto-Sync Attempt");
                builder.setContentText("You are not licensed to sync data with TFM.");
            }
            else
            {
                builder.setContentTitle("TFM Auto-Sync Authentication Failure");
                builder.setContentText("Check Password in Settings.");
            }
            builder.setSmallIcon(R.drawable.ai_icon);
            builder.setColor(Color.RED);

            notificationManager.notify(1, builder.build());
        }
        catch (Exception e)
        {
            LogManager.insertLogNoUserMsg("createCheckAuthenticationNotification(BackgroundSyncService)", e.getMessage(), this);
        }
        finally
        {
            isALicenseFailure = false;
        }
    }

    /**
     * Pulls company information when syncCompanyInfo is on. The reply is written inside one
     * database transaction, and an error there is only logged; the chain goes on either way.
     * Servers at mwsVersion 3.56 or later continue to the ticket category, level, wage and sales
     * source lookups, while older ones go straight to pushing ready tickets.
     */
    private void requestTSControlData()
    {
        try
        {
            if (cancelRequested("requestTSControlData"))
            {
                finishSync(false);
                return;
            }
            sbSyncLog.append("Requesting Company Info data...\n");

            String url = syncCtrl.getTFMTSControlURL();

            // Initialize a new StringRequest
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {

                            if (cancelRequested("requestTSControlData:response"))
                            {
                                finishSync(false);
                                return;
                            }

                            // The commit happens only if setTransactionSuccessful is reached.
                            // updateGPSBackgroundService runs inside the same transaction, so an
                            // exception from it or from updateTSControl rolls the company data
                            // back.
                            TFM3App.getDB().getDatabase().beginTransaction();
                            try {


                                sbSyncLog.append("Updating Company info...\n");
                                TSControl control = TSControlJSONParser.parseFeed(response);

                                TFM3App.getDB().updateTSControl(control, syncCtrl.tsPref.mwsVersion);
                                TSFunction.updateGPSBackgroundService(context);

                                TFM3App.getDB().getDatabase().setTransactionSuccessful();

                            } catch (Exception e) {
                                LogManager.insertLog("requestTSControlData(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
                            }
                            finally {
                                TFM3App.getDB().getDatabase().endTransaction();
                            }

                            // Example: mwsVersion 3.56 takes the lookup branch and 3.55 skips it.
                            // The float literal is widened to double for the comparison.
                            if (syncCtrl.tsPref.mwsVersion >= 3.56f)
                                requestTicketCategoryData();
                            else
                                pushReadyToSyncTickets();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if (e != null && e.getMessage() != null) {

                        sbSyncLog.append("There was an error attempting to retrieve TS Control data: " + e.getMessage() + "\n");

                        LogManager.insertLog("requestTSControlData(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);

                    }
                    // An error on this request stops the run, whereas errors on the later lookup
                    // requests only skip ahead to pushing tickets.
                    finishSync(false);
                    return;
                }
            });

            TFM3App.addToRequestQueue(stringRequest, null);

        }
        catch (Exception e)
        {
            LogManager.insertLog("requestTSControlData(BackgroundSyncService)", e.getMessage(), this);
        }

    }


    /**
     * Polls the cancel flag kept through TSFunction. When the flag is set, it cancels queued
     * requests tagged with TFM3App.TAG, logs the interruption, clears the running flag, resets the
     * cancel flag and sets userCancelled. Because the flag is reset, only the first call after a
     * cancel returns true, so the caller that sees it has to end the chain. It records the step
     * name even when nothing is pending, and the tasks call it from doInBackground too.
     */
    private boolean cancelRequested(String nextMethodBeingCalled)
    {
        boolean result = false;

        try
        {
            mLastRunningSync = nextMethodBeingCalled;

            if (TSFunction.autoSyncCancelRequested(context))
            {
                TFM3App.cancelPendingRequests(TFM3App.TAG);

                LogManager.insertLogNoUserMsg("Auto-Sync Cancellation Requested", "Cancelling auto-sync: interruption to " + nextMethodBeingCalled, context);
                TSFunction.setAutoSyncIsRunning(context, false);
                TSFunction.resetRequestAutoSyncCancel(context);
                result = true;
                // This sets the service's own field; each task's userCancelled is a separate field
                // that the task sets itself.
                userCancelled = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Sends the run's log, result, elapsed seconds and device summary as a JSON POST to the
     * license URL, with the body built by LicenseJSONParser.createLicenseFile. The reply is
     * ignored and a Volley error is only printed, so the post never changes the chain or the
     * notifications.
     */
    private void updateLicense(String strContents, boolean success, double elapsedSeconds, String elapsedText)
    {
        try
        {

            JSONObject jObject = LicenseJSONParser.createLicenseFile(context,2, strContents, success, elapsedSeconds, elapsedText);

            String url = syncCtrl.getLicenseCheckURL();

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    url, jObject, new Response.Listener<JSONObject>() {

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
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json; charset=utf-8");

                    return headers;
                }

            };

            TFM3App.addToRequestQueue(req, null);

        }
        catch (Exception e)
        {
            LogManager.insertLog("updateLicense(BackgroundSyncService)", e.getMessage(), this);
        }
    }

    /**
     * First data step after startSync. The reply is parsed into a TFMControl and written into the
     * preferences by TSFunction.updatePreferences. Only when that reports success does the chain
     * reload the local values and branch on syncCompanyInfo; a failed update or a request error
     * ends the run.
     */
    private void requestTFMConfigurationData()

    {

        try
        {

            if (cancelRequested("requestTFMConfigurationData"))
            {
                finishSync(false);
                return;
            }
            sbSyncLog.append("Requesting TFM Configuration data...\n");

            String url = syncCtrl.getTFMControlURL();

            // Initialize a new StringRequest
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {

                            if (cancelRequested("requestTFMConfigurationData:response"))
                            {
                                finishSync(false);
                                return;
                            }


                            TFMControl control = TFMControlJSONParser.parseFeed(response, BackgroundSyncService.this);

                            sbSyncLog.append("Updating TFM Configurations...\n");

                            boolean success = TSFunction.updatePreferences(control, BackgroundSyncService.this);
                            if (success) {
                                // getPreferences runs after updatePreferences, so
                                // webServiceVersion reflects the newly stored configuration before
                                // any later step compares it with 1.7.
                                getPreferences();
                                if (cancelRequested("requestTFMConfigurationData:response:afterPreferences"))   // check again after updating the preferences
                                {
                                    finishSync(false);
                                    return;
                                }
                                // With company info off, all four lookups are skipped and the
                                // chain goes straight to pushing ready-to-sync tickets.
                                if (syncCtrl.tsPref.syncCompanyInfo)
                                    requestTSControlData();
                                else
                                    pushReadyToSyncTickets();

                            }
                            else {
                                finishSync(false);
                                return;
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if (e != null && e.getMessage() != null) {

                        sbSyncLog.append("There was an error attempting to retrieve TFM Configuration data: " + e.getMessage() + "\n");

                        LogManager.insertLog("requestTFMConfigurationData(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);

                    }
                    finishSync(false);
                    return;
                }
            });

            TFM3App.addToRequestQueue(stringRequest, null);

        }
        catch (Exception e)
        {
            LogManager.insertLog("requestTFMControlData(BackgroundSyncService)", e.getMessage(), this);
        }
    }



    /**
     * Reloads the two values this class keeps from the default SharedPreferences. The version is
     * stored as a string and parsed with Double.valueOf, so a non-numeric value throws, is logged,
     * and leaves webServiceVersion as it was.
     */
    public void getPreferences()
    {
        try
        {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            webServiceVersion = Double.valueOf(prefs.getString("WEB_SERVICE_VERSION", "1.4"));


            deleteReAssigned = prefs.getString("DELETE_REASSIGNED", null);
            if (deleteReAssigned == null)
                deleteReAssigned = "true";


        }
        catch (Exception e)
        {
            LogManager.insertLog("getPreferences(BackgroundSyncService)", e.getMessage(), this);
        }
    }


    /**
     * Reports the database file size as text for the license post, through
     * getHumanReadableByteCount with its flag set to true. It returns an empty string if anything
     * throws.
     */
    private String getDatabaseSize()
    {
        String result = "";
        try {
            File file = new File(TFM3App.getDB().getDatabase().getPath());
            result = TSFunction.getHumanReadableByteCount(file.length(),true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Ends a run, whether it succeeded or not. It measures the elapsed time, builds a device
     * summary, chooses between the success and failure reports, and then, in the finally block,
     * closes the database, clears the running and cancel flags, releases the wake lock and stops
     * the service.
     */
    public void finishSync(boolean successful)
    {
        try
        {

            syncStopMark = System.currentTimeMillis();
            double sec = 0.0;
            // TFMDate returns an object whose total seconds become sec, and a null result leaves
            // 0.0. syncStartMark is still 0 when the run ends before startSync, as on a failed
            // credential check, so the span is then measured from the epoch.
            TFMDateResponse elapsedResponse = TFMDate.getTimeDifferenceAsDateResponse(syncStartMark, syncStopMark);
            if (elapsedResponse != null)
                sec = elapsedResponse.getTotalSeconds();

            // gather screen info as a useful tidbit...
            String screenInfo = "Approx. Screen Size: " + Math.round(Float.parseFloat(String.valueOf(TSFunction.getScreenInches(TFM3App.getLastActivity())))) + " inches;\n" + TFM3App.getDisplayInfo();
            String dbInfo = "Local DB size: " + getDatabaseSize() + "\n" + screenInfo;

            // next, we update the log file and create the notification(s)
            if (userCancelled)
            {
                successful = true;   // otherwise, it won't post to the license, which we do want to happen
                sbSyncLog.append("USER CANCELLED AUTO-SYNC: Auto-Sync could not completed.\nLast Sync Action Attempt: " + mLastRunningSync);
            }



            // on success, we can set the last sync date
            if (successful) {

                // update license object
                updateLicense(sbSyncLog.toString(), successful, sec, dbInfo);

                // The same editor is committed twice: first with the display text under LAST_SYNC,
                // then with the bare date and time under LAST_SYNC_TIMESTAMP. A date part D and
                // time T store "Last Sync on D T" and "D T".
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

                String lastSyncDate = TSFunction.getCurrentDate(this) + " " + TSFunction.getCurrentTime(this);

                String msg = "Last Sync on " + lastSyncDate;

                editor.putString("LAST_SYNC", msg);
                editor.commit();

                editor.putString("LAST_SYNC_TIMESTAMP", lastSyncDate);
                editor.commit();

                // with a successful sync, we will now be updating the GPS location as well
                if (syncCtrl.tsPref.useGPSTracking && checkForLocationPermission()) {
                    GPSReceiver gr = new GPSReceiver();
                    gr.loadDates();

                    if (gr.isAfterStartTime() && !gr.isAfterEndTime())
                        sendGPSUpdate();
                }

                // A cancelled run takes this branch too, since successful was forced true above,
                // but it posts no completion notification.
                if (!userCancelled)
                    createNotification(successful, msg);


                // successful is true throughout this branch, so the log always records "Finished
                // Successfully", cancelled runs included.
                if (successful)  // only post a message to the log for a successful auto-sync
                    LogManager.insertLog("Auto-Sync", "Finished Successfully", this);
                else
                if (userCancelled)
                    LogManager.insertLog("Auto-Sync", "Cancelled by User", this);
                else
                    LogManager.insertLog("Auto-Sync", "Completed but was not successful", this);

            }


            else
            {
                // The failure text quotes the code location and message LogManager last recorded,
                // which is the most recent error it holds and not necessarily one from this step.
                String msg = "Auto-Sync could not completed at this time.\nLast Known Error: " + LogManager.mLastCodeLocation + ":" + LogManager.mLastErrorMessage;

                // Credential and license failures replace that text with their own message and the
                // red warning notification; other failures get the standard failure notification.
                if (!isAnAuthLicenseFailure) {
                    if (!userCancelled)
                        createNotification(successful, msg);
                }
                else
                {

                    String strAuthLicenseMsg;
                    if (isALicenseFailure)
                        strAuthLicenseMsg = "A License issue has occurred while attempting to auto-sync. This user does not have a valid TFM License so syncing is not allowed.";
                    else
                        strAuthLicenseMsg = "An authentication issue has occurred while attempting to auto-sync. " +
                            "   The TFM User can change this in Settings or a TS10 user can change the password.";

                    msg = strAuthLicenseMsg;
                    createCheckAuthenticationNotification(isALicenseFailure);
                }
                sbSyncLog.append(msg);



                // The failure log is posted as well, so the license record receives failed runs as
                // well as successful ones.
                updateLicense(sbSyncLog.toString(), successful, sec, dbInfo);
            }


        } catch (Exception ex)
        {
            LogManager.insertLogNoUserMsg("finishSync(BackgroundSyncService)", ex.getMessage(), this);
        }
        finally
        {
            // The finally block runs on every exit from finishSync, so the database is closed and
            // the wake lock released even if reporting threw. Clearing the static isRunning lets
            // the next start command begin a fresh run.
            TFM3App.getDB().close();
            isRunning = false;
            TSFunction.setAutoSyncIsRunning(context, false);
            TSFunction.resetRequestAutoSyncCancel(context);


            // attempting to release some memory when we stop
            TSFunction.freeMemory();
            if (mWakeLock!=null)
                mWakeLock.release();

            // stopSelf without a start id stops the service no matter how many start commands
            // arrived.
            stopSelf();
        }
    }

    /**
     * Returns false, after logging, when ACCESS_FINE_LOCATION is not granted. Otherwise it asks
     * the location service to check the location and returns true. An exception from the
     * permission check itself gives false.
     */
    public boolean checkForLocationPermission()
    {
        boolean result;
        try {
            result = true;
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    LogManager.insertLog("Auto-Sync-GPS Check", "Location Permissions are not set and so auto-sync cannot log the current GPS location...", this);
                    return false;
                }
                catch (Exception e)
                {
                    LogManager.insertLog("checkForLocationPermission(BackgroundSyncService)", e.getMessage(), context);
                }
            }
            TFM3App.getLocationService().checkLocation();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Sends the current GPS data labelled "Auto Sync" through TFM3App. Failures are only printed,
     * since this runs from finishSync after the chain is over.
     */
    public void sendGPSUpdate()
    {
        try {
            TFM3App.sendGPSData("Auto Sync");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the open ticket pull. Servers at webServiceVersion 1.7 or later are sent every
     * local mini ticket, and CheckCompletedTicketsTask deletes the tickets listed in the reply.
     * Older servers skip the check; for example, version 1.4 goes straight to
     * pullLocalAccountData.
     */
    public void checkForClosedTickets()
    {
        if (cancelRequested("checkForClosedTickets"))
        {
            finishSync(false); // finalize auto-sync
            return;
        }

        sbSyncLog.append("Checking for Closed Tickets...\n");

        if (webServiceVersion >= 1.7)
        {
            try
            {
                // ...iterate through the mini tickets to see if we need to complete everything that has not been marked as complete.
                checkCompletedTickets(TFM3App.getDB().getAllMiniTickets());
            }
            catch (Exception e)
            {
                // An exception while loading or posting the mini tickets is logged here, and this
                // step calls no further step.
                LogManager.insertLog("checkForClosedTickets(BackgroundSyncService)", e.getMessage(), this);
            }
        }
        else
            pullLocalAccountData();

    }



	/**
	 * Uploads the tickets TSFunction.getPushTickets returns. Unlike the other steps it does not
	 * wait between requests: every ticket's POST is queued in the loop, and pushTicketResponse
	 * counts the replies to know when all have arrived. With no tickets it moves on to the open
	 * ticket pull at once.
	 */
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
			// syncTotal is set before any request is queued, so every reply compares against the
			// full count. Example: three tickets give syncTotal 3, and the third reply to arrive
			// continues the chain.
			syncTotal = count;

			if (count == 0)
			{
				requestOpenTicketData();
			}
			else
			{
				String msg = "Preparing to sync  " + TSFunction.formatGeneralNumber(count) + " Ready-To-Sync tickets. \n";
				sbSyncLog.append(msg);
			}

			for (Ticket ticket : pushTickets)
			{
				// A cancel seen between tickets ends the run before the remaining tickets are
				// queued.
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

	/**
	 * Posts one ticket as JSON built by TicketJSONParser.convertTicketToJsonVer04 for the server's
	 * mwsVersion. A reply, an unreadable reply or a Volley error is each turned into a TFMResponse
	 * carrying the ticket's ts_id and passed to pushTicketResponse, so unless a cancel is found
	 * first each queued ticket adds one to syncCount.
	 */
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
						if (cancelRequested("pushTicket:response"))
						{
							finishSync(false);
							return;
						}
						TFMResponse tfmResponse = TFMResponseJSONParser.parseFeed(response.toString());
						// The parser returns null for a reply it cannot read.
						if (tfmResponse == null)
							throw new Exception("Unreadable reply: " + response);
						pushTicketResponse(tfmResponse);
					}
					catch (Exception e)
					{
						String msg = "There was an error attempting to sync Ticket #: " + ticket.getTs_id() + ": " + e.getMessage() + "\n";
						sbSyncLog.append(msg);
						LogManager.insertLog("pushTicket:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
						// The failure response carries the local ts_id so pushTicketResponse can
						// still count this ticket and name it in the log.
						TFMResponse errorRes = new TFMResponse();
						errorRes.setResult("Failure");
						errorRes.setResultID(String.valueOf(ticket.getTs_id()));
						errorRes.setMessage(e.getMessage());
						pushTicketResponse(errorRes);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError volleyError)
				{
					TFMResponse errorRes = new TFMResponse();
					errorRes.setResult("Failure");
					errorRes.setResultID(String.valueOf(ticket.getTs_id()));
					if (volleyError != null && volleyError.getMessage() != null)
					{
						LogManager.insertLog("pushTicket:onErrorResponse(BackgroundSyncService)", volleyError.getMessage(), BackgroundSyncService.this);
						errorRes.setMessage(volleyError.getMessage());
					}
					else
					{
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

	/**
	 * Counts one reply and records its outcome. Only a "Success" result marks the ticket synced
	 * through updateSyncState(ticketID, 1L); any other result is only logged, so the ticket stays
	 * pending for a later run. The result of the reply that completes the count alone decides the
	 * next step.
	 */
	private void pushTicketResponse(TFMResponse response)
	{
		try
		{
			syncCount++;
			// ResultID has to parse as a long. Both server replies and the failure responses built
			// in pushTicket carry the ticket number there. A non-numeric ID throws after syncCount
			// has been raised, so the comparison below is skipped for that reply.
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

			// Example: with syncTotal 3 and replies Success, Failure, Success, the third reply
			// continues to the open ticket pull. If the last reply to arrive had failed, the run
			// would end with finishSync(false), whatever the earlier replies were.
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

	/**
	 * Fetches the open tickets and hands the body to PullTicketsTask, which merges them and then
	 * calls checkForClosedTickets. A request error ends the run.
	 */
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

					// The body is parsed and written on a background thread by PullTicketsTask;
					// the listener itself only checks for a cancel.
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

	/**
	 * Posts the given mini tickets as one JSON object built by MiniTicketJSONParser.
	 * CheckCompletedTicketsTask handles the reply, deletes each ticket it lists and then continues
	 * with accounts. An error reply ends the run.
	 */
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
					finishSync(false);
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

	/**
	 * Routing step. On servers at webServiceVersion 1.7 or later the syncAccounts preference
	 * decides whether accounts are fetched, and on older ones syncLocal does; otherwise the chain
	 * moves on to units.
	 */
	public void pullLocalAccountData()
	{
		try
		{
			if (cancelRequested("pullLocalAccountData"))
			{
				finishSync(false);
				return;
			}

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

	/**
	 * Fetches all accounts. PullAccountsTask replaces the local table and continues with
	 * pullLocalUnitData; a request error ends the run.
	 */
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

	/**
	 * Same routing as for accounts, using syncUnits on newer servers. When units are skipped, unit
	 * details are skipped as well and the chain goes to ticket history.
	 */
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

	/**
	 * Loads the units whose details are needed, replacing any earlier unitsToSync list, and starts
	 * the one-at-a-time detail loop; with no units it goes to ticket history.
	 */
	public void pullUnitDetail()
	{
		try
		{
			if (cancelRequested("pullUnitDetail"))
			{
				finishSync(false);
				return;
			}

			// The list is replaced here, so the executing and finished flags start from whatever
			// getAllUnitsForSync returns.
			unitsToSync = TFM3App.getDB().getAllUnitsForSync();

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

	/**
	 * Picks the first unit that is neither executing nor finished, marks it executing and requests
	 * its details. PullUnitDetailsTask marks it finished and calls back here, and once no such
	 * unit is left history follows. Example: with units A, B and C, three calls request A, B and C
	 * in turn, and the fourth moves on.
	 */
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

			// This line is appended on every call, so the count appears once per unit plus once
			// more on the final call.
			sbSyncLog.append("Preparing to load Unit Details for " + TSFunction.formatGeneralNumber(unitsToSync.size()) + " Units. \n");

			// Start the request for the first unit that is neither running nor done
			for (UnitSync unitSync : unitsToSync)
			{
				// A unit still marked executing is skipped too, so a unit whose reply never marked
				// it finished is not requested again.
				if (unitSync.isExecuting() || unitSync.isFinished())
				{
					continue;
				}

				unitSync.setExecuting(true);
				sbSyncLog.append("Requesting Unit Details for Unit ID:" + unitSync.getId() + "\n");
				requestUnitDetailData(unitSync);
				added = true;
				break;
			}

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

	/**
	 * Fetches all units. PullUnitsTask replaces the units table, stores the refresh dates and then
	 * chooses between unit details and history.
	 */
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

	/**
	 * Requests the details for one unit by its id. A request error ends the whole run rather than
	 * skipping that unit.
	 */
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

	/**
	 * Routing step for ticket history, using syncHistory on newer servers and syncLocal on older
	 * ones; when history is skipped the chain goes to service codes.
	 */
	public void pullLocalHistoryData()
	{
		try
		{
			if (cancelRequested("pullLocalHistoryData"))
			{
				// On cancel, any transaction still open on the database is ended first, so
				// finishSync does not close the database inside one. Ending it without
				// setTransactionSuccessful rolls it back.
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

	/**
	 * Builds the queue of history periods from the historyRefreshChunk preference and the current
	 * date, clears the local history for those periods, then fetches them one at a time. Year
	 * settings queue the current year plus N earlier years, as whole years or, with
	 * historyPullMonthly, as single months. Month settings queue the last N months through
	 * calcHistoryToPull.
	 */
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
			// Calendar.MONTH counts from zero, so January is 0; adding 1 gives the 1 to 12
			// numbering the history entries use.
			int currentMonth = currCalMonth + 1;
			// The current year is always in the list, and the year cases below only add earlier
			// years.
			years.add(currYear);

			boolean pullByMonths = false;

			// Determine how much history should be pulled
			String historyPull = syncCtrl.tsPref.historyRefreshChunk;
			// Stays -1 for a setting that matches no label. The second switch then adds nothing,
			// so only the current year is queued.
			int historyVal = -1;
			boolean histMonthCalced = false;

			// A switch on a String compares with equals, so the labels must match exactly, case
			// and spacing included. A null preference throws here before anything is queued, and
			// the exception is only logged.
			switch (historyPull)
			{
				case "Current Year Only":
					// Year codes count down as the span grows: 5 is the current year only, and 0
					// adds five earlier years.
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
					// Month codes run from 16 for one month down to 6 for eleven months; the
					// second switch maps each back to its month count.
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

			switch (historyVal)
			{
				// Example: "Last 2 Years" gives code 3, so for current year Y the list holds Y,
				// Y-1 and Y-2.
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
					// Month spans are queued at once by calcHistoryToPull as single-month entries,
					// and histMonthCalced keeps the year loop below from adding more.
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
				// months is still empty here, so the contains check only guards against
				// duplicates; the loop fills it with 1 to 12.
				pullByMonths = true;
				for (int i = 1; i <= 12; i++)
				{
					if (!months.contains(i))
					{
						months.add(i);
					}
				}
			}

			// Example: in April with "Last 1 Year" and monthly pulls, the current year gets months
			// 1 to 4 and the previous year all twelve, so 16 entries are queued; without monthly
			// pulls it is two whole-year entries.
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
							historyTickets.add(historySync);
						}
					}
					else
					{
						// A whole-year entry spans months 1 to 12 of a single year and does not
						// call setMonthsMatch.
						TicketHistorySync historySync = new TicketHistorySync();
						historySync.setBegYear(year);
						historySync.setEndYear(year);
						historySync.setBegMonth(1);
						historySync.setEndMonth(12);
						historyTickets.add(historySync);
					}
				}
			}

			// Checked again before anything is deleted, so a cancel here leaves the local history
			// untouched.
			if (cancelRequested("pullAccountTicketHistory"))
			{
				finishSync(false);
				return;
			}

			// All queued periods are cleared before the first fetch, so if the run stops partway
			// the periods not yet fetched stay empty until a later sync.
			deleteHistoryTickets();
			syncNextTicketHistory();
		}
		catch (Exception e)
		{
			LogManager.insertLog("pullAccountTicketHistory(BackgroundSyncService)", e.getMessage(), this);
		}
	}



    // Queues history syncs for a run of months, working back from the given year and month.
    public void calcHistoryToPull(int yearVal, int monthVal, int monthDiff){
        try{
            // monthDiff is the number of months to queue, the current month included, newest
            // first, and a run that passes January continues from December of yearVal - 1. A
            // monthDiff outside 1 to 11, or a monthVal outside 1 to 12, queues nothing. Example:
            // monthDiff 3 with monthVal 2 queues (Y,2), (Y,1), (Y-1,12).
            switch(monthDiff){
                // One month is only the current month, so "Last Month" never reaches into the
                // previous calendar month.
                case 1:
                    createMonthYearHistorySync(yearVal, monthVal);
                    break;
                case 2:
                    // Two months cross the year boundary only when the current month is January.
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 2:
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
                            // From February on both months fall in yearVal, since monthVal - 1 is
                            // then at least 1.
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            break;
                    }
                    break;
                // Three months: January and February wrap into the previous year, so monthVal 1
                // queues (Y,1), (Y-1,12), (Y-1,11); from March on all three stay in yearVal.
                case 3:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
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
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            break;
                    }
                    break;
                // Four months: monthVal 1 to 3 wrap, so March queues (Y,3), (Y,2), (Y,1),
                // (Y-1,12); from April on it is months M down to M-3 of yearVal.
                case 4:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Five months: monthVal 4 gives April down to January and then December of yearVal
                // - 1; monthVal 9 gives 9, 8, 7, 6 and 5 of yearVal.
                case 5:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Six months: monthVal 1 to 5 take the rest from yearVal - 1, so February queues 2
                // and 1, then 12, 11, 10 and 9 of the previous year.
                case 6:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Seven months: while M is below 7, M months come from yearVal and 7 - M from the
                // year before, so monthVal 5 gives 5 down to 1, then 12 and 11 of yearVal - 1.
                case 7:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Eight months: monthVal 7 queues 7 down to 1 of yearVal plus December of yearVal
                // - 1, and monthVal 8 or later stays within yearVal, so August gives 8 down to 1.
                case 8:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Nine months: monthVal 9 to 12 stay in yearVal, so December gives 12 down to 4;
                // monthVal 1 gives January plus 12 down to 5 of the previous year.
                case 9:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 8:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Ten months: monthVal 3 gives 3, 2 and 1 of yearVal, then 12 down to 6 of yearVal
                // - 1, ten in all; only October to December stay within one year.
                case 10:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            createMonthYearHistorySync(yearVal - 1, 4);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 8:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 9:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Eleven months: only November and December fit in yearVal, and monthVal 6 queues
                // 6 down to 1, then 12 down to 8 of the previous year.
                case 11:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            createMonthYearHistorySync(yearVal - 1, 4);
                            createMonthYearHistorySync(yearVal - 1, 3);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            createMonthYearHistorySync(yearVal - 1, 4);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 8:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 9:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 10:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 11:
                        case 12:
                            // Each extra "- 1" steps one month further back, so November gives 11
                            // down to 1 and December gives 12 down to 2.
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
            }
        }catch(Exception x){
            // An exception while queueing is logged, and any entries already added stay in
            // historyTickets.
            LogManager.insertLog("calcHistoryToPull(BackgroundSyncService)", x.getMessage(), BackgroundSyncService.this);
        }
    }





	/**
	 * Appends one single-month entry to historyTickets, with monthsMatch true so
	 * deleteHistoryTickets and requestTicketHistoryData treat it as a month period. The order of
	 * these calls is the order in which the months are fetched.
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
	 * Deletes the local history for every queued period: by year and month for month entries, by
	 * whole year otherwise. It reads getBegYear and getBegMonth, and the month is passed through
	 * TSFunction.formatMonth before the delete.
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
	 * Starts the first queued period that is neither executing nor finished; PullTicketHistoryTask
	 * closes it and calls back here. With none left, the history refresh date is stored and
	 * service codes follow. Example: three queued months take three passes, and the fourth call
	 * moves on.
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
					th.setExecuting(true);
					requestTicketHistoryData(th);
					break;
				} 
			}
			if (!findNext) {
				// The refresh date is stored only once the queue has been worked through, so a run
				// that ends early keeps the older date.
				TSFunction.updateLastHistoryRefreshDate(this);
				pullLocalServiceCodes();
			}
			
		} catch (Exception e) {
			LogManager.insertLog("syncNextTicketHistory(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Logs the period, gets its URL from the controller and passes the reply to
	 * PullTicketHistoryTask. A request error ends the whole run, and later periods stay unfetched.
	 */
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
					finishSync(false);
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);
	    	
		} catch (Exception e) {
			LogManager.insertLog("requestTicketHistoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Service codes are fetched only when useServiceCodes is on together with syncServiceCodes on
	 * newer servers, or with syncLocal on older ones; otherwise inventory follows.
	 */
	public void pullLocalServiceCodes() {
		try {
			if (cancelRequested("pullLocalServiceCodes")) {
				finishSync(false);
				return;
			}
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

	/**
	 * Fetches all service codes. PullServiceCodesTask replaces the table, stores the refresh date
	 * and continues with inventory; a request error ends the run.
	 */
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
			// otherwise the chain goes on to audits.
			if (!syncCtrl.tsPref.syncInventory || !syncCtrl.tsPref.useInventory) {
				pullAudits();
			} else {
				requestInventoryData();
			}
		} catch (Exception e) {
			LogManager.insertLog("pullLocalInventory(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Fetches the inventory list. PullInventoryTask replaces the table, stores the refresh date
	 * and moves on to audits; a request error ends the run.
	 */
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

	/**
	 * Forms are fetched only when both syncAudits and useAudits are on; otherwise the chain skips
	 * to pushing logs.
	 */
	public void pullAudits() {
		try {
			if (cancelRequested("pullAudits")) {
				finishSync(false);
				return;
			}
			if (!syncCtrl.tsPref.syncAudits || !syncCtrl.tsPref.useAudits) {
				pushLogs();
			} else {
				requestAuditGroupData();
			}
		} catch (Exception e) {
			LogManager.insertLog("pullAudits(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * First of four form requests run in order: groups, categories, items, then item details, each
	 * one's task calling the next request.
	 */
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
			// Unlike the other form requests, an exception while building this request ends the
			// run.
			finishSync(false);
		}
	}

	/**
	 * Second form request. Its task merges the categories and calls requestAuditData; a request
	 * error ends the run.
	 */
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

	/**
	 * Third form request. Its task merges the form items and calls requestAuditDetailData; a
	 * request error ends the run.
	 */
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

	/**
	 * Last form request. Its task merges the item details, stores the audit refresh date and
	 * continues with pushLogs.
	 */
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
	 * Sends the local debug log only when debugging is on. With an empty log it goes straight to
	 * GPS data, and with debugging off the log is deleted unsent. A posted log is deleted only
	 * after a "Success" reply.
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

			// Every log row goes into a single POST body built by TFMLogJSONParser.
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
					TFMResponse result = new TFMResponse();
					result.setResult("Failure");
					if (error != null && error.getMessage() != null) {
						sbSyncLog.append("There was an error attempting to send Log Data: " + error.getMessage() + "\n");
						LogManager.insertLog("pushLogs:onErrorResponse(BackgroundSyncService)", error.getMessage(), BackgroundSyncService.this);
						result.setMessage(error.getMessage());
					} else {
						result.setMessage("Could not connect to server. Please try again later.");
					}
					// A Volley error becomes a "Failure" response, so pushLogResponse ends the run
					// the same way as for a rejected post.
					pushLogResponse(result);						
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
			LogManager.insertLog("pushLogs(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Deletes every local log row; an error is logged and the caller carries on.
	 */
	private void clearLog() {
		try {	
			TFM3App.getDB().deleteLog();
		} catch (Exception e) {
			LogManager.insertLog("clearLog(BackgroundSyncService)", e.getMessage(), this);
		}
	}

	/**
	 * Only an exact "Success" result clears the log and continues to GPS data; any other result
	 * ends the run as a failure and keeps the log for a later attempt.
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
	 * Last data step. With GPS tracking on, every stored location under ticket id 0 is posted. The
	 * posts are only queued, and finishSync(true) runs right after without waiting for their
	 * replies.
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
					for (TFMLocation l : loc) {
						updateServerLocation(l);
					}		
				}	
			}
			// Reached with tracking off as well, so a run with nothing left to send still ends as
			// a success.
			finishSync(true);

		} catch (Exception e) {
			LogManager.insertLog("pushGeneralGPSData(BackgroundSyncService)", e.getMessage(), this);
		}	  
	}

	/**
	 * Posts one location as JSON. A null URL from the controller skips the post silently, and a
	 * Volley error is only logged, leaving the row for a later run.
	 */
	private void updateServerLocation(final TFMLocation loc) {
		try {
			if (cancelRequested("updateServerLocation")) {
				finishSync(false);
				return;
			}
			String url = syncCtrl.getTFMSyncLocationURL();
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
							// Each row is deleted when its post succeeds, so a failed one is sent again by a later sync.
							TFM3App.getDB().deleteTFMLocation(loc);
							// The cancel check comes after the delete, so the row for this reply
							// is removed even when a cancel is found.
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
	 * First company lookup. With displayTicketCategory off it passes on to ticket levels;
	 * otherwise its task replaces the categories and calls requestTicketLevelData.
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
					// An error here jumps past levels, wage categories and sales sources, and also
					// past the company info refresh date stored after the sales sources.
					pushReadyToSyncTickets();
				} 
			});
			TFM3App.addToRequestQueue(strReq, null);

		} catch (Exception e) {
			LogManager.insertLog("requestTicketCategoryData(BackgroundSyncService)", e.getMessage(), this);
		}
	}



    /**
     * Returning null means clients cannot bind to the service; it runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Second lookup, gated by displayTicketLevel. Its task calls requestWageCategories, and a
     * request error jumps straight to the ticket push.
     */
    private void requestTicketLevelData() {
        try {
            if (cancelRequested("requestTicketLevelData")) { finishSync(false); return; }
            if (!syncCtrl.tsPref.displayTicketLevel){
                //Request Wage Categories next
                requestWageCategories(); return;
            } else {
                sbSyncLog.append("Requesting Ticket Level data...\n");
            }
            String reqTicketLevels = syncCtrl.getTFMAllTicketLevelsURL();
            StringRequest getPriorities = new StringRequest(reqTicketLevels,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            if (cancelRequested("requestTicketLevelData:response")) { finishSync(false); }
                            else
                                new PullTicketLevelTask().execute(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && error.getMessage() != null) {
                                sbSyncLog.append("There was an error attempting to retrieve Ticket Level data: " + error.getMessage() + "\n");
                                LogManager.insertLog(
                                        "requestTicketLevelData(BackgroundSyncService)",
                                        error.getMessage(), BackgroundSyncService.this);
                            }
                            pushReadyToSyncTickets();
                        }
                    });

            TFM3App.addToRequestQueue(getPriorities, null);
        } catch (Exception ex){
            LogManager.insertLog("requestTicketLevelData(BackgroundSyncService)",
                    ex.getMessage(),this);
        }
    }

    /**
     * Third lookup. Wage categories are fetched when a default wage category is set or when the
     * category is displayed. Example: an empty default with displayWageCategory off skips the
     * request and goes on to sales sources.
     */
    private void requestWageCategories() {
        try {
            if (cancelRequested("requestWageCategories:response")) { finishSync(false); return; }
            if (syncCtrl.tsPref.defaultWageCategory.length() == 0 && !syncCtrl.tsPref.displayWageCategory){
                //Request Sales Sources next
                requestSalesSources(); return;
            } else {
                sbSyncLog.append("Requesting Wage Category data...\n");
            }
            String reqTicketLevels = syncCtrl.getTFMAllWageCategoriesURL();
            StringRequest getPriorities = new StringRequest(reqTicketLevels,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            if (cancelRequested("requestWageCategories:response")) { finishSync(false); }
                            else
                                new PullWageCategoriesTask().execute(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && error.getMessage() != null) {
                                sbSyncLog.append("There was an error attempting to retrieve Wage Category data: " + error.getMessage() + "\n");
                                LogManager.insertLog(
                                        "requestWageCategories(BackgroundSyncService)",
                                        error.getMessage(), BackgroundSyncService.this);
                            }
                            pushReadyToSyncTickets();
                        }
                    });

            TFM3App.addToRequestQueue(getPriorities, null);
        } catch (Exception ex){
            LogManager.insertLog("requestWageCategories(BackgroundSyncService)",
                    ex.getMessage(),this);
        }
    }

    /**
     * Last lookup. Both the skip branch and the sales source task store the company info refresh
     * date before pushing tickets, so the date is stored only when the lookup pass gets this far.
     */
    private void requestSalesSources() {
        try {
            if (cancelRequested("requestSalesSources")) { finishSync(false); return; }
            if (!syncCtrl.tsPref.displaySalesSource){
                //update the sync date
                TSFunction.updateLastCompanyInfoRefreshDate(BackgroundSyncService.this);

                //continue with pushing ready to sync tickets
                pushReadyToSyncTickets(); return;
            } else {
                sbSyncLog.append("Requesting Sales Source data...\n");
            }
            String reqTicketLevels = syncCtrl.getTFMAllSalesSourcesURL();
            StringRequest getPriorities = new StringRequest(reqTicketLevels,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            if (cancelRequested("requestSalesSources:response")) { finishSync(false); }
                            else
                                new PullSalesSourcesTask().execute(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && error.getMessage() != null) {
                                sbSyncLog.append("There was an error attempting to retrieve Sales Source data: " + error.getMessage() + "\n");
                                LogManager.insertLog(
                                        "requestSalesSources(BackgroundSyncService)",
                                        error.getMessage(), BackgroundSyncService.this);
                            }
                            pushReadyToSyncTickets();
                        }
                    });

            TFM3App.addToRequestQueue(getPriorities, null);
        } catch (Exception ex){
            LogManager.insertLog("requestSalesSources(BackgroundSyncService)",
                    ex.getMessage(),this);
        }
    }

    ///ASYNCTASKS FOR PREFERENCE AND LOOKUP DATA///

    private class PullTicketLevelTask extends AsyncTask<String, String, String> {
        /**
         * Shared pattern of the lookup tasks: doInBackground parses the reply, then deletes the
         * whole table and inserts the new rows in one transaction; exception and userCancelled
         * carry the outcome to onPostExecute on the main thread.
         */
        private Exception exception;
        private String tag = "PullTicketLevelTask";
        /**
         * This field hides the service's userCancelled; the task sets it when cancelRequested
         * reports true, and onPostExecute reads it.
         */
        private boolean userCancelled = false;
        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<TicketLevel> ticketLevels = TicketLevelJSONParser.parseFeed(uri[0]);
                i = ticketLevels.size();
                // Zero parsed rows return before the transaction, so an empty reply keeps the
                // current rows.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Ticket Level records. (should always be 25 records here) \n");
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllTicketLevels();
                    for(TicketLevel lvl : ticketLevels){
                        // A cancel inside the loop breaks out but still reaches
                        // setTransactionSuccessful, so the delete and the rows inserted so far are
                        // committed.
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addTicketLevel(lvl);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            // An error yields an error message, a cancel leaves an empty string, and otherwise a
            // finish message with the count is returned.
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Ticket Level records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Ticket Level records. \n";
            sbSyncLog.append(message);
            return message;
        }

        /**
         * A cancel ends the run here. An error is logged, but the chain still continues to wage
         * categories.
         */
        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullTicketLevelTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            requestWageCategories();
        }
    }

    private class PullWageCategoriesTask extends AsyncTask<String, String, String> {
        /**
         * Same pattern as the ticket level task, for wage categories: replace every row in one
         * transaction, then requestSalesSources.
         */
        private Exception exception;
        private String tag = "PullWageCategoriesTask";
        private boolean userCancelled = false;
        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<PRWage> wageCategories = WageCategoryJSONParser.parseFeed(uri[0]);
                i = wageCategories.size();
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Wage Category records. \n");
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllWageCategories();
                    for(PRWage pw : wageCategories){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addWageCategory(pw);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Wage Category records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Wage Category records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullWageCategoriesTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            requestSalesSources();
        }
    }

    private class PullSalesSourcesTask extends AsyncTask<String, String, String> {
        /**
         * Same pattern for sales sources. onPostExecute stores the company info refresh date even
         * after a logged error, then pushes the ready tickets.
         */
        private Exception exception;
        private String tag = "PullSalesSourcesTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<SalesSource> salesSources = SalesSourceJSONParser.parseFeed(uri[0]);
                i = salesSources.size();
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Sales Source records. \n");
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllSalesSources();
                    for(SalesSource ss : salesSources){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addSalesSource(ss);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Sales Source records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Sales Source records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {

            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullSalesSourcesTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            //update last company info refresh date
            TSFunction.updateLastCompanyInfoRefreshDate(BackgroundSyncService.this);
            pushReadyToSyncTickets();
        }
    }

    ///END:ASYNCTASKS FOR PREFERENCE AND LOOKUP DATA///

    ///ASYNCTASKS FOR TICKET AUDIT DATA///

    private class PullTicketCategoryTask extends AsyncTask<String, String, String> {
        /**
         * Same pattern for ticket categories, continuing to requestTicketLevelData.
         */
        private Exception exception;
        private String tag = "PullTicketCategoryTask";
        private boolean userCancelled = false;
        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<TicketCategory> ticketCategories = TicketCategoryJSONParser.parseFeed(uri[0]);
                i = ticketCategories.size();
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Ticket Category records. \n");
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllTicketCategories();
                    for(TicketCategory tc : ticketCategories){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addTicketCategory(tc);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Ticket Category records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Ticket Category records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullTicketCategoryTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            requestTicketLevelData();
        }
    }

    private class PullAuditsTask extends AsyncTask<String, String, String> {
        /**
         * Form items are merged record by record rather than replacing the table, and no
         * transaction wraps the loop, so rows written before a cancel or an error stay written.
         */
        private Exception exception;
        private String tag = "PullAuditsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<Audit> auditList = AuditJSONParser.parseFeed(uri[0]);
                i = auditList.size();
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Form Item records. \n");
                // Example: an active item is deleted and added again to pick up changes, while an
                // inactive item with no local copy is not stored at all.
                for (Audit a : auditList) {
                    if (BackgroundSyncService.this.cancelRequested(tag)){
                        userCancelled = true;
                        break;
                    } else {
                        if (a.isInactive() || a.isDeleted()){
                            //did we add this item previously?  If so, replace it with the inactive record
                            if (TFM3App.getDB().TicketAuditExists(a.getAuditID())) {
                                //delete existing
                                TFM3App.getDB().deleteAudit(a.getAuditID());
                                //save the inactive record
                                TFM3App.getDB().addAudit(a);
                            } else {
                                //remove any local copy and do nothing with the record (not active)
                                TFM3App.getDB().deleteAudit(a.getAuditID());
                            }
                        } else {
                            //an active record
                            // 1. remove locally, as it might have changed on the backend
                            TFM3App.getDB().deleteAudit(a.getAuditID());
                            // 2. then re-add the audit
                            TFM3App.getDB().addAudit(a);
                        }
                    }
                }

                //check for orphaned records
                TFM3App.getDB().checkAudits();
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Form Item records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Form Item records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("PullAuditsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            requestAuditDetailData();
        }
    }

    private class PullAuditDetailsTask extends AsyncTask<String, String, String> {
        /**
         * Merges form item details with the same rule as the items, then checks for orphans.
         * onPostExecute stores the audit refresh date and continues to pushLogs.
         */
        private Exception exception;
        private String tag = "PullAuditDetailsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<AuditDetail> auditDetails = AuditDetailJSONParser.parseFeed(uri[0]);
                i = auditDetails.size();
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Form Item Data records. \n");
                for (AuditDetail a : auditDetails) {
                    if (BackgroundSyncService.this.cancelRequested(tag)){
                        userCancelled = true;
                        break;
                    } else {
                        if (a.isInactive() || a.isDeleted()){
                            //did we add this item previously?  If so, replace it with the inactive record
                            if (TFM3App.getDB().TicketAuditDetailExists(a.getDetailID())) {
                                //delete existing
                                TFM3App.getDB().deleteAuditDetail(a.getDetailID());
                                //save the inactive record
                                TFM3App.getDB().addAuditDetail(a);
                            } else {
                                //remove any local copy and do nothing with the record (not active)
                                TFM3App.getDB().deleteAuditDetail(a.getDetailID());
                            }
                        } else {
                            //an active record
                            // 1. remove locally, as it might have changed on the backend
                            TFM3App.getDB().deleteAuditDetail(a.getDetailID());
                            // 2. then re-add the audit detail
                            TFM3App.getDB().addAuditDetail(a);
                        }
                    }
                }

                //check for orphaned records
                TFM3App.getDB().checkAuditDetails();
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Form Item Detail records: " + exception.getMessage() + "\n";
            else message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Form Item Detail records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("PullAuditDetailsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            //update last audit refresh date
            TSFunction.updateLastAuditRefreshDate(BackgroundSyncService.this);
            pushLogs();
        }
    }


    ///END:ASYNCTASKS FOR TICKET AUDIT DATA///



    private class PullAuditCategoriesTask extends AsyncTask<String, String, String> {
        /**
         * Merges form categories with the same active and inactive rule as the items, without a
         * transaction, then runs checkAuditCategories before the chain moves to form items.
         */
        private Exception exception;
        private String tag = "PullAuditCategoriesTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<AuditCategory> records = AuditCategoryJSONParser.parseFeed(arg0[0]);
                Count = records.size();
                if (Count == 0)
                    return "";
                else {
                    // This calls the service's cancelRequested, which also resets the shared
                    // cancel flag.
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Form Category records. \n");

                    for (AuditCategory audCat : records) {
                        if (cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        }
                        if (audCat.isInactive() || audCat.isDeleted()) {
                            if (TFM3App.getDB().TicketAuditCategoryExists(audCat.getCategoryID())) {
                                TFM3App.getDB().deleteAuditCategory(audCat.getCategoryID());
                                TFM3App.getDB().addAuditCategory(audCat);
                            } else
                                TFM3App.getDB().deleteAuditCategory(audCat.getCategoryID());
                        } else {
                            TFM3App.getDB().deleteAuditCategory(audCat.getCategoryID());
                            TFM3App.getDB().addAuditCategory(audCat);
                        }
                    }
                    TFM3App.getDB().checkAuditCategories();
                }
            } catch (Exception e1) {
                this.exception = e1;
            }
            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Form Category records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Form Category records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("PullAuditCategoriesTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);

            requestAuditData();
        }
    }

    private class PullAuditGroupsTask extends AsyncTask<String, String, String> {
        /**
         * Merges form groups the same way and then runs checkAuditGroups; onPostExecute continues
         * with the category request.
         */
        private Exception exception;
        private String tag = "PullAuditGroupsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<AuditGroup> records = AuditGroupJSONParser.parseFeed(arg0[0]);
                Count = records.size();

                if (Count == 0) {
                    return "";
                } else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Form records. \n");
                    for (AuditGroup audGrp : records) {
                        if (cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        }
                        if (audGrp.isInactive() || audGrp.isDeleted()) {
                            if (TFM3App.getDB().TicketAuditGroupExists(audGrp.getGroupID())) {
                                TFM3App.getDB().deleteAuditGroup(audGrp.getGroupID());
                                TFM3App.getDB().addAuditGroup(audGrp);
                            } else
                                TFM3App.getDB().deleteAuditGroup(audGrp.getGroupID());
                        } else {
                            TFM3App.getDB().deleteAuditGroup(audGrp.getGroupID());
                            TFM3App.getDB().addAuditGroup(audGrp);
                        }
                    }
                    TFM3App.getDB().checkAuditGroups();
                }
            } catch (Exception e1) {
                this.exception = e1;
            }
            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Form records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Form records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("PullAuditGroupsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);

            requestAuditCategoryData();
        }
    }

    private class PullInventoryTask extends AsyncTask<String, String, String> {
        /**
         * Replaces the inventory table with the reply's items. onPostExecute stores the inventory
         * refresh date and moves on to audits.
         */
        private Exception exception;
        private String tag = "PullInventoryTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<InventoryItem> records = InventoryItemJSONParser.parseFeed(arg0[0]);
                Count = records.size();

                if (Count == 0) {
                    return "";
                } else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Inventory records. \n");

                    // The delete and the inserts share one transaction, so an exception partway
                    // rolls back to the old inventory.
                    TFM3App.getDB().getDatabase().beginTransaction();

                    try {
                        TFM3App.getDB().deleteAllInventory();

                        for (InventoryItem inventory : records) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addInventoryItem(inventory);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Inventory records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Inventory records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullInventoryTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);

            // The inventory refresh date is stored even when the load failed or the reply was
            // empty.
            TSFunction.updateLastInventoryRefreshDate(BackgroundSyncService.this);

            pullAudits();
        }
    }

    private class PullServiceCodesTask extends AsyncTask<String, String, String> {
        /**
         * Replaces the service code table in one transaction. onPostExecute stores the refresh
         * date and continues with inventory.
         */
        private Exception exception;
        private String tag = "PullServiceCodesTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<ServiceCode> records = ServiceCodeJSONParser.parseFeed(arg0[0]);

                Count = records.size();
                if (Count == 0) {
                    return "";
                } else {
                    if (cancelRequested("PullServiceCodesTask")) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Service code records. \n");
                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        TFM3App.getDB().deleteAllServiceCodes();

                        for (ServiceCode sc : records) {
                            if (cancelRequested("PullServiceCodesTask")) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addServiceCode(sc);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Service Codes records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Service Codes records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullServiceCodesTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);

            // As for inventory, the date is stored whatever the load's outcome.
            TSFunction.updateLastServiceCodeRefreshDate(BackgroundSyncService.this);

            pullLocalInventory();
        }
    }

    private class PullTicketHistoryTask extends AsyncTask<String, String, String> {
        /**
         * Closes the period that was just fetched and adds its history rows. deleteHistoryTickets
         * has already cleared the period, so rows are only added here, inside one transaction.
         */
        private Exception exception;
        private String tag = "PullTicketHistoryTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                // only the first executing sync entry is marked finished
                for (TicketHistorySync thSync : historyTickets) {
                    if (thSync.isExecuting()) {
                        thSync.setExecuting(false);
                        thSync.setFinished(true);
                        break;
                    }
                }
                // an empty feed stops processing
                if (arg0[0].length() == 0)
                    return "";

                // useInventory is passed to the parser together with the reply.
                List<TicketHistory> tickets = TicketHistoryJSONParser.parseFeed(arg0[0], syncCtrl.tsPref.useInventory);

                Count = tickets.size();

                if (Count == 0) {
                    return "";
                }
                else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }

                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Ticket History records. \n");

                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        // Inserting tickets in background thread
                        for (TicketHistory unit : tickets) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            // A completed date that is null or the text "null" gets sort key 0.
                            // Otherwise the sort key is taken from the raw date before
                            // setCompletedDate replaces it with the formatted text.
                            if (unit.getCompletedDate() != null && !unit.getCompletedDate().equals("null")) {
                                unit.setCompleteDateSort(TSFunction.convertCompletedDateToLong(unit.getCompletedDate()));
                                unit.setCompletedDate(TSFunction.formatCompletedDate(unit.getCompletedDate()));
                            } else
                                unit.setCompleteDateSort(0L);
                            // eDate2 stores the schedule date from eDate as a long.
                            unit.seteDate2(TSFunction.convertScheduleDateToLong(unit.geteDate()));
                            TFM3App.getDB().addHistoryTicket(unit);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Ticket History records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Ticket History records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullTicketHistoryTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);
            // Continues with the next queued period, even after an error in this one.
            syncNextTicketHistory();
        }
    }

    private class PullUnitDetailsTask extends AsyncTask<String, String, String> {
        /**
         * Adds the detail rows for the unit just fetched, in one transaction. It writes nothing to
         * sbSyncLog and always returns an empty string.
         */
        private Exception exception;
        private String tag = "PullUnitDetailsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<UnitDetail> unitDetails = UnitJSONParser.parseDetailFeed(arg0[0]);
                // only the first executing sync entry is marked finished
                for (UnitSync thSync : unitsToSync) {
                    if (thSync.isExecuting()) {
                        thSync.setExecuting(false);
                        thSync.setFinished(true);
                        break;
                    }
                }

                // The unit is marked finished before this size check, so a unit with no details is
                // not requested again. A parse error leaves it executing instead, and
                // pullNextUnitDetail then skips it.
                if (unitDetails.size() == 0) {
                    return "";
                } else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        // Inserting records in background thread
                        for (UnitDetail unit : unitDetails) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addUnitDetail(unit);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullUnitDetailsTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);
            pullNextUnitDetail(false);
        }
    }

    /**
     * Replaces the units table in one transaction. onPostExecute stores the unit and general
     * refresh dates, then showUnitDetail picks details or history.
     */
    private class PullUnitsTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullUnitsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<Unit> records = UnitJSONParser.parseFeed(arg0[0]);
                Count = records.size();

                if (Count == 0) {
                    return "";
                }
                else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Unit records. \n");

                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        TFM3App.getDB().deleteUnits();
                        // Inserting units in background thread
                        for (Unit unit : records) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addUnit(unit);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Unit records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Unit records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullUnitsTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);
            // Both dates are stored even when the load failed or the reply was empty.
            TSFunction.updateLastUnitRefreshDate(BackgroundSyncService.this);
            TSFunction.updateLastRefreshDate(BackgroundSyncService.this);
            if (syncCtrl.tsPref.showUnitDetail)
                pullUnitDetail();
            else
                pullLocalHistoryData();
        }
    }



	/**
	 * Intent action names kept with the service; handleIntent does not read the intent, so they do
	 * not change what a start command does.
	 */
	public interface ACTION {
		public static String START_FOREGROUND_ACTION = "com.ai.totalservice.mobile.aitfm01.action.startforeground";
		public static String STOP_FOREGROUND_ACTION = "com.ai.totalservice.mobile.aitfm01.action.stopforeground";
	}
	
	/**
	 * Deletes each ticket listed in the closed ticket reply, inside one transaction, then
	 * continues with accounts. Progress lines go through publishProgress, and onProgressUpdate
	 * appends them to sbSyncLog on the main thread.
	 */
	private class CheckCompletedTicketsTask extends AsyncTask<String, String, String> {
		private Exception exception;
		private String tag = "CheckCompletedTicketsTask";
		private boolean userCancelled = false;
		
		@Override
		protected String doInBackground(String... arg0) {
			List<MiniTicket> miniTickets = null;
			int closedTicketCount = 0;
			
			try {
				miniTickets = MiniTicketJSONParser.parseFeed(arg0[0]);
				
				if(miniTickets.size() == 0) {
					// This text is returned without being appended to sbSyncLog, and onPostExecute
					// ignores it and moves on.
					return "No closed tickets to examine.";
				}
				else {
					if(cancelRequested(tag)) {
						userCancelled = true;
						return "";
					}
					
					TFM3App.getDB().getDatabase().beginTransaction();
					try {
						for (MiniTicket miniTicket : miniTickets) {
							if(cancelRequested(tag)) {
								userCancelled = true;
								break;
							}
							
							// The count rises before each delete, so an error report shows how
							// many tickets were reached.
							closedTicketCount += 1;
							publishProgress(new String[] {"Removing closed ticket #" + miniTicket.getTicketID()});
							TFM3App.getDB().deleteTicket(miniTicket.getTicketID());
						}
						
						// A cancel inside the loop still commits the deletions made before it.
						TFM3App.getDB().getDatabase().setTransactionSuccessful();
					}
					catch(Exception ex) {
						exception = ex;
					}
					finally {
						TFM3App.getDB().getDatabase().endTransaction();
					}
				}
			} 
			catch (Exception ex) {
				exception = ex;
			}
			
			String returnStr = "";
			
			if(exception != null)
				returnStr = "An error occurred attempting to check " + TSFunction.formatGeneralNumber(closedTicketCount) + " Closed Ticket records: " + exception.getMessage() + "\n";
			else if(!userCancelled)
				returnStr = "Finished checking " + TSFunction.formatGeneralNumber(closedTicketCount) + " Closed Tickets records. \n";
			
			sbSyncLog.append(returnStr);
			return returnStr;
		}
		
		/**
		 * Runs on the main thread for each publishProgress call, so the appends interleave with
		 * doInBackground's own appends.
		 */
		protected void onProgressUpdate(String... progress) {
			sbSyncLog.append(progress[0] + "\n");
			super.onProgressUpdate(progress);
		}
		
		protected void onPostExecute(String returnStr) {
			if(userCancelled) {
				finishSync(false);
				return;
			}
			
			if(exception != null)
				LogManager.insertLog("doInBackground:CheckCompletedTicketsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
	
			pullLocalAccountData();
		}
	}
	
	/**
	 * Replaces the accounts table in one transaction, parsing with
	 * AccountJSONParser.parseFeedVer2. onPostExecute stores the account refresh date and continues
	 * with units.
	 */
	private class PullAccountsTask extends AsyncTask<String, String, String> {
		private Exception exception;
		private String tag = "PullAccountsTask";
		private boolean userCancelled = false;
		
		@Override
		protected String doInBackground(String... arg0) {
			List<Account> accounts = null;
			int accountCount = 0;
			
			try { 
				accounts = AccountJSONParser.parseFeedVer2(arg0[0]);
				accountCount = accounts.size();
				
				// An empty reply keeps the current accounts, since it returns before the delete.
				if(accounts.size() == 0) {
					return "";
				}
				else {
					if(cancelRequested(tag)) {
						userCancelled = true;
						return "";
					}

					sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(accountCount) + " Account records. \n");
					TFM3App.getDB().getDatabase().beginTransaction();
					try {
						TFM3App.getDB().deleteAccounts();
						
						for(Account account : accounts) {
							if(cancelRequested(tag)) {
								userCancelled = true;
								break;
							}
							
							TFM3App.getDB().addAccount(account);							
						}
						
						TFM3App.getDB().getDatabase().setTransactionSuccessful();
					}
					catch(Exception ex) {
						exception = ex;
					}
					finally {
						TFM3App.getDB().getDatabase().endTransaction();
					}
				}
			} 
			catch (Exception ex) {
				exception = ex;
			}
			
			String returnStr = "";
			
			if(exception != null)
				returnStr = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(accountCount) + " Account records: " + exception.getMessage() + "\n";
			else if(!userCancelled)
				returnStr = "Finished adding " + TSFunction.formatGeneralNumber(accountCount) + " Account records. \n";
			
			sbSyncLog.append(returnStr);
			return returnStr;
		}
		
		protected void onPostExecute(String returnStr) {
			if(userCancelled) {
				finishSync(false);
				return;
			}
			
			if(exception != null) 
				LogManager.insertLog("doInBackground:PullAccountsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
			
			TSFunction.updateLastAccountRefreshDate(BackgroundSyncService.this);
			pullLocalUnitData();
		}
	}

	/**
	 * Merges open tickets into the local table in one transaction. A current-user ticket, meaning
	 * getMechId equals tsCtrl.userID, is added when new or replaced when the local copy is
	 * unedited, and edited copies are left alone. A ticket for another user is deleted locally if
	 * present.
	 */
	private class PullTicketsTask extends AsyncTask<String, String, String> {
		private Exception exception;
		private String tag = "PullTicketsTask";
		private boolean userCancelled = false;
		
		@Override
		protected String doInBackground(String... arg0) {
			List<Ticket> tickets = null;
			int ticketsAddedCount = 0;
			int ticketsReFreshedCount = 0;
					
			try { 
				// Unlike the other tasks, an empty list still opens the transaction and logs zero
				// tickets examined, changing nothing.
				tickets = TicketJSONParser.parseFeed(context, arg0[0]);
				
				if(cancelRequested(tag)) {
					userCancelled = true;
					return "";
				}
				
				TFM3App.getDB().getDatabase().beginTransaction();
				try {
					sbSyncLog.append("Examining " + TSFunction.formatGeneralNumber(tickets.size()) + " Open Tickets for changes. \n");
					
					for (Ticket updatedTicketInfo : tickets) {
						if(cancelRequested(tag)) {
							userCancelled = true;
							break;
						}
						
						if(updatedTicketInfo.getMechId() == syncCtrl.tsCtrl.userID) {
							// The stored user name is filled from this ticket's mechanic name only
							// when userNameExists reports none.
							if(!TSFunction.userNameExists(BackgroundSyncService.this))
								TSFunction.updateUserName(BackgroundSyncService.this, updatedTicketInfo.getMechName());
						
							// eDate2 is derived as a long from the original schedule date given by
							// geteDateOrig.
							updatedTicketInfo.seteDate2(TSFunction.convertScheduleDateToLong(updatedTicketInfo.geteDateOrig()));
							
							Ticket existingTicket = TFM3App.getDB().getTicket(updatedTicketInfo.getTs_id());
							
							if(existingTicket == null) {
								// Work-complete default: servers below mwsVersion 3.38, or
								// reporting 0, always get 1, and newer ones follow
								// defaultWorkCompleted. Example: 3.37 gives 1, while 3.40 with the
								// preference off gives 0.
								if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0)
									updatedTicketInfo.setWorkComplete(1);
								else {
									if(syncCtrl.tsPref.defaultWorkCompleted)
										updatedTicketInfo.setWorkComplete(1);
									else
										updatedTicketInfo.setWorkComplete(0);
								}
								
								// Add the ticket
								sbSyncLog.append("Adding Ticket #" + updatedTicketInfo.getTs_id() + "\n");
								long ticketId = TFM3App.getDB().addTicket(updatedTicketInfo);
								// The local row id returned by addTicket is stored on the ticket
								// object.
								updatedTicketInfo.setId(ticketId);
								++ticketsAddedCount;
							}
							else if(existingTicket.getIsEdited().equals("0")) {
								//If this was previously a local ticket, maintain that status
								int isLocalTicket = 0;
								
								// A ticket created on the device keeps createdLocal 1 across the
								// refresh; it is the only value copied from the old row, which is
								// deleted and replaced by the server copy.
								if(existingTicket.getCreatedLocal() == 1)
									isLocalTicket = 1;
								
								// Refresh the ticket
								TFM3App.getDB().deleteTicket(existingTicket.getTs_id());
								updatedTicketInfo.setCreatedLocal(isLocalTicket);
								
								if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0)
									updatedTicketInfo.setWorkComplete(1);
								else {
									if(syncCtrl.tsPref.defaultWorkCompleted)
										updatedTicketInfo.setWorkComplete(1);
									else
										updatedTicketInfo.setWorkComplete(0);
								}
								
								sbSyncLog.append("Refreshing existing Ticket #" + updatedTicketInfo.getTs_id() + "\n");
								long ticketId = TFM3App.getDB().addTicket(updatedTicketInfo);
								updatedTicketInfo.setId(ticketId);
								++ticketsReFreshedCount;
							}
						}
						else {
							//Tickets assigned to another user are removed locally
							Ticket reAssignedTicket = TFM3App.getDB().getTicket(updatedTicketInfo.getTs_id());
							
							// Re-assigned tickets are deleted only when a local copy exists. This
							// task has no onProgressUpdate, so the text reaches the log through
							// the sbSyncLog append that follows.
							if(reAssignedTicket != null) {
								publishProgress(new String[] {"Removing re-assigned ticket #" + updatedTicketInfo.getTs_id()});
								sbSyncLog.append("Removing re-assigned ticket #" + updatedTicketInfo.getTs_id() + "\n");
								TFM3App.getDB().deleteTicket(updatedTicketInfo.getTs_id());
							}
						}
					}
					
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}
				catch(Exception ex) {
					exception = ex;
				}
				finally {
					TFM3App.getDB().getDatabase().endTransaction();
				}
			} 
			catch (Exception ex) {
				exception = ex;
			}
			
			String returnStr = "";
			
			// Additions and refreshes are reported separately, and refreshes are mentioned only
			// when at least one happened.
			if(exception != null)
				returnStr = "An error occurred attempting to add and refresh Open Ticket records: " + exception.getMessage() + "\n";
			else if(!userCancelled) {
				if(ticketsReFreshedCount > 0)
					returnStr = "Finished refreshing " + ticketsReFreshedCount + " tickets.\nFinished adding " + ticketsAddedCount + " new tickets.\n";
				else
					returnStr = "Finished adding " + ticketsAddedCount + " new tickets.\n";
			}
			
			sbSyncLog.append(returnStr);
			return returnStr;
		}
		
		protected void onPostExecute(String returnStr) {
			if(userCancelled) {
				finishSync(false);
				return;
			}
			
			if(exception != null)
				LogManager.insertLog("doInBackground:PullTicketsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
			
			// An error in the merge is logged, and the chain still goes on to the closed ticket
			// check.
			checkForClosedTickets();
		}
	}
}
