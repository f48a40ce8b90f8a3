/*
 * Short-lived service that records one GPS location event per start and then stops itself.
 * onCreate may promote it to a foreground service on Android O and later, then triggers a location
 * check. Each onStartCommand runs handleIntent, which checks the background data setting and holds
 * a partial wake lock while it works. It then loads preferences through MasterSyncController and,
 * when GPS tracking is enabled, sends the location with the intent's description. A finally block
 * releases the wake lock and calls stopSelf whatever the outcome.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class BackgroundGPSService extends Service {

    /**
     * Intent extra key for the description sent with the location; when the extra is absent, the
     * description becomes "General location update".
     */
    public static final String ARG_CUSTOM_DESCRIPTION = "ARG_CUSTOM_DESCRIPTION";
    /**
     * Tag used for the partial wake lock taken in handleIntent.
     */
    public static final String TFM_GPS_TAG = "com.ai.totalservice:TFM_GPS_01";
    private String mAction;
    /**
     * Held only while handleIntent runs; onDestroy also releases it if it is still held.
     */
    private PowerManager.WakeLock mWakeLock;
    private static final String UPDATE_LOCATION = "/UpdateLocation";
    /**
     * Rebuilt on each handleIntent call; its tsPref decides whether tracking runs.
     */
    private MasterSyncController syncCtrl;

    @Override
    public void onCreate() {
        super.onCreate();

        // From O on, the notification with id GPS_SERVICE is shown only when the app is not in the
        // foreground.
        if (!TFM3App.isPreVersionO()) {
            if (!AlarmReceiver.isAppInForeground(TFM3App.getInstance())) {
                startForeground(TFM3App.NOTIFICATION_ID.GPS_SERVICE, TFM3App.createGPSNotification());
            }
        }

        TFM3App.getLocationService().checkLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_NOT_STICKY, the system does not recreate the service after killing it, so it
        // runs again only on the next explicit start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {

        Log.i(TFM3App.TAG, "Killing Notification for GPS Service....");
        // Removes the foreground notification before the stop request is passed on.
        stopForeground(true);

        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        try {

            // Covers a destroy that arrives while handleIntent still holds the lock.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    private void handleIntent(Intent intent) {

        try {

            Log.i(TFM3App.TAG, "Handling Intent for Background GPS Service....");

            ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            // Reads the legacy background-data setting; when it is false, the service stops before
            // taking the wake lock.
            Boolean isConnected = cm.getBackgroundDataSetting();

            if (!isConnected) {
                Log.i(TFM3App.TAG, "Can't connect to data...cancelling intent handling attempt....");
                stopSelf();
                return;
            }

            PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off until the finally
            // block releases it.
            this.mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TFM_GPS_TAG);
            if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
                this.mWakeLock.acquire();
            }

            // When the intent is null, mAction keeps whatever value it held before.
            if (intent != null) {

                mAction = intent.getStringExtra(ARG_CUSTOM_DESCRIPTION);

                if (mAction == null) {
                    mAction = "General location update";
                    Log.i(TFM3App.TAG, "Attempting General Location GPS event recording....");
                }

            }

            getCredentialsAndPrefs(this);

            if (syncCtrl.tsPref.useGPSTracking) {

                TFM3App.sendGPSData(mAction);

                // The extra checks run for the "Nouveau" account name or when strict tracking is
                // enabled. They only log that the last known location is in use and do not undo
                // the send above.
                if(TFM3App.getTSCtrl(false).getAccountCustomName().equalsIgnoreCase("Nouveau") || TFM3App.getTSPrefs(false).enableStrictGPSTracking){

                    if(!TSFunction.isLocationProviderEnabled(this)){
                        LogManager.insertLogNoUserMsg("Strict GPS Check(BackgroundGPSService)", "Location Provider Is NOT Enabled, using last known GPS location", this);
                    }

                    if(TSFunction.isAirplaneModeOn(this) && !TSFunction.isNetworkConnected(this)) {
                        LogManager.insertLogNoUserMsg("Strict GPS Check(BackgroundGPSService)", "Airplane mode is turned on: using last known GPS location", this);
                    }
                }

            } else {

                Log.i(TFM3App.TAG, "GPS Tracking NOT enabled....stopping BackgroundGPSService...");

            }
        } catch (Exception e) {
            LogManager.insertLog("handleIntent(BackgroundGPSService)", e.getMessage(), this);
        } finally {

            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }

            // Runs after every intent, so each location update needs a new start of the service.
            this.stopSelf();
        }

    }

    private void getCredentialsAndPrefs(Context context) {

        try {

            Log.i(TFM3App.TAG, "Retrieving credentials.....");

            syncCtrl = new MasterSyncController(context);

        } catch (Exception e) {
            LogManager.insertLog("getCredentialsAndPrefs(BackgroundGPSService)", e.getMessage(), this);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
