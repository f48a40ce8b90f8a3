/*
 * Tests the static helpers of TSFunction on the application context, with a fresh database for
 * each test. Covered are date and time parsing and formatting with their failure values, ticket
 * queries over a date range, week-start and month-boundary calculations, time-stamp rounding and
 * number formatting (also under a decimal-comma locale), preferences stored from a TFMControl and
 * loaded back, ticket validation against required-field preferences, the persisted sync flags, and
 * distance calculation. The helpers add tickets named A100/Lobby and turn query results into
 * sorted id strings, so the order of returned tickets does not matter.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;

import com.ai.totalservice.mobile.aitfm01.model.DistanceCalc;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketValidate;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of TSFunction that the ticket, hours and sync jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TSFunctionTest {

    private Context ctx;

    @Before
    public void freshDatabase() throws Exception {
        reset();
        ctx = app();
    }

    @Test
    public void datesAndTimesConvertBothWaysAndUnreadableTextFails() {
        // Both values are local time on May 4, 2024: 23:59 and the start of the day.
        long evening = new GregorianCalendar(2024, Calendar.MAY, 4, 23, 59).getTimeInMillis();
        long midnight = new GregorianCalendar(2024, Calendar.MAY, 4).getTimeInMillis();
        assertEquals(evening, TSFunction.convertDateTimeToLong("05/04/2024 11:59:00 PM"));
        assertEquals(midnight, TSFunction.convertDateToLong("05/04/2024"));
        // A date followed by a time still gives the day's midnight, so the time part is ignored.
        assertEquals(midnight, TSFunction.convertDateToLong("05/04/2024 03:30 PM"));
        // the server's completed date: sort value and the stored date text
        assertEquals(midnight + 15 * 3600000L + 30 * 60000L, TSFunction.convertCompletedDateToLong("5/4/2024 3:30:00 PM"));
        // The server's unpadded 5/4/2024 becomes the padded 05/04/2024.
        assertEquals("05/04/2024", TSFunction.formatCompletedDate("5/4/2024 3:30:00 PM"));
        assertEquals("05/04/2024", TSFunction.formatTSDate("05/04/2024 08:00 AM"));
        assertEquals("05/04/2024", TSFunction.parseTimeOutOfDate("05/04/2024 12:00:00 AM"));
        // 08:00 AM to 09:45 AM is 105 minutes, and 105 / 60 = 1.75 hours.
        assertEquals(1.75f, TSFunction.getTimeDifference("08:00 AM", "09:45 AM"), 0.0001f);

        // now as D + " " + T (LAST_SYNC_TIMESTAMP) reads back as this minute
        String stamp = TSFunction.getCurrentDate(ctx) + " " + TSFunction.getCurrentTime(ctx);
        // The stamp has the form MM/dd/yyyy hh:mm AM/PM, with no seconds.
        assertTrue(stamp, stamp.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
        long age = System.currentTimeMillis() - TSFunction.convertDateTimeToLong(stamp);
        // Because the seconds are dropped, the parsed stamp can lie up to a minute before now; two
        // minutes allows for that plus the time the test takes.
        assertTrue("age " + age, age >= 0 && age < 120000);
        assertEquals(0, TSFunction.minutesSinceLastRefreshNoSeconds(stamp, ctx), 1);

        // failure values the callers test for
        assertEquals(0, TSFunction.convertDateTimeToLong("not a date"));
        // Both unreadable text and null give 0, the value callers test for.
        assertEquals(0, TSFunction.convertDateTimeToLong(null));
        assertTrue(TSFunction.convertDateToLong("") <= 0);
        assertEquals("", TSFunction.formatTSDate("soon"));
        assertEquals(0f, TSFunction.getTimeDifference(null, "09:45 AM"), 0f);
    }

    @Test
    public void dayWindowHoldsTheWholeDayAndABareEndDateToo() {
        // Ticket 501 is at the start of May 4, 502 late on May 4, 503 at the start of May 5 and
        // 504 one minute before May 4.
        addTicket(501, TSFunction.convertScheduleDateToLong("05/04/2024 12:00:00 AM"));
        addTicket(502, TSFunction.convertScheduleDateToLong("05/04/2024 11:30:00 PM"));
        addTicket(503, TSFunction.convertScheduleDateToLong("05/05/2024 12:00:00 AM"));
        addTicket(504, TSFunction.convertScheduleDateToLong("05/03/2024 11:59:00 PM"));

        // The range 12:00 AM to 11:59 PM keeps 501 and 502 and leaves out the midnight after and
        // the minute before.
        assertEquals("[501, 502]", ids(TSFunction.getTicketsForDateRange(ctx, "05/04/2024 12:00:00 AM", "05/04/2024 11:59:00 PM")));
        // Bare dates give the same two tickets, so a bare end date reaches to the end of that day.
        assertEquals("[501, 502]", ids(TSFunction.getTicketsForDateRange(ctx, "05/04/2024", "05/04/2024")));
    }

    @Test
    public void weekStartsOnTheConfiguredDayAndMonthBoundsCoverTheMonth() {
        // May 5, 2024 is a Sunday; the loop walks seven days from it, one start-of-week setting at
        // a time.
        Calendar cal = new GregorianCalendar(2024, Calendar.MAY, 5); // a Sunday
        for (int i = 0; i < 7; i++, cal.add(Calendar.DAY_OF_MONTH, 1)) {
            for (String start : new String[]{"Monday", "Saturday", null}) {
                int startDay = TSFunction.calcDayOfWeek(start, ctx);
                Calendar back = (Calendar) cal.clone();
                // Only the size of the day difference is used, so the test does not depend on its
                // sign.
                back.add(Calendar.DAY_OF_MONTH, -Math.abs(TSFunction.getWeekDayDifference(cal.get(Calendar.DAY_OF_WEEK), startDay)));
                // Stepping back that many days must land on the configured first day of the week.
                assertEquals(start + " from " + cal.getTime(), startDay, back.get(Calendar.DAY_OF_WEEK));
                assertTrue(cal.getTimeInMillis() - back.getTimeInMillis() < 7 * 24 * 3600000L);
            }
        }
        // With no start of week set, the week begins on Sunday.
        assertEquals(Calendar.SUNDAY, TSFunction.calcDayOfWeek(null, ctx));

        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(TSFunction.convertDateToLong(TSFunction.getFirstDayOfCurrentMonth()));
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(TSFunction.convertDateTimeToLong(TSFunction.getLastDayOfCurrentMonth()));
        assertEquals(1, first.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), first.get(Calendar.MONTH));
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), last.get(Calendar.DAY_OF_MONTH));
        assertEquals(first.get(Calendar.MONTH), last.get(Calendar.MONTH));
        // The last day of the month is given as a time in hour 23, not as midnight.
        assertEquals(23, last.get(Calendar.HOUR_OF_DAY));
        Calendar lastMonthEnd = Calendar.getInstance();
        lastMonthEnd.setTimeInMillis(TSFunction.convertDateTimeToLong(TSFunction.getLastDayOfLastMonth()));
        // Adding one minute to the end of last month must reach day 1 of this month, so that end
        // is 11:59 PM of the last day.
        lastMonthEnd.add(Calendar.MINUTE, 1);
        assertEquals(first.getTimeInMillis(), TSFunction.convertDateToLong(TSFunction.getFirstDayOfCurrentMonth()));
        assertEquals(1, lastMonthEnd.get(Calendar.DAY_OF_MONTH));
        assertEquals(first.get(Calendar.MONTH), lastMonthEnd.get(Calendar.MONTH));
    }

    @Test
    public void timeStampsRoundToTheStepAndNumbersFormat() {
        // With a 15-minute step, 10:07 is 7 minutes past the quarter and rounds down to 10:00.
        assertEquals("10:00 AM", TSFunction.roundTimeStamp("10:07 AM", 15, ctx));
        // 10:08 is 8 minutes past and rounds up to 10:15.
        assertEquals("10:15 AM", TSFunction.roundTimeStamp("10:08 AM", 15, ctx));
        // 12:53 rounds up to 1:00 and crosses into PM 01:00.
        assertEquals("01:00 PM", TSFunction.roundTimeStamp("12:53 PM", 15, ctx));
        // A step of 0 leaves the time as it is.
        assertEquals("10:07 AM", TSFunction.roundTimeStamp("10:07 AM", 0, ctx));

        // hours are stored as text and read back with Float.parseFloat
        assertEquals(7.86f, Float.parseFloat(TSFunction.roundFloat(7.8567f)), 0f);
        assertEquals(8f, Float.parseFloat(TSFunction.roundFloat(8f)), 0f);
        // 1/3 becomes 0.33, two decimals.
        assertEquals(0.33f, TSFunction.roundFloatToFloat(1f / 3f), 0f);
        // 12.5 rounds up to 13.
        assertEquals(13, TSFunction.roundFloatToInt(ctx, 12.5f));
        // Whole numbers are grouped with commas.
        assertEquals("1,234,567", TSFunction.formatGeneralNumber(1234567L));
        assertEquals("2.5", TSFunction.formatGeneralNumber(2.5));
        // A whole double such as 3.0 is written without a decimal part.
        assertEquals("3", TSFunction.formatGeneralNumber(3.0));
    }

    @Test
    public void hoursRoundAlsoOnADeviceThatWritesDecimalCommas() {
        Locale before = Locale.getDefault();
        // The German locale writes 7.86 as 7,86 in locale-dependent formatting; roundFloat must
        // still give a dot so Float.parseFloat can read it.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("7.86", TSFunction.roundFloat(7.8567f));
            // 0.25 rounded to one decimal gives 0.3, so the half rounds up.
            assertEquals(0.3f, TFM3App.roundFloat(0.25f, 1), 0f);
        } finally {
            // Restoring the default locale keeps the German setting from reaching other tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void controlSettingsWrittenByTheSyncAreLoadedBack() {
        TFMControl c = new TFMControl();
        c.setShowAcctRemarks("true");
        c.setTrackInventoryQuantity("false");
        c.setAutoSyncInterval("45");
        c.setStartOfWeek("Monday");
        c.setUseAudits(true);
        c.setRequireLaborHours(false);
        c.setTicketAllowance(3);
        c.setGpsTrackingInterval(10);
        c.setRoundTimeStampsTo(15);
        c.setUseDTTime(true);
        c.setUseNTTime(false);
        c.setRefreshInventory("Daily");
        c.setRefreshAccounts("Daily");
        // updatePreferences returns true once the values are stored.
        assertTrue(TSFunction.updatePreferences(c, ctx));
        // Stamps today as the last inventory refresh, which is why syncInventory is false below
        // while syncAccounts, never stamped, is true.
        TSFunction.updateLastInventoryRefreshDate(ctx);

        TSPreferences p = TSFunction.loadPreferences(ctx);
        assertTrue(p.showAcctRemarks);
        assertFalse(p.trackInventoryQuantity);
        assertEquals(45, p.autoSyncInterval);
        assertEquals("Monday", p.startOfWeek);
        assertTrue(p.useAudits);
        assertFalse(p.requireLaborHours);
        assertEquals(3, p.ticketAllowance);
        assertEquals(10, p.gpsTrackingInterval);
        assertEquals(15, p.roundTimeStampsTo);
        assertTrue(p.useDTTime);
        assertFalse(p.useNTTime);
        // refreshed today: not due again; never refreshed: due
        assertFalse(p.syncInventory);
        assertTrue(p.syncAccounts);
    }

    @Test
    public void validateTicketChecksEachRequiredField() {
        // Every required-field flag is switched on, so each check in validateTicket takes part.
        TSPreferences all = new TSPreferences();
        all.requireEnrouteTime = all.requireOnSiteTime = all.requireCompleteTime = all.requireLaborHours = true;
        all.requireResolution = all.requirePartsUsed = all.requireInventoryUsed = true;
        all.requireCustomerSignature = all.requireTechnicianSignature = true;

        // Ticket 600 was never added, and a missing ticket is reported as invalid.
        assertFalse(TSFunction.validateTicket(600, all, ctx).isValid());

        addTicket(601, 0);
        TicketValidate empty = TSFunction.validateTicket(601, all, ctx);
        assertFalse(empty.isValid());
        for (String field : new String[]{"En Route Time", "On Site Time", "Completed Time", "Labor Hours", "Resolution",
                "Parts Used", "Inventory Used", "Customer Signature", "Technician Signature"}) {
            // The empty ticket's message names each of the nine required fields.
            assertTrue(field, empty.getValidationMsg().contains(field));
        }
        // With a default TSPreferences the same empty ticket passes, so none of these requirements
        // is on by default.
        assertTrue(TSFunction.validateTicket(601, new TSPreferences(), ctx).isValid());

        Ticket t = ticket(602, 0);
        t.setEnrouteTime("08:00 AM");
        t.setOnSiteTime("08:30 AM");
        t.setCompletedTime("10:00 AM");
        t.setLaborHours("1.5");
        t.setResolution("Replaced belt");
        t.setPartsUsed("1 belt");
        InventoryItem belt = new InventoryItem();
        belt.setItemId(103);
        belt.setName("Belt");
        belt.setQuantity(1);
        t.getInventory().add(belt);
        db().addTicket(t);
        // The customer and technician signatures are stored through their own updates after the
        // ticket is added.
        db().updateSignature(602, new byte[]{1, 2});
        db().updateTechSignature(602, new byte[]{3});
        TicketValidate full = TSFunction.validateTicket(602, all, ctx);
        // The message is the assertion text, so a failure shows which field was judged missing.
        assertTrue(full.getValidationMsg(), full.isValid());
    }

    @Test
    public void syncRunningAndCancelFlagsPersist() {
        // All three flags start false on a fresh application.
        assertFalse(TSFunction.syncIsRunning(ctx));
        assertFalse(TSFunction.autoSyncIsRunning(ctx));
        assertFalse(TSFunction.autoSyncCancelRequested(ctx));

        TSFunction.setSyncIsRunning(ctx, true);
        TSFunction.setAutoSyncIsRunning(ctx, true);
        TSFunction.setRequestAutoSyncCancel(ctx);
        assertTrue(TSFunction.syncIsRunning(ctx));
        assertTrue(TSFunction.autoSyncIsRunning(ctx));
        assertTrue(TSFunction.autoSyncCancelRequested(ctx));

        TSFunction.resetRequestAutoSyncCancel(ctx);
        TSFunction.setSyncIsRunning(ctx, false);
        assertFalse(TSFunction.autoSyncCancelRequested(ctx));
        assertFalse(TSFunction.syncIsRunning(ctx));
        // Clearing the cancel request and the sync flag leaves the auto-sync flag set, so each
        // flag is stored on its own.
        assertTrue(TSFunction.autoSyncIsRunning(ctx));
    }

    @Test
    public void distanceBetweenTwoPointsIsReadBackInMetersAndMiles() {
        LatLng newYork = new LatLng(40.7128, -74.0060);
        LatLng philadelphia = new LatLng(39.9526, -75.1652);
        DistanceCalc dc = TSFunction.getDistanceBetweenFromJSON(TSFunction.getDistanceBetween(newYork, philadelphia));
        // New York to Philadelphia is about 129.6 km, accepted within 1.5 km.
        assertEquals(129600, dc.getDistanceFromNumber(), 1500);
        // 129,600 m / 1,609.344 m per mile ≈ 80.5 mi, so the text must read 80.x or 81.x mi.
        assertTrue(dc.getDistanceFrom(), dc.getDistanceFrom().matches("8[01]\\.\\d mi"));
        // The same point at both ends gives a distance of exactly 0.
        assertEquals(0, TSFunction.getDistanceBetweenFromJSON(TSFunction.getDistanceBetween(newYork, newYork)).getDistanceFromNumber(), 0);
    }

    private static Ticket ticket(long id, long eDate2) {
        Ticket t = new Ticket();
        t.setTs_id(id);
        t.seteDate2(eDate2);
        t.setName("A100/Lobby");
        return t;
    }

    private static void addTicket(long id, long eDate2) {
        db().addTicket(ticket(id, eDate2));
    }

    private static String ids(List<Ticket> tickets) {
        List<Long> ids = new ArrayList<Long>();
        for (Ticket t : tickets) ids.add(t.getTs_id());
        // Sorting makes the string independent of the order the date-range query returns.
        java.util.Collections.sort(ids);
        return ids.toString();
    }
}
