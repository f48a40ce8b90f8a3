/*
 * Checks the completed-tickets screen against sync history built around today's date. setUp works
 * out each ticket's closing day from the calendar and swaps the seed's closed tickets for tech 7's
 * six tickets plus one of tech 8. expected() applies each filter's half-open date range, category
 * and text to the same table, so the tests hold on any day. awaitRows compares the list with those
 * ids, newest first.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;

/**
 * The completed-tickets screen on history a sync stored: tech 7's tickets closed today, yesterday,
 * at the start of this week, in last week, on the 1st of this month and in last month, and one of
 * tech 8 closed today. Which of them each date filter shows is worked out from the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedTest {

    // id, category, unit, scope of work; the day each was closed is days[i] (set up below)
    private final Object[][] tickets = {
            {5001L, "Service", "RTU-1", "Coil leak"},
            {5002L, "Maintenance", "BLR-1", "Annual check"},
            {5003L, "Service", "WIC-1", "Door leak"},
            {5004L, "Service", "RTU-2", "Belt"},
            {5005L, "Maintenance", "BLR-2", "Leak test"},
            {5006L, "Service", "RTU-3", "Filter"}};
    /**
     * days.get(i) is the closing day of tickets[i], and when() finds that index as id - 5001.
     */
    private final List<Calendar> days = new ArrayList<>();
    private Calendar weekStart;
    private Calendar monthStart;

    @Before
    public void setUp() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Steps back to Sunday: on a Wednesday DAY_OF_WEEK is 4, (4 - 1 + 7) % 7 = 3, so three
        // days back, and on a Sunday 0.
        weekStart = shift(today, Calendar.DATE, -((today.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 7) % 7));
        // On the 17th this shifts by 1 - 17 = -16, to the 1st.
        monthStart = shift(today, Calendar.DATE, 1 - today.get(Calendar.DAY_OF_MONTH));
        Calendar lastMonth = shift(monthStart, Calendar.MONTH, -1);
        // The 15th exists in every month, so this day always falls inside last month.
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        // On a Sunday weekStart is today, and on the 1st monthStart is today, so tickets can share
        // a day; expected() copes because it tests each day against the ranges.
        days.add(today);
        days.add(shift(today, Calendar.DATE, -1));
        days.add(weekStart);
        days.add(shift(weekStart, Calendar.DATE, -3));
        days.add(monthStart);
        days.add(lastMonth);

        // the seed with these tickets as its closed ones
        JSONObject seed = new JSONObject(seed());
        JSONArray all = tickets(seed);
        JSONArray open = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!"closed".equals(all.getJSONObject(i).optString("status"))) open.put(all.getJSONObject(i));
        }
        // Only non-closed seed tickets are kept, then tech 7's six are added. Ticket 5007 reuses
        // row 0's day and fields for tech 8, so it must never show.
        for (int i = 0; i < tickets.length; i++) open.put(closed(i, 7, (Long) tickets[i][0]));
        open.put(closed(0, 8, 5007L));
        // put replaces the DEMO database's ticket array with the new one.
        seed.getJSONObject("databases").getJSONObject("DEMO").put("tickets", open);
        startWithHistory(seed.toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachDateFilterShowsMyTicketsOfItsRangeWithTheirHours() throws Exception {
        ListCompletedActivity a = Robolectric.buildActivity(ListCompletedActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        Spinner filter = a.findViewById(R.id.spinnerFilter);
        // Half-open ranges in the filter spinner's order: today, yesterday, this week, last week,
        // this month and last month.
        Calendar[][] ranges = {
                {days.get(0), shift(days.get(0), Calendar.DATE, 1)},
                {days.get(1), days.get(0)},
                {weekStart, shift(weekStart, Calendar.DATE, 7)},
                {shift(weekStart, Calendar.DATE, -7), weekStart},
                {monthStart, shift(monthStart, Calendar.MONTH, 1)},
                {shift(monthStart, Calendar.MONTH, -1), monthStart}};
        for (int f = 0; f < ranges.length; f++) {
            // Position 0 is not selected again; the screen is expected to open on the first
            // filter.
            if (f > 0) filter.setSelection(f);
            List<Long> expected = expected(ranges[f][0], ranges[f][1], null, null);
            awaitRows(list, expected.toArray(new Long[0]));
            int n = expected.size();
            // each ticket: 1.5 regular hours and 0.5 travel hours
            assertEquals(filter.getSelectedItem().toString(), n == 0 ? "" : "Tickets: " + n + "  Lbr: " + 1.5f * n
                    + "  Trav: " + 0.5f * n + "  [Ttl: " + 2f * n + "]", ((TextView) a.findViewById(R.id.total_hours)).getText());
        }
        // The last filter chosen, position 5, is the one kept in the preference.
        assertEquals("Show Tickets For Last Month", prefs().getString("COMPLETED_TICKET_LIST_FILTER", null));
    }

    @Test
    public void categorySearchAndSortNarrowTheMonth() throws Exception {
        // Set before the activity is built, so the screen opens on the month filter.
        prefs().edit().putString("COMPLETED_TICKET_LIST_FILTER", "Show Tickets For The Month").commit();
        ListCompletedActivity a = Robolectric.buildActivity(ListCompletedActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        Calendar end = shift(monthStart, Calendar.MONTH, 1);
        awaitRows(list, expected(monthStart, end, null, null).toArray(new Long[0]));
        ((Spinner) a.findViewById(R.id.spinnerCategory)).setSelection(2);
        awaitRows(list, expected(monthStart, end, "Service", null).toArray(new Long[0]));
        ((EditText) a.findViewById(R.id.searchCriteria)).setText("leak");
        a.findViewById(R.id.buttonSearch).performClick();
        List<Long> found = expected(monthStart, end, "Service", "leak");
        awaitRows(list, found.toArray(new Long[0]));
        a.onContextItemSelected(new RoboMenuItem(R.id.sort_unit_desc));
        // Orders by unit name, descending, using id - 5001 as the row, so WIC-1 comes before
        // RTU-1.
        found.sort((x, y) -> ((String) tickets[(int) (y - 5001)][2]).compareTo((String) tickets[(int) (x - 5001)][2]));
        awaitRows(list, found.toArray(new Long[0]));
    }

    /** Tech 7's ticket ids closed in [from, to), in the category and with the text given, newest first. */
    private List<Long> expected(Calendar from, Calendar to, String category, String text) {
        List<Long> ids = new ArrayList<>();
        // The loop order does not matter, because the sort below sets the final order.
        for (int i = tickets.length - 1; i >= 0; i--) {
            Calendar day = days.get(i);
            // A day counts when from <= day < to, matching the half-open ranges.
            if (!day.before(from) && day.before(to) && (category == null || category.equals(tickets[i][1]))
                    && (text == null || ((String) tickets[i][3]).toLowerCase(Locale.US).contains(text))) {
                ids.add((Long) tickets[i][0]);
            }
        }
        ids.sort((x, y) -> Long.compare(when(y), when(x)));
        return ids;
    }

    /** Ticket i's time: its day at 8 + i o'clock. */
    private long when(long id) {
        int i = (int) (id - 5001);
        // Ticket 5003 (i = 2) closes at weekStart plus 10 hours. The 8 + i offset keeps every
        // ticket's time distinct, even on a shared day.
        return days.get(i).getTimeInMillis() + (8 + i) * 3600000L;
    }

    private JSONObject closed(int i, int tech, long id) throws Exception {
        // Scheduled and completed dates use the same text, in a format such as 1/5/2024 10:00:00
        // AM.
        String at = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(when(5001 + i));
        return new JSONObject().put("TicketID", id).put("TechID", tech).put("AccountID", "A100").put("AccountTag", "Lobby")
                .put("Category", tickets[i][1]).put("UnitID", tickets[i][2]).put("ScopeOfWork", tickets[i][3])
                .put("ScheduledDate", at).put("CompletedDate", at).put("Resolution", "Done").put("RegHours", "1.5")
                .put("TravelHours", "0.5").put("TotalHours", "2").put("status", "closed");
    }

    private static Calendar shift(Calendar from, int field, int amount) {
        // Cloning keeps today, weekStart and monthStart unchanged, since they are shifted many
        // times.
        Calendar c = (Calendar) from.clone();
        c.add(field, amount);
        return c;
    }
}
