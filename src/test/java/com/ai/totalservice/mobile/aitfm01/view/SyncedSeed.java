package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSData;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.InventoryItemJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.ServiceCodeJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the ticket-screen tests: the replacement server, the settings a user types
 * (DEMO, tech 7), and what a sync stores: accounts, units, service codes, inventory and open
 * tickets, in the sync's order, read from the server's feeds by the app's parsers into DataHelper.
 */
final class SyncedSeed {

    private SyncedSeed() { }

    static ReplacementServer start() throws Exception {
        // TSData and DataHelper keep their handles in static fields that outlive a test.
        for (Class<?> c : new Class<?>[]{TSData.class, DataHelper.class}) {
            Field f = c.getDeclaredField(c == TSData.class ? "mInstance" : "database");
            f.setAccessible(true);
            f.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        new DataHelper(app); // points DataHelper at this test's database
        ReplacementServer s = ReplacementServer.start("stubs/seed.json", 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:" + s.getPort())
                .putString(SettingsActivity.DATABASE_NAME, "DEMO")
                .putLong(SettingsActivity.USER_ID, 7)
                .putString(SettingsActivity.USER_PASS, "pw7")
                .putString(SettingsActivity.USER_NAME, "Tech Seven")
                .putString(SettingsActivity.WEB_SERVICE_VERSION, "3.57").commit();
        TFM3App.getTSPrefs(true);
        MasterSyncController sc = new MasterSyncController(app);
        DataHelper db = TFM3App.getDB();
        // in the sync's order: open tickets (with their parts), then the lists
        for (Ticket t : TicketJSONParser.parseFeedWithInventory(app, get(sc.getTFMOpenTicketURL()))) db.addTicket(t);
        for (Account a : AccountJSONParser.parseFeedVer2(get(sc.getTFMAllAccountsURL()))) db.addAccount(a);
        for (Unit u : UnitJSONParser.parseFeed(get(sc.getTFMAllUnitsURL()))) db.addUnit(u);
        for (ServiceCode c : ServiceCodeJSONParser.parseFeed(get(sc.getTFMAllServiceCodesURL()))) db.addServiceCode(c);
        db.deleteAllInventory();
        for (InventoryItem i : InventoryItemJSONParser.parseFeed(get(sc.getTFMInventoryURL()))) db.addInventoryItem(i);
        return s;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
        }
    }

    /** Runs the main looper until cond holds (AsyncTasks and Volley answer on real threads). */
    static void idleUntil(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
