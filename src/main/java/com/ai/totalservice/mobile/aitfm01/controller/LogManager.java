/*
 * Records error entries in the Android log and as timestamped rows in the app database, and keeps
 * the most recent one in static fields. The two methods have identical bodies. The second argument
 * is the text that must be present; callers here pass an exception message in it.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.util.Log;

import com.ai.totalservice.mobile.aitfm01.model.TFMLog;

public class LogManager {

	/**
	 * Static state shared by the whole app and overwritten by each entry that passes the empty
	 * check.
	 */
	public static String mLastErrorMessage = "";
	public static String mLastCodeLocation = "";

	public static void insertLog(String logEntry, String codeLocation, Context context)
	{
		// An exception with no message gives null here, so that error is neither logged nor
		// stored.
		if(codeLocation != null && codeLocation.length() != 0)
		{
			// The second argument is kept as the last error message and the first as the last code
			// location.
			mLastErrorMessage = codeLocation;
			mLastCodeLocation = logEntry;
			Log.i("TFM", "LOG ENTRY: " + mLastCodeLocation + ": " + mLastErrorMessage);

			// Database failures are only printed, so logging never throws back to the caller.
			try
			{

				TFMLog log = new TFMLog();
				// Timestamp is the current date and time from TSFunction joined by one space.
				log.setTimeStamp(TSFunction.getCurrentDate(context) + " " + TSFunction.getCurrentTime(context));
				log.setMessage(logEntry + ": " + codeLocation);
                TFM3App.getDB().addLog(log);

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

    public static void insertLogNoUserMsg(String logEntry, String codeLocation, Context context)
    {
        if(codeLocation != null && codeLocation.length() != 0)
        {
            mLastErrorMessage = codeLocation;
            mLastCodeLocation = logEntry;
            Log.i("TFM", "LOG ENTRY: " + mLastCodeLocation + ": " + mLastErrorMessage);

            try
            {

                TFMLog log = new TFMLog();
                log.setTimeStamp(TSFunction.getCurrentDate(context) + " " + TSFunction.getCurrentTime(context));
                log.setMessage(logEntry + ": " + codeLocation);
                TFM3App.getDB().addLog(log);

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
