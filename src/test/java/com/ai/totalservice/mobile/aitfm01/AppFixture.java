package com.ai.totalservice.mobile.aitfm01;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.controller.BackgroundSyncService;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSData;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditDetailJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditGroupJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.InventoryItemJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.ServiceCodeJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;
import com.ai.totalservice.mobile.aitfm01.view.ListTicketsActivity;
import com.ai.totalservice.mobile.aitfm01.view.MapActivity;
import com.ai.totalservice.mobile.aitfm01.view.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the tests: a fresh app state and database, the replacement server with the settings a
 * user types for tech 7 of DEMO, and what a sync stores, read from the server's feeds by the app's parsers.
 */
public final class AppFixture {

    /** Parts of a sync for load(): settings and company record, tickets (all, or tech 7's), lists, forms, history. */
    public static final int SETTINGS = 1, CONTROL = 2, TICKETS = 4, MINE = 8 | TICKETS, ACCOUNTS = 16, UNITS = 32,
            CODES = 64, INVENTORY = 128, FORMS = 256, HISTORY = 512;

    /** Seed edits: units RTU-1 and RTU-2 of account A100 form the group "Roof"; the company uses multi travel. */
    public static final String[] GROUP_AND_MULTI_TRAVEL = {
            "\"Serial\": \"SN1001\", \"Group\": \"\"", "\"Serial\": \"SN1001\", \"Group\": \"Roof\"",
            "\"Serial\": \"SN1002\", \"Group\": \"\"", "\"Serial\": \"SN1002\", \"Group\": \"Roof\"",
            "\"LicenseKey\": \"\"", "\"LicenseKey\": \"\", \"MultiTravel\": \"1\""};

    /** Seed edit: the company turns GPS tracking on. */
    public static final String[] GPS_ON = {"\"UseGPSTracking\": \"false\"", "\"UseGPSTracking\": \"true\""};

    /** The server the last startServer() started. */
    public static ReplacementServer server;

    private AppFixture() { }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Drops the app's static state, which outlives a test (the app's start already opened the last test's
     * database file), and opens this test's own database.
     */
    public static void reset() throws Exception {
        setStatic(TSData.class, "mInstance", null);
        setStatic(DataHelper.class, "database", null);
        setStatic(TFM3App.class, "mRequestQueue", null);
        setStatic(TFM3App.class, "autoSyncAlarmHasBeenInitialized", false);
        setStatic(MapActivity.class, "mRequestingLocationUpdates", false);
        setStatic(ListTicketsActivity.class, "gpsBackgroundStarted", false);
        BackgroundSyncService.isRunning = false;
        ReflectionHelpers.setField(app(), "dsData", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        new DataHelper(app()).open();
        TFM3App.loadTSCtrl();
    }

    /** stubs/seed.json with the edits (pairs of text and replacement). */
    public static String seed(String... edits) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < edits.length; i += 2) seed = seed.replace(edits[i], edits[i + 1]);
        return seed;
    }

    /** Starts the server on the seed (a file or JSON text) and writes the settings; prefs: more string settings, in pairs. */
    public static ReplacementServer startServer(String seed, String... prefs) throws Exception {
        return server = settings(ReplacementServer.start(seed, 0), prefs);
    }

    /** What the Settings screen stores for tech 7 (Tech Seven, pw7) of DEMO on the server, version 3.57 as it reports. */
    public static ReplacementServer settings(ReplacementServer s, String... more) {
        SharedPreferences.Editor e = prefs().edit().putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:" + s.getPort())
                .putString(SettingsActivity.DATABASE_NAME, "DEMO").putLong(SettingsActivity.USER_ID, 7)
                .putString(SettingsActivity.USER_NAME, "Tech Seven").putString(SettingsActivity.USER_PASS, "pw7")
                .putString(SettingsActivity.WEB_SERVICE_VERSION, "3.57");
        for (int i = 0; i < more.length; i += 2) e.putString(more[i], more[i + 1]);
        e.commit();
        TFM3App.getTSCtrl(true);
        TFM3App.getTSPrefs(true);
        return s;
    }

    /**
     * The history tests' start: mounted shared storage (public folders under its root as on a device), the server
     * on the seed with the whole history and its inventory pulled, and what a sync's control and history steps store.
     */
    public static ReplacementServer startWithHistory(String seed) throws Exception {
        reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ReplacementServer s = startServer(seed, SettingsActivity.TICKET_HISTORY_PULL_ALL, "true", SettingsActivity.USE_INVENTORY, "true");
        load(CONTROL | HISTORY);
        return s;
    }

    /** The DEMO tickets (open and closed) of a seed to change before starting the server on seed.toString(). */
    public static JSONArray tickets(JSONObject seed) throws Exception {
        return seed.getJSONObject("databases").getJSONObject("DEMO").getJSONArray("tickets");
    }

    /** Stores the parts (SETTINGS | CONTROL | ...) of what a sync stores from the server, in the sync's order. */
    public static void load(int parts) throws Exception {
        MasterSyncController c = new MasterSyncController(app());
        DataHelper db = TFM3App.getDB();
        if ((parts & SETTINGS) != 0) {
            assertTrue(TSFunction.updatePreferences(TFMControlJSONParser.parseFeed(get(c.getTFMControlURL()), app()), app()));
            TFM3App.getTSPrefs(true);
        }
        if ((parts & CONTROL) != 0) {
            db.updateTSControl(TSControlJSONParser.parseFeed(get(c.getTFMTSControlURL())), c.tsPref.mwsVersion);
            TFM3App.getTSCtrl(true);
        }
        for (Ticket t : (parts & TICKETS) == 0 ? new Ticket[0]
                : TicketJSONParser.parseFeedWithInventory(app(), get(c.getTFMOpenTicketURL())).toArray(new Ticket[0])) {
            if ((parts & MINE) != MINE || t.getMechId() == 7) {
                t.seteDate2(TSFunction.convertScheduleDateToLong(t.geteDateOrig()));
                t.setId(db.addTicket(t));
            }
        }
        if ((parts & ACCOUNTS) != 0) for (Account a : AccountJSONParser.parseFeedVer2(get(c.getTFMAllAccountsURL()))) db.addAccount(a);
        if ((parts & UNITS) != 0) for (Unit u : UnitJSONParser.parseFeed(get(c.getTFMAllUnitsURL()))) {
            db.addUnit(u);
            for (UnitDetail d : UnitJSONParser.parseDetailFeed(get(c.getTFMUnitDetailsURL(u.getId())))) db.addUnitDetail(d);
        }
        if ((parts & CODES) != 0) for (ServiceCode s : ServiceCodeJSONParser.parseFeed(get(c.getTFMAllServiceCodesURL()))) db.addServiceCode(s);
        if ((parts & INVENTORY) != 0) db.deleteAllInventory(); // as the sync does before the list
        if ((parts & INVENTORY) != 0) for (InventoryItem i : InventoryItemJSONParser.parseFeed(get(c.getTFMInventoryURL()))) db.addInventoryItem(i);
        if ((parts & FORMS) != 0) {
            for (AuditGroup g : AuditGroupJSONParser.parseFeed(get(c.getTFMAuditGroupURL()))) db.addAuditGroup(g);
            for (AuditCategory a : AuditCategoryJSONParser.parseFeed(get(c.getTFMAuditCategoryURL()))) db.addAuditCategory(a);
            for (Audit a : AuditJSONParser.parseFeed(get(c.getTFMAuditURL()))) db.addAudit(a);
            for (AuditDetail d : AuditDetailJSONParser.parseFeed(get(c.getTFMAuditDetailURL()))) db.addAuditDetail(d);
        }
        if ((parts & HISTORY) == 0) return;
        TicketHistorySync range = new TicketHistorySync(); // the last two years
        range.setEndYear(Calendar.getInstance().get(Calendar.YEAR));
        range.setBegYear(range.getEndYear() - 2);
        range.setBegMonth(1);
        range.setEndMonth(12);
        for (TicketHistory h : TicketHistoryJSONParser.parseFeed(get(c.getTFMHistoryTicketURL(range)), c.tsPref.useInventory)) {
            h.setCompleteDateSort(TSFunction.convertCompletedDateToLong(h.getCompletedDate()));
            h.setCompletedDate(TSFunction.formatCompletedDate(h.getCompletedDate()));
            h.seteDate2(TSFunction.convertScheduleDateToLong(h.geteDate()));
            db.addHistoryTicket(h);
        }
    }

    /** The app's handle: screens close it (new DataHelper(this)...close()), TFM3App.getDB() reopens it. */
    public static DataHelper db() {
        return TFM3App.getDB();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks and Volley answer on other threads); fails after 15 s. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) return true;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix, 11 s on (the app asks for one every 10 s). */
    public static void fix(double lat, double lon) {
        SystemClock.sleep(11000);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    public static void setStatic(Class<?> c, String name, Object value) {
        ReflectionHelpers.setStaticField(c, name, value);
    }

    /** The screen the activity started next, which must be of the class. */
    public static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The ticket numbers the history list shows, in order (empty while it has no adapter). */
    public static List<Long> rows(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((TicketHistory) list.getAdapter().getItem(i)).getTs_id());
        }
        return ids;
    }

    public static void awaitRows(ListView list, Long... expected) throws Exception {
        idleUntil(() -> rows(list).equals(Arrays.asList(expected)));
    }

    /** A PDF file whose text (uncompressed strings, brackets escaped) holds the data. */
    public static void assertPdf(File file, String... data) throws Exception {
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
        for (String d : data) assertTrue(d, pdf.contains(d.replace("(", "\\(").replace(")", "\\)")));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of every TextView in the latest dialog (title, message, list items). */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) collectText(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog, framework or support. */
    public static void pressDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }
}
