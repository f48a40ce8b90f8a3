/*
 * Robolectric tests of the ticket list screen. Tests set preferences or database rows, open
 * ListTicketsActivity through open(), and act on it with synthesized touches, menu clicks, dialog
 * presses or spinner selections. They then read back the ids the adapter shows, the stored ticket
 * state or the intent started next. open() sets the controller, activity and list fields together,
 * so the helpers act on the screen it built. Any action that makes the screen load again goes
 * through reload(), which waits for a new adapter object and for the progress bar to be gone
 * before the list is read.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ai.totalservice.mobile.aitfm01.view.ListTicketsActivity.*;
import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list on tech 7's open tickets from the server's feed: 4001 (high priority, on maintenance,
 * located), 4002, 4003 (account B200, Chatham). Except in the licence test the server is stopped
 * before the list opens, so the licence check gets no answer and isLicensed keeps its initial true.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

    /**
     * Kept so open() can pause and stop the previous screen before building the next, and so the
     * search test can deliver a new intent to the running screen.
     */
    private ActivityController<ListTicketsActivity> controller;
    private ListTicketsActivity activity;
    /**
     * The R.id.list view of the screen last opened; shown(), touch() and reload() all read it.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        reset();
        startServer("stubs/seed.json");
        // The flags are combined by bitwise OR into one mask handed to load().
        load(SETTINGS | CONTROL | MINE | ACCOUNTS | UNITS | HISTORY);
    }

    @After
    public void tearDown() {
        // Stopped here as well because the licence test never calls open() and so leaves the
        // server running.
        server.stop();
    }

    @Test
    public void eachFilterListsItsTicketsAndTheHoursTotals() throws Exception {
        // Gives each ticket its own state: 4001 has labor hours and today's completed date, 4002
        // waits ready to sync and 4003 is synced, and synced tickets stay listed since that
        // setting is on.
        prefs().edit().putBoolean(SettingsActivity.SHOW_SYNCED_TICKETS, true).commit();
        db().updateLaborHours(4001, "2");
        db().updateCompletedDate(4001, TSFunction.getCurrentDate());
        db().updateReadyToSync(4002, 1);
        db().updateSyncState(4003, 1);
        // Each row holds the expected ids first, then every filter name that should show exactly
        // those ids.
        String[][] expected = {{"[4001, 4002]", FILTER_SHOW_ALL, FILTER_SHOW_SCHED_TODAY, FILTER_SHOW_SCHED_WEEK,
                FILTER_SHOW_SCHED_MONTH, FILTER_SHOW_READY_SYNC_EDITED_ONLY},
                {"[4001]", FILTER_SHOW_MAINTENANCE_ONLY, FILTER_SHOW_MAINT_SCHED_TODAY, FILTER_SHOW_MAINT_SCHED_WEEK,
                        FILTER_SHOW_MAINT_SCHED_MONTH, FILTER_SHOW_HIGH_PRIORITY_ONLY, FILTER_SHOW_EDITED_ONLY,
                        FILTER_SHOW_COMPLETED_TODAY, FILTER_SHOW_COMPLETED_WEEK, FILTER_SHOW_COMPLETED_MONTH},
                {"[]", FILTER_SHOW_UNEDITED_ONLY, FILTER_SHOW_NO_SCHEDULE_DATE, FILTER_SHOW_SYNCED_WEEK_LAST, FILTER_SHOW_SYNCED_MONTH_LAST},
                {"[4003]", FILTER_SHOW_SYNCED_TODAY, FILTER_SHOW_SYNCED_WEEK, FILTER_SHOW_SYNCED_MONTH},
                {"[4002]", FILTER_SHOW_READY_SYNC_ONLY}};
        Map<String, String> tickets = new HashMap<>();
        // Inverts the table into filter name to expected ids; a filter name listed twice would
        // shrink the map and fail the count check below.
        for (String[] row : expected) for (int i = 1; i < row.length; i++) tickets.put(row[i], row[0]);
        open();
        assertEquals("[4001, 4002]", shown().toString());
        // Two tickets; the "2" labor hours of 4001 give Lbr 2.0 and, with no travel, a total of
        // 2.0.
        assertEquals("Tickets: 2  Lbr: 2.0  Trav: 0.0  [Ttl: 2.0]", text(R.id.total_hours));
        Spinner spinner = activity.findViewById(R.id.spinnerFilter);
        // The spinner must offer exactly as many entries as the table names.
        assertEquals(tickets.size(), spinner.getCount());
        // Starts at position 1, so the entry at position 0 is checked only through the count, not
        // through a selection of its own.
        for (int i = 1; i < spinner.getCount(); i++) {
            final int pos = i;
            String filter = (String) spinner.getItemAtPosition(i);
            // reload waits for the adapter the selection produces before the ids are compared.
            reload(() -> spinner.setSelection(pos));
            assertEquals(filter, tickets.get(filter), shown().toString());
            // The chosen filter is stored under TICKET_LIST_FILTER; the resync test presets that
            // key to open on one filter.
            assertEquals(filter, prefs().getString("TICKET_LIST_FILTER", null));
        }
        // The last entry of the spinner is in effect now; its single ticket has no labor hours, so
        // each total reads 0.0.
        assertEquals("Tickets: 1  Lbr: 0.0  Trav: 0.0  [Ttl: 0.0]", text(R.id.total_hours));
    }

    @Test
    public void restrictedTechGetsShowAllAndSyncedFiltersAndConfirmsMarking() throws Exception {
        // Restricting tickets with an allowance of one, while synced tickets are shown, narrows
        // the filters to Show All and the five synced ones.
        prefs().edit().putBoolean(SettingsActivity.RESTRICT_TICKETS, true).putBoolean(SettingsActivity.SHOW_SYNCED_TICKETS, true)
                .putInt(SettingsActivity.TICKET_ALLOWANCE, 1).commit();
        open();
        Spinner spinner = activity.findViewById(R.id.spinnerFilter);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) offered.add(spinner.getItemAtPosition(i));
        assertEquals("[" + String.join(", ", FILTER_SHOW_ALL, FILTER_SHOW_SYNCED_WEEK_LAST, FILTER_SHOW_SYNCED_MONTH_LAST,
                FILTER_SHOW_SYNCED_TODAY, FILTER_SHOW_SYNCED_WEEK, FILTER_SHOW_SYNCED_MONTH) + "]", offered.toString());
        assertEquals("[4001]", shown().toString()); // allowance of one unedited ticket, earliest first
        db().updateLaborHours(4001, "2");
        // Swiping row 0 reveals its action button; the click only asks for confirmation, leaving
        // readyToSync at 0 until the positive button.
        swipeLeft(0).performClick();
        assertTrue(dialogText().contains("Preparing Ticket #4001 to Sync"));
        assertEquals(0, db().getTicket(4001).getReadyToSync());
        // Confirming reloads the list, so the press runs inside reload.
        reload(() -> pressDialog(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, db().getTicket(4001).getReadyToSync());
    }

    @Test
    public void sortMenuOrdersTheListAndTheOrderIsKept() throws Exception {
        open();
        // Keys are the values stored under TICKET_LIST_SORT_ORDER, values the text the shown list
        // must contain; the account and city orders only pin 4003 to one end, leaving 4001 and
        // 4002 unordered.
        Map<String, String> expected = new HashMap<>();
        expected.put("edate2 ASC ", "[4001, 4002, 4003]");
        expected.put("edate2 DESC ", "[4003, 4002, 4001]");
        // 4001 is the high priority ticket, so it leads before the dates order the rest.
        expected.put("priority DESC, edate2 ASC ", "[4001, 4002, 4003]");
        expected.put("accounttag DESC ", "[4003");
        expected.put("accounttag ASC ", "4003]");
        expected.put("city ASC ", "[4003");
        expected.put("city DESC ", "4003]");
        // Menu items 0 to 6; each order is removed once matched, so an item storing an order
        // already seen or not listed gets null, and String.contains(null) throws.
        for (int i = 0; i < 7; i++) {
            chooseSort(i);
            String order = prefs().getString("TICKET_LIST_SORT_ORDER", null);
            assertTrue(order + shown(), shown().toString().contains(expected.remove(order)));
        }
        // A fresh screen must come up in the order chosen last.
        List<Long> last = shown();
        open();
        assertEquals(last, shown());
    }

    @Test
    public void searchNarrowsTheListUntilCleared() throws Exception {
        open();
        // The SearchView hands the query to the system, which delivers it to this singleTop screen.
        reload(() -> controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " Chatham ")));
        // The padded query " Chatham " still finds only 4003, the ticket in Chatham.
        assertEquals("[4003]", shown().toString());
        // The search survives reopening the screen.
        open();
        assertEquals("[4003]", shown().toString());
        reload(() -> shadowOf(activity).clickMenuItem(R.id.action_clear_search));
        assertEquals("[4001, 4002, 4003]", shown().toString());
        // Pausing after the clear stores an empty string under LIST_TICKETS_SEARCH.
        controller.pause();
        assertEquals("", prefs().getString("LIST_TICKETS_SEARCH", null));
    }

    @Test
    public void tapOpensTheTicketUnlessAnotherEditIsOpen() throws Exception {
        open();
        // Row 1 is 4002 in the default [4001, 4002, 4003] order; the ticket screen opens on page
        // 0.
        tap(1);
        Intent opened = started(activity, TicketDetailActivity.class);
        assertEquals(4002, ((Ticket) opened.getSerializableExtra("Ticket")).getTs_id());
        assertEquals(0, opened.getIntExtra("tab", -1));

        // The setting is committed and the app's settings read again with getTSPrefs(true) before
        // the screen reopens.
        prefs().edit().putBoolean(SettingsActivity.PREF_RESTRICT_EDITING_UNTIL_LAST, true).commit();
        TFM3App.getTSPrefs(true);
        // Labor hours on 4001 make it the ticket under edit that the dialog names.
        db().updateLaborHours(4001, "2");
        open();
        tap(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialogText(), dialogText().contains("You have a ticket already being edited (#4001)"));
        // Tapping the ticket under edit itself still opens it.
        tap(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void swipeShowsTheRowButtonThatTogglesReadyToSync() throws Exception {
        // With labor hours required, marking a ticket without them is refused.
        prefs().edit().putBoolean(SettingsActivity.REQUIRE_LABOR_HOURS, true).commit();
        open();
        Button button = swipeLeft(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(" Ready To Sync ", button.getText().toString());
        button.performClick(); // no labor hours yet: validateTicket refuses
        assertTrue(dialogText(), dialogText().contains("Labor Hours"));
        assertEquals(0, db().getTicket(4001).getReadyToSync());

        db().updateLaborHours(4001, "2");
        // A valid mark reloads the list, so the click runs inside reload.
        reload(() -> swipeLeft(0).performClick());
        assertEquals(1, db().getTicket(4001).getReadyToSync());
        // The button now offers the reverse action.
        assertEquals(" Not Ready To Sync ", swipeLeft(0).getText().toString());
        touch(0, -90, 150); // swipe right hides it
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.buttonListAction).getVisibility());
        // Clicking again clears the mark, back to 0.
        reload(() -> swipeLeft(0).performClick());
        assertEquals(0, db().getTicket(4001).getReadyToSync());
    }

    @Test
    public void syncedTicketOffersAResync() throws Exception {
        // Opens on the synced-today filter, so 4003 is row 0 once its sync state is set.
        prefs().edit().putBoolean(SettingsActivity.SHOW_SYNCED_TICKETS, true).putString("TICKET_LIST_FILTER", FILTER_SHOW_SYNCED_TODAY).commit();
        db().updateLaborHours(4003, "1");
        db().updateSyncState(4003, 1);
        open();
        Button button = swipeLeft(0);
        assertEquals("Re-Sync Ticket", button.getText().toString());
        // The click runs inside reload, which waits for the list to load again.
        reload(button::performClick);
        assertTrue(dialogText().contains("This ticket has already been synced.  Would you like to re-sync this ticket?"));
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        // Confirming stores a single space as the sync date of 4003 and starts SyncActivityV2 with
        // the resync flag set.
        assertEquals(" ", db().getTicket(4003).getSyncDate());
        assertTrue(started(activity, SyncActivityV2.class).getBooleanExtra(SettingsActivity.RESYNC_TICKETS, false));
    }

    @Test
    public void incompleteTicketMarkedReadyOffersAFollowUp() throws Exception {
        prefs().edit().putBoolean(SettingsActivity.CREATE_FOLLOW_UP_TICKETS, true).commit();
        // 4002 gets labor hours so it can be marked, and an empty work order.
        db().updateLaborHours(4002, "1");
        db().updateWorkOrder(4002, "");
        open();
        // Row 1 is 4002; marking it reloads the list and then prompts for a follow-up.
        reload(() -> swipeLeft(1).performClick());
        assertEquals(1, db().getTicket(4002).getReadyToSync());
        assertTrue(dialogText().contains(activity.getString(R.string.prompt_ticket_followUp_msg)));
        // Accepting appends the follow-up note to the comments, stores the ticket's own id "4002"
        // as its work order and opens NewTicketActivity on 4002.
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        Ticket stored = db().getTicket(4002);
        assertTrue(stored.getComments(), stored.getComments().endsWith("  *Follow-Up Ticket Created By Tech*"));
        assertEquals("4002", stored.getWorkOrder());
        assertEquals(4002, ((Ticket) started(activity, NewTicketActivity.class).getSerializableExtra("Ticket")).getTs_id());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        open();
        // Each pair is a menu item id and the screen it must start.
        Object[][] items = {{R.id.action_add, NewTicketActivity.class}, {R.id.action_completed, ListCompletedActivity.class},
                {R.id.action_history, ListHistoryActivity.class}, {R.id.action_inventory, ListInventoryActivity.class},
                {R.id.action_settings, GroupSettingsActivity.class}, {R.id.action_help, HelpActivity.class},
                {R.id.action_sync, SyncActivityV2.class}, {android.R.id.home, ListTicketsActivity.class}};
        Map<Object, Intent> started = new HashMap<>();
        for (Object[] item : items) {
            // clickMenuItem returns whether the activity handled the item, so every item must be
            // handled.
            assertTrue(shadowOf(activity).clickMenuItem((Integer) item[0]));
            started.put(item[0], started(activity, (Class<?>) item[1]));
        }
        // Inventory is told which screen called it, Sync runs without the resync flag, and Up
        // clears the activities above the list.
        assertEquals("ACTIVITY_TICKET_LIST", started.get(R.id.action_inventory).getStringExtra("INVENTORY_CALLING_ACTIVITY"));
        assertFalse(started.get(R.id.action_sync).getBooleanExtra(SettingsActivity.RESYNC_TICKETS, true));
        assertTrue((started.get(android.R.id.home).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        prefs().edit().remove(SettingsActivity.WEBSERVICE_URL).commit(); // no web service set: Settings first
        TFM3App.getTSCtrl(true);
        // Built directly rather than through open(), which waits for a loaded list; this screen is
        // expected to start SettingsActivity instead.
        activity = Robolectric.buildActivity(ListTicketsActivity.class).setup().get();
        started(activity, SettingsActivity.class);
    }

    /**
     * Tickets at a 0 coordinate would first be geocoded; Geocoder.getFromLocationName gets no
     * answer under Robolectric (it waits out its timeout), so 4002 and 4003 get beforehand the
     * coordinates that step stores (DataHelper.updateLocation).
     */
    @Test
    public void withAMapsKeyTheListSortsByDistanceAndPlansTheRoute() throws Exception {
        // Restarts the server on a seed with a GeoAPIKey added beside its LicenseKey, then loads
        // the control data again.
        server.stop();
        startServer(seed("\"LicenseKey\": \"\"", "\"LicenseKey\": \"\", \"GeoAPIKey\": \"maps-key\""));
        load(CONTROL);
        db().updateLocation(4002, new LatLng(39.9, -89.6));
        db().updateLocation(4003, new LatLng(39.68, -89.7));
        // Location permission is granted before the app's location service checks it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TFM3App.getLocationService().checkLocation();
        // The device stands at the coordinates of 4003, so 4003 is 0.0 mi away.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.68);
        here.setLongitude(-89.7);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        open();
        chooseSort(7); // Distance: Closest First
        // From 39.68,-89.7: 4003 is at distance 0, 4001 at 39.8,-89.65 comes next and 4002 at
        // 39.9,-89.6 is farthest.
        assertEquals("[4003, 4001, 4002]", shown().toString());
        assertTrue(prefs().getBoolean("TICKET_LIST_SORT_DISTANCE", false));
        assertEquals(SORT_ORDER_DISTANCE_CLOSE, prefs().getString("TICKET_LIST_SORT_DISTANCE_TYPE", null));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.row_label)).getText().toString().contains("0.0 mi"));
        // Item 8 reverses the order: farthest first.
        chooseSort(8);
        assertEquals("[4002, 4001, 4003]", shown().toString());

        shadowOf(activity).clickMenuItem(R.id.action_map);
        // The route covers all 3 shown tickets.
        assertTrue(dialogText().contains("Plan Route/Trip for 3"));
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        // The origin is the device location, the last ticket in the list (4003) is the
        // destination, and the others are waypoints in list order: 4002, then 4001.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=39.68,-89.7&origin=39.68,-89.7"
                + "&waypoints=39.9,-89.6|39.8,-89.65&travelmode=driving&dir_action=navigate", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedLicenceBlocksOpeningMarkingAndTheMenuScreens() throws Exception {
        db().updateLaborHours(4001, "2");
        // Built without open(), so the server stays up and the licence check gets its refusal.
        activity = Robolectric.buildActivity(ListTicketsActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        // isLicensed is private, so it is read by reflection.
        Field licensed = ListTicketsActivity.class.getDeclaredField("isLicensed");
        licensed.setAccessible(true);
        // Waits until the list has loaded and the refusal has cleared isLicensed.
        assertTrue("the server never refused", idleUntil(() -> {
            // getBoolean throws checked exceptions, which the lambda rethrows unchecked.
            try { return list.getAdapter() != null && !licensed.getBoolean(activity); } catch (Exception e) { throw new RuntimeException(e); }
        }));
        tap(0);
        assertRefused();
        swipeLeft(0).performClick();
        assertRefused();
        assertEquals(0, db().getTicket(4001).getReadyToSync());
        // Every one of these menu items must be refused the same way.
        for (int id : new int[]{R.id.action_add, R.id.action_completed, R.id.action_help, R.id.action_history,
                R.id.action_inventory, R.id.action_map, R.id.action_settings, R.id.action_sync}) {
            shadowOf(activity).clickMenuItem(id);
            assertRefused();
        }
    }

    /**
     * Nothing may start, the dialog must carry the licence message, and it is dismissed before the
     * next action.
     */
    private void assertRefused() {
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialogText(), dialogText().contains("UN-LICENSED TFM USER"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Opens the list with no server answering (see the class comment); the one open before is paused. */
    private void open() throws Exception {
        server.stop();
        // Pausing and stopping the previous screen first lets its pause-time saving, such as the
        // search, happen before the new one is built.
        if (controller != null) controller.pause().stop();
        controller = Robolectric.buildActivity(ListTicketsActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list);
        // Waits for an adapter and for the progress bar to be gone.
        assertTrue(idleUntil(() -> list.getAdapter() != null && loaded()));
    }

    /** Runs an action that reloads the list and waits for the new list. */
    private void reload(Runnable action) throws Exception {
        // The adapter is compared by identity: reload passes only once the action has produced a
        // different adapter object.
        ListAdapter before = list.getAdapter();
        action.run();
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter() != before && loaded()));
    }

    /** No load running: the progress bar shows from the start to the end of each load. */
    private boolean loaded() {
        return activity.findViewById(R.id.progressBarTickets).getVisibility() == View.GONE;
    }

    /** Item i of the long-press (sort) menu, a dialog here. */
    private void chooseSort(int i) throws Exception {
        activity.openContextMenu(list);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked by position in the dialog's list view, inside reload since each sort
        // loads the list again.
        reload(() -> menu.getListView().performItemClick(null, i, i));
    }

    private List<Long> shown() {
        List<Long> ids = new ArrayList<>();
        // Ids in adapter order, which is the order the list shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((Ticket) list.getAdapter().getItem(i)).getTs_id());
        return ids;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int row) {
        touch(row, 0, 0);
    }

    private Button swipeLeft(int row) {
        // Starts 90 px right of the row's centre and moves 150 px left, ending 60 px left of it;
        // the row's action button is then returned.
        touch(row, 90, -150);
        return list.getChildAt(row).findViewById(R.id.buttonListAction);
    }

    /** A finger down on the row, moved by dx, and up again (dx 0: a tap). */
    private void touch(int row, float from, float dx) {
        View v = list.getChildAt(row);
        // x is measured from the row's centre; y is the row's middle in list coordinates, since
        // getTop is relative to the list.
        float x = v.getWidth() / 2f + from, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Events 20 ms apart with a half-way move, so the gesture passes an intermediate position
        // before the final one.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // idle() follows so work posted by the gesture has run before the test reads the screen.
        idle();
    }
}
