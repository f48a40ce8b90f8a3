package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;

import java.util.Calendar;
import java.util.Date;

/**
 * The daily GPS tracking window, from the control record's start and end times, and the receiver
 * that starts BackgroundGPSService when its alarm fires inside that window. A missing or unreadable
 * time leaves that side of the window open.
 */
public class GPSReceiver extends BroadcastReceiver {

    private Calendar startTime;
    private Calendar endTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            loadDates();
            if (isAfterStartTime() && !isAfterEndTime()) {
                Intent gpsIntent = new Intent(context, BackgroundGPSService.class);
                Log.i(TFM3App.TAG, "Starting GPS update from GPS Receiver");
                // BackgroundGPSService calls startForeground only when the app is in the background,
                // so only then may it be started as a foreground service.
                if (!TFM3App.isPreVersionO() && !AlarmReceiver.isAppInForeground(TFM3App.getInstance()))
                    context.startForegroundService(gpsIntent);
                else
                    context.startService(gpsIntent);
            }
        } catch (Exception e) {
            LogManager.insertLog("onReceive(GPSReceiver)", e.getMessage(), context);
        }
    }

    public void loadDates() {
        try {
            TSControl control = TFM3App.getTSCtrl(false);
            startTime = todayAt(control.getStartTime());
            endTime = todayAt(control.getEndTime());
        } catch (Exception e) {
            LogManager.insertLog("loadDates(GPSReceiver)", e.getMessage(), TFM3App.getInstance());
        }
    }

    public boolean isAfterStartTime() {
        return startTime == null || !Calendar.getInstance().before(startTime);
    }

    public boolean isAfterEndTime() {
        return endTime != null && Calendar.getInstance().after(endTime);
    }

    /**
     * Today at the hour and minute of the given time, or null when it holds no readable time.
     */
    private static Calendar todayAt(String time) {
        if (time == null || time.trim().length() == 0)
            return null;
        Date parsed = TFMDate.parseDate(time.trim());
        if (parsed == null)
            return null;
        Calendar source = Calendar.getInstance();
        source.setTime(parsed);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }
}
