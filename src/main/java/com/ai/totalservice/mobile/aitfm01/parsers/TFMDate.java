/*
 * Converts between Date values, calendar ranges and the text forms the app reads and writes, all
 * through static helpers. Text parsing goes through the parseDate overloads, which try the
 * getAllDateFormats patterns in order with Locale.US and keep the first match. Several
 * current-time helpers build a string and feed it back through parseDate(String), so their results
 * carry whole seconds or minutes rather than milliseconds. Several formatting helpers treat any
 * date in 1899 or earlier as the empty 12/30/1899 sentinel that getTSNullDate parses. Range
 * helpers compute the first and last instant of an hour, day, week, month or year, and difference
 * helpers turn two instants into day, hour, minute and second text. No state is shared beyond
 * constants; calendars and formatters are created per call.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TFMDateResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TFMDate {
    public static final String TAG = "TFMDate";

    /**
     * parseDayOfWeek matches exactly these seven texts, case-sensitively, and returns the Calendar
     * number of the same day.
     */
    public static final String SUNDAY_DESCR_LONG = "Sunday";
    public static final String MONDAY_DESCR_LONG = "Monday";
    public static final String TUESDAY_DESCR_LONG = "Tuesday";
    public static final String WEDNESDAY_DESCR_LONG = "Wednesday";
    public static final String THURSDAY_DESCR_LONG = "Thursday";
    public static final String FRIDAY_DESCR_LONG = "Friday";
    public static final String SATURDAY_DESCR_LONG = "Saturday";

    /**
     * Mirror java.util.Calendar's day numbers, Sunday 1 through Saturday 7, which are also the
     * literals parseDayOfWeek returns.
     */
    public static final int SUNDAY = Calendar.SUNDAY;
    public static final int MONDAY = Calendar.MONDAY;
    public static final int TUESDAY = Calendar.TUESDAY;
    public static final int WEDNESDAY = Calendar.WEDNESDAY;
    public static final int THURSDAY = Calendar.THURSDAY;
    public static final int FRIDAY = Calendar.FRIDAY;
    public static final int SATURDAY = Calendar.SATURDAY;


    //Date Selection Specific Format
    public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * 12-hour clock with a marker; DEFAULT_DATETIME_FORMAT joins it to the date, giving text such
     * as 03/10/2024 11:59 PM with no seconds.
     */
    public static final String DEFAULT_TIME_FORMAT = "hh:mm a";
    public static final String DEFAULT_DATETIME_FORMAT = DEFAULT_DATE_FORMAT + " " + DEFAULT_TIME_FORMAT;
    /**
     * 24-hour pattern with seconds; TIME_FORMAT is its time part and is what formatFunctionalTime
     * writes.
     */
    public static final String JSON_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * Same shape as the hh:mm:ss aaa pattern in getAllDateFormats.
     */
    public static final String DEFAULT_START_TIME = "12:00:00 AM";
    public static final String DEFAULT_END_TIME = "11:59:59 PM";

    public static final String TIME_STAMP = "TimeStamp";
    public static final String DATETIME_STAMP = "DateTimeStamp";
    /**
     * Midnight in the HH:mm:ss shape of TIME_FORMAT; getCurrentDate appends the same text to build
     * today's midnight.
     */
    public static final String MIDNIGHT_TIME_STAMP = "00:00:00";

    //Total Service Web Service Constants
    public static final String TFMWS_DEFAULT_DATETIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    //Total Service Request for TFM
    public static final String TOTAL_SERVICE_NULL_DATE_TIME = "12/30/1899 00:00:00";
    /**
     * Date-only part of the sentinel; getTSTimeForTicket prefixes it to a bare time, isNullDate
     * counts this date and any year up to 1899 as empty, and formatDateTimeForTotalService writes
     * TOTAL_SERVICE_NULL_DATE_TIME for a null date.
     */
    public static final String TOTAL_SERVICE_NULL_DATE = "12/30/1899";

    //Month values, January = 0
    public static final int JANUARY = 0;
    /**
     * Like JANUARY, these are zero-based and equal Calendar.JANUARY through Calendar.DECEMBER;
     * getDateFromIntent adds 1 to such a month before printing it.
     */
    public static final int FEBRUARY = 1;
    public static final int MARCH = 2;
    public static final int APRIL = 3;
    public static final int MAY = 4;
    public static final int JUNE = 5;
    public static final int JULY = 6;
    public static final int AUGUST = 7;
    public static final int SEPTEMBER = 8;
    public static final int OCTOBER = 9;
    public static final int NOVEMBER = 10;
    public static final int DECEMBER = 11;

    /**
     * Period selectors for parseDate(int,int,boolean); any other value is treated like
     * PERIOD_CURRENT by the HOUR, DAY, MONTH and YEAR branches, while the WEEK branch then skips
     * its move to Sunday.
     */
    public static final int PERIOD_CURRENT = 1;
    public static final int PERIOD_NEXT = 2;
    public static final int PERIOD_PREVIOUS = 3;

    /**
     * Range selectors for parseDate(int,int,boolean); PAYWEEK and unknown values fall to its
     * default branch.
     */
    public static final int HOUR = 1;
    public static final int DAY = 2;
    public static final int WEEK = 3;
    public static final int PAYWEEK = 4;
    public static final int MONTH = 5;
    public static final int YEAR = 6;

    /**
     * Function designed to parse out start or end dates easily bases on period and range
     */
    public static Date parseDate(int mPeriod, int mRange, boolean mStart){
        // Starts from the current instant in the default time zone and locale; each branch first
        // shifts to the requested period, then clamps to its first or last millisecond.
        Calendar cal = Calendar.getInstance();
        switch(mRange){
            case HOUR:
                switch (mPeriod) {
                    case PERIOD_NEXT:
                        // Calendar.HOUR and HOUR_OF_DAY add the same amount, so this rolls into
                        // the next hour, and across midnight when needed.
                        cal.add(Calendar.HOUR, 1);
                        break;
                    case PERIOD_PREVIOUS:
                        cal.add(Calendar.HOUR, -1);
                        break;
                }
                // Start is the top of the hour and end its last millisecond, e.g. 14:37 gives
                // 14:00:00.000 or 14:59:59.999.
                if (mStart) {
                    cal.set(cal.MINUTE, 0);
                    cal.set(cal.SECOND, 0);
                    cal.set(cal.MILLISECOND, 000);
                } else {
                    cal.set(cal.MINUTE, 59);
                    cal.set(cal.SECOND, 59);
                    cal.set(cal.MILLISECOND, 999);
                }
                break;

            case DAY:

                // Calendar.add carries into month and year, e.g. PERIOD_NEXT on December 31 gives
                // January 1 of the next year.
                switch (mPeriod) {
                    case PERIOD_NEXT:
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case PERIOD_PREVIOUS:
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        break;
                }

                // Whole-day bounds: midnight or 23:59:59.999 of the shifted day.
                if (mStart) {
                    cal.set(cal.HOUR_OF_DAY,0);
                    cal.set(cal.MINUTE, 0);
                    cal.set(cal.SECOND, 0);
                    cal.set(cal.MILLISECOND, 000);
                } else {
                    cal.set(cal.HOUR_OF_DAY,23);
                    cal.set(cal.MINUTE, 59);
                    cal.set(cal.SECOND, 59);
                    cal.set(cal.MILLISECOND, 999);
                }
                break;
            case WEEK:
                //Need to determine the first day of the week and the last day of the week
                switch (mPeriod) {
                    // Lands on the Sunday of the current calendar week, whose first day comes from
                    // the default locale; with a Sunday-first week, Wednesday the 13th gives
                    // Sunday the 10th.
                    case PERIOD_CURRENT:
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        break;

                    case PERIOD_NEXT:
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        // Seven days from that Sunday is next week's Sunday; month and year roll
                        // over as needed.
                        cal.add(Calendar.DAY_OF_MONTH, 7);
                        break;

                    case PERIOD_PREVIOUS:
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        cal.add(Calendar.DAY_OF_MONTH, -7);
                        break;

                }

                // End is that Sunday plus six, e.g. Sunday the 10th gives Saturday the 16th at
                // 23:59:59.999.
                if(!mStart){
                    //If it's the end date then we want to add six days here
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                }

                if (mStart) {
                    cal.set(cal.HOUR_OF_DAY,0);
                    cal.set(cal.MINUTE, 0);
                    cal.set(cal.SECOND, 0);
                    cal.set(cal.MILLISECOND, 000);
                } else {
                    cal.set(cal.HOUR_OF_DAY,23);
                    cal.set(cal.MINUTE, 59);
                    cal.set(cal.SECOND, 59);
                    cal.set(cal.MILLISECOND, 999);
                }



                break;

            case MONTH:
                // The month shift comes before choosing the day, and add clamps an overlong day,
                // e.g. January 31 with PERIOD_NEXT becomes February 29 in a leap year before being
                // replaced by 1 or the month's last day.
                switch (mPeriod) {
                    case PERIOD_NEXT:
                        cal.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_PREVIOUS:
                        cal.add(Calendar.MONTH, -1);
                        break;
                }

                if(mStart){
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(cal.HOUR_OF_DAY,0);
                    cal.set(cal.MINUTE, 0);
                    cal.set(cal.SECOND, 0);
                    cal.set(cal.MILLISECOND, 000);
                }else{
                    // getActualMaximum reads the shifted month's length, so February 2024 ends on
                    // the 29th and April on the 30th.
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    cal.set(cal.HOUR_OF_DAY,23);
                    cal.set(cal.MINUTE, 59);
                    cal.set(cal.SECOND, 59);
                    cal.set(cal.MILLISECOND, 999);
                }
                break;

            case YEAR:
                switch (mPeriod) {
                    case PERIOD_NEXT:
                        cal.add(Calendar.YEAR, 1);
                        break;
                    case PERIOD_PREVIOUS:
                        cal.add(Calendar.YEAR, -1);
                        break;
                }
                if(mStart){
                    // Only the year is shifted; start is January 1 at midnight.
                    cal.set(Calendar.MONTH,Calendar.JANUARY);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(cal.HOUR_OF_DAY,0);
                    cal.set(cal.MINUTE, 0);
                    cal.set(cal.SECOND, 0);
                    cal.set(cal.MILLISECOND, 000);
                }else{
                    // The month is set to December before asking its length, so getActualMaximum
                    // yields 31.
                    cal.set(Calendar.MONTH, Calendar.DECEMBER);
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    cal.set(cal.HOUR_OF_DAY,23);
                    cal.set(cal.MINUTE, 59);
                    cal.set(cal.SECOND, 59);
                    cal.set(cal.MILLISECOND, 999);
                }
                break;
            default:
                // Other ranges (e.g. PAYWEEK) leave the current date and time unchanged
                break;
        }
        // For PAYWEEK and unknown ranges this is the current instant with its milliseconds intact.
        return cal.getTime();
    }

    /**
     * Function designed to parse out start or end dates easily bases on period and range and return a formatted string
     */
    public static String parseDateTimeToString(int mPeriod, int mRange, boolean mStart){
        // Formats as MM/dd/yyyy hh:mm a, so the seconds and milliseconds set by the clamp do not
        // appear, e.g. a DAY end prints as 03/10/2024 11:59 PM; a year of 1899 or earlier gives an
        // empty string.
        final Date dte = parseDate(mPeriod,mRange,mStart);
        return formatDateTimeWithSeconds(dte);
    }

    /**
     * Maps a weekday name to the Calendar day number; any unknown text gives Calendar.SUNDAY.
     */
    public static int parseDayOfWeek(String mDayOfTheWeek){
        int dayOfWeek;
        // A null name makes the string switch throw, which the empty catch swallows, so this
        // pre-set SUNDAY is what null returns; the 0 is always overwritten for non-null input.
        dayOfWeek = (mDayOfTheWeek == null) ? Calendar.SUNDAY : 0;

        try {
            switch (mDayOfTheWeek) {
                case "Sunday":
                    dayOfWeek = 1;
                    break;
                case "Monday":
                    dayOfWeek = 2;
                    break;
                case "Tuesday":
                    dayOfWeek = 3;
                    break;
                case "Wednesday":
                    dayOfWeek = 4;
                    break;
                case "Thursday":
                    dayOfWeek = 5;
                    break;
                case "Friday":
                    dayOfWeek = 6;
                    break;
                case "Saturday":
                    dayOfWeek = 7;
                    break;
                default:
                    dayOfWeek = Calendar.SUNDAY;
                    break;
            }
        } catch (Exception e) {
        }

        return dayOfWeek;
    }

    /**
     * Quickly parses a date string using the TFMDate parseDate() formaters. This is a generic conversion.
     */
    public static Date parseDate(String mDateTimeString){

        // On API level 23+ AM / PM markers are lowercased before parsing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mDateTimeString = mDateTimeString.replace("AM","am");
            mDateTimeString = mDateTimeString.replace("PM","pm");
        }
        // Patterns are tried in list order with Locale.US and the first that parses wins; each try
        // gets a new SimpleDateFormat, lenient by default.
        String[] allPossibleDateFormats = getAllDateFormats();
        SimpleDateFormat simpleDateFormat;
        Date formattedDate;

        for(String mSupportedDateFormat : allPossibleDateFormats){
            simpleDateFormat = new SimpleDateFormat(mSupportedDateFormat, Locale.US);
            try {
                // parse(String) may stop before the end of the text, so a pattern matching only a
                // prefix still succeeds; the order in getAllDateFormats relies on this.
                formattedDate = simpleDateFormat.parse(mDateTimeString);
                return formattedDate;
            } catch (ParseException e) {
                // Do nothing
            }
        }

        // No pattern matched; callers such as getCurrentDateTime and getTSTimeForTicket pass this
        // null on.
        return null;
    }

    /**
     * Quickly parses a date string using the TFMDate parseDate() formaters. This is a generic conversion.
     * @param mGetDateRegardlessOfSuccess return the current date and time when no format matches
     */
    @SuppressWarnings("ConstantConditions")
    public static Date parseDate(String mDateString,boolean mGetDateRegardlessOfSuccess){

        // Same pattern loop as parseDate(String), without the AM/PM lowercasing step.
        String[] allPossibleDateFormats = getAllDateFormats();
        SimpleDateFormat simpleDateFormat;
        Date formattedDate = null;

        for(String mSupportedDateFormat : allPossibleDateFormats){
            simpleDateFormat = new SimpleDateFormat(mSupportedDateFormat,Locale.US);
            try {
                formattedDate = simpleDateFormat.parse(mDateString);
                // break keeps the first successful parse; later patterns are not tried.
                break;
            } catch (ParseException e) {
                // Do nothing
            }
        }

        // With the flag off a failed parse returns null; with it on, it returns the current time
        // truncated to whole seconds.
        if(mGetDateRegardlessOfSuccess){
            if(formattedDate == null){
                //Fall back to the current date and time
                return getCurrentDateTimeWithSeconds();
            }
        }
        return formattedDate;
    }

    /**
     * Tries to parse a JSON date into a Date object. This is following the formatting scheme of:
     * /Date(1534921023925)/
     */
    public static Date parseJSONDate(String mRawDate,boolean mIsUtc){
        Date formattedDate;
        try{

            // Strips the wrapper and any quotes, so both the wrapped form and bare digits reach
            // the split.
            mRawDate = mRawDate.replace("/Date(","");
            mRawDate = mRawDate.replace(")/","");
            mRawDate = mRawDate.replace("\"","");

            // Detect for segregation - Sometimes the numbers are split odd and we must find
            // the actual number
            String[] rawDatePieces = mRawDate.split("[\\-+]");
            // Splitting on minus or plus leaves the millisecond count as the first non-empty
            // piece, e.g. 1534921023925-0500 gives 1534921023925 and 0500, and the offset piece is
            // ignored.
            long mDateTimeMilliseconds = 0;

            //We need to find if we are actually possible a negative date.
            boolean isNegativeDate = mRawDate.substring(0,1).equals("-");
            // A leading minus yields an empty first piece, e.g. -86400000 splits into an empty
            // piece and 86400000, so empties are skipped and the sign recorded above is applied
            // again, giving -86400000.
            for(String mRawDateSegregation : rawDatePieces){
                if(mRawDateSegregation.length() > 0){
                    if(isNegativeDate){
                        mDateTimeMilliseconds = 0 - Long.parseLong(mRawDateSegregation);
                    }else{
                        mDateTimeMilliseconds = Long.parseLong(mRawDateSegregation);
                    }
                    break;
                }
            }

            TimeZone timeZone = TimeZone.getDefault();

            SimpleDateFormat dateFormat = new SimpleDateFormat(TFMWS_DEFAULT_DATETIME_FORMAT,Locale.US);

            // With the flag set, the instant is written in the default time zone as MM/dd/yyyy
            // HH:mm:ss and parsed back through parseDate(String), which drops the milliseconds.
            if(mIsUtc){
                dateFormat.setTimeZone(timeZone);
            }

            if(mIsUtc){
                formattedDate = parseDate(dateFormat.format(new Date(mDateTimeMilliseconds)));
            }else{
                // Without the flag the count is used directly, keeping its milliseconds; pieces
                // that are all empty leave it at 0, the epoch.
                formattedDate = new Date(mDateTimeMilliseconds);

            }

            return formattedDate;
        }catch(Exception e){

            // Reached for null or empty text and for a piece Long.parseLong cannot read.
            return null;
        }
    }


    /**
     * Order matters: parse accepts a matching prefix, so MM/dd/yyyy must follow every
     * date-and-time pattern or 03/10/2024 14:05 would parse as midnight. The first pattern follows
     * the shape Date.toString produces. Time-only patterns leave the date at SimpleDateFormat's
     * default of January 1, 1970.
     */
    public static String[] getAllDateFormats(){
        return new String[]{
                "EEE MMM dd kk:mm:ss zzz yyyy",
                "MM/dd/yyyy hh:mm a",
                "MM/dd/yyyy hh:mm:ss a",
                "MM/dd/yyyy hh:mm aaa",
                "MM/dd/yyyy hh:mm:ss aaa",
                "MM/dd/yyyy HH:mm:ss",
                "MM/dd/yyyy HH:mm",
                "MM/dd/yyyy",
                "hh:mm:ss aaa",
                "hh:mm aaa",
                "hh:mm a",
                "HH:mm:ss",
                "HH:mm"
        };

    }

    /**
     * Year-first patterns, some with a Z numeric zone offset; the parseDate overloads do not read
     * this list.
     */
    public static String[] getAllMachineDateFormats(){
        return new String[]{
                "yyyy-MM-dd",
                "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd HH:mmZ",
                "yyyy-MM-dd HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        };
    }

    /**
     * Rebuilds now as MM/dd/yyyy HH:mm:ss text and parses it, so the result has zero milliseconds;
     * only when that throws does it fall back to the raw current time with milliseconds.
     */
    public static Date getCurrentDateTimeWithSeconds(){
        Date formattedTime;
        try {
            formattedTime = parseDate(getCurrentDateTimeStringWithSeconds());
        } catch (Exception e) {
            formattedTime = Calendar.getInstance().getTime();
        }

        return formattedTime;
    }

    /**
     * Date plus HH:mm, e.g. 03/10/2024 14:05; an exception leaves the empty string.
     */
    public static String getCurrentDateTimeString(){
        String formattedTime = "";
        try{
            formattedTime = getCurrentDateString() + " " + getCurrentTimeString();
        }catch(Exception e){
        }

        return formattedTime;
    }

    /**
     * Parses the same text getCurrentDateTimeString builds, so seconds and milliseconds are zero;
     * failures are printed and give null.
     */
    public static Date getCurrentDateTime() {
        Date currentDateTime = null;
        try {
            final String currentDateTimeString = getCurrentDateString() + " " + getCurrentTimeString();
            currentDateTime = parseDate(currentDateTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTime;
    }

    /**
     * Joins the given text, expected as a date such as 03/10/2024, to the current HH:mm and parses
     * the result; null if no pattern fits.
     */
    public static Date getCurrentTime(String mTime) {
        Date currentDateTime;
        final String currentDateTimeString = mTime + " " + getCurrentTimeString();
        currentDateTime = parseDate(currentDateTimeString);

        return currentDateTime;
    }

    /**
     * Midnight today in the default time zone, built from text such as 03/10/2024 00:00:00.
     */
    public static Date getCurrentDate() {
        final String currentDateTimeString = getCurrentDateString() + " 00:00:00";
        return parseDate(currentDateTimeString);
    }

    /**
     * e.g. 03/10/2024 14:05:09, the text getCurrentDateTimeWithSeconds parses.
     */
    public static String getCurrentDateTimeStringWithSeconds(){
        String formattedTime = "";
        try{
            formattedTime = getCurrentDateString() + " " + getCurrentTimeStringWithSeconds();
        }catch(Exception e){
        }

        return formattedTime;
    }

    public static String getCurrentDateString(){
        String formattedDate = "";
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT,Locale.US);
            formattedDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        }catch(Exception e){
        }

        return formattedDate;
    }

    /**
     * Null gives an empty string; otherwise android.text.format.DateFormat writes MM/dd/yyyy in
     * the default time zone, and the Calendar step yields the same instant.
     */
    public static String getDateStringFromDate(Date mDate){
        String formattedDate = "";
        if(mDate != null){
            final Calendar calObj = Calendar.getInstance();
            calObj.setTime(mDate);
            formattedDate = DateFormat.format(DEFAULT_DATE_FORMAT,calObj.getTime()).toString();
        }

        return formattedDate;
    }

    /**
     * 12-hour form such as 02:05 PM, the shape of DEFAULT_TIME_FORMAT.
     */
    public static String getTimeStringFromDate(Date mDate){
        String formattedDate = "";
        if(mDate != null){
            final Calendar calObj = Calendar.getInstance();
            calObj.setTime(mDate);
            formattedDate = DateFormat.format(DEFAULT_TIME_FORMAT,calObj.getTime()).toString();
        }

        return formattedDate;
    }

    /**
     * Form such as 02:05:09 PM, matching the hh:mm:ss aaa parse pattern.
     */
    public static String getTimeStringWithSecondsFromDate(Date mDate){
        String formattedDate = "";
        if(mDate != null){
            final Calendar calObj = Calendar.getInstance();
            calObj.setTime(mDate);
            formattedDate = DateFormat.format("hh:mm:ss aaa",calObj.getTime()).toString();
        }

        return formattedDate;
    }

    /**
     * 24-hour form such as 14:05:09, the same shape as TIME_FORMAT.
     */
    public static String get24HrTimeStringWithSecondsFromDate(Date mDate){
        String formattedDate = "";
        if(mDate != null){
            final Calendar calObj = Calendar.getInstance();
            calObj.setTime(mDate);
            formattedDate = DateFormat.format("HH:mm:ss",calObj.getTime()).toString();
        }

        return formattedDate;
    }

    /**
     * 24-hour HH:mm, e.g. 14:05; getCurrentDateTime and getCurrentTime join this to a date before
     * parsing.
     */
    public static String getCurrentTimeString(){
        String formattedTime = "";
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",Locale.US);
            formattedTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        }catch(Exception e){
        }

        return formattedTime;
    }

    /**
     * HH:mm:ss, e.g. 14:05:09.
     */
    public static String getCurrentTimeStringWithSeconds(){
        String formattedTime = "";
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss",Locale.US);
            formattedTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        }catch(Exception e){
        }

        return formattedTime;
    }

    /**
     * Funciton used to return the Stored Date Object from the intent
     */
    public static Date getDateFromIntent(Intent mIntent){
        // Extras default to 0 when absent; MONTH_INTENT is zero-based, so day 5, month 2, year
        // 2024 becomes 03/05/2024 before parsing.
        int mDay = mIntent.getIntExtra("DAY_INTENT", 0);
        int mMonth = mIntent.getIntExtra("MONTH_INTENT",0);
        int mYear = mIntent.getIntExtra("YEAR_INTENT", 0);
        return parseDate(formatMonth(mMonth+1) + "/" + formatDay(mDay) + "/" + mYear);
    }

    /**
     * Same text getDateFromIntent builds, returned without parsing.
     */
    public static String getDateStringFromIntent(Intent mIntent){
        int mDay = mIntent.getIntExtra("DAY_INTENT", 0);
        int mMonth = mIntent.getIntExtra("MONTH_INTENT",0);
        int mYear = mIntent.getIntExtra("YEAR_INTENT", 0);
        return formatMonth(mMonth+1) + "/" + formatDay(mDay) + "/" + mYear;
    }

    /**
     * Turns a 0-23 hour and a minute into 12-hour text, e.g. hour 13, minute 7 gives 01:07 PM and
     * hour 0 gives a 12 AM time.
     */
    public static String getTimeStringFromIntent(Intent mIntent){
        int mHour = mIntent.getIntExtra("HOUR_OF_DAY_INTENT", 0);
        int mMinute = mIntent.getIntExtra("MINUTE_INTENT",0);
        mIntent.getStringExtra("TIMETYPE");

        String ampm = getAMPM(mHour);
        String HOUR = getAMPMHour(mHour);
        String MINUTE = getMinute(mMinute);

        return (HOUR + ":" + MINUTE + " " + ampm);
    }

    /**
     * No zero padding here: hour 9, minute 5 gives 9:5, while 14 and 30 give 14:30.
     */
    public static String get24HrTimeStringFromIntent(Intent mIntent){
        int mHour = mIntent.getIntExtra("HOUR_OF_DAY_INTENT", 0);
        int mMinute = mIntent.getIntExtra("MINUTE_INTENT",0);

        String HOUR = String.valueOf(mHour);
        String MINUTE = String.valueOf(mMinute);

        return (HOUR + ":" + MINUTE);
    }

    /**
     * Prefixes the sentinel date so only the time of day carries meaning, e.g. 02:30 PM becomes
     * 12/30/1899 14:30; isNullDate is true for such values, so formatDateTime prints them as
     * empty.
     */
    public static Date getTSTimeForTicket(String time){
        return parseDate("12/30/1899 " + time);
    }

    /**
     * Rounds to the nearest multiple of mMinutesToRoundTo within the hour, with the halfway point
     * rounding up; seconds and milliseconds are cleared first.
     */
    public static Date roundTimeStampToMinute(final String mTime,final long mMinutesToRoundTo){
        Date newTime;
        // Threshold for rounding up, e.g. 7.5 for a 15-minute step.
        float mMinutesAllowedAfter  = (float)mMinutesToRoundTo / (float)2.0;

        try{
            newTime = parseDate(mTime);
            if(newTime == null){
                return newTime;
            }

            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(newTime);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);

            // The remainder is taken on minute-of-hour, so with 15, 10:07 gives 7, below 7.5, and
            // drops to 10:00, while 10:53 gives 8 and adds 7 to reach 11:00 as the hour rolls
            // over. A step that does not divide 60 restarts each hour, and a zero step makes this
            // modulo throw, so the catch returns null.
            final int addAddlMinutes = (int)(calendar.get(Calendar.MINUTE) % mMinutesToRoundTo);

            if(addAddlMinutes > 0){
                if(addAddlMinutes >= mMinutesAllowedAfter){
                    final int iMinutesToAdd = (int)(mMinutesToRoundTo - addAddlMinutes);
                    calendar.add(Calendar.MINUTE,iMinutesToAdd);
                }else{
                    final int iMinutesToAdd = addAddlMinutes;
                    calendar.add(Calendar.MINUTE,-iMinutesToAdd);
                }
            }

            return calendar.getTime();
        }catch(Exception ex){
        }

        return null;
    }

    /**
     * Two digits for 1-9, e.g. 3 gives 03; 0, negatives and values from 10 up are written as they
     * are.
     */
    public static String formatMonth(int month){
        String formattedMonth;
        try{
            switch(month){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    formattedMonth = "0" + month;
                    break;
                default:
                    formattedMonth = String.valueOf(month);
            }

            return formattedMonth;
        }catch(Exception e){
            Log.d("TFMDate.java",e.getMessage());
        }

        return "";
    }

    /**
     * Same padding rule as formatMonth, applied to the day of the month.
     */
    public static String formatDay(int day){
        String formattedDay;
        try{

            switch(day){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    formattedDay = "0" + day;
                    break;
                default:
                    formattedDay = String.valueOf(day);
            }

            return formattedDay;
        }catch(Exception e){
            Log.d("TFMDate.java",e.getMessage());
        }

        return "";
    }

    /**
     * Reads the first two characters as the hour and the last two as the marker, so input must
     * look like 07:15 PM with a two-digit hour; 12 AM gives 0, 07:15 PM gives 19 and 12:05 PM
     * stays 12.
     */
    public static int getMilitaryHourOfDay(String mTime){
        String mTimeSegregation = mTime.substring(mTime.length() - 2,mTime.length());
        String hrTime = mTime.substring(0,2);
        int hrIntTime;
        // Only an exact uppercase AM takes this branch; any other suffix is handled as afternoon.
        if(mTimeSegregation.equals("AM")){
            //12 AM is hour 0, other morning hours are used as they are
            if(hrTime.equals("12")){
                hrIntTime = 0;
            }else{
                hrIntTime = Integer.valueOf(hrTime);
            }
        }else{
            switch(hrTime){
                case "01":
                    hrIntTime = 13;
                    break;
                case "02":
                    hrIntTime = 14;
                    break;
                case "03":
                    hrIntTime = 15;
                    break;
                case "04":
                    hrIntTime = 16;
                    break;
                case "05":
                    hrIntTime = 17;
                    break;
                case "06":
                    hrIntTime = 18;
                    break;
                case "07":
                    hrIntTime = 19;
                    break;
                case "08":
                    hrIntTime = 20;
                    break;
                case "09":
                    hrIntTime = 21;
                    break;
                case "10":
                    hrIntTime = 22;
                    break;
                case "11":
                    hrIntTime = 23;
                    break;
                case "12":
                    hrIntTime = 12;
                    break;
                // Hour text outside 01-12 in the afternoon branch gives 0.
                default:
                    hrIntTime = 0;

            }
        }

        return hrIntTime;
    }

    /**
     * 12 and above is PM and anything lower, including negatives, is AM, e.g. 12 gives PM and 0
     * gives AM.
     */
    public static String getAMPM(int mHourOfDay){

        String AMPM;
        try{
            if (mHourOfDay >= 12)
                AMPM = "PM";
            else
                AMPM = "AM";

            return AMPM;

        }catch(Exception e){
            Log.d("TFMDate.java",e.getMessage());
        }

        return "";
    }

    /**
     * Maps 0-24 to a two-digit 12-hour value, with 0, 12 and 24 all printing 12; values outside
     * that range give an empty string.
     */
    public static String getAMPMHour(int mHourOfDay){


        String hour;
        try{
            switch(mHourOfDay){
                case 1:
                case 13:
                    hour = "01";
                    break;
                case 2:
                case 14:
                    hour = "02";
                    break;
                case 3:
                case 15:
                    hour = "03";
                    break;
                case 4:
                case 16:
                    hour = "04";
                    break;
                case 5:
                case 17:
                    hour = "05";
                    break;
                case 6:
                case 18:
                    hour = "06";
                    break;
                case 7:
                case 19:
                    hour = "07";
                    break;
                case 8:
                case 20:
                    hour = "08";
                    break;
                case 9:
                case 21:
                    hour = "09";
                    break;
                case 10:
                case 22:
                    hour = "10";
                    break;
                case 11:
                case 23:
                    hour = "11";
                    break;
                case 0:
                case 12:
                case 24:
                    hour = "12";
                    break;

                default:
                    return "";
            }

            return hour;
        }catch(Exception e){
            Log.d("TFMDate.java",e.getMessage());
        }

        return "";
    }

    /**
     * Two digits for 0-9; any other value is written as it is, including negatives and values over
     * 59.
     */
    public static String getMinute(int mMinute){
        String minute;
        try{
            switch(mMinute){
                case 0:
                    minute = "00";
                    break;
                case 1:
                    minute = "01";
                    break;
                case 2:
                    minute = "02";
                    break;
                case 3:
                    minute = "03";
                    break;
                case 4:
                    minute = "04";
                    break;
                case 5:
                    minute = "05";
                    break;
                case 6:
                    minute = "06";
                    break;
                case 7:
                    minute = "07";
                    break;
                case 8:
                    minute = "08";
                    break;
                case 9:
                    minute = "09";
                    break;
                default:
                    minute = String.valueOf(mMinute);
            }

            return minute;
        }catch(Exception e){
            Log.d("TFMDate.java",e.getMessage());
        }

        return "";
    }

    /**
     * Convert the difference between the two Date objects into a formatted, easy to read string. The second date
     * is expected to be the later one.
     */
    public static String getTimeDifference(Date mDate1, Date mDate2){
        // Either date null gives an empty string; otherwise it delegates to the millisecond
        // overload with the second date as the end.
        if(mDate1 == null || mDate2 == null){
            return "";
        }else{
            return getTimeDifference(mDate1.getTime(),mDate2.getTime());
        }
    }

    /**
     * Counts back from now truncated to whole seconds; a negative count moves into the future.
     */
    public static Date getPastTimeComparedToCurrentByHour(final int mNumHours){
        final Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(getCurrentDateTimeWithSeconds());
        mCalendar.add(mCalendar.HOUR,-mNumHours);
        return mCalendar.getTime();
    }

    public static TFMDateResponse getTimeDifferenceAsDateResponse(Date mDate1, Date mDate2){
        // Gives null rather than an empty response when either date is missing.
        if(mDate1 == null || mDate2 == null){
            return null;
        }else{
            return getTimeDifferenceAsDateResponse(mDate1.getTime(),mDate2.getTime());
        }
    }

    /**
     * Get the time difference as string.
     */
    public static String getTimeDifference(long mStartTime, long mEndTime){
        StringBuilder mTimeDifference = new StringBuilder();
        // A negative difference gives negative parts, none of which pass the checks for more than
        // zero, so such input prints 0 Seconds.
        final long mTimeBetween  = mEndTime - mStartTime;

        // The seconds count is narrowed to int, which holds differences up to about 68 years; e.g.
        // 90,061,000 ms gives 90,061 s, 1,501 min, 25 h and 1 day.
        int mSeconds    =   (int)(mTimeBetween / 1000);
        int mMinutes    =   mSeconds / 60;
        int mHours      =   mMinutes / 60;
        int mDays       =   mHours / 24;

        // Modulo keeps each part within its unit, so that example becomes 1 day, 1 hour, 1 minute
        // and 1 second, each with its singular label and a trailing semicolon.
        mHours = mHours % 24;
        mMinutes = mMinutes % 60;
        mSeconds = mSeconds % 60;

        // Zero parts are skipped, so 3,600,000 ms yields only an hour segment.
        if(mDays > 0){
            if(mDays == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mDays) + " Day; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mDays) + " Days; ");

        }

        if(mHours > 0){
            if(mHours == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mHours) + " Hour; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mHours) + " Hours; ");
        }

        if(mMinutes > 0){
            if(mMinutes == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mMinutes) + " Minute; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mMinutes) + " Minutes; ");
        }

        if(mSeconds > 0){
            if(mSeconds == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mSeconds) + " Second; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mSeconds) + " Seconds; ");
        }

        // Reached when every part is zero or negative, including any difference under one second.
        if(mTimeDifference.length() == 0){
            mTimeDifference.append("0 Seconds");
        }

        return mTimeDifference.toString();
    }

    /**
     * Get the time difference as a TFMDateResponse holding its parts and a readable string.
     */
    public static TFMDateResponse getTimeDifferenceAsDateResponse(long mStartTime, long mEndTime){
        // Fills a TFMDateResponse with the remainder parts and the raw difference, and builds the
        // same segment text as the string overload with different fallbacks.
        TFMDateResponse mResponse = new TFMDateResponse();
        StringBuilder mTimeDifference = new StringBuilder();
        final long mTimeBetweenMilliSeconds  = mEndTime - mStartTime;

        // Like the long-based overload, these parts are cut to whole units. For example, 90,000 ms
        // gives minutes 1, hours 0 and seconds 30 after the modulo.
        double mSeconds    =   (int)(mTimeBetweenMilliSeconds / 1000);
        // Dividing the double by 60 and casting back to int matches integer division, truncating
        // toward zero for negative values.
        double mMinutes    = (int)(mSeconds / 60);
        double mHours      =   (int)(mMinutes / 60);
        double mDays       =   (int)(mHours / 24);

        mHours = mHours % 24;
        mMinutes = mMinutes % 60;
        mSeconds = mSeconds % 60;

        // Hours are stored after removing whole days, and the day count itself is not stored, so
        // 90,000,000 ms (25 h) records hours 1, minutes 0, seconds 0.
        mResponse.setTotalHours(mHours);
        mResponse.setTotalMinutes(mMinutes);
        mResponse.setTotalSeconds(mSeconds);
        // Keeps the raw signed difference, not a remainder.
        mResponse.setTotalMilliseconds(mTimeBetweenMilliSeconds);

        if(mDays > 0){
            if(mDays == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mDays) + " Day; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mDays) + " Days; ");

        }

        if(mHours > 0){
            if(mHours == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mHours) + " Hour; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mHours) + " Hours; ");
        }

        if(mMinutes > 0){
            if(mMinutes == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mMinutes) + " Minute; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mMinutes) + " Minutes; ");
        }

        if(mSeconds > 0){
            if(mSeconds == 1)
                mTimeDifference.append(TSFunction.formatGeneralNumber(mSeconds) + " Second; ");
            else
                mTimeDifference.append(TSFunction.formatGeneralNumber(mSeconds) + " Seconds; ");
        }

        // Differences under one second report their milliseconds instead, e.g. 250 ms gives a 250
        // Milliseconds segment.
        if(mDays == 0 && mHours == 0 && mMinutes == 0 && mSeconds == 0 && mTimeBetweenMilliSeconds != 0){
            mTimeDifference.append(TSFunction.formatGeneralNumber(mTimeBetweenMilliSeconds) + " Milliseconds; ");
        }

        // Reached for a zero difference and for negative ones of a second or more, e.g. -5,000 ms
        // gives seconds -5, which fails every check above.
        if(mTimeDifference.length() == 0){
            mTimeDifference.append("Less than a second.");
        }

        mResponse.setTotalString(mTimeDifference.toString());

        return mResponse;
    }

    /**
     * Get time in minutes since the designated point.
     * @param mDateTime - Date time submitted
     * @return minutes from the date time to the current time.
     */
    public static long getTimeInMinutesSince(Date mDateTime) {
        long mMilliToSeconds = 1000;
        long mSecondsToInMinutes = 60;

        // A null point gives 0.
        if(mDateTime == null){
            return 0L;
        }

        // Whole minutes, truncating toward zero, so a point 90 seconds ago gives 1 and one 90
        // seconds ahead gives -1.
        return (Calendar.getInstance().getTime().getTime() - mDateTime.getTime()) / mMilliToSeconds / mSecondsToInMinutes;
    }

    /**
     * Null or a year up to 1899 gives an empty string; otherwise the output is MM/dd/yyyy hh:mm a
     * in Locale.US.
     */
    public static String formatDateTimeWithSeconds(Date mDate){
        String formattedDate = "";
        if(mDate == null){
            return formattedDate;
        }

        if(isNullDate(mDate)){
            return formattedDate;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT,Locale.US);
        formattedDate = simpleDateFormat.format(mDate);

        return formattedDate;
    }

    /**
     * Same null and sentinel handling and the same output shape as formatDateTimeWithSeconds.
     */
    public static String formatDateTime(Date mDate){
        String formattedDate = "";
        if(mDate == null){
            return formattedDate;
        }

        if(isNullDate(mDate)){
            return formattedDate;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT,Locale.US);
        formattedDate = simpleDateFormat.format(mDate);

        return formattedDate;
    }

    /**
     * Dates in 1899 or earlier give an empty string; others print as MM/dd/yyyy.
     */
    public static String formatDate(Date mDate){
        String formattedDate = "";
        if(isNullDate(mDate)){
            return formattedDate;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT,Locale.US);
        formattedDate = simpleDateFormat.format(mDate);
        return formattedDate;
    }

    /**
     * 24-hour with seconds, e.g. 03/10/2024 14:05:09; unlike formatDateTimeForTotalService there
     * is no null substitution here.
     */
    public static String formatDateForTotalService(Date mDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TFMWS_DEFAULT_DATETIME_FORMAT,Locale.US);
        return simpleDateFormat.format(mDate);
    }

    /**
     * A null date is replaced by the sentinel, so it prints as 12/30/1899 00:00:00, the
     * TOTAL_SERVICE_NULL_DATE_TIME text.
     */
    public static String formatDateTimeForTotalService(Date mDate){
        String formattedDate = "";
        if(mDate == null){
            mDate = getTSNullDate();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TFMWS_DEFAULT_DATETIME_FORMAT,Locale.US);
        formattedDate = simpleDateFormat.format(mDate);

        return formattedDate;
    }

    /**
     * 12-hour form such as 02:05 PM.
     */
    public static String formatTime(Date mDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TFMDate.DEFAULT_TIME_FORMAT,Locale.US);
        return simpleDateFormat.format(mDate);
    }

    /**
     * 24-hour form with seconds such as 14:05:09.
     */
    public static String formatFunctionalTime(Date mDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT,Locale.US);
        return simpleDateFormat.format(mDate);
    }

    /**
     * Parses the sentinel text through the pattern list, giving 12/30/1899 at local midnight.
     */
    public static Date getTSNullDate(){
        return parseDate(TOTAL_SERVICE_NULL_DATE_TIME);
    }

    /**
     * True for any date whose year in the default calendar is 1899 or earlier, which covers the
     * sentinel and every value from getTSTimeForTicket; null gives false.
     */
    public static boolean isNullDate(final Date mDate){
        boolean mResponse = false;
        if(mDate == null){
            mResponse = false;
        }else{
            try{
                final Calendar cal = Calendar.getInstance();
                cal.setTime(mDate);
                final int mYear = cal.get(cal.YEAR);
                // Year only, so 12/31/1899 also counts as empty.
                if(mYear <= 1899){
                    mResponse = true;
                }
            }catch(Exception e){
                mResponse = false;
            }
        }

        return mResponse;
    }

    /**
     * True only strictly after the sentinel instant; the sentinel itself and null give false,
     * while 12/30/1899 14:30 passes here even though isNullDate also calls it empty.
     */
    public static boolean isValidTSDate(final Date mDate){
        boolean mResponse = false;
        if(mDate == null){
            mResponse = false;
        }else{
            try{
                final Date tsNullDate = getTSNullDate();
                if(mDate.after(tsNullDate)){
                    mResponse = true;
                }
            }catch(Exception e){
                mResponse = false;
            }
        }

        return mResponse;
    }
}
