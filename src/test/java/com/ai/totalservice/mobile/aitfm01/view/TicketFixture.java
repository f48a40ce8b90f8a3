package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSData;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the ticket screen tests: a fresh database, the replacement server with the
 * settings the Settings screen writes for tech 7, and the server's data stored as a sync stores it.
 */
final class TicketFixture {

    /** Seed edits: units RTU-1 and RTU-2 of account A100 form the group "Roof"; the company uses multi travel. */
    static final String[] GROUP_AND_MULTI_TRAVEL = {
            "\"Serial\": \"SN1001\", \"Group\": \"\"", "\"Serial\": \"SN1001\", \"Group\": \"Roof\"",
            "\"Serial\": \"SN1002\", \"Group\": \"\"", "\"Serial\": \"SN1002\", \"Group\": \"Roof\"",
            "\"LicenseKey\": \"\"", "\"LicenseKey\": \"\", \"MultiTravel\": \"1\""};

    private TicketFixture() { }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh database (TSData and DataHelper keep their handles in statics that outlive a test). */
    static void freshDatabase() throws Exception {
        setStatic(TSData.class, "mInstance");
        setStatic(DataHelper.class, "database");
        new DataHelper(app()).open();
    }

    /** Starts the server and points the app at it as tech 7 of DEMO, version 3.57 as the server reports. */
    static ReplacementServer startServer(String... seedEdits) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < seedEdits.length; i += 2) seed = seed.replace(seedEdits[i], seedEdits[i + 1]);
        ReplacementServer s = ReplacementServer.start(seed, 0);
        prefs().edit().putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:" + s.getPort())
                .putString(SettingsActivity.DATABASE_NAME, "DEMO").putLong(SettingsActivity.USER_ID, 7)
                .putString(SettingsActivity.USER_PASS, "pw7").putString(SettingsActivity.WEB_SERVICE_VERSION, "3.57").commit();
        TFM3App.getTSCtrl(true);
        TFM3App.getTSPrefs(true);
        return s;
    }

    /** Stores what a sync stores from the server: settings, company data, tech 7's tickets, accounts, units, history. */
    static void loadServerData() throws Exception {
        MasterSyncController c = new MasterSyncController(app());
        DataHelper db = TFM3App.getDB();
        TSFunction.updatePreferences(TFMControlJSONParser.parseFeed(get(c.getTFMControlURL()), app()), app());
        TFM3App.getTSPrefs(true);
        loadCompany();
        for (Ticket t : TicketJSONParser.parseFeedWithInventory(app(), get(c.getTFMOpenTicketURL()))) {
            if (t.getMechId() == 7) {
                t.seteDate2(TSFunction.convertScheduleDateToLong(t.geteDateOrig()));
                t.setId(db.addTicket(t));
            }
        }
        for (Account a : AccountJSONParser.parseFeedVer2(get(c.getTFMAllAccountsURL()))) db.addAccount(a);
        for (Unit u : UnitJSONParser.parseFeed(get(c.getTFMAllUnitsURL()))) {
            db.addUnit(u);
            for (UnitDetail d : UnitJSONParser.parseDetailFeed(get(c.getTFMUnitDetailsURL(u.getId())))) db.addUnitDetail(d);
        }
        TicketHistorySync range = new TicketHistorySync(); // the last two years
        range.setEndYear(Calendar.getInstance().get(Calendar.YEAR));
        range.setBegYear(range.getEndYear() - 2);
        range.setBegMonth(1);
        range.setEndMonth(12);
        for (TicketHistory h : TicketHistoryJSONParser.parseFeed(get(c.getTFMHistoryTicketURL(range)), false)) {
            h.setCompleteDateSort(TSFunction.convertCompletedDateToLong(h.getCompletedDate()));
            h.setCompletedDate(TSFunction.formatCompletedDate(h.getCompletedDate()));
            db.addHistoryTicket(h);
        }
    }

    /** The company control record (GetTSControlV2), stored as the sync stores it. */
    static void loadCompany() throws Exception {
        MasterSyncController c = new MasterSyncController(app());
        TFM3App.getDB().updateTSControl(TSControlJSONParser.parseFeed(get(c.getTFMTSControlURL())), c.tsPref.mwsVersion);
        TFM3App.getTSCtrl(true);
    }

    /** The app's handle: screens close it (new DataHelper(this)...close()), TFM3App.getDB() reopens it. */
    static DataHelper db() {
        return TFM3App.getDB();
    }

    /** The screen the activity started next, which must be of the class. */
    static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks and Volley answer on other threads). */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** The text of every TextView in the latest dialog (title, message, list items). */
    static String dialogText() {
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
    static void pressDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
