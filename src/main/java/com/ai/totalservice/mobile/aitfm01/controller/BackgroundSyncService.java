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

/**
 * Background auto-sync of data, run as a foreground service.
 */

public class BackgroundSyncService extends Service {

    public static final String TFM_TAG = "TFM01";

    private double webServiceVersion;

    private boolean syncLocal = false;

    /**
     * This flag guards against overlapping auto-syncs across instances.
     */
    public static boolean isRunning = false;

    private String deleteReAssigned;

    private Context context;

    /* the single instance of the SyncController */
    private MasterSyncController syncCtrl;

    // access to the info buffer for updates.
    private StringBuilder sbSyncLog;

    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();

    private int syncCount = 0;
    private int syncTotal = 0;

    List<UnitSync> unitsToSync = new ArrayList<UnitSync>();

    private long syncStartMark = 0;
    private long syncStopMark = 0;

    private boolean userCancelled = false;

    /**
     * This holds the step name last passed to cancelRequested, and it is reported when the user
     * cancels.
     */
    private String mLastRunningSync = "";

    /**
     * This is set for both authentication and license failures. isALicenseFailure tells the two
     * apart in finishSync.
     */
    private boolean isAnAuthLicenseFailure = false;
    private boolean isALicenseFailure = false;

    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // When TFM3App.isPreVersionO() is true, the service goes foreground only in
        // onStartCommand.
        if (!TFM3App.isPreVersionO())
        {
            startForeground(201, TFM3App.createAutoSyncNotification());
        }
    }

    private void handleIntent(Intent intent)
    {
        try {
            // On a start while a sync is in progress, the intent counts only as a cancel request.
            // If no cancel is pending, it is ignored.
            if (!isRunning) {

                boolean backgroundAllowed;
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running with the screen off while the
                // asynchronous Volley chain completes.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ai.totalservice.mobile:" + TFM_TAG);
                if (mWakeLock!= null && !mWakeLock.isHeld())
                    mWakeLock.acquire();

                // let's first check to see if background data is even allowed and if not, then
                // consider auto-sync not able to run without user's permission.
                final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                // On API 14 and later this setting always reports true.
                backgroundAllowed = manager.getBackgroundDataSetting();
                if (!backgroundAllowed)
                {
                    TSFunction.setAutoSyncIsRunning(context, false);
                    stopSelf();
                    return;
                }


                // The TSFunction calls and the cancel checks below read context, which is set
                // here.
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
                    TSFunction.setAutoSyncIsRunning(context, false);
                    stopSelf();
                    return;
                }


                // if a manual sync is running, honor that and quit auto-sync
                if (TSFunction.syncIsRunning(context))
                {
                    Log.i("TFM","Manual Sync is running.  Auto-sync will desist.");
                    TSFunction.setAutoSyncIsRunning(context, false);
                    stopSelf();
                    return;
                }


                if (TSFunction.isNetworkConnected(this)) {
                    requestStartSync();
                }
                else
                {
                    TSFunction.setAutoSyncIsRunning(context, false);
                }
            }
            else // we are running and this is a request to stop
            {
                if (TSFunction.autoSyncCancelRequested(context))
                {
                    LogManager.insertLogNoUserMsg("Auto-Sync Cancellation Requested", "Cancelling auto-sync", this);
                    TSFunction.setAutoSyncIsRunning(context, false);
                    finishSync(false);
                }
            }

        }
        catch (Exception e)
        {
            TSFunction.setAutoSyncIsRunning(context, false);
            LogManager.insertLogNoUserMsg("Auto-Sync", e.getMessage(), this);
        }


    }

    private void requestStartSync()
    {
        // The chain runs in this order: authentication, then license, then startSync, then TFM
        // configuration, then optionally company info, then ticket push. Each step is started from
        // the previous step's response callback.
        requestTestAuthentication();
    }

    private void startSync()
    {
        try {
            // isRunning is static, so it is shared by every instance in the process. It is set
            // only here, after the authentication and license checks pass, and cleared only in
            // finishSync.
            isRunning = true;
            TSFunction.setAutoSyncIsRunning(context, true);

            // This is the start point for the elapsed time that finishSync reports with the
            // license update.
            syncStartMark = System.currentTimeMillis();


            LogManager.insertLogNoUserMsg("Auto-Sync", "Started", this);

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

            sbSyncLog.append("Checking User Credentials...");

            String url = syncCtrl.getAuthenticationCheckURL();

            // Initialize a new StringRequest
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {


                            try {

                                String strResponse = BasicXMLParser.parseFeed(response);

                                // Only a parsed response containing "Successful" counts as
                                // authenticated. Any other text is kept in the sync log and ends
                                // the sync as an authentication failure.
                                if (strResponse.contains("Successful")) {
                                    requestTestUserLicense();
                                } else {
                                    sbSyncLog.append(strResponse);
                                    isAnAuthLicenseFailure = true;
                                    finishSync(false);
                                }

                            } catch (Exception e) {

                                LogManager.insertLog("requestTestAuthentication:onResponse(BackgroundSyncService)", e.getMessage(), BackgroundSyncService.this);
                                finishSync(false);
                                return;


                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    String message = "";
                    // The error goes to the LogManager only when Volley supplied a message.
                    // Otherwise only the generic text reaches the sync log.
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

            // Servers below 3.45 have no license check, so the sync starts directly. For example,
            // 3.40 skips the check and 3.45 runs it.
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

                                // The "[NON-LICENSED]" marker sets both failure flags, so
                                // finishSync shows the license wording rather than the password
                                // one.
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
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A notification appears in the notification bar while the service runs
        Log.i(TFM3App.TAG, "Creating Notification for AutoSync....");
        // A foreground notification is posted on every start, not just in onCreate, and it reuses
        // id 201 so it replaces rather than stacks.
        startForeground (201, TFM3App.createAutoSyncNotification());

        handleIntent(intent);

        // If the process is killed, the system does not restart the service or redeliver the
        // intent. The next auto-sync has to be started again.
        return Service.START_NOT_STICKY;
    }

    /**
     * This override applies only when this service is used as a Context to stop a service. It does
     * not run when the system stops this service.
     */
    @Override
    public boolean stopService(Intent name)
    {
        Log.i(TFM3App.TAG, "Killing Notification for AutoSync....");
        stopForeground(true);
        return super.stopService(name);
    }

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
     * Id 1 is reused, so a repeated failure replaces the earlier notification. It is separate from
     * the foreground notification 201.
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

                            // The TS Control update commits only if parsing and updating both
                            // finish. On an exception, endTransaction rolls it back.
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

                            // The sync goes on whether or not the update above committed. Ticket
                            // categories are requested only from server 3.56 on.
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
     * Checked before each network step and again inside each response, so a cancel takes effect at
     * the next boundary. On true, pending requests under TFM3App.TAG are dropped, the running and
     * cancel flags are cleared and userCancelled is set. The caller must still call
     * finishSync(false).
     */
    private boolean cancelRequested(String nextMethodBeingCalled)
    {
        boolean result = false;

        try
        {
            // This is recorded even when no cancel is pending, so finishSync can report the last
            // step reached.
            mLastRunningSync = nextMethodBeingCalled;

            if (TSFunction.autoSyncCancelRequested(context))
            {
                TFM3App.cancelPendingRequests(TFM3App.TAG);

                LogManager.insertLogNoUserMsg("Auto-Sync Cancellation Requested", "Cancelling auto-sync: interruption to " + nextMethodBeingCalled, context);
                TSFunction.setAutoSyncIsRunning(context, false);
                TSFunction.resetRequestAutoSyncCancel(context);
                result = true;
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
     * The sync log, the result, the elapsed seconds and the device text are posted as JSON. The
     * response is ignored, and errors are only printed.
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

                            // If the preferences cannot be updated, the sync ends as failed.
                            boolean success = TSFunction.updatePreferences(control, BackgroundSyncService.this);
                            if (success) {
                                getPreferences();
                                if (cancelRequested("requestTFMConfigurationData:response:afterPreferences"))   // check again after updating the preferences
                                {
                                    finishSync(false);
                                    return;
                                }
                                // This branch reads syncCtrl.tsPref after the configuration update
                                // and getPreferences call above.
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
     * WEB_SERVICE_VERSION is stored as a string. A non-numeric value throws, which is caught and
     * logged, and webServiceVersion keeps its previous value (initially 0.0). DELETE_REASSIGNED
     * defaults to "true" when absent.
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
     * This returns an empty string if the database path or size cannot be read.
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


    public void finishSync(boolean successful)
    {
        try
        {

            syncStopMark = System.currentTimeMillis();
            double sec = 0.0;
            // Elapsed seconds stay at 0.0 when no time difference can be computed.
            TFMDateResponse elapsedResponse = TFMDate.getTimeDifferenceAsDateResponse(syncStartMark, syncStopMark);
            if (elapsedResponse != null)
                sec = elapsedResponse.getTotalSeconds();

            // gather screen info as a useful tidbit...
            String screenInfo = "Approx. Screen Size: " + Math.round(Float.parseFloat(String.valueOf(TSFunction.getScreenInches(TFM3App.getLastActivity())))) + " inches;\n" + TFM3App.getDisplayInfo();
            String dbInfo = "Local DB size: " + getDatabaseSize() + "\n" + screenInfo;

            // next, we update the log file and create the notification(s)
            if (userCancelled)
            {
                // A user cancel is forced onto the success path so the sync log is still posted
                // through updateLicense. The userCancelled checks below keep the "complete"
                // notification from showing, and the last step attempted is recorded in the log.
                successful = true;   // otherwise, it won't post to the license, which we do want to happen
                sbSyncLog.append("USER CANCELLED AUTO-SYNC: Auto-Sync could not completed.\nLast Sync Action Attempt: " + mLastRunningSync);
            }



            // on success, we can set the last sync date
            if (successful) {

                // update license object
                updateLicense(sbSyncLog.toString(), successful, sec, dbInfo);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

                // The date and time are joined by a space. LAST_SYNC stores the display text "Last
                // Sync on " plus this value, and LAST_SYNC_TIMESTAMP stores the bare value.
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

                    // GPS is sent only inside the window loaded by GPSReceiver, meaning after its
                    // start time and not after its end time.
                    if (gr.isAfterStartTime() && !gr.isAfterEndTime())
                        sendGPSUpdate();
                }

                if (!userCancelled)
                    createNotification(successful, msg);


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
                // The generic failure text names the last code location and error message held by
                // LogManager.
                String msg = "Auto-Sync could not completed at this time.\nLast Known Error: " + LogManager.mLastCodeLocation + ":" + LogManager.mLastErrorMessage;

                // Authentication and license failures get the dedicated notification instead of
                // the generic one. A generic failure raises no notification when the user
                // cancelled.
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
                    // This notification uses its own id and clears isALicenseFailure in its
                    // finally block. isAnAuthLicenseFailure is not cleared here.
                    createCheckAuthenticationNotification(isALicenseFailure);
                }
                sbSyncLog.append(msg);



                updateLicense(sbSyncLog.toString(), successful, sec, dbInfo);
            }


        } catch (Exception ex)
        {
            LogManager.insertLogNoUserMsg("finishSync(BackgroundSyncService)", ex.getMessage(), this);
        }
        finally
        {
            // This block runs even if the body above threw. It always closes the database, clears
            // the static isRunning and the running and cancel flags, and stops the service.
            TFM3App.getDB().close();
            isRunning = false;
            TSFunction.setAutoSyncIsRunning(context, false);
            TSFunction.resetRequestAutoSyncCancel(context);


            // attempting to release some memory when we stop
            TSFunction.freeMemory();
            // This releases the lock taken in handleIntent.
            if (mWakeLock!=null)
                mWakeLock.release();

            stopSelf();
        }
    }

    /**
     * This returns false when fine location is not granted or the check throws. The
     * missing-permission case is logged.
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
            // The location is refreshed before the caller sends the GPS update.
            TFM3App.getLocationService().checkLocation();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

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

    public void checkForClosedTickets()
    {
        if (cancelRequested("checkForClosedTickets"))
        {
            finishSync(false); // finalize auto-sync
            return;
        }

        sbSyncLog.append("Checking for Closed Tickets...\n");

        // With the default version 1.4 from getPreferences, 1.4 < 1.7, so the older
        // pullLocalAccountData path is taken.
        if (webServiceVersion >= 1.7)
        {
            try
            {
                // ...iterate through the mini tickets to see if we need to complete everything that has not been marked as complete.
                checkCompletedTickets(TFM3App.getDB().getAllMiniTickets());
            }
            catch (Exception e)
            {
                LogManager.insertLog("checkForClosedTickets(BackgroundSyncService)", e.getMessage(), this);
            }
        }
        else
            pullLocalAccountData();

    }



}
