/*
 * End-to-end sync checks in Robolectric against a ReplacementServer started for each test from a
 * seed with GPS tracking on. pointAppAtServer stores what a completed Settings screen would, and
 * local tickets, history, logs and locations are written straight into the app's database. A sync
 * is then run either from the UI, through openSyncScreen followed by startSync behind the licence
 * check, or by driving BackgroundSyncService through reflection. Results are read back from the
 * sync screen's text view, the server's recorded tickets, logs and locations, local row counts,
 * preferences and posted notifications. The reflection helpers read, set and call private members
 * by name on the target's own class.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.AlarmReceiver;
import com.ai.totalservice.mobile.aitfm01.controller.BackgroundSyncService;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.ReplacementServer;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setup, manual sync, re-sync and auto-sync from the app's start against the replacement web
 * service (stubs/server), started in-process on 127.0.0.1. Its /TestLicense always refuses, so
 * each sync is first seen to stop there and is then run from behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * Started before each test and stopped after it; tests never hard-code its port and read it
     * back with getPort().
     */
    private ReplacementServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = app();
        reset();
        // the company turns GPS tracking on, so the sync also sends stored locations
        server = ReplacementServer.start(seed(GPS_ON), 0);
        // Both permissions are granted before any screen or service in a test runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        // The app's shared request queue is stopped along with the server, so its workers don't
        // carry on into the next test.
        TFM3App.getRequestQueue().stop();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsOpenedByTheTicketListFindsTheServerAndTestsTheCredentials() throws Exception {
        Activity list = Robolectric.buildActivity(ListTicketsActivity.class).setup().get();
        // The intent the ticket list started on its own is used to build the settings screen.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        final TextView result = s.findViewById(R.id.result);
        EditText web = s.findViewById(R.id.webservice_URL);
        web.setText("127.0.0.1:" + server.getPort());
        web.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final Spinner dbs = s.findViewById(R.id.databases);
        // Waits until both the service version text and the two databases have arrived before
        // going on.
        idleUntil(() -> result.getText().toString().contains("TFM Web Service: 3.57") && dbs.getCount() == 2);
        assertEquals("http://127.0.0.1:" + server.getPort(), prefs().getString(SettingsActivity.WEBSERVICE_URL, null));
        // DEMO is picked by its name, so the test doesn't depend on the order in which the server
        // lists databases.
        dbs.setSelection(((ArrayAdapter<String>) dbs.getAdapter()).getPosition("DEMO"));
        assertEquals("DEMO", prefs().getString(SettingsActivity.DATABASE_NAME, null));
        final Spinner signs = s.findViewById(R.id.callsigns);
        idleUntil(() -> signs.getCount() == 2);
        signs.setSelection(0);
        // Choosing position 0 stores user id 7, so the first call sign listed is tech 7's.
        idleUntil(() -> prefs().getLong(SettingsActivity.USER_ID, 0) == 7);
        assertEquals("Tech Seven", signs.getSelectedItem().toString());

        EditText password = s.findViewById(R.id.user_password);
        password.setText("pw7");
        // Called directly instead of clicking its button, passing null for the view.
        s.onTestCredentials(null);
        idleUntil(() -> result.getText().toString().contains("TFM Web Service: 3.57"));
        assertTrue(result.getText().toString().startsWith("Authentication Successful"));
        assertTrue(prefs().getBoolean(SettingsActivity.VALID_CREDENTIALS, false));

        password.setText("pw8");   // a wrong password is refused
        s.onTestCredentials(null);
        idleUntil(() -> result.getText().toString().contains("TFM Web Service: 3.57"));
        assertTrue(result.getText().toString().startsWith("Authentication failed"));
    }

    @Test
    public void anEmptyWebServiceUrlIsRefusedAndNotStored() throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText web = s.findViewById(R.id.webservice_URL);
        web.setText("");
        web.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // An empty URL stays empty, a warning shows in the result view, and the preference key is
        // never written, as the null default proves.
        assertEquals("", web.getText().toString());
        assertTrue(text(s, R.id.result).contains("MWS URL seems to be incorrect...."));
        assertNull(prefs().getString(SettingsActivity.WEBSERVICE_URL, null));
    }

    @Test
    public void manualSyncStopsAtTheRefusedLicenceAndRunsTheWholeChainFromBehindIt() throws Exception {
        pointAppAtServer();
        prefs().edit().putBoolean(SettingsActivity.PREF_DEBUG, true).commit();   // logs are sent
        addLocalTicket(4002, "Replaced belt");   // finished here, ready to sync
        addLocalTicket(3901, null);              // closed in the office since
        addLocalTicket(4004, null);              // reassigned to tech 8 since
        LogManager.insertLog("Battery", "low", app);
        TFMLocation loc = new TFMLocation();
        loc.setUserID(7);
        loc.setActionGroup("General");
        loc.setAction("General location update");
        loc.setDatetime("05/14/2024 10:00 AM");
        loc.setLatitude(39.8);
        db().addTFMLocation(loc);

        SyncActivityV2 sync = openSyncScreen();
        // The refused licence ends the run at once: no retry dialog, no last-sync stamp, and all
        // three local tickets still present.
        assertTrue(shown(sync).contains("[NON-LICENSED]\nSYNC DID NOT COMPLETE SUCCESSFULLY"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());   // no offer to retry
        assertNull(prefs().getString(SettingsActivity.LAST_SYNC, null));
        assertEquals(Arrays.asList(3901L, 4002L, 4004L), ids("SELECT id FROM tickets ORDER BY id"));

        assertTrue(syncFromBehindTheLicence(sync).endsWith("SYNC COMPLETE\n"));
        // After the full chain, 4002 is closed on the server with its resolution, 3901 and 4004
        // are gone locally, and the open tickets 4001 and 4003 have been pulled.
        assertEquals("closed", server.ticket(4002).get("status"));
        assertEquals("Replaced belt", server.ticket(4002).get("Resolution"));
        assertEquals(Arrays.asList(4001L, 4002L, 4003L), ids("SELECT id FROM tickets ORDER BY id"));
        // A syncComplete of 1 marks the pushed ticket as done locally.
        assertEquals(1, db().getTicket(4002).getSyncComplete());
        assertEquals(Arrays.asList("Demo Mechanical"), strings("SELECT name FROM tscontrol"));
        // Each of these reference tables is expected to hold two rows after the sync.
        for (String table : new String[]{"tstenticketcat", "tstenticketlevel", "tstenwagecategory", "salessource",
                "auditcategory", "audit", "auditdetail"}) {
            assertEquals(table, 2, count(table));
        }
        assertEquals(1, count("auditgroup"));   // the inactive form is left out: no ticket uses it
        assertEquals(3, count("accounts"));
        assertEquals(4, count("units"));
        assertEquals(3, count("unitdetails"));
        assertEquals(4, count("servicecodes"));
        assertEquals(3, count("inventory"));   // tech 7's and the shared stock
        // the first sync pulls this year's history of tech 7 (seed: 3901 last month, 3902 the month before)
        List<Long> history = new ArrayList<Long>();
        // Expected history is built from today's calendar, keeping a month back only while it is
        // still this year; run in February, one back is January (kept as 3901) and two back is
        // last December (dropped), giving [3901].
        for (int back = 1; back <= 2; back++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -back);
            if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) history.add(3900L + back);
        }
        assertEquals(history, ids("SELECT id FROM ticketHistory ORDER BY id"));
        assertTrue(server.logs().toString().contains("Battery: low"));
        // Sent logs are removed locally once the server has them.
        assertEquals(0, count("log"));
        assertTrue(server.locations().toString().contains("Latitude=39.8"));
        idleUntil(() -> count("gpslocation") == 0); // deleted once the server has it
        assertTrue(prefs().getString(SettingsActivity.LAST_SYNC, "").startsWith("Last Sync on "));
    }

    @Test
    public void resyncFromTheTicketListAndTheSyncMenuPushesTheSyncedTicketAgain() throws Exception {
        pointAppAtServer();
        addLocalTicket(4001, "Replaced filters");
        // A sync state of 1 makes the ticket count as already synced, so only the re-sync path
        // pushes it again.
        db().updateSyncState(4001, 1);   // synced before
        ListTicketsActivity list = Robolectric.buildActivity(ListTicketsActivity.class).setup().get();
        list.resetTicketSync(db().getTicket(4001));   // "re-sync this ticket?" answered Yes
        // The intent the list started builds the sync screen, which then asks whether to include
        // supporting data.
        SyncActivityV2 sync = Robolectric.buildActivity(SyncActivityV2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        answer(DialogInterface.BUTTON_NEGATIVE);   // without pictures, forms and signatures
        assertTrue(waitForEnd(sync).contains("Successfully synced ticket #4001"));
        assertEquals("Replaced filters", server.ticket(4001).get("Resolution"));

        // Changing the resolution after the first push lets the server's value show whether the
        // second re-sync really pushed.
        db().updateResolution(4001, "Replaced filters and belt");
        shadowOf(sync).clickMenuItem(R.id.action_Resync);
        answer(DialogInterface.BUTTON_POSITIVE);   // re-sync all synced tickets
        answer(DialogInterface.BUTTON_POSITIVE);   // with supporting data
        assertTrue(waitForEnd(sync).endsWith("SYNC COMPLETE\n"));
        assertEquals("Replaced filters and belt", server.ticket(4001).get("Resolution"));
    }

    @Test
    public void autoSyncAlarmStartsTheServiceWhichStopsAtTheLicenceAndRunsItsChainFromBehindIt() throws Exception {
        pointAppAtServer();
        syncFromBehindTheLicence(openSyncScreen());   // auto-sync runs only after a manual sync
        addLocalTicket(4001, "Replaced filters");
        prefs().edit().putString(SettingsActivity.LAST_SYNC_TIMESTAMP, "01/02/2020 08:00 AM")
                .remove(SettingsActivity.REFRESH_UNITS_DATE).remove(SettingsActivity.REFRESH_AUDITS_DATE)
                .commit();   // the units and forms are due again; the inventory is not
        db().getDatabase().delete("audit", null, null);   // so the forms the auto-sync pulls show
        assertEquals("true", prefs().getString(SettingsActivity.ENABLE_AUTOSYNC, null));   // from the server's control
        // Alarm setup is guarded by a static flag; clearing it by reflection lets onCreate
        // schedule the alarm again.
        setStatic(TFM3App.class, "autoSyncAlarmHasBeenInitialized", false);
        app.onCreate();   // the app starts again
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Twenty minutes in milliseconds: 20 × 60 × 1000 = 1,200,000.
        assertEquals(20 * 60 * 1000, alarm.interval);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());   // the app is in the background
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());   // the receiver the alarm names
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundSyncService.class.getName(), start.getComponent().getClassName());
        // a device since API 14 always allows background data
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // startCommand(0, 1) passes no flags and start id 1.
        BackgroundSyncService service = Robolectric.buildService(BackgroundSyncService.class, start).create().startCommand(0, 1).get();
        final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits both for notification 1 and for the static isRunning flag to drop, so the run is
        // over before its title is read.
        idleUntil(() -> notes.getNotification(1) != null && !BackgroundSyncService.isRunning);
        assertEquals("Unlicensed TFM Auto-Sync Attempt", shadowOf(notes.getNotification(1)).getContentTitle());
        // The licence refusal stops the auto-sync before the push, so the ticket is still open on
        // the server.
        assertEquals("open", server.ticket(4001).get("status"));

        ((PowerManager.WakeLock) get(service, "mWakeLock")).acquire();   // handleIntent holds it while the checks run
        call(service, "startSync");   // the step the licence-OK branch calls
        idleUntil(() -> !BackgroundSyncService.isRunning);
        Notification done = notes.getNotification(TFM3App.NOTIFICATION_ID.FOREGROUND_SERVICE);
        assertEquals("TFM Sync Complete", shadowOf(done).getContentTitle());
        assertEquals("closed", server.ticket(4001).get("status"));
        assertEquals(1, db().getTicket(4001).getSyncComplete());
        // The finished run rewrites the timestamp, so it no longer holds the old value set above.
        assertFalse(prefs().getString(SettingsActivity.LAST_SYNC_TIMESTAMP, "").startsWith("01/02/2020"));
        assertEquals(3, count("unitdetails"));   // the units were refreshed, and their details pulled again
        assertEquals(2, count("audit"));   // the forms were pulled again past the inventory step
    }

    @Test
    public void aPushOfATicketReassignedToAnotherTechIsRefusedAndStopsTheSync() throws Exception {
        pointAppAtServer();
        addLocalTicket(4004, "Fixed the boiler");   // worked here after the office gave it to tech 8
        SyncActivityV2 sync = openSyncScreen();
        String shown = syncFromBehindTheLicence(sync);
        // The refusal is followed directly by the total-time line, so the run ended right after
        // the push.
        assertTrue(shown.contains("Ticket 4004 is assigned to another technician.\nTotal Sync Time"));
        assertTrue(shown.endsWith("SYNC DID NOT COMPLETE SUCCESSFULLY\n"));
        assertEquals("SYNC DID NOT COMPLETE SUCCESSFULLY", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());   // retry?
        // Nothing is marked synced locally, and the server keeps no resolution for the refused
        // ticket.
        assertEquals(0, db().getTicket(4004).getSyncComplete());
        assertNull(server.ticket(4004).get("Resolution"));
        assertEquals(0, count("accounts"));   // nothing after the push ran
    }

    @Test
    public void historyIsPulledForTheConfiguredMonthsAndReplacesThoseMonthsOnly() throws Exception {
        pointAppAtServer();
        prefs().edit().putString(SettingsActivity.ONE_TIME_HISTORY_PULL_COMPLETE, "true").commit();   // done on an earlier sync
        addLocalHistory(3899, 1);    // last month, since removed in the office
        addLocalHistory(3904, 13);   // a year ago, outside the 3 months the control sets
        syncFromBehindTheLicence(openSyncScreen());
        // 3901 and 3902 come from the server for the configured months, 3899 is dropped because it
        // falls inside them, and 3904 stays because it falls outside.
        assertEquals(Arrays.asList(3901L, 3902L, 3904L), ids("SELECT id FROM ticketHistory ORDER BY id"));
    }

    @Test
    public void anAutoSyncPushThatGetsNoAnswerStillEndsTheRun() throws Exception {
        pointAppAtServer();
        addLocalTicket(4001, "Replaced filters");
        // Built without a start command, so the fields handleIntent would set are filled by
        // reflection below.
        BackgroundSyncService service = Robolectric.buildService(BackgroundSyncService.class).create().get();
        set(service, "context", service);   // what handleIntent leaves once its checks pass
        set(service, "sbSyncLog", new StringBuilder());
        set(service, "syncCtrl", new MasterSyncController(service));
        server.stop();   // the connection is lost
        // The private push step is invoked by name with the server already down.
        call(service, "pushReadyToSyncTickets");
        final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The run must still post its final notification although the push got no answer.
        idleUntil(() -> notes.getNotification(TFM3App.NOTIFICATION_ID.FOREGROUND_SERVICE) != null);
        assertEquals("TFM Sync Not Completed", shadowOf(notes.getNotification(TFM3App.NOTIFICATION_ID.FOREGROUND_SERVICE)).getContentTitle());
        // The ticket stays unsynced locally when the push fails.
        assertEquals(0, db().getTicket(4001).getSyncComplete());
    }

    @Test
    public void anAutoSyncWhoseClosedTicketCheckGetsNoAnswerStillEndsTheRun() throws Exception {
        pointAppAtServer();
        BackgroundSyncService service = Robolectric.buildService(BackgroundSyncService.class).create().get();
        set(service, "context", service);   // what handleIntent leaves once its checks pass
        set(service, "sbSyncLog", new StringBuilder());
        set(service, "syncCtrl", new MasterSyncController(service));
        service.getPreferences();   // the server's version 3.57 asks for the closed-ticket check
        PowerManager.WakeLock lock = ((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TFM:AutoSync");
        // The lock is acquired here and handed to the service, so the final assertion can show
        // that the failed run released it.
        lock.acquire();
        set(service, "mWakeLock", lock);   // handleIntent holds it while the sync runs
        server.stop();   // the connection is lost
        service.checkForClosedTickets();
        final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        idleUntil(() -> notes.getNotification(TFM3App.NOTIFICATION_ID.FOREGROUND_SERVICE) != null);
        assertEquals("TFM Sync Not Completed", shadowOf(notes.getNotification(TFM3App.NOTIFICATION_ID.FOREGROUND_SERVICE)).getContentTitle());
        assertFalse(lock.isHeld());
    }

    // ---- helpers ----

    /** What the Settings screen stores once the user picked DEMO, Tech Seven and typed pw7. */
    private void pointAppAtServer() {
        // Both validity flags are written directly instead of going through the Settings screen;
        // settings(server) stores the rest for this server.
        prefs().edit().putBoolean(SettingsActivity.VALID_WEBSERVICE_CONNECTION, true).putBoolean(SettingsActivity.VALID_CREDENTIALS, true).commit();
        settings(server);
    }

    /** A ticket an earlier sync left here; given a resolution, the tech finished it and marked it ready. */
    private static void addLocalTicket(long id, String resolution) {
        Ticket t = new Ticket();
        t.setTs_id(id);
        t.setMechId(7);
        DataHelper db = db();
        db.addTicket(t);
        // A null resolution stops here, leaving a plain ticket with no completion fields.
        if (resolution == null) return;
        db.updateResolution(id, resolution);
        db.updateCompletedDate(id, "05/14/2024 11:00:00 AM");
        db.updateWorkCompleted(id, 1);
        // Setting ready-to-sync to 1 is what queues the ticket for the push.
        db.updateReadyToSync(id, 1);
    }

    private static void addLocalHistory(long id, int monthsBack) {
        Calendar c = Calendar.getInstance();
        // Pinning day 1 before subtracting months keeps the date inside the target month whatever
        // today's day is.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        TicketHistory h = new TicketHistory();
        h.setTs_id(id);
        h.setMechId(7);
        h.setMechName("Tech Seven");
        // The date is formatted as M/d/yyyy in the US locale, then passed through the app's
        // completed-date formatter.
        h.setCompletedDate(TSFunction.formatCompletedDate(new SimpleDateFormat("M/d/yyyy", Locale.US).format(c.getTime())));
        db().addHistoryTicket(h);
    }

    /** Opens the sync screen from the entry screen's Sync menu; it runs up to the refused licence. */
    private static SyncActivityV2 openSyncScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_sync);
        SyncActivityV2 sync = Robolectric.buildActivity(SyncActivityV2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waiting here hands callers a screen whose first run has already ended at the licence
        // check.
        waitForEnd(sync);
        return sync;
    }

    private static String syncFromBehindTheLicence(SyncActivityV2 sync) throws Exception {
        sync.startSync();   // what the licence-OK branch calls
        return waitForEnd(sync);
    }

    private static String waitForEnd(final SyncActivityV2 sync) throws Exception {
        idleUntil(() -> shown(sync).contains("SYNC "));   // SYNC COMPLETE or SYNC DID NOT COMPLETE ...
        return shown(sync);
    }

    private static String shown(SyncActivityV2 sync) {
        // The sync screen's progress shows in this text view; every wait and assertion on a run
        // reads it.
        return ((TextView) sync.findViewById(R.id.testResults)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();   // the dialog hands the click on through the looper
    }

    private static long count(String table) {
        // Counts every row of the table, with no selection.
        return DatabaseUtils.queryNumEntries(db().getDatabase(), table);
    }

    private static List<Long> ids(String sql) {
        List<Long> out = new ArrayList<Long>();
        for (String s : strings(sql)) out.add(Long.parseLong(s));
        return out;
    }

    private static List<String> strings(String sql) {
        List<String> out = new ArrayList<String>();
        Cursor c = db().getDatabase().rawQuery(sql, null);
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // Looked up on the target's exact class, so a field declared in a superclass is not found.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static void call(Object target, String method) throws Exception {
        // Only no-argument methods declared on the target's own class can be called this way.
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        // An exception thrown inside arrives wrapped in InvocationTargetException and fails the
        // test.
        m.invoke(target);
    }
}
