/*
 * Static helpers that screens, services and parsers call instead of reaching into preferences, the
 * database or platform services themselves. Date text goes through one private parseDate that
 * turns any failure into null, so the epoch converters give 0 and the formatters give "" or their
 * input. Settings flow one way: updatePreferences stores a server control record under the
 * SettingsActivity keys, and loadPreferences reads them back into a TSPreferences, deriving
 * refresh-due flags with refreshIsDue. GPS tracking is a repeating alarm to GPSReceiver built from
 * one fixed request code, so the same PendingIntent serves to set and to cancel it.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.Constant;
import com.ai.totalservice.mobile.aitfm01.model.DistanceCalc;
import com.ai.totalservice.mobile.aitfm01.model.TFMControl;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;
import com.ai.totalservice.mobile.aitfm01.model.TicketValidate;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;
import com.ai.totalservice.mobile.aitfm01.view.SettingsActivity;
import com.ai.totalservice.mobile.aitfm01.view.SyncActivityV2;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens, services and parsers: dates and times (formats of
 * TFMDate: dates MM/dd/yyyy, times hh:mm a), numbers, preference state, ticket hours and
 * validation, device checks, location lookups, pictures and small UI helpers. Preference keys are
 * the constants of SettingsActivity.
 */
public final class TSFunction {

    /**
     * A space plus TFMDate's default end time. Appending it to a bare MM/dd/yyyy date gives a
     * date-time at the end of that day. The last-day-of-month helpers use it, and so does the
     * upper bound of a date range.
     */
    private static final String DAY_END_TIME = " " + TFMDate.DEFAULT_END_TIME;
    /**
     * With this fixed request code, getGPSPendingIntent returns an equal PendingIntent on every
     * call. That is what lets updateGPSBackgroundService cancel the alarm
     * startGPSBackgroundService set.
     */
    private static final int GPS_ALARM_REQUEST_CODE = 301;
    /**
     * Meters in one statute mile. getDistanceBetween divides by it for its "mi" text; for example,
     * 16093.44 m gives "10.0 mi".
     */
    private static final double METERS_PER_MILE = 1609.344;

    /**
     * No instances; every member is static.
     */
    private TSFunction() { }

    /**
     * Every read and write below uses this one default SharedPreferences store. updatePreferences
     * and loadPreferences therefore meet on the same keys.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /******************************************************
     * Dates and times
     ******************************************************/

    public static String getCurrentDate() {
        return TFMDate.getCurrentDateString();
    }

    /**
     * The context is ignored; the result is the same text as the no-argument form.
     */
    public static String getCurrentDate(Context context) {
        return TFMDate.getCurrentDateString();
    }

    /**
     * The current clock time in TFMDate's time form; the context is not used.
     */
    public static String getCurrentTime(Context context) {
        return TFMDate.formatTime(new Date());
    }

    public static String getCurrentDateTime(Context context) {
        return TFMDate.getCurrentDateTimeString();
    }

    public static String getCurrentDateTimeWithSeconds(Context context) {
        return TFMDate.getCurrentDateTimeStringWithSeconds();
    }

    /**
     * Parses any form TFMDate.parseDate knows. Null or unparseable text gives null.
     */
    private static Date parseDate(String text) {
        // Null is answered before TFMDate is called, and any exception it throws becomes null.
        // Every caller in this class therefore needs only a null check.
        if (text == null) {
            return null;
        }
        try {
            return TFMDate.parseDate(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Epoch milliseconds of a date-time such as "05/14/2024 11:59:00 PM"; 0 when it cannot be read.
     */
    public static long convertDateTimeToLong(String dateTime) {
        // A failed parse gives 0 instead of an exception, so an unreadable stamp sorts before
        // every real one.
        Date date = parseDate(dateTime);
        return (date == null) ? 0 : date.getTime();
    }

    /**
     * Epoch milliseconds of local midnight of the date; 0 when it cannot be read.
     */
    public static long convertDateToLong(String date) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(parsed);
        // Clearing hour through millisecond keeps the day but moves it to local midnight. A 3:30
        // PM stamp and a 9:00 AM stamp on the same day then give equal values.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long convertScheduleDateToLong(String scheduleDate) {
        // Same conversion as convertDateTimeToLong, so an unreadable schedule date becomes 0.
        return convertDateTimeToLong(scheduleDate);
    }

    public static long convertCompletedDateToLong(String completedDate) {
        // Same conversion as convertDateTimeToLong, so an unreadable completed date becomes 0.
        return convertDateTimeToLong(completedDate);
    }

    /**
     * The server's completed date-time as a plain date (MM/dd/yyyy); unreadable text is kept.
     */
    public static String formatCompletedDate(String completedDate) {
        Date date = parseDate(completedDate);
        // Falls back to the raw server text, so the screen still shows something when parsing
        // fails.
        return (date == null) ? completedDate : TFMDate.formatDate(date);
    }

    /**
     * The date part (MM/dd/yyyy) of a date or date-time; "" when it cannot be read.
     */
    public static String formatTSDate(String dateTime) {
        Date date = parseDate(dateTime);
        // Unlike formatCompletedDate, an unreadable input gives empty text, not the input.
        return (date == null) ? "" : TFMDate.formatDate(date);
    }

    /**
     * The text before the first space, i.e. the date without its time.
     */
    public static String parseTimeOutOfDate(String dateTime) {
        // Only the first space counts, so "MM/dd/yyyy hh:mm a" keeps "MM/dd/yyyy" and text with no
        // space comes back whole. The argument must not be null, since indexOf is called on it.
        int space = dateTime.indexOf(' ');
        return (space < 0) ? dateTime : dateTime.substring(0, space);
    }

    /**
     * en_CA writes the day-period as "a.m." / "p.m."; the US-locale parsers need "AM" / "PM".
     */
    public static String fixTimeStampFormat(String timeStamp) {
        // Matching ignores case, and the optional space and trailing dot cover "a.m.", "a. m." and
        // "p.m" alike, each becoming "AM" or "PM". Text that already says "AM" or "PM" has no dot
        // after the a or p, so it passes through unchanged.
        return timeStamp.replaceAll("(?i)a\\.\\s?m\\.?", "AM").replaceAll("(?i)p\\.\\s?m\\.?", "PM");
    }

    /**
     * Rounds a time (hh:mm a) to the nearest multiple of the given minutes. A step of 0 or an
     * unreadable time returns the time unchanged.
     */
    public static String roundTimeStamp(String time, long minutes, Context context) {
        // TFMDate does the rounding. When it returns null, the original text comes back untouched.
        // The context is not used.
        Date rounded = TFMDate.roundTimeStampToMinute(time, minutes);
        return (rounded == null) ? time : TFMDate.formatTime(rounded);
    }

    /**
     * Whole minutes from the LAST_SYNC_TIMESTAMP value (date and time without seconds) to now.
     */
    public static long minutesSinceLastRefreshNoSeconds(String timeStamp, Context context) {
        // The stamp is parsed here first, so TFMDate receives null for unreadable text; what that
        // yields is decided in TFMDate.
        return TFMDate.getTimeInMinutesSince(parseDate(timeStamp));
    }

    /**
     * Hours between two time stamps; 0 when either is missing or unreadable.
     */
    public static float getTimeDifference(String start, String end) {
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        // The millisecond gap is divided by 3,600,000. 8:00 AM to 10:30 AM is 9,000,000 ms, which
        // gives 2.5 hours. An end earlier than the start gives a negative result.
        return (endDate.getTime() - startDate.getTime()) / (1000f * 60f * 60f);
    }

    /**
     * Day name ("Sunday".."Saturday") to Calendar's 1..7; null or unknown gives Sunday.
     */
    public static int calcDayOfWeek(String dayName, Context context) {
        // The context is unused; the name-to-number mapping lives in TFMDate.
        return TFMDate.parseDayOfWeek(dayName);
    }

    /**
     * Days to go back from the current day of week to the configured first day of the week.
     */
    public static int getWeekDayDifference(int currentDay, int weekStartDay) {
        // Adding 7 before the modulo keeps the result in 0..6 even when the current day precedes
        // the week start in Calendar's numbering. For example, Tuesday (3) with a Saturday (7)
        // start gives (3 - 7 + 7) % 7 = 3 days back: Tuesday, Monday, Sunday, Saturday.
        return (currentDay - weekStartDay + 7) % 7;
    }

    public static String getFirstDayOfCurrentMonth() {
        // The first-day helpers pass true and the last-day helpers pass false to
        // TFMDate.parseDate. PERIOD_CURRENT or PERIOD_PREVIOUS selects the month.
        return TFMDate.formatDate(TFMDate.parseDate(TFMDate.PERIOD_CURRENT, TFMDate.MONTH, true));
    }

    public static String getFirstDayOfLastMonth() {
        return TFMDate.formatDate(TFMDate.parseDate(TFMDate.PERIOD_PREVIOUS, TFMDate.MONTH, true));
    }

    public static String getLastDayOfCurrentMonth() {
        // DAY_END_TIME turns the last day into an end-of-day date-time. A range ending there then
        // takes in tickets from that whole last day, not only its midnight.
        return TFMDate.formatDate(TFMDate.parseDate(TFMDate.PERIOD_CURRENT, TFMDate.MONTH, false)) + DAY_END_TIME;
    }

    public static String getLastDayOfLastMonth() {
        return TFMDate.formatDate(TFMDate.parseDate(TFMDate.PERIOD_PREVIOUS, TFMDate.MONTH, false)) + DAY_END_TIME;
    }

    /**
     * Month name for 1..12.
     */
    public static String displayMonthName(int month) {
        // month is 1-based against the 0-based array, so 1 gives "January". US symbols are used
        // whatever the device locale.
        return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
    }

    public static String formatMonth(int month, Context context) {
        // These date and time part helpers all ignore the context and pass straight through to
        // TFMDate.
        return TFMDate.formatMonth(month);
    }

    public static String formatDay(int day, Context context) {
        return TFMDate.formatDay(day);
    }

    public static String getAMPM(int hourOfDay, Context context) {
        return TFMDate.getAMPM(hourOfDay);
    }

    public static String getAMPMHour(int hourOfDay, Context context) {
        return TFMDate.getAMPMHour(hourOfDay);
    }

    public static String getMinute(int minute, Context context) {
        return TFMDate.getMinute(minute);
    }

    /******************************************************
     * Numbers and formatting
     ******************************************************/

    /**
     * Number text for messages: grouping, up to two decimals, no ".0" for whole numbers.
     */
    public static String formatGeneralNumber(double number) {
        // The pattern groups thousands and drops trailing zeros. 1234.5 prints "1,234.5", 3.0
        // prints "3" and 0.456 prints "0.46". Separators follow the default locale.
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * Hours rounded to two decimals as a plain number text that Float.parseFloat reads back.
     */
    public static String roundFloat(float value) {
        // String.valueOf on the rounded float gives plain text with no grouping: 2.5 prints "2.5"
        // and a whole 3 prints "3.0".
        return String.valueOf(TFM3App.roundFloat(value, 2));
    }

    public static float roundFloatToFloat(float value) {
        return TFM3App.roundFloat(value, 2);
    }

    public static int roundFloatToInt(Context context, float value) {
        // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2. The context is unused.
        return Math.round(value);
    }

    public static String getHumanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Anything under one unit is shown as a plain byte count, such as "999 B".
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest whole power of the unit that fits. 1,500,000 bytes in SI gives
        // log(1.5e6)/log(1000) = 2.06, so exp is 2.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp picks the prefix letter, and binary units add "i". 1,500,000 in SI becomes "1.5 MB",
        // and 2048 in binary becomes "2.0 KiB".
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * UTF-8 URL encoding; null stays null.
     */
    public static String encodeURLParam(String param, Context context) {
        // Null is passed back as is, before any encoding.
        if (param == null) {
            return null;
        }
        try {
            // Form encoding: a space becomes "+" and "&" becomes "%26". On failure the raw
            // parameter is returned after logging.
            return URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            LogManager.insertLog("encodeURLParam(TSFunction)", e.getMessage(), context);
        }
        return param;
    }

    /**
     * Keeps only the dialable characters of a phone number.
     */
    public static String parsePhoneNumber(String phoneNumber, Context context) {
        // Separators and formatting characters are removed, so "(555) 123-4567" becomes
        // "5551234567". The context is unused.
        return PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    public static Intent viewOnMap(String address) {
        // A geo URI with 0,0 coordinates and a q= query asks a map app to search for the text.
        // Uri.encode escapes its spaces and commas.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }

    /******************************************************
     * Preferences, sync state and flags
     ******************************************************/

    private static boolean isTrue(SharedPreferences p, String key, String defValue) {
        // These settings are stored as text, so only a case-insensitive "true" counts as on. A
        // missing key falls back to defValue.
        return Boolean.parseBoolean(p.getString(key, defValue));
    }

    private static int parseInt(String value, int defValue) {
        try {
            // The value is trimmed first, so " 15 " gives 15. Null, blank or non-numeric text
            // gives defValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Reads every setting from the default preferences (keys and types as the sync and the
     * settings screens write them).
     */
    public static TSPreferences loadPreferences(Context context) {
        // Each key must be read with the getter type it was written with in updatePreferences. A
        // mismatch, such as getString on a key stored by putBoolean, throws ClassCastException out
        // of this method.
        TSPreferences tp = new TSPreferences();
        SharedPreferences p = prefs(context);

        // "true"/"false" text
        tp.showAcctRemarks = isTrue(p, SettingsActivity.SHOW_ACCOUNT_REMARKS, "false");
        tp.useServiceCodes = isTrue(p, SettingsActivity.USE_SERVICE_CODES, "false");
        tp.addNewTickets = isTrue(p, SettingsActivity.ADD_NEW_TICKETS, "false");
        tp.useAddressMapping = isTrue(p, SettingsActivity.USE_ADDRESS_MAPPING, "false");
        tp.allowContactCalling = isTrue(p, SettingsActivity.USE_CONTACT_CALLING, "false");
        tp.allowTicketEmailing = isTrue(p, SettingsActivity.ALLOW_TICKET_EMAILING, "false");
        tp.printTicket = isTrue(p, SettingsActivity.ALLOW_TICKET_PRINTING, "false");
        tp.enableAutoSync = isTrue(p, SettingsActivity.ENABLE_AUTOSYNC, "false");
        tp.useInventory = isTrue(p, SettingsActivity.USE_INVENTORY, "false");
        tp.useWarehouseList = isTrue(p, SettingsActivity.USE_WAREHOUSE_LIST, "false");
        // Unlike the other text flags, quantity tracking defaults to "true" when nothing is
        // stored.
        tp.trackInventoryQuantity = isTrue(p, SettingsActivity.TRACK_INVENTORY_QUANTITY, "true");
        tp.useTechComments = isTrue(p, SettingsActivity.USE_TECH_COMMENTS, "false");
        tp.useDowntime = isTrue(p, SettingsActivity.USE_DOWNTIME, "false");
        tp.hideRecommendations = isTrue(p, SettingsActivity.HIDE_RECOMMENDATIONS, "false");
        tp.hideMileage = isTrue(p, SettingsActivity.HIDE_MILEAGE, "false");
        tp.historyPullMonthly = isTrue(p, SettingsActivity.TICKET_HISTORY_PULL_1MONTH, "false");
        tp.historyPullAll = isTrue(p, SettingsActivity.TICKET_HISTORY_PULL_ALL, "false");
        tp.useGPSTracking = isTrue(p, SettingsActivity.USE_GPS_TRACKING, "false");
        tp.allowSupportEmailing = isTrue(p, SettingsActivity.ALLOW_SUPPORT_EMAILING, "false");
        tp.useScheduleDateForComp = isTrue(p, SettingsActivity.USE_SCHEDULE_DATE_FOR_COMP, "false");
        tp.oneTimeHistoryPullComplete = isTrue(p, SettingsActivity.ONE_TIME_HISTORY_PULL_COMPLETE, "false");
        tp.updateServerTimes = isTrue(p, SettingsActivity.UPDATE_SERVER_TIMES, "false");
        tp.purgeLocalSyncTickets = isTrue(p, SettingsActivity.PURGE_LOCAL_SYNC_TICKETS, "false");
        // A missing value gives "20", and text that is not a whole number also falls back to 20.
        tp.autoSyncInterval = parseInt(p.getString(SettingsActivity.AUTOSYNC_INTERVAL, "20"), 20);

        // plain text
        tp.startOfWeek = p.getString(SettingsActivity.START_OF_WEEK, null);
        tp.oneTimeHistoryPullList = p.getString(SettingsActivity.ONE_TIME_HISTORY_PULL_LIST, null);
        tp.warehouseList = p.getString(SettingsActivity.WAREHOUSE_LIST, null);
        tp.historyRefreshChunk = p.getString(SettingsActivity.TICKET_HISTORY_REFRESH_CHUNK, null);
        tp.defaultHomePage = p.getString(SettingsActivity.DEFAULT_HOME_PAGE, null);
        tp.customTicketReport = p.getString(SettingsActivity.CUSTOM_TICKET_REPORT, null);
        tp.breakTimeLabel = p.getString(SettingsActivity.BREAK_TIME_LABEL, null);
        tp.newTicketCategory = p.getString(SettingsActivity.NEW_TICKET_CATEGORY, null);
        tp.supportEmail = p.getString(SettingsActivity.SUPPORT_EMAIL, null);
        tp.adminUnlockCode = p.getString(SettingsActivity.ADVANCED_ADMIN_UNLOCK, null);
        tp.lastSyncDate = p.getString(SettingsActivity.LAST_SYNC, null);
        tp.defaultSalesSource = p.getString(SettingsActivity.PREF_DEFAULT_SALES_SOURCE, null);
        tp.defaultWageCategory = p.getString(SettingsActivity.PREF_DEFAULT_WAGE_CATEGORY, null);
        // Parsed from the stored web-service version text, which defaults to "1.4"; non-numeric
        // text gives 0.
        tp.mwsVersion = getMWSVersionFloat(context);

        tp.refreshInventoryFreq = p.getString(SettingsActivity.REFRESH_INVENTORY, null);
        tp.refreshAccountsFreq = p.getString(SettingsActivity.REFRESH_ACCOUNTS, null);
        tp.refreshUnitsFreq = p.getString(SettingsActivity.REFRESH_UNITS, null);
        tp.refreshServiceCodesFreq = p.getString(SettingsActivity.REFRESH_SERVICE_CODES, null);
        tp.refreshAuditsFreq = p.getString(SettingsActivity.REFRESH_AUDITS, null);
        tp.refreshCompanyInfoFreq = p.getString(SettingsActivity.REFRESH_COMPANY_INFO, null);
        tp.refreshHistoryFreq = p.getString(SettingsActivity.REFRESH_HISTORY, null);
        tp.lastRefreshServiceCodesDate = p.getString(SettingsActivity.REFRESH_SERVICE_CODES_DATE, null);
        tp.lastRefreshInventoryDate = p.getString(SettingsActivity.REFRESH_INVENTORY_DATE, null);
        tp.lastRefreshAccountsDate = p.getString(SettingsActivity.REFRESH_ACCOUNTS_DATE, null);
        tp.lastRefreshUnitsDate = p.getString(SettingsActivity.REFRESH_UNITS_DATE, null);
        tp.lastRefreshHistoryDate = p.getString(SettingsActivity.REFRESH_HISTORY_DATE, null);
        tp.lastRefreshCompanyInfoDate = p.getString(SettingsActivity.REFRESH_COMPANY_INFO_DATE, null);
        tp.lastRefreshAuditsDate = p.getString(SettingsActivity.REFRESH_AUDITS_DATE, null);

        // whether each kind of supporting data is due for a refresh on this sync
        tp.syncInventory = refreshIsDue(tp.refreshInventoryFreq, tp.lastRefreshInventoryDate);
        // Each flag uses a frequency and last-date pair read just above, so these lines must stay
        // after those reads.
        tp.syncAccounts = refreshIsDue(tp.refreshAccountsFreq, tp.lastRefreshAccountsDate);
        tp.syncUnits = refreshIsDue(tp.refreshUnitsFreq, tp.lastRefreshUnitsDate);
        tp.syncServiceCodes = refreshIsDue(tp.refreshServiceCodesFreq, tp.lastRefreshServiceCodesDate);
        tp.syncAudits = refreshIsDue(tp.refreshAuditsFreq, tp.lastRefreshAuditsDate);
        tp.syncCompanyInfo = refreshIsDue(tp.refreshCompanyInfoFreq, tp.lastRefreshCompanyInfoDate);
        tp.syncHistory = refreshIsDue(tp.refreshHistoryFreq, tp.lastRefreshHistoryDate);

        // booleans
        tp.useAudits = p.getBoolean(SettingsActivity.USE_AUDITS, false);
        tp.useOvertime = p.getBoolean(SettingsActivity.USE_OVERTIME, false);
        tp.restrictTickets = p.getBoolean(SettingsActivity.RESTRICT_TICKETS, false);
        tp.enforceNoTicketEditing = p.getBoolean(SettingsActivity.ENFORCE_NO_TICKET_EDITING, false);
        tp.editRestrictedTickets = p.getBoolean(SettingsActivity.EDIT_RESTRICTED_TICKETS, false);
        tp.createFollowUpTickets = p.getBoolean(SettingsActivity.CREATE_FOLLOW_UP_TICKETS, false);
        tp.lockTimeStamps = p.getBoolean(SettingsActivity.LOCK_TIME_STAMPS, false);
        tp.showMainPage = p.getBoolean(SettingsActivity.SHOW_MAIN_PAGE, false);
        tp.useTechSignature = p.getBoolean(SettingsActivity.USE_TECH_SIGNATURE, false);
        tp.useBreakTime = p.getBoolean(SettingsActivity.USE_BREAK_TIME, false);
        tp.autoCreateQuotes = p.getBoolean(SettingsActivity.AUTOCREATE_QUOTES, false);
        // Labor hours are required unless the server says otherwise; the other native booleans
        // default to false.
        tp.requireLaborHours = p.getBoolean(SettingsActivity.REQUIRE_LABOR_HOURS, true);
        tp.allowImageCapture = p.getBoolean(SettingsActivity.ALLOW_IMAGE_CAPTURE, false);
        tp.delayHistoryLoad = p.getBoolean(SettingsActivity.DELAY_HISTORY_SCREEN_LOAD, false);
        tp.showSyncTickets = p.getBoolean(SettingsActivity.SHOW_SYNCED_TICKETS, false);
        tp.allowTicketReplication = p.getBoolean(SettingsActivity.ALLOW_TICKET_REPLICATE, false);
        tp.invoiceInField = p.getBoolean(SettingsActivity.INVOICE_IN_FIELD, false);
        tp.editSOW = p.getBoolean(SettingsActivity.EDIT_SCOPE_OF_WORK, false);
        tp.showUnitDetail = p.getBoolean(SettingsActivity.SHOW_UNIT_DETAIL, false);
        tp.useZoneExp = p.getBoolean(SettingsActivity.USE_ZONE_EXPENSE, false);
        tp.useTollExp = p.getBoolean(SettingsActivity.USE_TOLL_EXPENSE, false);
        tp.useOtherExp = p.getBoolean(SettingsActivity.USE_OTHER_EXPENSE, false);
        tp.showEstTime = p.getBoolean(SettingsActivity.SHOW_ESTIMATED_TIME, false);
        tp.useTicketCaller = p.getBoolean(SettingsActivity.USE_TICKET_CALLER, false);
        tp.newTicketsAreChargeable = p.getBoolean(SettingsActivity.DEFAULT_NEW_TICKETS_CHARGEABLE, false);
        tp.ticketsAreChargeable = p.getBoolean(SettingsActivity.DEFAULT_TICKETS_CHARGEABLE, false);
        tp.overrideSchedDate = p.getBoolean(SettingsActivity.OVERRIDE_SCHEDULE_DATE, false);
        tp.debugging = p.getBoolean(SettingsActivity.PREF_DEBUG, false);
        tp.firstTimeSyncComplete = p.getBoolean(SettingsActivity.FIRST_TIME_SYNC_COMPLETE, false);
        // Stored with putInt by updatePreferences, so it is read with getInt and defaults to 0.
        tp.ticketAllowance = p.getInt(SettingsActivity.TICKET_ALLOWANCE, 0);

        tp.allowEditAcctRemarks = p.getBoolean(SettingsActivity.PREF_ALLOW_EDIT_ACCT_REMARKS, false);
        tp.allowTicketDeletion = p.getBoolean(SettingsActivity.PREF_ALLOW_TICKET_DELETION, false);
        tp.defaultTicketLevel = p.getInt(SettingsActivity.PREF_DEFAULT_TICKET_LEVEL, 0);
        tp.defaultWorkCompleted = p.getBoolean(SettingsActivity.PREF_DEFAULT_WORK_COMPLETED, false);
        tp.displayAccountCustom1 = p.getBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM1, false);
        tp.displayAccountCustom2 = p.getBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM2, false);
        tp.displayAccountCustom3 = p.getBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM3, false);
        tp.displayAccountCustom4 = p.getBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM4, false);
        tp.displayAccountCustom5 = p.getBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM5, false);
        tp.displayChargeable = p.getBoolean(SettingsActivity.PREF_DISPLAY_CHARGEABLE, false);
        tp.displayCompletedTickets = p.getBoolean(SettingsActivity.PREF_DISPLAY_COMPLETED_TICKETS, false);
        tp.displayDispatchAlerts = p.getBoolean(SettingsActivity.PREF_DISPLAY_DISPATCH_ALERTS, false);
        tp.displayHistoryRecommend = p.getBoolean(SettingsActivity.PREF_DISPLAY_HISTORY_RECOMMEND, false);
        tp.displayHistoryTechComment = p.getBoolean(SettingsActivity.PREF_DISPLAY_HISTORY_TCOMMENT, false);
        tp.displayInventoryUsedWarning = p.getBoolean(SettingsActivity.PREF_DISPLAY_INVENTORY_USED_WARNING, false);
        tp.displayJobs = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOBS, false);
        tp.displayJobComments = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_COMMENTS, false);
        tp.displayJobTechAlert = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_TECH_ALERT, false);
        tp.displayJobTFMCustom1 = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM1, false);
        tp.displayJobTFMCustom2 = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM2, false);
        tp.displayJobTFMCustom3 = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM3, false);
        tp.displayJobTFMCustom4 = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM4, false);
        tp.displayJobTFMCustom5 = p.getBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM5, false);
        tp.displayMileageExpense = p.getBoolean(SettingsActivity.PREF_DISPLAY_MILEAGE_EXPENSE, false);
        tp.displayNature = p.getBoolean(SettingsActivity.PREF_DISPLAY_NATURE, false);
        tp.displayOnCreditHold = p.getBoolean(SettingsActivity.PREF_DISPLAY_ON_CREDIT_HOLD, false);
        tp.displayPartsUsedWarning = p.getBoolean(SettingsActivity.PREF_DISPLAY_PARTS_USED_WARNING, false);
        tp.displaySalesSource = p.getBoolean(SettingsActivity.PREF_DISPLAY_SALES_SOURCE, false);
        tp.displayTicketCategory = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CATEGORY, false);
        tp.displayTicketCustom1 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_01, false);
        tp.displayTicketCustom2 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_02, false);
        tp.displayTicketCustom3 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_03, false);
        tp.displayTicketCustom4 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_04, false);
        tp.displayTicketCustom5 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_05, false);
        tp.displayTicketCustom6 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_06, false);
        tp.displayTicketCustom7 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_07, false);
        tp.displayTicketCustom8 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_08, false);
        tp.displayTicketCustom9 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_09, false);
        tp.displayTicketCustom10 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_10, false);
        tp.displayTicketLevel = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_LEVEL, false);
        tp.displayTicketTFMCustom1 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_01, false);
        tp.displayTicketTFMCustom2 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_02, false);
        tp.displayTicketTFMCustom3 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_03, false);
        tp.displayTicketTFMCustom4 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_04, false);
        tp.displayTicketTFMCustom5 = p.getBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_05, false);
        tp.displayWageCategory = p.getBoolean(SettingsActivity.PREF_DISPLAY_WAGE_CATEGORY, false);
        tp.enableCallCodes = p.getBoolean(SettingsActivity.PREF_ENABLED_CALL_CODES, false);
        tp.enableAddTextToCodes = p.getBoolean(SettingsActivity.PREF_ENABLE_ADD_TEXT_TO_CODES, false);
        tp.enableAutoResolve = p.getBoolean(SettingsActivity.PREF_ENABLE_AUTO_RESOLVE, false);
        tp.enableDialTimeEntry = p.getBoolean(SettingsActivity.PREF_ENABLE_DIAL_TIME_ENTRY, false);
        tp.enableEditJobTFMCustom = p.getBoolean(SettingsActivity.PREF_ENABLE_EDIT_JOB_TFM_CUSTOM, false);
        tp.enableEmailForms = p.getBoolean(SettingsActivity.PREF_ENABLE_EMAIL_FORMS, false);
        tp.enableNewTicketNotify = p.getBoolean(SettingsActivity.PREF_ENABLE_NEW_TICKET_NOTIFY, false);
        tp.enablePrintForms = p.getBoolean(SettingsActivity.PREF_ENABLE_PRINT_FORMS, false);
        tp.enableStrictGPSTracking = p.getBoolean(SettingsActivity.PREF_ENABLE_STRICT_GPS, false);
        // Minutes between GPS alarms, used as-is by startGPSBackgroundService.
        tp.gpsTrackingInterval = p.getInt(SettingsActivity.PREF_GPS_TRACKING_INTERVAL, 0);
        tp.includeAllFormsByDefault = p.getBoolean(SettingsActivity.PREF_INCLUDE_ALL_FORMS, false);
        tp.includeFormsWithTicket = p.getBoolean(SettingsActivity.PREF_INCLUDE_FORMS_WITH_TICKET, false);
        tp.isUserLevelConfig = p.getBoolean(SettingsActivity.PREF_IS_USER_LEVEL_CONFIG, false);
        tp.requireCompleteTime = p.getBoolean(SettingsActivity.PREF_REQUIRE_COMPLETE_TIME, false);
        tp.requireCustomerSignature = p.getBoolean(SettingsActivity.PREF_REQUIRE_CUSTOMER_SIG, false);
        tp.requireEnrouteTime = p.getBoolean(SettingsActivity.PREF_REQUIRE_ENROUTE_TIME, false);
        tp.requireInventoryUsed = p.getBoolean(SettingsActivity.PREF_REQUIRE_INVENTORY_USED, false);
        tp.requireOnSiteTime = p.getBoolean(SettingsActivity.PREF_REQUIRE_ON_SITE_TIME, false);
        tp.requirePartsUsed = p.getBoolean(SettingsActivity.PREF_REQUIRE_PARTS_USED, false);
        tp.requireResolution = p.getBoolean(SettingsActivity.PREF_REQUIRE_RESOLUTION, false);
        tp.requireTechnicianSignature = p.getBoolean(SettingsActivity.PREF_REQUIRE_TECH_SIG, false);
        tp.restrictEditingUntilLastCompleted = p.getBoolean(SettingsActivity.PREF_RESTRICT_EDITING_UNTIL_LAST, false);
        tp.restrictTimeStampsToRealTime = p.getBoolean(SettingsActivity.PREF_RESTRICT_TIME_STAMPS_TO_REAL, false);
        // Stored with putLong, so it needs getLong. It is the minute step later handed to the
        // time-stamp rounding.
        tp.roundTimeStampsTo = p.getLong(SettingsActivity.PREF_ROUND_TIME_STAMPS_TO, 0);
        tp.showNewTicketWarning = p.getBoolean(SettingsActivity.PREF_SHOW_NEW_TICKET_WARNING, false);
        tp.updateRegTravHoursFromTimeStamps = p.getBoolean(SettingsActivity.PREF_UPDATE_REG_TRAV_HOURS, false);
        tp.useDTTravTime = p.getBoolean(SettingsActivity.PREF_USE_DTTRAV_TIME, false);
        tp.useDTTime = p.getBoolean(SettingsActivity.PREF_USE_DT_TIME, false);
        tp.useNTTravTime = p.getBoolean(SettingsActivity.PREF_USE_NTTRAV_TIME, false);
        tp.useNTTime = p.getBoolean(SettingsActivity.PREF_USE_NT_TIME, false);
        tp.useOTTravTime = p.getBoolean(SettingsActivity.PREF_USE_OTTRAV_TIME, false);
        tp.useRegTravTime = p.getBoolean(SettingsActivity.PREF_USE_REGTRAV_TIME, false);
        tp.useTimeStampRounding = p.getBoolean(SettingsActivity.PREF_USE_TIME_STAMP_ROUNDING, false);

        return tp;
    }

    /**
     * A refresh is due when it never ran, on every sync for "Next Sync", never for "Never", and
     * otherwise once the period of the frequency ("Daily", "Every 3 Days", "After 2 Weeks",
     * "Every 6 Months") has passed since the last refresh date. Unknown text counts as due.
     */
    private static boolean refreshIsDue(String frequency, String lastRefreshDate) {
        Date last = parseDate(lastRefreshDate);
        // A missing frequency, or a missing or unreadable last date, counts as due. Data never
        // refreshed before is therefore always fetched.
        if (frequency == null || last == null) {
            return true;
        }
        // Only "Never" switches refreshing off.
        if (frequency.equalsIgnoreCase("Never")) {
            return false;
        }
        // count starts at 1 and takes the last all-digit word. "Daily" keeps 1, "Every 3 Days"
        // gives 3 and "After 2 Weeks" gives 2.
        int count = 1;
        String[] words = frequency.split(" ");
        for (String word : words) {
            if (word.matches("\\d+")) {
                count = Integer.parseInt(word);
            }
        }
        Calendar due = Calendar.getInstance();
        due.setTime(last);
        // The period is counted from midnight of the last refresh day, not from its clock time. A
        // "Daily" refresh done at 11 PM is due again from the next midnight.
        due.set(Calendar.HOUR_OF_DAY, 0);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        // The unit is the last word lowercased, so "Days", "Week" and "Months" match by prefix.
        // "Next Sync" ends in "sync", matches none and falls to the final branch.
        String unit = words[words.length - 1].toLowerCase(Locale.US);
        // "Daily" needs its own test, because "daily" does not start with "day".
        if (frequency.equalsIgnoreCase("Daily") || unit.startsWith("day")) {
            due.add(Calendar.DAY_OF_MONTH, count);
        } else if (unit.startsWith("week")) {
            // Weeks are added as seven days each, so "After 2 Weeks" puts the due point 14 days
            // past the last refresh day's midnight.
            due.add(Calendar.DAY_OF_MONTH, 7 * count);
        } else if (unit.startsWith("month")) {
            // Calendar's month arithmetic clamps the day of month, so a refresh on the 31st with a
            // one-month period falls due on the last day of a shorter month.
            due.add(Calendar.MONTH, count);
        } else {
            // Any unit word other than day, week or month means due on every sync.
            return true;
        }
        // Due once now is at or after the computed point; exactly at it counts.
        return !Calendar.getInstance().before(due);
    }

    /**
     * Stores the control settings received from the server under their preference keys.
     * @return true when they were written
     */
    public static boolean updatePreferences(TFMControl c, Context context) {
        try {
            // All values go into one editor and reach storage together at the commit. An exception
            // part way through leaves the stored settings unchanged.
            SharedPreferences.Editor e = prefs(context).edit();

            // "true"/"false" and other text as the server sends it
            e.putString(SettingsActivity.SHOW_ACCOUNT_REMARKS, c.getShowAcctRemarks());
            // Text values are stored exactly as the server gives them. loadPreferences reads the
            // flag ones with Boolean.parseBoolean, so anything but "true" reads as false. A null
            // from the control record makes putString drop the key, and the reader's default then
            // applies.
            e.putString(SettingsActivity.USE_SERVICE_CODES, c.getUseServiceCodes());
            e.putString(SettingsActivity.ADD_NEW_TICKETS, c.getAddNewTickets());
            e.putString(SettingsActivity.USE_ADDRESS_MAPPING, c.getUseAddressMapping());
            e.putString(SettingsActivity.USE_CONTACT_CALLING, c.getAllowContactCalling());
            e.putString(SettingsActivity.ALLOW_TICKET_EMAILING, c.getAllowTicketEmailing());
            e.putString(SettingsActivity.ALLOW_TICKET_PRINTING, c.getPrintTicket());
            e.putString(SettingsActivity.ENABLE_AUTOSYNC, c.getEnableAutoSync());
            e.putString(SettingsActivity.AUTOSYNC_INTERVAL, c.getAutoSyncInterval());
            e.putString(SettingsActivity.USE_INVENTORY, c.getUseInventory());
            e.putString(SettingsActivity.USE_WAREHOUSE_LIST, c.getUseWarehouseList());
            e.putString(SettingsActivity.WAREHOUSE_LIST, c.getWarehouseList());
            e.putString(SettingsActivity.TRACK_INVENTORY_QUANTITY, c.getTrackInventoryQuantity());
            e.putString(SettingsActivity.USE_TECH_COMMENTS, c.getUseTechComments());
            e.putString(SettingsActivity.USE_DOWNTIME, c.getUseDowntime());
            e.putString(SettingsActivity.HIDE_RECOMMENDATIONS, c.getHideRecommendations());
            e.putString(SettingsActivity.HIDE_MILEAGE, c.getHideMileage());
            e.putString(SettingsActivity.TICKET_HISTORY_PULL_1MONTH, c.getHistoryPullMonthly());
            e.putString(SettingsActivity.TICKET_HISTORY_PULL_ALL, c.getHistoryPullAll());
            e.putString(SettingsActivity.TICKET_HISTORY_REFRESH_CHUNK, c.getHistoryRefreshChunk());
            e.putString(SettingsActivity.ONE_TIME_HISTORY_PULL_LIST, c.getOneTimeHistoryPullList());
            e.putString(SettingsActivity.USE_GPS_TRACKING, c.getUseGPSTracking());
            e.putString(SettingsActivity.ALLOW_SUPPORT_EMAILING, c.getAllowSupportEmailing());
            e.putString(SettingsActivity.SUPPORT_EMAIL, c.getSupportEmail());
            e.putString(SettingsActivity.USE_SCHEDULE_DATE_FOR_COMP, c.getUseScheduleDateForComp());
            e.putString(SettingsActivity.UPDATE_SERVER_TIMES, c.getUpdateServerTimes());
            e.putString(SettingsActivity.PURGE_LOCAL_SYNC_TICKETS, c.getPurgeLocalSyncTickets());
            e.putString(SettingsActivity.START_OF_WEEK, c.getStartOfWeek());
            e.putString(SettingsActivity.DEFAULT_HOME_PAGE, c.getDefaultHomePage());
            e.putString(SettingsActivity.CUSTOM_TICKET_REPORT, c.getCustomTicketReport());
            e.putString(SettingsActivity.BREAK_TIME_LABEL, c.getBreakTimeLabel());
            e.putString(SettingsActivity.NEW_TICKET_CATEGORY, c.getNewTicketCategory());
            e.putString(SettingsActivity.ADVANCED_ADMIN_UNLOCK, c.getAdminUnlockCode());
            e.putString(SettingsActivity.BASIC_TUTORIAL_LINK, c.getBasicTutorialLink());
            e.putString(SettingsActivity.ADVANCED_TUTORIAL_LINK, c.getAdvancedTutorialLink());
            e.putString(SettingsActivity.DELETE_REASSIGNED, c.getDeleteReassigned());
            e.putString(SettingsActivity.REFRESH_LOCAL_DATA, c.getRefreshLocalData());
            e.putString(SettingsActivity.REFRESH_INVENTORY, c.getRefreshInventory());
            e.putString(SettingsActivity.REFRESH_ACCOUNTS, c.getRefreshAccounts());
            e.putString(SettingsActivity.REFRESH_UNITS, c.getRefreshUnits());
            e.putString(SettingsActivity.REFRESH_SERVICE_CODES, c.getRefreshServiceCodes());
            e.putString(SettingsActivity.REFRESH_AUDITS, c.getRefreshAudits());
            e.putString(SettingsActivity.REFRESH_COMPANY_INFO, c.getRefreshCompanyInfo());
            e.putString(SettingsActivity.REFRESH_HISTORY, c.getRefreshHistory());
            e.putString(SettingsActivity.PREF_DEFAULT_SALES_SOURCE, c.getDefaultSalesSource());
            e.putString(SettingsActivity.PREF_DEFAULT_WAGE_CATEGORY, c.getDefaultWageCategory());

            // numbers
            e.putInt(SettingsActivity.TICKET_ALLOWANCE, c.getTicketAllowance());
            // Numbers keep their native types here, so loadPreferences must read them with getInt
            // or getLong. The rounding step is the only long.
            e.putInt(SettingsActivity.PREF_GPS_TRACKING_INTERVAL, c.getGpsTrackingInterval());
            e.putInt(SettingsActivity.PREF_DEFAULT_TICKET_LEVEL, c.getDefaultTicketLevel());
            e.putLong(SettingsActivity.PREF_ROUND_TIME_STAMPS_TO, c.roundTimeStampsTo());

            // booleans
            e.putBoolean(SettingsActivity.USE_AUDITS, c.useAudits());
            // Native booleans sit under separate keys from the text flags above, and their reads
            // in loadPreferences must use getBoolean.
            e.putBoolean(SettingsActivity.USE_OVERTIME, c.useOvertime());
            e.putBoolean(SettingsActivity.RESTRICT_TICKETS, c.restrictTickets());
            e.putBoolean(SettingsActivity.ENFORCE_NO_TICKET_EDITING, c.enforceNoTicketEditing());
            e.putBoolean(SettingsActivity.EDIT_RESTRICTED_TICKETS, c.editRestrictedTickets());
            e.putBoolean(SettingsActivity.CREATE_FOLLOW_UP_TICKETS, c.createFollowUpTickets());
            e.putBoolean(SettingsActivity.LOCK_TIME_STAMPS, c.lockTimeStamps());
            e.putBoolean(SettingsActivity.SHOW_MAIN_PAGE, c.showMainPage());
            e.putBoolean(SettingsActivity.USE_TECH_SIGNATURE, c.useTechSignature());
            e.putBoolean(SettingsActivity.USE_BREAK_TIME, c.useBreakTime());
            e.putBoolean(SettingsActivity.AUTOCREATE_QUOTES, c.autoCreateQuotes());
            e.putBoolean(SettingsActivity.REQUIRE_LABOR_HOURS, c.requireLaborHours());
            e.putBoolean(SettingsActivity.ALLOW_IMAGE_CAPTURE, c.allowImageCapture());
            e.putBoolean(SettingsActivity.DELAY_HISTORY_SCREEN_LOAD, c.delayHistoryLoad());
            e.putBoolean(SettingsActivity.SHOW_SYNCED_TICKETS, c.showSyncTickets());
            e.putBoolean(SettingsActivity.ALLOW_TICKET_REPLICATE, c.allowTicketReplication());
            e.putBoolean(SettingsActivity.INVOICE_IN_FIELD, c.invoiceInField());
            e.putBoolean(SettingsActivity.EDIT_SCOPE_OF_WORK, c.editSOW());
            e.putBoolean(SettingsActivity.SHOW_UNIT_DETAIL, c.showUnitDetail());
            e.putBoolean(SettingsActivity.USE_ZONE_EXPENSE, c.useZoneExp());
            e.putBoolean(SettingsActivity.USE_TOLL_EXPENSE, c.useTollExp());
            e.putBoolean(SettingsActivity.USE_OTHER_EXPENSE, c.useOtherExp());
            e.putBoolean(SettingsActivity.SHOW_ESTIMATED_TIME, c.showEstTime());
            e.putBoolean(SettingsActivity.USE_TICKET_CALLER, c.useTicketCaller());
            e.putBoolean(SettingsActivity.DEFAULT_NEW_TICKETS_CHARGEABLE, c.newTicketsAreChargeable());
            e.putBoolean(SettingsActivity.DEFAULT_TICKETS_CHARGEABLE, c.ticketsAreChargeable());
            e.putBoolean(SettingsActivity.OVERRIDE_SCHEDULE_DATE, c.overrideSchedDate());

            e.putBoolean(SettingsActivity.PREF_ALLOW_EDIT_ACCT_REMARKS, c.allowEditAcctRemarks());
            e.putBoolean(SettingsActivity.PREF_ALLOW_TICKET_DELETION, c.allowTicketDeletion());
            e.putBoolean(SettingsActivity.PREF_DEFAULT_WORK_COMPLETED, c.defaultWorkCompleted());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM1, c.isDisplayAccountCustom1());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM2, c.isDisplayAccountCustom2());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM3, c.isDisplayAccountCustom3());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM4, c.isDisplayAccountCustom4());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_ACCOUNT_CUSTOM5, c.isDisplayAccountCustom5());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_CHARGEABLE, c.displayChargeable());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_COMPLETED_TICKETS, c.displayCompletedTickets());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_DISPATCH_ALERTS, c.displayDispatchAlerts());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_HISTORY_RECOMMEND, c.displayHistoryRecommend());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_HISTORY_TCOMMENT, c.displayHistoryTechComment());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_INVENTORY_USED_WARNING, c.displayInventoryUsedWarning());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOBS, c.displayJobs());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_COMMENTS, c.isDisplayJobComments());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_TECH_ALERT, c.isDisplayJobTechAlert());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM1, c.isDisplayJobTFMCustom1());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM2, c.isDisplayJobTFMCustom2());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM3, c.isDisplayJobTFMCustom3());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM4, c.isDisplayJobTFMCustom4());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM5, c.isDisplayJobTFMCustom5());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_MILEAGE_EXPENSE, c.displayMileageExpense());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_NATURE, c.displayNature());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_ON_CREDIT_HOLD, c.isDisplayOnCreditHold());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_PARTS_USED_WARNING, c.displayPartsUsedWarning());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_SALES_SOURCE, c.displaySalesSource());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CATEGORY, c.displayTicketCategory());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_01, c.displayTicketCustom1());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_02, c.displayTicketCustom2());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_03, c.displayTicketCustom3());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_04, c.displayTicketCustom4());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_05, c.displayTicketCustom5());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_06, c.displayTicketCustom6());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_07, c.displayTicketCustom7());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_08, c.displayTicketCustom8());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_09, c.displayTicketCustom9());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_CUSTOM_10, c.displayTicketCustom10());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_LEVEL, c.displayTicketLevel());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_01, c.displayTicketTFMCustom1());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_02, c.displayTicketTFMCustom2());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_03, c.displayTicketTFMCustom3());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_04, c.displayTicketTFMCustom4());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_TICKET_TFMCUSTOM_05, c.displayTicketTFMCustom5());
            e.putBoolean(SettingsActivity.PREF_DISPLAY_WAGE_CATEGORY, c.displayWageCategory());
            e.putBoolean(SettingsActivity.PREF_ENABLED_CALL_CODES, c.enableCallCodes());
            e.putBoolean(SettingsActivity.PREF_ENABLE_ADD_TEXT_TO_CODES, c.enableAddTextToCodes());
            e.putBoolean(SettingsActivity.PREF_ENABLE_AUTO_RESOLVE, c.enableAutoResolve());
            e.putBoolean(SettingsActivity.PREF_ENABLE_DIAL_TIME_ENTRY, c.isEnableDialTimeEntry());
            e.putBoolean(SettingsActivity.PREF_ENABLE_EDIT_JOB_TFM_CUSTOM, c.isEnableEditJobTFMCustom());
            e.putBoolean(SettingsActivity.PREF_ENABLE_EMAIL_FORMS, c.enableEmailForms());
            e.putBoolean(SettingsActivity.PREF_ENABLE_NEW_TICKET_NOTIFY, c.enableNewTicketNotification());
            e.putBoolean(SettingsActivity.PREF_ENABLE_PRINT_FORMS, c.enablePrintForms());
            e.putBoolean(SettingsActivity.PREF_ENABLE_STRICT_GPS, c.enableStrictGPSTracking());
            e.putBoolean(SettingsActivity.PREF_INCLUDE_ALL_FORMS, c.includeAllFormsByDefault());
            e.putBoolean(SettingsActivity.PREF_INCLUDE_FORMS_WITH_TICKET, c.includeFormsWithTicket());
            e.putBoolean(SettingsActivity.PREF_IS_USER_LEVEL_CONFIG, c.isUserLevelConfig());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_COMPLETE_TIME, c.requireCompleteTime());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_CUSTOMER_SIG, c.requireCustomerSignature());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_ENROUTE_TIME, c.requireEnrouteTime());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_INVENTORY_USED, c.requireInventoryUsed());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_ON_SITE_TIME, c.requireOnSiteTime());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_PARTS_USED, c.requirePartsUsed());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_RESOLUTION, c.requireResolution());
            e.putBoolean(SettingsActivity.PREF_REQUIRE_TECH_SIG, c.requireTechnicianSignature());
            e.putBoolean(SettingsActivity.PREF_RESTRICT_EDITING_UNTIL_LAST, c.isRestrictEditingUntilLastCompleted());
            e.putBoolean(SettingsActivity.PREF_RESTRICT_TIME_STAMPS_TO_REAL, c.isRestrictTimeStampsToRealTime());
            e.putBoolean(SettingsActivity.PREF_SHOW_NEW_TICKET_WARNING, c.showNewTicketWarning());
            e.putBoolean(SettingsActivity.PREF_UPDATE_REG_TRAV_HOURS, c.updateRegTravHoursFromTimeStamps());
            e.putBoolean(SettingsActivity.PREF_USE_DTTRAV_TIME, c.useDTTravTime());
            e.putBoolean(SettingsActivity.PREF_USE_DT_TIME, c.useDTTime());
            e.putBoolean(SettingsActivity.PREF_USE_NTTRAV_TIME, c.useNTTravTime());
            e.putBoolean(SettingsActivity.PREF_USE_NT_TIME, c.useNTTime());
            e.putBoolean(SettingsActivity.PREF_USE_OTTRAV_TIME, c.useOTTravTime());
            e.putBoolean(SettingsActivity.PREF_USE_REGTRAV_TIME, c.useRegTravTime());
            e.putBoolean(SettingsActivity.PREF_USE_TIME_STAMP_ROUNDING, c.useTimeStampRounding());

            // commit writes synchronously and reports whether it succeeded; that result is what
            // the method returns.
            return e.commit();
        } catch (Exception ex) {
            LogManager.insertLog("updatePreferences(TSFunction)", ex.getMessage(), context);
        }
        // Reached only after an exception has been logged.
        return false;
    }

    /**
     * The stored control record plus the web-service URL and the credentials the sync appends to
     * it: urlCredentials as a query ("?data=..&id=..&pass=..", the form the settings screen tests)
     * and urlCredentialsPID as path segments ("/data/id/pass").
     */
    public static TSControl loadTSControl(Context context, boolean loadCredentials) {
        // The control row comes from the local database. Its URL and credential fields are set
        // here only when loadCredentials is true.
        TSControl ctl = TFM3App.getDB().getTSControl();
        // A default-locale number formatter is attached for callers of the control object.
        ctl.numFormat = NumberFormat.getInstance();
        if (loadCredentials) {
            SharedPreferences p = prefs(context);
            ctl.baseWebService = p.getString(SettingsActivity.WEBSERVICE_URL, null);
            // Without a stored base URL, webService is left unset.
            if (ctl.baseWebService != null) {
                ctl.webService = ctl.baseWebService + SettingsActivity.SERVICE_REQUEST;
            }
            ctl.database = p.getString(SettingsActivity.DATABASE_NAME, null);
            // 0 when no user id has been stored.
            ctl.userID = p.getLong(SettingsActivity.USER_ID, 0);
            String password = p.getString(SettingsActivity.USER_PASS, null);
            // The stored password is hashed, using the web-service version, before it goes into
            // either string. With no stored password, pass stays null.
            String pass = (password == null) ? null : Security.getMd5Hash(password, context, getMWSVersionFloat(context));
            // Example: database DB1, user 42 and hash H give "?data=DB1&id=42&pass=H" and
            // "/DB1/42/H". A null database name or hash appears as the text "null", since string
            // concatenation writes null that way.
            ctl.urlCredentials = "?data=" + ctl.database + "&id=" + ctl.userID + "&pass=" + pass;
            ctl.urlCredentialsPID = "/" + ctl.database + "/" + ctl.userID + "/" + pass;
        }
        return ctl;
    }

    public static boolean autoSyncIsRunning(Context context) {
        // These sync flags live in preferences, so every component sees the same value and it
        // survives a process restart. Each setter commits at once.
        return prefs(context).getBoolean(SettingsActivity.PREF_AUTO_IS_SYNCING, false);
    }

    public static void setAutoSyncIsRunning(Context context, boolean running) {
        prefs(context).edit().putBoolean(SettingsActivity.PREF_AUTO_IS_SYNCING, running).commit();
    }

    public static boolean syncIsRunning(Context context) {
        return prefs(context).getBoolean(SettingsActivity.PREF_IS_SYNCING, false);
    }

    public static void setSyncIsRunning(Context context, boolean running) {
        prefs(context).edit().putBoolean(SettingsActivity.PREF_IS_SYNCING, running).commit();
    }

    public static boolean autoSyncCancelRequested(Context context) {
        return prefs(context).getBoolean(SettingsActivity.PREF_REQUEST_AUTO_CANCEL, false);
    }

    public static void setRequestAutoSyncCancel(Context context) {
        // A cancel request stays set until resetRequestAutoSyncCancel clears it. Nothing here
        // clears it automatically.
        prefs(context).edit().putBoolean(SettingsActivity.PREF_REQUEST_AUTO_CANCEL, true).commit();
    }

    public static void resetRequestAutoSyncCancel(Context context) {
        prefs(context).edit().putBoolean(SettingsActivity.PREF_REQUEST_AUTO_CANCEL, false).commit();
    }

    public static boolean dbWasUpdated(Context context) {
        // Set after a database upgrade; updateCompletedDateSortValues clears it once its work is
        // done.
        return prefs(context).getBoolean(SettingsActivity.DB_UPGRADE_OCCURRED, false);
    }

    public static void updateDBUpdatedFlag(Context context, boolean updated) {
        prefs(context).edit().putBoolean(SettingsActivity.DB_UPGRADE_OCCURRED, updated).commit();
    }

    /**
     * Stores now under a last-refresh key, in the date-time form the server takes.
     */
    private static void updateRefreshDate(Context context, String key) {
        // The date is written in TFM3App's server date-time form and read back by refreshIsDue
        // through parseDate. Those two forms must stay compatible, or every refresh would count as
        // due.
        prefs(context).edit().putString(key, TFM3App.formatDateForTotalService(new Date())).commit();
    }

    public static void updateLastAccountRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_ACCOUNTS_DATE);
    }

    public static void updateLastAuditRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_AUDITS_DATE);
    }

    public static void updateLastCompanyInfoRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_COMPANY_INFO_DATE);
    }

    public static void updateLastHistoryRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_HISTORY_DATE);
    }

    public static void updateLastInventoryRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_INVENTORY_DATE);
    }

    public static void updateLastServiceCodeRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_SERVICE_CODES_DATE);
    }

    public static void updateLastUnitRefreshDate(Context context) {
        updateRefreshDate(context, SettingsActivity.REFRESH_UNITS_DATE);
    }

    public static void updateLastRefreshDate(Context context) {
        // Records the general local-data refresh under its own key, apart from the per-kind dates
        // above.
        updateRefreshDate(context, SettingsActivity.REFRESH_LOCAL_DATA_DATE);
    }

    /**
     * After all local data was wiped: the next sync loads everything again.
     */
    public static void resetAllDataFlags(Context context) {
        // Removing the last-refresh dates makes refreshIsDue report every kind of data as due. The
        // one-time history flag is written as text, because loadPreferences reads it with
        // getString.
        prefs(context).edit()
                .putBoolean(SettingsActivity.FIRST_TIME_SYNC_COMPLETE, false)
                .putString(SettingsActivity.ONE_TIME_HISTORY_PULL_COMPLETE, "false")
                .remove(SettingsActivity.REFRESH_ACCOUNTS_DATE)
                .remove(SettingsActivity.REFRESH_AUDITS_DATE)
                .remove(SettingsActivity.REFRESH_COMPANY_INFO_DATE)
                .remove(SettingsActivity.REFRESH_HISTORY_DATE)
                .remove(SettingsActivity.REFRESH_INVENTORY_DATE)
                .remove(SettingsActivity.REFRESH_SERVICE_CODES_DATE)
                .remove(SettingsActivity.REFRESH_UNITS_DATE)
                .remove(SettingsActivity.REFRESH_LOCAL_DATA_DATE)
                .commit();
    }

    public static String getUserName(Context context) {
        // Gives empty text when no name is stored, which userNameExists treats as no user.
        return prefs(context).getString(SettingsActivity.USER_NAME, "");
    }

    public static boolean userNameExists(Context context) {
        String name = getUserName(context);
        return name != null && name.length() > 0;
    }

    public static void updateUserName(Context context, String userName) {
        prefs(context).edit().putString(SettingsActivity.USER_NAME, userName).commit();
    }

    public static void updateCallSign(Context context, long userId) {
        // Stores the given id under USER_ID, the key loadTSControl reads for the credentials.
        prefs(context).edit().putLong(SettingsActivity.USER_ID, userId).commit();
    }

    public static String getMWSVersion(Context context) {
        // "1.4" is the default when no web-service version has been stored.
        return prefs(context).getString(SettingsActivity.WEB_SERVICE_VERSION, "1.4");
    }

    public static float getMWSVersionFloat(Context context) {
        try {
            // Non-numeric version text gives 0, which loadTSControl also passes to the password
            // hash.
            return Float.parseFloat(getMWSVersion(context));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The app's version name; null when it cannot be read.
     */
    public static String getTFMVersion() {
        try {
            // Uses the application instance rather than a passed context.
            TFM3App app = TFM3App.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static long getLastFormCategoryViewed(Context context) {
        return prefs(context).getLong(SettingsActivity.PREF_LAST_FORM_CATEGORY_ID, 0);
    }

    public static void setLastFormCategoryViewed(Context context, long categoryId) {
        prefs(context).edit().putLong(SettingsActivity.PREF_LAST_FORM_CATEGORY_ID, categoryId).commit();
    }

    public static void resetTicketDetailChosenTab(Context context) {
        prefs(context).edit().putInt(SettingsActivity.TICKET_DETAIL_CHOSEN_TAB, 0).commit();
    }

    /******************************************************
     * Tickets, database and hours
     ******************************************************/

    public static Ticket getTicketByID(long ticketId, Context context) {
        return TFM3App.getDB().getTicket(ticketId);
    }

    public static List<Ticket> getPushTickets(Context context) {
        return TFM3App.getDB().getPushTickets(null);
    }

    public static List<Ticket> getTicketsForResyncing(Context context) {
        return TFM3App.getDB().getTicketsToResync();
    }

    public static void resetSync(Context context) {
        // Delegates to the database's resetSyncState.
        TFM3App.getDB().resetSyncState();
    }

    /**
     * Tickets scheduled or completed in the range. An end given as a bare date covers that whole
     * day.
     */
    public static List<Ticket> getTicketsForDateRange(Context context, String start, String end) {
        // A bare date has no space, so it gets DAY_END_TIME appended and the upper bound becomes
        // the end of that day, not its midnight. The start is never changed.
        if (end != null && end.trim().indexOf(' ') < 0) {
            end = end.trim() + DAY_END_TIME;
        }
        // Both bounds become epoch milliseconds, and an unreadable bound becomes 0.
        return TFM3App.getDB().getTicketsForDateRange(convertDateTimeToLong(start), convertDateTimeToLong(end));
    }

    public static void updateTicketTotalHours(long ticketId, String hours, Context context) {
        TFM3App.getDB().updateTotalHours(ticketId, hours);
    }

    /**
     * Recomputes the completed-date sort values after a database upgrade and clears the upgrade
     * flag, so it runs once.
     */
    public static void updateCompletedDateSortValues(Context context) {
        // The flag is cleared only after the database work returns. If that work throws, the flag
        // stays set and the update runs again next time.
        TFM3App.getDB().updateCompletedDateSortValues();
        updateDBUpdatedFlag(context, false);
    }

    /**
     * Purges local synced tickets older than the given date (MM/dd/yyyy).
     */
    public static void deleteLocalSyncTickets(String date, Context context) {
        try {
            Date checkDate;
            try {
                // A date that does not parse stops here with a toast, and nothing is deleted.
                checkDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).parse(date);
            } catch (ParseException e) {
                showToast("There was a problem with the date you supplied: " + date, context);
                return;
            }
            TFM3App.getDB().deleteLocalSyncTickets(checkDate);
            // The success toast follows the delete. If deleting throws, the exception is logged
            // and no toast is shown.
            showToast("Local Tickets have been purged.", context);
        } catch (Exception ex) {
            LogManager.insertLog("deleteLocalSyncTickets(TSFunction)", ex.getMessage(), context);
        }
    }

    /**
     * Hours text as stored on a ticket; empty, null or unreadable text counts as 0.
     */
    private static float hours(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Both hours and expenses use this lenient parse. " 2.25 " gives 2.25, while blank or
            // non-numeric text such as "abc" gives 0.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Labor hours: regular hours plus overtime, NT and DT hours where those are in use.
     */
    public static float getTicketLaborHours(Ticket ticket, TSPreferences tsPref, Context context) {
        // Example: with overtime and DT in use, labor 6, overtime 1.5 and DT 0.5 give 8.0. NT
        // hours are skipped while NT is off.
        float labor = hours(ticket.getLaborHours());
        if (tsPref.useOvertime) labor += hours(ticket.getOvertime());
        if (tsPref.useNTTime) labor += hours(ticket.getNtTime());
        if (tsPref.useDTTime) labor += hours(ticket.getDoubleTime());
        return labor;
    }

    /**
     * Travel hours: the travel hours plus each kind of travel time in use.
     */
    public static float getTicketTravHours(Ticket ticket, TSPreferences tsPref, Context context) {
        // Base travel hours always count. Each of the four travel-time kinds is added only when
        // its setting is on.
        float travel = hours(ticket.getTravelHours());
        if (tsPref.useRegTravTime) travel += hours(ticket.getRegTrav());
        if (tsPref.useOTTravTime) travel += hours(ticket.getOvertimeTrav());
        if (tsPref.useNTTravTime) travel += hours(ticket.getNtTrav());
        if (tsPref.useDTTravTime) travel += hours(ticket.getDoubleTimeTrav());
        return travel;
    }

    public static float getTicketTotalHours(Ticket ticket, TSPreferences tsPref, Context context) {
        // Labor and travel are computed with the same preferences and added.
        return getTicketLaborHours(ticket, tsPref, context) + getTicketTravHours(ticket, tsPref, context);
    }

    public static String computeTicketListTotals(List<Ticket> tickets, TSPreferences tsPref, Context context) {
        return listTotals(tickets, tsPref, context);
    }

    public static String computeCompletedTicketListTotals(List<TicketHistory> tickets, TSPreferences tsPref, Context context) {
        return listTotals(tickets, tsPref, context);
    }

    /**
     * Accepts Ticket or any subtype, so one loop serves both the open-ticket list and the
     * TicketHistory list.
     */
    private static String listTotals(List<? extends Ticket> tickets, TSPreferences tsPref, Context context) {
        float labor = 0;
        float travel = 0;
        for (Ticket ticket : tickets) {
            labor += getTicketLaborHours(ticket, tsPref, context);
            travel += getTicketTravHours(ticket, tsPref, context);
        }
        // The sums are kept unrounded and each of the three totals is rounded only when formatted.
        // Ttl is therefore rounded from the exact sum, not added from rounded parts.
        return "Tickets: " + tickets.size() + "  Lbr: " + roundFloat(labor) + "  Trav: " + roundFloat(travel)
                + "  [Ttl: " + roundFloat(labor + travel) + "]";
    }

    /**
     * Sum of the ticket's zone, toll and other expenses.
     */
    public static float getTicketExpenses(Ticket ticket, Context context) {
        // Expenses reuse the hours parser, so a missing or unreadable expense counts as 0 before
        // the three are added.
        return hours(ticket.getZoneExpense()) + hours(ticket.getTollExpense()) + hours(ticket.getOtherExpense());
    }

    private static boolean isEmpty(String value) {
        // Text of only spaces counts as empty, as does null.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Checks the stored ticket against the required fields of the preferences.
     */
    public static TicketValidate validateTicket(long ticketId, TSPreferences tsPref, Context context) {
        TicketValidate result = new TicketValidate();
        // The stored copy is fetched by id, so only values already saved to the database are
        // checked.
        Ticket ticket = getTicketByID(ticketId, context);
        List<String> missing = new ArrayList<String>();
        if (ticket == null) {
            // A missing ticket becomes one missing item, so the caller gets an invalid result with
            // a message instead of an exception.
            missing.add("the ticket itself (#" + ticketId + " was not found)");
        } else {
            if (tsPref.requireEnrouteTime && isEmpty(ticket.getEnrouteTime())) missing.add("En Route Time");
            if (tsPref.requireOnSiteTime && isEmpty(ticket.getOnSiteTime())) missing.add("On Site Time");
            if (tsPref.requireCompleteTime && isEmpty(ticket.getCompletedTime())) missing.add("Completed Time");
            // Labor hours must be above zero, not merely present: "0" or unreadable text fails.
            if (tsPref.requireLaborHours && hours(ticket.getLaborHours()) <= 0) missing.add("Labor Hours");
            if (tsPref.requireResolution && isEmpty(ticket.getResolution())) missing.add("Resolution");
            if (tsPref.requirePartsUsed && isEmpty(ticket.getPartsUsed())) missing.add("Parts Used");
            if (tsPref.requireInventoryUsed && (ticket.getInventory() == null || ticket.getInventory().isEmpty())) missing.add("Inventory Used");
            // Signatures are byte arrays, and an empty array counts as missing just like null.
            if (tsPref.requireCustomerSignature && (ticket.getSignature() == null || ticket.getSignature().length == 0)) missing.add("Customer Signature");
            if (tsPref.requireTechnicianSignature && (ticket.getTechSignature() == null || ticket.getTechSignature().length == 0)) missing.add("Technician Signature");
        }
        // Valid exactly when nothing was collected. The message lists each missing item on its own
        // "- " line, in the order checked, and is "" when valid.
        result.setValid(missing.isEmpty());
        if (!missing.isEmpty()) {
            StringBuilder msg = new StringBuilder("Please complete the following before marking the ticket ready to sync:");
            for (String item : missing) {
                msg.append("\n- ").append(item);
            }
            result.setValidationMsg(msg.toString());
        } else {
            result.setValidationMsg("");
        }
        return result;
    }

    private static String unitText(String unitId, String description, String serial, String group) {
        // The unit id wins: "U1: Chiller", plus a "\nSerial: " line when a serial exists. A null
        // description leaves nothing after the colon.
        if (!isEmpty(unitId)) {
            String text = unitId + ": " + (description == null ? "" : description);
            if (!isEmpty(serial)) {
                text += "\nSerial: " + serial;
            }
            return text;
        }
        // Without an id the group is shown, and with neither the result is "".
        if (!isEmpty(group)) {
            return "Unit Group: " + group;
        }
        return "";
    }

    public static String getTicketUnitInfo(Ticket ticket, Context context) {
        return unitText(ticket.getUnit(), ticket.getUnitDescr(), ticket.getUnitSerial(), ticket.getUnitGroup());
    }

    public static String getUnitInfo(Unit unit, Account account, Context context) {
        // The account is not used; only the unit's own fields make the text.
        return unitText(unit.getUnitID(), unit.getDescription(), unit.getSerial(), unit.getGroup());
    }

    /******************************************************
     * Device, network and screen
     ******************************************************/

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both read as offline.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also reads as offline.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        // Same check as isNetworkConnected; no server is contacted.
        return isNetworkConnected(context);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Reads the global airplane-mode setting, where a missing value counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isLocationProviderEnabled(Context context) {
        return TFM3App.isLocationEnabled(context);
    }

    /**
     * Asks the runtime to reclaim memory; never throws.
     */
    public static void freeMemory() {
        try {
            // Both calls are hints the runtime may act on. Throwable, not just Exception, is
            // caught so that errors stay inside.
            System.runFinalization();
            System.gc();
        } catch (Throwable t) {
            // nothing to do
        }
    }

    /**
     * Device memory, e.g. "Available: 1.2 GB of 3.9 GB"; null when it cannot be read.
     */
    public static String getTotalMemoryAvailable(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // SI units: 3,900,000,000 total bytes reads "3.9 GB".
            return "Available: " + getHumanReadableByteCount(info.availMem, true) + " of "
                    + getHumanReadableByteCount(info.totalMem, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Approximate screen diagonal in inches; 0 without an activity.
     */
    public static double getScreenInches(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch on each axis give physical inches. 1080 x 1920 at 480
        // dpi gives 2.25 and 4 inches, a diagonal of about 4.59.
        return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
    }

    public static boolean isLargeScreen(Activity activity) {
        // The activity is not used; TFM3App gives the answer.
        return TFM3App.checkForLargeScreen();
    }

    public static boolean isLandscape(Configuration config) {
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static Display getScreenDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * Density bucket name: LDPI, MDPI, HDPI, XHDPI, XXHDPI or XXXHDPI.
     */
    public static String getScreenDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket covers values up to its named density: 120, 160, 240, 320 and 480 dpi. A 280
        // dpi screen is XHDPI, 420 is XXHDPI, and anything above 480 is XXXHDPI. CustomDrawView
        // matches these exact names to pick its pen width.
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "LDPI";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "MDPI";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "HDPI";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "XHDPI";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "XXHDPI";
        return "XXXHDPI";
    }

    /**
     * The current screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value (0, 1, 8, 9),
     * worked out from the display rotation and the device's natural orientation.
     */
    public static int getOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The metrics already reflect the current rotation.
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        // At 90 or 270 degrees, a display wider than tall means the device is naturally portrait.
        // At 0 or 180 degrees, a display taller than wide means the same.
        boolean naturalPortrait = rotated ? dm.widthPixels > dm.heightPixels : dm.heightPixels > dm.widthPixels;
        switch (rotation) {
            case Surface.ROTATION_90:
                // A naturally portrait phone turned 90 degrees is landscape, while a naturally
                // landscape tablet turned 90 degrees is reverse portrait.
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                // ROTATION_0 lands here, along with any unexpected value.
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    private static PendingIntent getGPSPendingIntent(Context context) {
        Intent intent = new Intent(context, GPSReceiver.class);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code. Because the intent
        // carries no extras, every call yields an equal PendingIntent that can both set and cancel
        // the alarm.
        return PendingIntent.getBroadcast(context, GPS_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Schedules GPSReceiver every gpsTrackingInterval minutes, starting now; it starts
     * BackgroundGPSService inside the day's tracking window.
     */
    public static void startGPSBackgroundService(Context context) {
        try {
            int interval = TFM3App.getTSPrefs(false).gpsTrackingInterval;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device for each firing. The trigger is
            // now, so the first alarm fires at once. Minutes become milliseconds as a long, so 15
            // gives 900,000.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    interval * 60L * 1000L, getGPSPendingIntent(context));
        } catch (Exception e) {
            LogManager.insertLog("startGPSBackgroundService(TSFunction)", e.getMessage(), context);
        }
    }

    /**
     * Re-reads the settings and reschedules the GPS service, or stops it when tracking is off.
     */
    public static void updateGPSBackgroundService(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first means a changed interval, or tracking switched off, leaves no old
            // alarm behind.
            alarmManager.cancel(getGPSPendingIntent(context));
            if (TFM3App.getTSPrefs(true).useGPSTracking) {
                startGPSBackgroundService(context);
            }
        } catch (Exception e) {
            LogManager.insertLog("updateGPSBackgroundService(TSFunction)", e.getMessage(), context);
        }
    }

    /******************************************************
     * Location lookups (background threads). The device's geocoder and the straight-line
     * distance stand in for the web lookups; the JSON keeps the geocoding / distance-matrix
     * layout that getLatLong and getDistanceBetweenFromJSON read.
     ******************************************************/

    /**
     * {"status":"OK","results":[{"formatted_address":..,"geometry":{"location":{"lat":..,"lng":..}}}]};
     * null when the address cannot be found.
     */
    public static JSONObject getLocationInfo(String address) {
        try {
            // The platform geocoder is asked for at most one match. It can block on network or
            // disk, which is why these lookups run on background threads.
            List<Address> found = new Geocoder(TFM3App.getInstance(), Locale.getDefault()).getFromLocationName(address, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address a = found.get(0);
            JSONObject location = new JSONObject().put("lat", a.getLatitude()).put("lng", a.getLongitude());
            // The match's first address line becomes formatted_address when it has any lines;
            // otherwise the searched text stands in.
            JSONObject result = new JSONObject()
                    .put("formatted_address", a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : address)
                    .put("geometry", new JSONObject().put("location", location));
            return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result));
        } catch (Exception e) {
            // Geocoder failures and JSON errors both give null, the same as finding no match.
            return null;
        }
    }

    public static LatLng getLatLong(JSONObject locationInfo) {
        try {
            // Follows results[0].geometry.location, the path getLocationInfo builds. A missing key
            // or an empty array gives null.
            JSONObject location = locationInfo.getJSONArray("results").getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location");
            return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * {"status":"OK","rows":[{"elements":[{"status":"OK","distance":{"text":"12.3 mi","value":meters}}]}]};
     * no travel time, as the straight-line distance gives none.
     */
    public static JSONObject getDistanceBetween(LatLng from, LatLng to) {
        try {
            float[] meters = new float[1];
            // distanceBetween writes the straight-line distance in meters into meters[0].
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, meters);
            JSONObject distance = new JSONObject()
                    .put("text", String.format(Locale.US, "%.1f mi", meters[0] / METERS_PER_MILE))
                    .put("value", Math.round(meters[0]));
            JSONObject element = new JSONObject().put("status", "OK").put("distance", distance);
            JSONObject row = new JSONObject().put("elements", new JSONArray().put(element));
            return new JSONObject().put("status", "OK").put("rows", new JSONArray().put(row));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never null; fields stay unset where the JSON holds nothing for them.
     */
    public static DistanceCalc getDistanceBetweenFromJSON(JSONObject distanceInfo) {
        DistanceCalc dc = new DistanceCalc();
        try {
            // Only the first element of the first row is read.
            JSONObject element = distanceInfo.getJSONArray("rows").getJSONObject(0)
                    .getJSONArray("elements").getJSONObject(0);
            JSONObject distance = element.getJSONObject("distance");
            dc.setDistanceFrom(distance.getString("text"));
            dc.setDistanceFromNumber(distance.getDouble("value"));
            // duration is optional, and getDistanceBetween never adds one, so the time stays unset
            // for its results. A JSONException at any step leaves only the fields set before it.
            JSONObject duration = element.optJSONObject("duration");
            if (duration != null) {
                dc.setTimeToDestination(duration.getString("text"));
            }
        } catch (JSONException e) {
            // nothing found
        }
        return dc;
    }

    /******************************************************
     * Pictures and bitmaps
     ******************************************************/

    /**
     * The app's picture folder, which the file provider shares (external-files-path Pictures/).
     */
    private static File newImageFile(String prefix) throws IOException {
        // App-specific external storage, which is null when unavailable. Null is turned into an
        // IOException so callers handle one kind of failure.
        File dir = TFM3App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("No storage available for pictures");
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile puts a unique part between prefix and suffix, so two pictures in the same
        // second still get distinct names. The name is the prefix, the stamp and "_", then that
        // unique part and ".jpg".
        return File.createTempFile(prefix + stamp + "_", ".jpg", dir);
    }

    private static TicketPic picFor(File file) {
        // Path and name are both taken from the one File, so they always match it.
        TicketPic tp = new TicketPic();
        tp.setFile(file);
        tp.setPicPath(file.getAbsolutePath());
        tp.setPicName(file.getName());
        return tp;
    }

    /**
     * An empty image file for the camera to write a ticket picture into.
     */
    public static TicketPic createImageFile(Ticket ticket) throws IOException {
        // The ticket id goes into the file name and is also stored on the record.
        TicketPic tp = picFor(newImageFile("TFM_" + ticket.getTs_id() + "_"));
        tp.setTicketID(ticket.getTs_id());
        return tp;
    }

    public static TicketPic createImageFileForForm() throws IOException {
        // Form pictures carry no ticket id.
        return picFor(newImageFile("TFM_FORM_"));
    }

    /**
     * A placeholder picture for a ticket, filled later from the gallery.
     */
    public static TicketPic createEmptyPic(Ticket ticket) {
        // No file is created; only the ticket id is set.
        TicketPic tp = new TicketPic();
        tp.setTicketID(ticket.getTs_id());
        return tp;
    }

    /**
     * Rewrites the picture file upright (by its EXIF orientation) and turned by rotate degrees.
     */
    public static void changePicOrientation(TicketPic pic, int rotate, Context context) {
        try {
            String path = pic.getPicPath();
            int degrees = rotate;
            // The EXIF angle is added to the requested turn. EXIF 90 with rotate 90 gives 180.
            // EXIF 270 with rotate 90 gives 360, a full turn.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees += 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees += 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees += 270;
                    break;
            }
            // Any multiple of 360, including 0, leaves the file untouched.
            if (degrees % 360 == 0) {
                return;
            }
            // Decodes at full size. An unreadable file gives null, and the method stops without
            // writing.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The matrix turns the pixels, so 90 and 270 degrees swap width and height. The true
            // argument turns on filtering.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Overwrites the original file in place as JPEG at quality 90. Bitmap.compress writes
            // no EXIF tag, so the new pixels must be upright on their own.
            FileOutputStream out = new FileOutputStream(path);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally releases the file even when compression throws.
                out.close();
            }
        } catch (Exception e) {
            LogManager.insertLog("changePicOrientation(TSFunction)", e.getMessage(), context);
        }
    }

    /**
     * The file path of a picked image; null when the Uri has no local file.
     */
    public static String getImagePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file: Uris already hold the path.
            return uri.getPath();
        }
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            // Other Uris are queried for the media DATA column. A provider without that column, an
            // empty cursor or a failing query all give null.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    path = cursor.getString(column);
                }
            }
        } catch (Exception e) {
            path = null;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90, the same setting changePicOrientation writes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    /**
     * Crops a drawing to the part that is not white background; a blank drawing is returned as it is.
     */
    public static Bitmap trimBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // All pixels go into one array in row order, so pixel (x, y) sits at y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bounds start inverted, so the first ink pixel sets all four of them.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                // Ink is any pixel that is neither opaque white nor fully transparent. The white
                // fill CustomDrawView paints first is therefore never treated as ink.
                if (pixel != Color.WHITE && Color.alpha(pixel) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right still -1 means not one ink pixel was found.
        if (right < 0) {
            return bitmap;
        }
        // Example: ink from x 10 to 109 and y 20 to 69 gives a 100 x 50 crop at (10, 20). The +1
        // makes both bounds inclusive.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /******************************************************
     * UI helpers
     ******************************************************/

    public static void showToast(String message, Context context) {
        try {
            // A toast needs a thread with a Looper, normally the main thread. Any failure is
            // logged instead of thrown.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogManager.insertLog("showToast(TSFunction)", e.getMessage(), context);
        }
    }

    public static void showToastLong(String message, Context context) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            LogManager.insertLog("showToastLong(TSFunction)", e.getMessage(), context);
        }
    }

    public static void hideKeyboard(EditText editText, Context context) {
        hideKeyboardGeneric(editText, context);
    }

    public static void hideKeyboardGeneric(View view, Context context) {
        // A null view or context does nothing.
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A dialog with the message and one OK button.
     */
    public static void displayInfoMsg(String title, String message, Context context) {
        try {
            // The OK button has no listener, so tapping it only dismisses the dialog.
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        } catch (Exception e) {
            LogManager.insertLog("displayInfoMsg(TSFunction)", e.getMessage(), context);
        }
    }

    public static void displayOKMessage(Activity activity, String title, String message) {
        // The activity argument is not used; TFM3App shows the message.
        TFM3App.displayOKMessage(title, message);
    }

    public static void displayValidateTicketMsg(String message, Context context) {
        displayInfoMsg("Ticket Not Complete", message, context);
    }

    public static void openSyncActivity(Activity activity, boolean resync) {
        Intent intent = new Intent(activity, SyncActivityV2.class);
        // The resync choice travels as a boolean extra under RESYNC_TICKETS.
        intent.putExtra(SettingsActivity.RESYNC_TICKETS, resync);
        activity.startActivity(intent);
    }

    /**
     * Date picker that answers with a local broadcast DIALOG_ACTION_DATE carrying YEAR_INTENT,
     * MONTH_INTENT (0-based), DAY_INTENT and DATETYPE.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Argument key for the starting date text; the date type travels under Constant.DATETYPE.
         */
        private static final String ARG_DATE = "DATE";

        /**
         * The framework recreates dialog fragments through a public no-argument constructor, so
         * values go in through newInstance and its arguments.
         */
        public DatePickerDialogFragment() { }

        /**
         * @param date the date shown first (MM/dd/yyyy); today when empty or unreadable
         */
        public static DatePickerDialogFragment newInstance(String callingActivity, String date, String dateType) {
            // callingActivity is not stored; only the date and its type go into the arguments,
            // which survive recreation.
            DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_DATE, date);
            args.putString(Constant.DATETYPE, dateType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar cal = Calendar.getInstance();
            // Any text the shared parseDate reads works. Anything else opens the dialog on today.
            Date date = parseDate(getArguments().getString(ARG_DATE));
            if (date != null) {
                cal.setTime(date);
            }
            return new DatePickerDialog(getActivity(), this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Intent intent = new Intent(Constant.DIALOG_ACTION_DATE);
            intent.putExtra(Constant.YEAR_INTENT, year);
            // DatePicker months are 0-based, so June arrives as 5.
            intent.putExtra(Constant.MONTH_INTENT, month);
            intent.putExtra(Constant.DAY_INTENT, day);
            intent.putExtra(Constant.DATETYPE, getArguments().getString(Constant.DATETYPE));
            // The broadcast stays inside the app. Receivers filter on DIALOG_ACTION_DATE and use
            // DATETYPE to tell which field was picked.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Time picker that answers with a local broadcast DIALOG_ACTION_TIME carrying
     * HOUR_OF_DAY_INTENT (0-23), MINUTE_INTENT and TIMETYPE.
     */
    public static class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * Argument key for the starting time text; the time type travels under Constant.TIMETYPE.
         */
        private static final String ARG_TIME = "TIME";

        public TimePickerDialogFragment() { }

        /**
         * @param time the time shown first (hh:mm a); now when empty or unreadable
         */
        public static TimePickerDialogFragment newInstance(String callingActivity, String time, String timeType) {
            TimePickerDialogFragment fragment = new TimePickerDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_TIME, time);
            args.putString(Constant.TIMETYPE, timeType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar cal = Calendar.getInstance();
            // Text that parses to a full date-time also works; only its hour and minute are used.
            Date time = parseDate(getArguments().getString(ARG_TIME));
            if (time != null) {
                cal.setTime(time);
            }
            // false selects the 12-hour AM/PM dial.
            return new TimePickerDialog(getActivity(), this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Intent intent = new Intent(Constant.DIALOG_ACTION_TIME);
            // The hour is sent as 0-23 even though the dial shows 12-hour time.
            intent.putExtra(Constant.HOUR_OF_DAY_INTENT, hourOfDay);
            intent.putExtra(Constant.MINUTE_INTENT, minute);
            intent.putExtra(Constant.TIMETYPE, getArguments().getString(Constant.TIMETYPE));
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Only Yes calls planRouteForAll, with the same list and activity, which are final so the
     * listener can capture them.
     */
    public static void promptForTripPlanForAll(final List<Ticket> list, final Activity activity) {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(activity);
            // The title and message both use the current list size.
            adb.setTitle("Plan Route/Trip for "+String.valueOf(list.size()));
            adb.setMessage("Are you sure you want to plan your route/trip for "+String.valueOf(list.size())+" tickets in the current order(sort)?");

            // No has no listener, so the dialog just closes.
            adb.setNegativeButton("No", null);
            adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //use current list result & call google maps
                    planRouteForAll(list, activity);
                }});
            adb.show();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Helper to create navigation string params to google maps for current list of Tickets.
     * Will setup routing from current location to first ticket in list, and then from each
     * ticket in sequence using overall sort as set.  The last ticket in the list is used to
     * destination.
     */
    public static void planRouteForAll(List<Ticket> list, Activity activity) {
        // When the location service has no fix yet, getLocation returns null. The origin lookup
        // then throws into the catch, which logs it and opens no route.
        try {
            //make into URL string for navigation start from current-< stop 1 -> stop 2
            StringBuilder sb = new StringBuilder();
            Ticket lastT = null;
            int index = 0;
            //determine last in list
            for(Ticket t : list) {
                index++;
                // After this loop, lastT is the final ticket. An empty list leaves it null, and
                // the later dereference throws, which is caught, so no route opens.
                if(index==list.size()) {
                    lastT = t;
                }
            }
            //use the list and cycle through waypoints between origin & destination
            for(Ticket tick : list) {
                // Exclusion is by ts_id, so every ticket sharing the last ticket's ts_id is also
                // left out of the waypoints.
                if(tick.getTs_id()!=lastT.getTs_id()) {
                    if(sb.length()>0) {
                        // Waypoints are "lat,lon" pairs joined by "|" in list order. For example,
                        // with tickets A, B, C the waypoints are "latA,lonA|latB,lonB" and C is
                        // the destination.
                        sb.append("|"+tick.getLattitude()+","+ tick.getLongitude());
                    }
                    else {	//append (first in list)
                        sb.append(tick.getLattitude()+","+ tick.getLongitude());
                    }
                }
            }
            //create URL string
            String url = "https://www.google.com/maps/dir/?api=1&destination="+lastT.getLattitude()
                    +","+lastT.getLongitude()
                    +"&origin="+TFM3App.getLocationService().getLocation().getLatitude()+","+TFM3App.getLocationService().getLocation().getLongitude();
            // With one ticket there are no waypoints, and the route goes straight from the origin
            // to that ticket.
            if(sb.length()>0) {
                // travelmode=driving and dir_action=navigate ask the maps app to start driving
                // navigation right away.
                url = url + "&waypoints=" + sb.toString() +"&travelmode=driving&dir_action=navigate";
            }
            else {
                url = url +"&travelmode=driving&dir_action=navigate";
            }
            // ACTION_VIEW on the https URL lets the maps app, or else a browser, handle it.
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

            activity.startActivity(i);
        }
        catch(Exception ex) {
            // Any failure, including a missing fix or an empty list, is logged under this tag and
            // nothing opens.
            LogManager.insertLog("TSFunction.planRouteForAll:", ex.getMessage(), activity);
        }
    }
}
