package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSData;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the history, completed, export and help tests: a fresh database, the replacement
 * server with the settings a user enters for tech 7, and the history a sync stores.
 */
final class HistoryFixture {

    static ReplacementServer server;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TFM3App.getInstance());
    }

    /** seed: stubs/seed.json or seed JSON text. */
    static void start(String seed) throws Exception {
        // TSData, DataHelper and the app keep database handles that outlive a test.
        set(TSData.class, null, "mInstance");
        set(DataHelper.class, null, "database");
        set(TFM3App.class, TFM3App.getInstance(), "dsData");
        // and FileProvider the folders of the last test's device
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // mounted shared storage, its public folders under its root as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        server = ReplacementServer.start(seed, 0);
        prefs().edit().putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:" + server.getPort())
                .putString(SettingsActivity.DATABASE_NAME, "DEMO").putLong(SettingsActivity.USER_ID, 7)
                .putString(SettingsActivity.USER_PASS, "pw7").putString(SettingsActivity.WEB_SERVICE_VERSION, "3.57")
                .putString(SettingsActivity.TICKET_HISTORY_PULL_ALL, "true")
                .putString(SettingsActivity.USE_INVENTORY, "true").commit();
        TSFunction.updateUserName(TFM3App.getInstance(), "Tech Seven");
        // as the settings screen does after saving (the app's copy was read from the last test's database)
        TFM3App.loadTSCtrl();
    }

    /** stubs/seed.json, and its DEMO tickets (open and closed) to change before start(seed.toString()). */
    static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    static JSONArray tickets(JSONObject seed) throws Exception {
        return seed.getJSONObject("databases").getJSONObject("DEMO").getJSONArray("tickets");
    }

    static void stop() {
        if (server != null) server.stop();
    }

    /**
     * What a sync's control and history steps store: the company record through TSControlJSONParser
     * into updateTSControl, the history through TicketHistoryJSONParser into addHistoryTicket.
     */
    static void pullHistory() throws Exception {
        MasterSyncController sync = new MasterSyncController(TFM3App.getInstance());
        TFM3App.getDB().updateTSControl(TSControlJSONParser.parseFeed(fetch(sync.getTFMTSControlURL())), sync.tsPref.mwsVersion);
        TicketHistorySync range = new TicketHistorySync();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        range.setBegYear(year - 2);
        range.setEndYear(year);
        range.setBegMonth(1);
        range.setEndMonth(12);
        for (TicketHistory t : TicketHistoryJSONParser.parseFeed(fetch(sync.getTFMHistoryTicketURL(range)), sync.tsPref.useInventory)) {
            t.setCompleteDateSort(TSFunction.convertCompletedDateToLong(t.getCompletedDate()));
            t.setCompletedDate(TSFunction.formatCompletedDate(t.getCompletedDate()));
            t.seteDate2(TSFunction.convertScheduleDateToLong(t.geteDate()));
            TFM3App.getDB().addHistoryTicket(t);
        }
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The ticket numbers the list shows, in order (empty while it has no adapter). */
    static List<Long> rows(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((TicketHistory) list.getAdapter().getItem(i)).getTs_id());
        }
        return ids;
    }

    static void awaitRows(ListView list, Long... expected) throws Exception {
        poll(() -> rows(list).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), rows(list));
    }

    /** A PDF file whose text (uncompressed strings, brackets escaped) holds the data. */
    static void assertPdf(File file, String... data) throws Exception {
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
        for (String d : data) assertTrue(d, pdf.contains(d.replace("(", "\\(").replace(")", "\\)")));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on a background thread). */
    static boolean poll(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        return false;
    }

    private static void set(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, null);
    }
}
