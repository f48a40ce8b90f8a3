/*
 * Robolectric tests of the maintenance buttons on AdvancedSettingsActivity and TSSettingsActivity,
 * run against a database that fillDatabase fills before each test. Each button opens an
 * AlertDialog or a DatePickerDialog; click checks the dialog's title, and answer presses a button
 * and then idles so the work it starts can finish. The effect is measured by counts, which
 * snapshots the row count of every table in TABLES plus the number of reset tickets.
 * confirmButtons and localSyncedBeforePickedDate each start from one snapshot and change only the
 * entries a step should affect, so a change in any other table fails the comparison. The same
 * helpers run for both activities, so both screens are held to the same behaviour.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The maintenance buttons of AdvancedSettingsActivity and TSSettingsActivity against a filled database. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * These are the tables whose row counts are compared after each maintenance action.
     */
    private static final String[] TABLES = {"tickets", "ticketHistory", "tickethistoryinventory", "inventory",
            "auditgroup", "auditcategory", "audit", "auditdetail", "gpslocation", "accounts"};
    /**
     * Read once in fillDatabase and shared by the tests and helpers that check stored settings.
     */
    private SharedPreferences prefs;

    /** Open server ticket 4001, synced server ticket 4002, synced local ticket 9001 (with a location),
     *  a history ticket with inventory, an inventory item, a form and an account. */
    @Before
    public void fillDatabase() throws Exception {
        reset();
        DataHelper db = db();
        for (long id : new long[]{4001, 4002, 9001}) {
            Ticket t = new Ticket();
            t.setTs_id(id);
            // Only 9001 is marked as created locally.
            t.setCreatedLocal(id == 9001 ? 1 : 0);
            db.addTicket(t);
            // 4001 is left unsynced, which makes it the open ticket that the ticket deletions must
            // keep.
            if (id != 4001) db.updateSyncState(id, 1);
        }
        TFMLocation loc = new TFMLocation();
        // The location row belongs to 9001, so deleting that ticket is expected to empty
        // gpslocation as well.
        loc.setTicketID(9001);
        loc.setActionGroup("Ticket");
        loc.setAction("En route");
        loc.setDatetime("01/02/2024 10:00");
        db.addTFMLocation(loc);
        TicketHistory h = new TicketHistory();
        h.setTs_id(3901);
        h.setMechName("tech");
        InventoryItem item = new InventoryItem();
        item.setItemId(101);
        // The same item goes on the history ticket and into the inventory table, so the
        // history-inventory deletion and the inventory deletion each have a row to remove.
        h.getInventory().add(item);
        db.addHistoryTicket(h);
        db.addInventoryItem(item);
        AuditGroup g = new AuditGroup();
        g.setGroupID(10);
        db.addAuditGroup(g);
        db.addAuditCategory(new AuditCategory());
        db.addAudit(new Audit());
        db.addAuditDetail(new AuditDetail());
        Account acct = new Account();
        acct.setAccountId("A100");
        db.addAccount(acct);

        prefs = prefs();
        // These settings give the deletions values to keep or clear: DATABASE_NAME must survive
        // Delete All Data, FIRST_TIME_SYNC_COMPLETE must turn false, and the one-time-pull and
        // audits-date entries must be reset or removed.
        prefs.edit().putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:1").putString(SettingsActivity.DATABASE_NAME, "DEMO")
                .putBoolean(SettingsActivity.FIRST_TIME_SYNC_COMPLETE, true).putString("ONE_TIME_HISTORY_PULL_COMP", "true")
                .putString("REFRESH_AUDITS_DATE", "01/02/2024").commit();
    }

    @Test
    public void advancedConfirmButtonsEmptyWhatTheyNameOnYesOnly() {
        confirmButtons(AdvancedSettingsActivity.class);
    }

    @Test
    public void tsSettingsConfirmButtonsEmptyWhatTheyNameOnYesOnly() {
        confirmButtons(TSSettingsActivity.class);
    }

    @Test
    public void tsSettingsSpinnersShowAndStoreTheirSettings() {
        prefs.edit().putString("REFRESH_UNITS", "Every 3 Days").putBoolean("SHOW_MAIN_PAGE", true).putString("DEFAULT_HOME_PAGE", "Main").commit();
        TSSettingsActivity a = Robolectric.buildActivity(TSSettingsActivity.class).setup().get();
        Spinner units = a.findViewById(R.id.refreshUnits);
        // The units spinner offers 14 choices and opens on the stored Every 3 Days value.
        assertEquals(14, units.getCount());
        assertEquals("Every 3 Days", units.getSelectedItem());
        ((Spinner) a.findViewById(R.id.historyData)).setSelection(1);
        idle();
        assertEquals("Last 2 Months", prefs.getString("TICKET_HISTORY_REFRESH_CHUNK", null));
        assertEquals("Main", ((Spinner) a.findViewById(R.id.defaultHomePage)).getSelectedItem());
        assertEquals("Main", prefs.getString("DEFAULT_HOME_PAGE", null));
    }

    @Test
    public void advancedDeleteAllDataKeepsTheConnection() {
        AdvancedSettingsActivity a = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // Answering Yes must empty every table while keeping the connection setting.
        answer(click(a, R.id.deleteAllData, "Delete All Data"), DialogInterface.BUTTON_POSITIVE);

        // reset counts only rows of tickets, so it is zero too once tickets is empty.
        for (long n : counts().values()) assertEquals(0, n);
        assertEquals("DEMO", prefs.getString(SettingsActivity.DATABASE_NAME, null));
        assertFalse(prefs.getBoolean(SettingsActivity.FIRST_TIME_SYNC_COMPLETE, true));
        assertNull(prefs.getString("REFRESH_AUDITS_DATE", null));
    }

    @Test
    public void advancedDeletesLocalSyncedTicketsUpToThePickedDate() {
        localSyncedBeforePickedDate(AdvancedSettingsActivity.class);
    }

    @Test
    public void tsSettingsDeletesLocalSyncedTicketsUpToTheDateBroadcastByThePicker() {
        localSyncedBeforePickedDate(TSSettingsActivity.class);
    }

    private void confirmButtons(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        Map<String, Long> expected = counts();

        // Answering No must leave every count unchanged.
        answer(click(a, R.id.deleteInventory, "Delete All Inventory"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(expected, counts());

        // Besides emptying both history tables, this step sets the one-time history pull flag back
        // to the string false.
        yes(a, R.id.deleteHistoryTickets, "Delete History Tickets-Reset One Time Pull");
        expected.put("ticketHistory", 0L);
        expected.put("tickethistoryinventory", 0L);
        assertEquals(expected, counts());
        assertEquals("false", prefs.getString("ONE_TIME_HISTORY_PULL_COMP", null));

        yes(a, R.id.resetSync, "Reset all local synced tickets");
        // All three tickets now have a blank sync date, so reset goes from its earlier value to 3
        // while the other counts stay the same.
        expected.put("reset", 3L);
        assertEquals(expected, counts());

        // Clear Forms empties the four audit tables and removes the stored audits refresh date.
        yes(a, R.id.clearCheckLists, "Clear Forms");
        for (String t : new String[]{"auditgroup", "auditcategory", "audit", "auditdetail"}) expected.put(t, 0L);
        assertEquals(expected, counts());
        assertNull(prefs.getString("REFRESH_AUDITS_DATE", null));

        yes(a, R.id.deleteTSSyncedTickets, "Delete Synced TS Tickets");
        expected.put("tickets", 2L); // 4002 goes; open 4001 and local 9001 stay
        // 4002 was one of the reset tickets, so removing it brings reset down from 3 to 2.
        expected.put("reset", 2L);
        assertEquals(expected, counts());
        assertNull(db().getTicket(4002));

        // The inventory table is cleared last; tickethistoryinventory was already emptied by the
        // history step, so only the inventory count changes here.
        yes(a, R.id.deleteInventory, "Delete All Inventory");
        expected.put("inventory", 0L);
        assertEquals(expected, counts());
    }

    private void localSyncedBeforePickedDate(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        Map<String, Long> expected = counts();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(a, day); // 9001 was synced today: kept
        assertEquals(expected, counts());

        // Picking today reaches 9001's sync date, so 9001 and its location row are deleted,
        // leaving 4001 and 4002, which were not created locally.
        pickDate(a, Calendar.getInstance());
        expected.put("tickets", 2L);
        expected.put("gpslocation", 0L);
        assertEquals(expected, counts());
        assertNull(db().getTicket(9001));
    }

    private static void pickDate(Activity a, Calendar day) {
        a.findViewById(R.id.deleteLocalSyncedTickets).performClick();
        idle();
        // This button opens a DatePickerDialog, not an AlertDialog, so the dialog is read through
        // ShadowDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is the month form that updateDate takes.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Idling after the click lets the deletion started by the picker's callback finish before
        // the counts are read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void yes(Activity a, int button, String title) {
        answer(click(a, button, title), DialogInterface.BUTTON_POSITIVE);
    }

    private static void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static AlertDialog click(Activity a, int button, String title) {
        a.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title check makes sure that the dialog about to be answered is the one the clicked
        // button opened.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** Rows per table, plus "reset": tickets whose sync date was reset. */
    private static Map<String, Long> counts() {
        SQLiteDatabase db = db().getDatabase();
        Map<String, Long> counts = new LinkedHashMap<String, Long>();
        for (String t : TABLES) counts.put(t, DatabaseUtils.queryNumEntries(db, t));
        // A single space in syncdate marks a ticket whose sync date was reset, so this adds the
        // count of reset tickets.
        counts.put("reset", DatabaseUtils.queryNumEntries(db, "tickets", "syncdate = ' '"));
        return counts;
    }
}
