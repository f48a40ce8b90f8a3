/*
 * Application subclass that keeps process-wide state behind a static singleton and hands it out
 * through static helpers: preferences and control records, the local database helper, the Volley
 * request queue, the sync controller and the location service, each created or reloaded on demand.
 * Location updates flow from sendGPSData through updateLocation. With a fix, the record is
 * stamped, saved to the database and posted to the sync-location URL. Without one, it waits in the
 * location service's queue until processQueuedGPSRequests drains it with a later fix. Notification
 * helpers build general, auto-sync and GPS notifications, registering channels from Android 8.0
 * on. Helpers that touch instance state go through singleton, so they depend on onCreate having
 * assigned it.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.os.Build;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TFM3App extends Application  {
    /**
     * Numeric colour codes 0 to 15 that translateTSColor maps to Android ARGB ints; any value
     * outside this range becomes black.
     */
    public static final int TS_COLOR_RED = 0;
    public static final int TS_COLOR_YELLOW = 1;
    public static final int TS_COLOR_CYAN = 2;
    public static final int TS_COLOR_PURPLE = 3;
    public static final int TS_COLOR_GREY = 4;
    public static final int TS_COLOR_WHITE = 5;
    public static final int TS_COLOR_BROWN = 6;
    public static final int TS_COLOR_LIGHT_BLUE = 7;
    public static final int TS_COLOR_LIGHT_YELLOW = 8;
    public static final int TS_COLOR_PINK = 9;
    public static final int TS_COLOR_PEACH = 10;
    public static final int TS_COLOR_LIGHT_GREEN = 11;
    public static final int TS_COLOR_LIGHT_GREY = 12;
    public static final int TS_COLOR_MEDIUM_GREY = 13;
    public static final int TS_COLOR_DARK_GREY = 14;
    public static final int TS_COLOR_BLACK = 15;

    public static final String TAG = TFM3App.class.getSimpleName();
    public static final String ACTIVITY_TAG = "ACTIVITY_TAG";
    public static final String LOG_NAME = "TFM3";
    /**
     * Pattern used by formatDateForTotalService: month/day/year with a 24-hour clock, always
     * applied with Locale.US so digits and separators don't follow the device locale.
     */
    public static final String TFMWS_DEFAULT_DATETIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static int orientationLock;
    /**
     * Physical width and height in inches, filled by checkForLargeScreen from pixel counts divided
     * by the display's dots per inch; they stay 0 until a measurement succeeds.
     */
    public static double screenWidth = 0;
    public static double screenHeight = 0;
    public static boolean isLargeScreen = false;
    /**
     * Set only after a successful measurement, so checkForLargeScreen keeps trying while no
     * activity is available and then caches its answer for the rest of the process.
     */
    static private boolean screenSizeHasBeenChecked = false;
    public static String screenSize = "";
    /**
     * Collaborators held on the singleton; each has a static accessor below that builds or reloads
     * it on demand.
     */
    private MasterSyncController syncCtrl;

    private FusedLocationService fusedLocationService;

    private TSControl tsCtrl;
    private TSPreferences tsPref;
    private DataHelper dsData = null;
    /**
     * Assigned first thing in onCreate; the static helpers read instance fields through it, so
     * they depend on onCreate having run.
     */
    private static TFM3App singleton;
    /**
     * Most recently registered activity, used as the window for screen measurement and as the host
     * for dialogs; being static, it keeps that activity reachable until it is replaced.
     */
    private static Activity mLastActivity;
    private static Object mLastSelectedView = null;

    private static RequestQueue mRequestQueue;
    /**
     * The last request handed to the queue, kept so cancelPendingRequests can pass it to cancelAll
     * as well.
     */
    private static Request reqLast;

    private static NotificationManager mNotificationManager;
    /**
     * Shared builder, replaced on every notification call, so no settings carry over from an
     * earlier notification.
     */
    private static NotificationCompat.Builder notifyBuilder;
    public static final String NOTIFICATION_CHANNEL_ID = "tfm_channel_01";
    public static final String NOTIFICATION_AUTOSYNC_CHANNEL_ID = "tfm_autosync_channel_01";
    public static final String NOTIFICATION_GPS_CHANNEL_ID = "tfm_gps_channel_01";
    /**
     * Notification ids; the general helpers always post under FOREGROUND_SERVICE, so each new
     * general notification replaces the previous one instead of stacking.
     */
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
        int AUTOSYNC_SERVICE = 201;
        int GPS_SERVICE = 301;
    }

    /**
     * Request codes for permission requests and activity results; logPermissionDenialEvent gives
     * specific wording only for the write-storage, camera, call and phone-state codes.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    public static final int REQUEST_USE_CAMERA = 113;
    public static final int REQUEST_PLACE_CALL = 114;
    public static final int REQUEST_USE_CAMERA_PERMISSION = 115;
    public static final int REQUEST_READ_STORAGE = 126;
    public static final int REQUEST_PHONE_STATE = 283;
    public static final int REQUEST_USE_CAMERA2 = 3505;
    public static final int SELECT_PHOTO2 = 3499;
    public static final int SELECT_PICTURE2 = 3399;
    public static final int REQUEST_TAKE_PICTURE = 3508;

    /**
     * Guards the auto-sync alarm setup in onCreate; a new process starts with false and sets the
     * alarm up again.
     */
    private static boolean autoSyncAlarmHasBeenInitialized = false;

    /**
     * Form scroll state kept only in process memory, so it resets to 0 and false whenever the
     * process restarts.
     */
    public static int FORM_SCROLL_POSITION = 0;
    public static boolean FORM_RETAIN_SCROLL_POSITION = false;

    /**
     * Returns null until onCreate has assigned the singleton.
     */
    public static synchronized TFM3App getInstance() {
        return singleton;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the multidex loader while the base context is attached, before onCreate and
        // before any class from a secondary dex file is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {

            // Must come first: every helper called below reaches its fields through singleton.
            singleton = this;
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // On a fresh process no activity is registered yet, so this returns false without
            // caching and leaves the real measurement to a later call.
            checkForLargeScreen();
            clearTicketListScrollIndex();
            // Both are force-reloaded so the process starts from stored values; the preferences
            // must be loaded before enableAutoSync and autoSyncInterval are read below.
            getTSCtrl(true);
            getTSPrefs(true);
            if(!autoSyncAlarmHasBeenInitialized && (singleton.tsPref.enableAutoSync)) {
                AlarmReceiver receiver = new AlarmReceiver();
                Log.i(TAG, "Auto-Sync Alarm Being Initialized....");
                // Cancel then set, so the alarm is rescheduled with the current autoSyncInterval
                // rather than added alongside an earlier one.
                receiver.cancelAlarm(singleton);
                receiver.setAlarm(singleton, singleton.tsPref.autoSyncInterval);
                autoSyncAlarmHasBeenInitialized = true;
            }
        }catch(Exception e) { Log.e(LOG_NAME, e.getMessage()); }
    }

    /**
     * Resets the saved top offset and item index of the ticket list to 0 so the list opens at its
     * start; commit writes synchronously, and each key is committed as soon as it is put.
     */
    public static void clearTicketListScrollIndex() {
        SharedPreferences spr = PreferenceManager.getDefaultSharedPreferences(singleton);
        SharedPreferences.Editor editor = spr.edit();

        editor.putInt("LIST_TICKETS_LIST_TOP", 0);
        editor.commit();
        editor.putInt("LIST_TICKETS_LIST_INDEX", 0);
        editor.commit();
    }

    /**
     * Single background thread that receives StrictMode violation callbacks, keeping the logging
     * work off the thread that triggered the violation.
     */
    private static final ExecutorService LISTENER_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Replaces the process VM policy with one that only detects non-SDK API use; this runs on
     * Android 9 (API 28) and later, and earlier versions keep their policy unchanged.
     */
    public static void setupDeveloperMonitoring() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                StrictMode.setVmPolicy(
                        new StrictMode.VmPolicy.Builder().detectNonSdkApiUsage()
                                .penaltyListener(LISTENER_EXECUTOR, new StrictMode.OnVmViolationListener() {
                                    @Override
                                    public void onVmViolation(Violation v) {
                                        // Log every non-SDK API usage violation
                                        LogManager.insertLog(TAG + ".OnVmViolationListener:", v.getMessage() + ": " + Log.getStackTraceString(v), getInstance());
                                        Log.e(LOG_NAME, v.getMessage() + Log.getStackTraceString(v));
                                    }
                                })
                                .build()
                );
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gets last activity
     */
    public static Activity getLastActivity() {
        // Null until setLastActivity receives a non-null activity.
        return singleton.mLastActivity;
    }

    /**
     * Ignores null, so the previous activity stays registered. Each non-null activity also
     * triggers a location check, creating the location service first if none exists.
     */
    public static void setLastActivity(Activity currActivity) {
        try {
            if (currActivity != null) {
                singleton.mLastActivity = currActivity;
                // Check for GPS Service because we are starting out with a new activity.
                TFM3App.getLocationService().checkLocation();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True below API 26, where notification channels don't exist; the notification helpers branch
     * on it.
     */
    public static boolean isPreVersionO() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * gets last view class
     */
    public static Object getLastSelectedView() { return singleton.mLastSelectedView; }

    /**
     * sets the last selected view
     */
    public static void setLastSelectedView(Object lastSelectedView) { singleton.mLastSelectedView = lastSelectedView; }

    /**
     * Returns false while no activity is registered and the cached answer once a measurement has
     * succeeded. Otherwise it measures the registered activity's default display. An exception
     * during measurement leaves the flag false and the result uncached.
     */
    public static boolean checkForLargeScreen() {

        if (getLastActivity() == null)
            return false;

        if (screenSizeHasBeenChecked)
            return isLargeScreen;

        isLargeScreen = false;

        DisplayMetrics dm = new DisplayMetrics();

        try {
            // Approximate the screen diagonal in inches; 7" or more counts as a large screen
            getLastActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            screenWidth = width / dm.xdpi;
            screenHeight = height / dm.ydpi;
            // Diagonal from the physical sides by Pythagoras. For 1200 x 1920 pixels at 213 dpi on
            // both axes the sides are 5.63 and 9.01 inches, and the diagonal is about 10.63, so
            // the screen counts as large.
            double screenInches = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // The double is narrowed to float through its string form so roundFloat can round it
            // for the log text only; the 7-inch comparison below uses the unrounded value.
            screenSize = "Approx. Screen Size: " +  roundFloat(Float.parseFloat(String.valueOf(screenInches)), 2) + " inches";

            Log.i(LOG_NAME, screenSize);

            if (screenInches >= 7) {
                isLargeScreen = true;
            }

            screenSizeHasBeenChecked = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLargeScreen;
    }

    /**
     * Rounds half up to the requested number of places with BigDecimal, then formats with a
     * matching pattern and parses back to float. Example: 10.6301f with 2 places scales to 10.63
     * and returns 10.63f. Places outside 0 to 4 keep the two-digit pattern.
     */
    public static float roundFloat(float d, int decimalPlace) {
        // new BigDecimal(float) takes the exact binary value, so rounding acts on that value;
        // 2.675f is slightly below 2.675 and rounds to 2.67 at two places.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace,BigDecimal.ROUND_HALF_UP);

        String f1 = "0.00";

        switch (decimalPlace) {
            case 0:
                f1 = "0";
                break;
            case 1:
                f1 = "0.0";
                break;
            case 2:
                f1 = "0.00";
                break;
            case 3:
                f1 = "0.000";
                break;
            case 4:
                f1 = "0.0000";
                break;
            default:
                break;
        }

        // US symbols force '.' as the decimal separator, which Float.parseFloat requires
        // regardless of the device locale.
        DecimalFormat f = new DecimalFormat("##,###,###,##" + f1, DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(f.format(bd));
    }

    /**
     *
     * @return mRequestQueue
     */
    public static RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue outlives any activity;
        // later calls return the same instance.
        if (singleton.mRequestQueue == null) {
            singleton.mRequestQueue = Volley.newRequestQueue(singleton);
            singleton.mRequestQueue.start();

            // Registered listener that does nothing when a request finishes.
            RequestQueue.RequestFinishedListener<Object> listener = new RequestQueue.RequestFinishedListener<Object>() {
                public void onRequestFinished(Request<Object> request) {
                }
            };
            // Add the custom listener to the RequestQueue
            singleton.mRequestQueue.addRequestFinishedListener(listener);
        }
        return singleton.mRequestQueue;
    }

    /**
     * adds request to request queue of application
     */
    public static <T> boolean addToRequestQueue(Request<T> req, String tag) {
        // Returns true only when the request was added; a null request, no network, or an
        // exception gives false.
        if (req == null)
            return false;

        boolean retVal = false;
        try {
            // Null or empty tags fall back to the class TAG, the same tag cancelPendingRequests is
            // given when the device is offline.
            if (tag == null || tag.length() == 0) {
                tag = singleton.TAG;
            }

            // When offline, requests already queued under TAG are cancelled too, and the new
            // request is never added.
            if (!TSFunction.isNetworkConnected(singleton)) {
                cancelPendingRequests(singleton.TAG);
                return false;
            }

            // Thirty-second timeout, one retry, backoff multiplier 1.0. A request gets two
            // attempts of 30 s each, so an error can take about 60 s to arrive. Each request
            // gets its own policy object with these values.
            req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

            try {
                // The tag serves as a debug marker and as the key cancelAll matches on; if setting
                // it fails, the error is printed and the request is still queued.
                req.addMarker(tag);
                req.setTag(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // RequestQueue.add returns the request it was given, which is kept as the most recent
            // one.
            singleton.reqLast = getRequestQueue().add(req);
            retVal = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Does nothing before the queue exists. Cancels every queued request whose tag equals the
     * given one, then calls cancelAll again with the last queued request as the tag object.
     */
    public static void cancelPendingRequests(Object tag) {
        try {
            if (singleton.mRequestQueue != null) {
                singleton.mRequestQueue.cancelAll(tag);
                if (singleton.reqLast != null) {
                    singleton.mRequestQueue.cancelAll(singleton.reqLast);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the database helper once and reopens it whenever it is found closed, so callers can
     * use the result directly. On failure the error goes to the app log and the current helper is
     * returned, which may be null or still closed.
     */
    public static DataHelper getDB() {
        try {
            if (singleton.dsData == null)
                singleton.dsData = new DataHelper(singleton);

            if(!singleton.dsData.isDatabaseOpen())
                singleton.dsData.open();

        } catch(Exception e) { LogManager.insertLog(TAG + ".getDB:",e.getMessage(),singleton); }
        return singleton.dsData;
    }

    /**
     * Builds one line per attached display; below API 21, or if the lookup throws, the result is
     * an empty string.
     */
    public static String getDisplayInfo() {
        String info = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DisplayManager dm = (DisplayManager) singleton.getSystemService(Context.DISPLAY_SERVICE);

                for (Display display : dm.getDisplays()) {
                    info += display.toString() + "\n";
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Always re-reads the preferences and replaces the cached object; if loading throws, the
     * previous object, possibly null, stays and is returned.
     */
    public static TSPreferences loadTSPrefs() {
        try {
            singleton.tsPref = TSFunction.loadPreferences(singleton);

        } catch (Exception e) {
            LogManager.insertLog(TAG + ".loadTSPrefs:",e.getMessage(),singleton);
        }

        return singleton.tsPref;
    }

    public static TSPreferences getTSPrefs(boolean forceReload) {
        try {
            // An mwsVersion of exactly 0 is treated as preferences that were never properly
            // loaded, so they are fetched again even without forceReload.
            if(forceReload || singleton.tsPref == null || singleton.tsPref.mwsVersion == 0.00f) {
                loadTSPrefs();
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Second load attempt after an exception; loadTSPrefs logs its own failures instead of
            // throwing.
            loadTSPrefs();
        }

        return singleton.tsPref;
    }

    /**
     * Re-reads the control record and replaces the cached one; on failure the old value is kept
     * and returned.
     */
    public static TSControl loadTSCtrl() {
        try {
            singleton.tsCtrl = TSFunction.loadTSControl(singleton,true);
        } catch(Exception e) {
            LogManager.insertLog(TAG + ".loadTSCtrl:",e.getMessage(),singleton);
        }
        return singleton.tsCtrl;
    }

    public static TSControl getTSCtrl(boolean forceReload) {
        // An id of 0 counts as an unloaded record and forces a reload.
        if(forceReload || singleton.tsCtrl == null || singleton.tsCtrl.getId() == 0)
            loadTSCtrl();

        return singleton.tsCtrl;
    }

    /**
     * forceReload discards the current controller and builds a new one; otherwise the existing one
     * is reused.
     */
    public static MasterSyncController getSyncController(boolean forceReload) {
        if (forceReload || singleton.syncCtrl == null)
            singleton.syncCtrl = new MasterSyncController(singleton);

        return singleton.syncCtrl;
    }

    /**
     * Always builds a new service and replaces any existing one; getLocationService calls this
     * only when none exists.
     */
    public static FusedLocationService initializeLocationService() {
        return singleton.fusedLocationService = new FusedLocationService(singleton);
    }

    public static FusedLocationService getLocationService() {
        if (singleton.fusedLocationService != null)
            return singleton.fusedLocationService;
        else
            return initializeLocationService();
    }

    /**
     * Fetches the current fix and passes it, with the action name, to updateLocation, which queues
     * the record when no fix is available; exceptions are printed, not thrown.
     */
    public static void sendGPSData(String ticketAction) {
        try {
            String actionName = "General location update";
            /**
             * Check to see if we were requesting a specific ticketAction GPS Location Update.
             * If we didn't, then we will use the String above.
             * Otherwise, if ticketAction has info in it, then we will use that String instead.
             */
            if(ticketAction != null) {
                actionName = ticketAction;
            }

            FusedLocationService tfmLocationService;
            tfmLocationService = getLocationService();

            // Get a new location object
            Location location = tfmLocationService.getLocation();

            // Send the new location to the server (via tfmws) and/or save the object to the TS2 (local) database for later processing.
            updateLocation(location, actionName);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticket-specific variant with no try block, so a failure getting the location service or the
     * fix reaches the caller.
     */
    public static void sendGPSData(String actionGroup, String action, long ticketID) {
        FusedLocationService tfmLocationService;
        tfmLocationService = getLocationService();

        // Get a new location object
        Location location = tfmLocationService.getLocation();

        // Send the new location to the server (via tfmws) and/or save the object to the TS2 (local) database for later processing.
        updateLocation(location, actionGroup, action, ticketID);
    }

    /**
     * Builds a general location record not tied to a ticket. Example: action "Clock in" becomes
     * "Clock in with v" plus the app version, then " at " and the current date-time, with ticket
     * id 0 and group General.
     */
    public static void updateLocation(Location location, String action) {
        try {
            TFMLocation tfmLocation = new TFMLocation();
            String now = TSFunction.getCurrentDateTime(singleton);

            String locAction = action + " with v" + TSFunction.getTFMVersion() + " at " + now;

            tfmLocation.setTicketID(0);
            // The user id comes from the sync controller's control record; the controller is
            // created here if none exists yet.
            tfmLocation.setUserID(getSyncController(false).tsCtrl.userID);
            tfmLocation.setActionGroup("General");
            tfmLocation.setAction(locAction);
            tfmLocation.setDatetime(now);

            // With a fix the record is stored and sent now; without one it waits in the location
            // service's queue for processQueuedGPSRequests.
            if (location != null)
                updateLocation(location, tfmLocation);
            else {
                // We don't have a location to match against so we will try adding
                // this location and adding it to a queue for later processing....
                getLocationService().addToQueue(tfmLocation);
            }

        } catch(Exception e) {
            LogManager.insertLog("updateLocation(TFM3App)",e.getMessage(), singleton);
        }
    }

    /**
     * Same as the general variant, but it records the caller's ticket id and action group, and the
     * action text gets only the " at " timestamp, without the version.
     */
    public static void updateLocation(Location location, String actionGroup, String action, long ticketID) {
        try {
            TFMLocation tfmLocation = new TFMLocation();
            String now = TSFunction.getCurrentDateTime(singleton);

            String locAction = action + " at " + now;

            tfmLocation.setTicketID(ticketID);
            tfmLocation.setUserID(getSyncController(false).tsCtrl.userID);
            tfmLocation.setActionGroup(actionGroup);
            tfmLocation.setAction(locAction);
            tfmLocation.setDatetime(now);

            if (location != null)
                updateLocation(location, tfmLocation);
            else {
                // We don't have a location to match against so we will try adding
                // this location and adding it to a queue for later processing....
                getLocationService().addToQueue(tfmLocation);
            }

        } catch(Exception e) {
            LogManager.insertLog("updateLocation(TFM3App)",e.getMessage(), singleton);
        }
    }

    /**
     * Pops one queued record, stamps it with the given fix, stores and sends it, then recurses
     * until removeFromQueue returns null. Every queued record gets the same coordinates but keeps
     * its own action text and creation time, and the recursion depth equals the queue length.
     */
    public static void processQueuedGPSRequests(Location location) {
        try {
            TFMLocation tfmLocation = getLocationService().removeFromQueue();
            if (tfmLocation != null) {
                updateLocation(location, tfmLocation);
                // Keep draining the queue with the same location
                processQueuedGPSRequests(location);
            }
            // Logged once per recursion level, including the final call that finds the queue
            // empty.
            Log.i(LOG_NAME, "Finished clearing GPS queue");
        } catch (Exception e) {
            LogManager.insertLog("processQueuedGPSRequests(TFM3App)", e.getMessage(), singleton);
        }
    }

    /**
     * Copies latitude, longitude, altitude and accuracy into the record, saves it locally first
     * and then tries the server, so the row is kept even when the upload is skipped offline. A
     * null location ends in the catch and nothing is stored.
     */
    private static void updateLocation(Location location, TFMLocation tfmLocation) {
        try {

            // Set all the location precision items
            tfmLocation.setLatitude(location.getLatitude());
            tfmLocation.setLongitude(location.getLongitude());
            tfmLocation.setAltitude(location.getAltitude());
            tfmLocation.setAccuracy(location.getAccuracy());

            /**
             * And now we insert off the new location object to the database
             */
            getDB().addTFMLocation(tfmLocation);

            // Returns false offline or without a sync URL; the result isn't checked here because
            // the record is already in the local database.
            updateServerLocation(tfmLocation);

            Log.i(TAG, "Updating TS10 GPS Location....");
        } catch (Exception e) {
            LogManager.insertLog("updateLocationAndSendToServer(TFM3App)", e.getMessage(), singleton);
        }
    }

    /**
     * Returns false when offline, when no sync URL is set, or when building the request throws.
     * True means the POST was handed to addToRequestQueue, not that the server accepted it; the
     * reply is handled asynchronously.
     */
    public static boolean updateServerLocation(TFMLocation tfmLocation) {
        String TFMSyncLocationURL;
        boolean result = false;
        try {

            if (!TSFunction.isOnline(singleton))
                return false;

            TFMSyncLocationURL = getSyncController(false).getTFMSyncLocationURL();
            if (TFMSyncLocationURL == null)
                return false;

            try {

                /**
                 * Here is where we will attempt to update the user location directly
                 * on the server (usually thru TFMWS).
                 */
                JSONObject jsonObject = TicketJSONParser.convertLocToJson(tfmLocation);

                // POST of the location as JSON; the success listener ignores the response body.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                        TFMSyncLocationURL, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Check to see if we actually had an error condition returned....
                                if (error != null) {
                                    // Server body or the default message. A timeout only writes a
                                    // short notice to Logcat, while other errors go to the app
                                    // log.
                                    String errMsg = getVolleyErrorMessage(error);

                                    // If there was anything returned from the server
                                    // let's dump it into the log.  If it was an
                                    // empty string, we had no response from the server.
                                    if (errMsg.length() > 0) {
                                        if (error instanceof TimeoutError)
                                            Log.i(LOG_NAME, "MWS is currently unavailable...can\'t update server locations at this time.");
                                        else {
                                            LogManager.insertLog("onErrorResponse(TFM3App:updateServerLocation)", errMsg, singleton);
                                        }
                                    }
                                }
                            }
                        }) {
                    // Supplies only the JSON content-type header for this request.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        return params;
                    }
                };

                addToRequestQueue(jsObjRequest,null);
                result = true;
            } catch (Exception e) {
                LogManager.insertLog("updateServerLocation(TFM3App)", e.getMessage(), singleton);
            }
        } catch(Exception e) {
            LogManager.insertLog("updateServerLocation(TFM3App)",e.getMessage(), singleton);
        }
        return result;
    }

    /**
     * Logs the HTTP status code when there is one and returns the response body decoded as UTF-8;
     * the default text is returned when there is no body or decoding fails.
     */
    public static String getVolleyErrorMessage(VolleyError error) {
        String volleyErrMsg = "Unknown Volley Error";

        try {
            // A status code of 0 or less isn't logged.
            if ((error.networkResponse != null) &&(error.networkResponse.statusCode > 0)) {
                String volleyErrCode = String.valueOf(error.networkResponse.statusCode);
                Log.i(TAG, "Volley Error Status Code: " + volleyErrCode);
            }

            if (error.networkResponse.data != null) {
                try {
                    volleyErrMsg = new String(error.networkResponse.data,"UTF-8");
                    Log.i(TAG, "Volley Error Message: " + volleyErrMsg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            // No usable network response; keep the message gathered so far
        }

        return volleyErrMsg;
    }

    /**
     * PERMISSION FUNCTIONS
     */

    /**
     * logs a denied permission request
     */
    public static void logPermissionDenialEvent(int requestCode, Context context) {
        // Codes without a case, such as REQUEST_USE_CAMERA2 or REQUEST_READ_STORAGE, keep the
        // generic wording. Example: REQUEST_PLACE_CALL (114) yields "A Required Place a Call
        // Permission was requested but the USER Denied the permission request." after the fixed
        // prefix.
        try {
            String permWording = "A Required Permission ";

            switch(requestCode) {
                case REQUEST_WRITE_STORAGE:
                    permWording = "A Required Read/Write Storage Permission ";
                    break;
                case REQUEST_USE_CAMERA:
                    permWording = "A Required Use The Camera Permission ";
                    break;
                case REQUEST_PLACE_CALL:
                    permWording = "A Required Place a Call Permission ";
                    break;
                case REQUEST_PHONE_STATE:
                    permWording = "A Required Phone State Permission ";
                    break;
            }

            // Written without a user-facing message, so the denial is only recorded.
            LogManager.insertLogNoUserMsg("Permission Requested-User Denied", "TFM MAY NOT FUNCTION PROPERLY:" + permWording + "was requested but the USER Denied the permission request.", context);
        } catch (Exception e) {
            LogManager.insertLog("logPermissionDenialEvent(TFM3App)", e.getMessage(), context);
        }
    }

    /**
     * Uses a new formatter on each call because SimpleDateFormat is not thread-safe; a null date
     * makes format throw to the caller.
     */
    public static String formatDateForTotalService(Date datetime)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(TFMWS_DEFAULT_DATETIME_FORMAT, Locale.US);
        return formatter.format(datetime);
    }

    /**
     * Red is the starting value, so TS_COLOR_RED needs no assignment. Black covers both
     * TS_COLOR_BLACK and any unknown code. Example: 11 (light green) gives Color.rgb(221, 255,
     * 187).
     */
    public static int translateTSColor(int tsColor, boolean isEventColor) {
        int androidColor = Color.RED;
        switch(tsColor) {
            case TS_COLOR_RED: break;
            case TS_COLOR_YELLOW: androidColor = Color.YELLOW; break;
            case TS_COLOR_CYAN: androidColor = Color.CYAN; break;
            case TS_COLOR_PURPLE: androidColor = Color.rgb(155, 4, 184); break;
            case TS_COLOR_GREY: androidColor = Color.GRAY; break;
            case TS_COLOR_WHITE: androidColor = Color.WHITE;break;
            case TS_COLOR_BROWN: androidColor = Color.rgb(163, 66, 66); break;
            case TS_COLOR_LIGHT_BLUE: androidColor = Color.BLUE; break;
            case TS_COLOR_LIGHT_YELLOW: androidColor = Color.rgb(237, 240, 181); break;
            case TS_COLOR_PINK: androidColor = Color.rgb(237, 181, 240); break;
            case TS_COLOR_PEACH: androidColor = Color.rgb(255, 218, 185); break;
            case TS_COLOR_LIGHT_GREEN: androidColor = Color.rgb(221, 255, 187); break;
            case TS_COLOR_LIGHT_GREY: androidColor = Color.LTGRAY;break;
            case TS_COLOR_MEDIUM_GREY: androidColor = Color.rgb(189, 187, 193); break;
            case TS_COLOR_DARK_GREY: androidColor = Color.rgb(110, 109, 111); break;
            case TS_COLOR_BLACK:
            default: androidColor = Color.BLACK;break;
        }
        return androidColor;
    }

    /**
     * Posts at once under FOREGROUND_SERVICE, taking the channel-free path below API 26 and the
     * channel path from API 26 on.
     */
    public static void createNotification(String contentTitle, String tickerText, String description, boolean isError) {
        if (isPreVersionO()) {
            createNotificationPre26(contentTitle, tickerText, description, isError);
        } else {
            createNotificationPost26(contentTitle, tickerText, description, isError);
        }
    }

    /**
     * Decodes the app icon and scales it to 128 x 128 pixels without filtering; it is decoded
     * again on every call.
     */
    private static Bitmap getNotificationLargeBitmap() {
        Bitmap icon = BitmapFactory.decodeResource(singleton.getResources(), R.drawable.ai_icon);
        icon = Bitmap.createScaledBitmap(icon, 128, 128, false);
        return icon;
    }

    private static Bitmap getNotificationErrorBitmap() {
        Bitmap icon = BitmapFactory.decodeResource(singleton.getResources(), R.drawable.ic_action_warning);
        icon = Bitmap.createScaledBitmap(icon, 128, 128, false);
        return icon;
    }

    /**
     * Builds and posts the notification; the compat builder ignores the channel id on these older
     * versions. Errors use the warning icons, other messages the app icon. Returns the
     * notification, or null if building or posting threw.
     */
    private static Notification createNotificationPre26(String contentTitle, String tickerText, String description, boolean isError) {
        notifyBuilder = new NotificationCompat.Builder(singleton, NOTIFICATION_CHANNEL_ID);

        Notification notification = null;
        try {

            if (isError) {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ic_action_warning)
                        .setLargeIcon(getNotificationErrorBitmap())
                        .build();
            } else {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ai_icon)
                        .setLargeIcon(getNotificationLargeBitmap())
                        .build();
            }
            mNotificationManager.notify(
                    NOTIFICATION_ID.FOREGROUND_SERVICE,
                    notification);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * Registers the high-importance channel before building, because from API 26 a notification on
     * an unregistered channel isn't shown. Re-registering an existing id keeps that channel's
     * stored light and vibration settings.
     */
    private static Notification createNotificationPost26(String contentTitle, String tickerText, String description, boolean isError) {
        Notification notification = null;

        try {
            String channelId = NOTIFICATION_CHANNEL_ID;
            String channelName = "TotalFieldMobile";
            String channelDescription = "Total Field Mobile";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Vibration timings in milliseconds, alternating off and on, starting with a 100 ms
            // pause.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);

            notifyBuilder = new NotificationCompat.Builder(singleton, channelId);
            if (isError) {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ic_action_warning)
                        .setLargeIcon(getNotificationErrorBitmap())
                        .build();
            } else {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ai_icon)
                        .setLargeIcon(getNotificationLargeBitmap())
                        .build();
            }

            mNotificationManager.notify(
                    NOTIFICATION_ID.FOREGROUND_SERVICE,
                    notification);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * Builds, but doesn't post, an ongoing auto-sync notification; the caller must post or
     * otherwise use it.
     */
    public static Notification createAutoSyncNotification() {
        String title = "TFM Auto-Sync";
        String msg = "Auto-Sync Running...";
        if (isPreVersionO())
            return createAutoSyncNotificationPre26(title, title, msg, false);
        else
            return createAutoSyncNotificationPost26(title, title, msg, false);
    }

    /**
     * Ongoing, so the user can't swipe it away; both callers in this class pass isError as false.
     */
    private static Notification createAutoSyncNotificationPre26(String contentTitle, String tickerText, String description, boolean isError) {
        notifyBuilder = new NotificationCompat.Builder(singleton, NOTIFICATION_AUTOSYNC_CHANNEL_ID);

        Notification notification = null;
        try {

            if (isError) {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ic_action_warning)
                        .setLargeIcon(getNotificationErrorBitmap())
                        .setOngoing(true)
                        .build();
            } else {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ai_icon)
                        .setLargeIcon(getNotificationLargeBitmap())
                        .setOngoing(true)
                        .build();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * Creates or updates the auto-sync channel with default lights and vibration before building;
     * unlike the general helper, it doesn't post the notification.
     */
    private static Notification createAutoSyncNotificationPost26(String contentTitle, String tickerText, String description, boolean isError) {
        Notification notification = null;
        try {
            String channelName = "TotalFieldMobile";
            String channelDescription = "Total Field Mobile";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_AUTOSYNC_CHANNEL_ID, channelName, importance);
            mChannel.setDescription(channelDescription);
            mNotificationManager.createNotificationChannel(mChannel);

            notifyBuilder = new NotificationCompat.Builder(singleton, NOTIFICATION_AUTOSYNC_CHANNEL_ID);
            if (isError) {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ic_action_warning)
                        .setLargeIcon(getNotificationErrorBitmap())
                        .setOngoing(true)
                        .build();
            } else {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ai_icon)
                        .setLargeIcon(getNotificationLargeBitmap())
                        .setOngoing(true)
                        .build();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * Same pattern as the auto-sync notification but on the GPS channel; the notification is
     * returned unposted.
     */
    public static Notification createGPSNotification() {
        String title = "TFM GPS Check";
        String msg = "GPS Check Initiating...";
        if (isPreVersionO())
            return createGPSNotificationPre26(title, title, msg, false);
        else
            return createGPSNotificationPost26(title, title, msg, false);
    }

    private static Notification createGPSNotificationPre26(String contentTitle, String tickerText, String description, boolean isError) {
        notifyBuilder = new NotificationCompat.Builder(singleton, NOTIFICATION_GPS_CHANNEL_ID);

        Notification notification = null;
        try {
            if (isError) {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ic_action_warning)
                        .setLargeIcon(getNotificationErrorBitmap())
                        .setOngoing(true)
                        .build();
            } else {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ai_icon)
                        .setLargeIcon(getNotificationLargeBitmap())
                        .setOngoing(true)
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * The GPS channel gets its own name, so it is listed separately from the other channels in the
     * system notification settings.
     */
    private static Notification createGPSNotificationPost26(String contentTitle, String tickerText, String description, boolean isError) {
        Notification notification = null;
        try {
            String channelName = "TotalFieldMobileGPS";
            String channelDescription = "Total Field Mobile";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_GPS_CHANNEL_ID, channelName, importance);
            mChannel.setDescription(channelDescription);
            mNotificationManager.createNotificationChannel(mChannel);

            notifyBuilder = new NotificationCompat.Builder(singleton, NOTIFICATION_GPS_CHANNEL_ID);
            if (isError) {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ic_action_warning)
                        .setLargeIcon(getNotificationErrorBitmap())
                        .setOngoing(true)
                        .build();
            } else {
                notification = notifyBuilder.setContentTitle(contentTitle)
                        .setTicker(tickerText)
                        .setContentText(description)
                        .setSmallIcon(R.drawable.ai_icon)
                        .setLargeIcon(getNotificationLargeBitmap())
                        .setOngoing(true)
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    /**
     * Checks if the Location service is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        // True for any location mode other than off.
        return getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Returns the Location setting.
     */
    private static int getLocationMode(Context context){
        // A missing setting reads as LOCATION_MODE_OFF, so it counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Shows a one-button dialog on the registered activity's UI thread, so it can be called from
     * background threads; with no registered activity, only an error line is logged.
     */
    public static void displayOKMessage(String title, String message) {
        try {
            if (getLastActivity() != null) {
                getLastActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // display message to user
                        AlertDialog.Builder build = new AlertDialog.Builder(getLastActivity());
                        build.setMessage(message).setTitle(title);

                        // The OK button needs no action because clicking a dialog button dismisses
                        // the dialog.
                        build.setNegativeButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        AlertDialog alert = build.create();
                        alert.show();

                    }
                });
            } else {
                Log.e(LOG_NAME, "Could not create user message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
