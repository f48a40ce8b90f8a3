/*
 * Drives periodic background sync: setAlarm schedules a repeating wake-up broadcast back to this
 * receiver, and each broadcast may start BackgroundSyncService. onReceive skips the run while a
 * sync is already running. It starts the sync at once when the app is not in the foreground, and
 * otherwise only when the screen is off. startingService compares the minutes since
 * LAST_SYNC_TIMESTAMP with the AUTOSYNC_INTERVAL preference, and startService picks a foreground
 * or plain service start by API level. cancelAlarm removes the schedule by rebuilding the same
 * PendingIntent.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive call; startingService reads preferences through this field rather than
     * through its own parameter.
     */
    private Context mContext;
    /**
     * Guards against overlapping handling within this instance; the finally block in onReceive
     * clears it on every exit path.
     */
    private boolean processing = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            Log.i("TFM3", "Alarm Receiver onReceive event triggered....");

            if (processing || BackgroundSyncService.isRunning) {
                Log.i("TFM3", "Auto-sync already running ignoring alarm receiver request....");
                return;
            }

            processing = true;
            mContext = context;

            // Foreground state is checked against the application instance, not the broadcast
            // context, and a failed lookup counts as background.
            boolean inForeGround = AlarmReceiver.isAppInForeground(TFM3App.getInstance());

            if (!inForeGround) {
                Log.i("TFM3", "TFM doesn't appear to be in the foreground...attempting auto-sync start...");

                if (startingService(context))
                    processing = false;

                return;
            }

            // Before Lollipop the screen state comes from PowerManager.isScreenOn; from Lollipop
            // on, the state of the first reported display is read instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isScreenOn();

                if (!isScreenOn) {

                    if (startingService(context)) {
                        processing = false;
                        return;
                    }

                }

                // Reached when the screen is on, and also when the screen is off but
                // startingService returned false (too soon, or it failed). The entry is written in
                // both cases.
                LogManager.insertLogNoUserMsg("Auto Sync Not Run-App in Foreground", "TFM is active-so auto-sync is being skipped.", context);

            } else {

                try {

                    DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                    Display[] displays = dm.getDisplays();

                    if (displays.length > 0) {

                        Display currentDisplay = displays[0];

                        // Only sync while the screen is off
                        if (currentDisplay.getState() == Display.STATE_OFF) {

                            if (startingService(context)) {
                                processing = false;
                                return;
                            }

                        }

                    } else {

                        // With no displays reported, the screen state cannot be checked, so the
                        // sync is attempted anyway.
                        if (startingService(context)) {
                            processing = false;
                            return;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            LogManager.insertLog("onReceive(AlarmReceiver)", e.getMessage(), context);
        } finally {
            processing = false;
        }
    }

    /**
     * Returns true only when a sync was started: either no LAST_SYNC_TIMESTAMP is stored yet, or
     * at least AUTOSYNC_INTERVAL minutes have passed. With an interval of 20 and a last sync 12
     * minutes ago, it logs a skip and returns false; at 20 minutes or more it starts the service
     * and returns true. A non-numeric interval string throws, which is logged and yields false.
     */
    private boolean startingService(Context context) {

        boolean result = false;

        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            Integer interval = Integer.valueOf(preferences.getString("AUTOSYNC_INTERVAL", "20"));
            String timestamp = preferences.getString("LAST_SYNC_TIMESTAMP", "");

            if (timestamp.length() != 0) {

                long minutesSinceLastRefresh = TSFunction.minutesSinceLastRefreshNoSeconds(timestamp, context);

                result = true;

                if (minutesSinceLastRefresh >= interval) {
                    startService(context);
                } else {
                    // A gap of 0 minutes is not logged, so a sync that has just finished produces
                    // no skip entry.
                    if (minutesSinceLastRefresh > 0L) {
                        LogManager.insertLogNoUserMsg("Auto Sync Skipped-Too Soon To Run", "Auto Sync Skipped: It has been " + String.valueOf(minutesSinceLastRefresh) + " minute(s) since the last auto sync and the interval is set to " + interval, context);
                    }
                    result = false;
                }
            } else {
                startService(context);
                result = true;
            }

        } catch (Exception e) {
            LogManager.insertLog("checkForServiceStart(AlarmReceiver)", e.getMessage(), context);
        }

        return result;
    }

    private void startService(Context context) {
        try {

            Intent refreshIntent = new Intent(context, BackgroundSyncService.class);

            Log.i("TFM3", "Starting auto-sync from Alarm Receiver");

            // From Android O, a start from the background must go through startForegroundService,
            // and the service must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(refreshIntent);
            } else {
                context.startService(refreshIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * interval is in minutes. For example, 20 gives 20 * 60 * 1000 = 1,200,000 ms between
     * broadcasts.
     */
    public void setAlarm(Context context, int interval) {

        try {

            String tag = TFM3App.TAG;

            Log.i(tag, "Auto-Sync Interval: " + String.valueOf(interval));

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager == null) {
                LogManager.insertLog("setAlarm(AlarmReceiver)", "Could not get Alarm Manager object", context);
                return;
            }

            Intent i = new Intent(context, AlarmReceiver.class);
            // Uses request code 0 and an explicit intent to this class. cancelAlarm builds an
            // equal PendingIntent so that AlarmManager.cancel matches this one.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

            // RTC_WAKEUP wakes the device for each broadcast, and a start time of now makes the
            // first broadcast due immediately.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 60 * 1000, pi); // Minutes * Seconds * Millisec

        } catch (Exception e) {
            LogManager.insertLog("setAlarm(AlarmReceiver)", e.getMessage(), context);
        }
    }

    public void cancelAlarm(Context context) {

        try {

            // Must match the Intent and request code used in setAlarm, because cancel finds the
            // alarm by an equal PendingIntent.
            Intent i = new Intent(context, AlarmReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);

        } catch (Exception e) {
            LogManager.insertLog("cancelAlarm(AlarmReceiver)", e.getMessage(), context);
        }
    }

    /**
     * Any exception from the process lookup is swallowed and reported as not in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isInForeground = false;
        try {
            isInForeground = getProcessState(context);
        } catch (Exception ignore) {
        }

        return isInForeground;
    }

    /**
     * Walks the running processes in the order ActivityManager returns them. The first one with
     * IMPORTANCE_FOREGROUND decides the answer by comparing its process name, ignoring case, with
     * this app's process name. If no process is in the foreground, the result is false.
     */
    public static Boolean getProcessState(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInForeground = false;
        boolean foundForeground = false;
        System.out.println("Checking if process: " + context.getApplicationInfo().processName + " is Foreground or Background");

        // Only the first foreground process is checked
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                foundForeground = true;
                if (context.getApplicationInfo().processName
                        .equalsIgnoreCase(appProcess.processName)) {
                    isInForeground = true;
                    System.out.println("Process is Foreground");
                } else {
                    isInForeground = false;
                    System.out.println("Process is Background");
                }
                break;
            }
        }
        if (!foundForeground) {
            System.out.println("there is no process on foreground so setting " + context.getApplicationInfo().processName + " as background");
            isInForeground = false;
        }
        return isInForeground;
    }
}
