package com.ai.totalservice.mobile.aitfm01.controller;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TSControlJSONParser;
import com.ai.totalservice.mobile.aitfm01.view.ListTicketsActivity;
import com.ai.totalservice.mobile.aitfm01.view.MainActivity;
import com.ai.totalservice.mobile.aitfm01.view.SettingsActivity;
import com.ai.totalservice.mobile.aitfm01.view.SyncActivityV2;
import com.ai.totalservice.mobile.aitfm01.view.TicketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GPS tracking switched on by the control data, and the location records of the time stamps. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {

    private Application app;
    private LocationManager locationManager;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        setStatic(TSData.class, "mInstance", null);
        setStatic(DataHelper.class, "database", null);
        setStatic(TFM3App.class, "mRequestQueue", null);
        new DataHelper(RuntimeEnvironment.getApplication()).open(); // this test's own database file
        setStatic(ListTicketsActivity.class, "gpsBackgroundStarted", false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // a device since API 14 always answers true here; Robolectric's default is false
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);

        // DEMO's control data with GPS tracking on, stored as the sync's control step stores it
        String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
        server = ReplacementServer.start(seed.replace("\"UseGPSTracking\": \"false\"", "\"UseGPSTracking\": \"true\""), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:" + server.getPort())
                .putString(SettingsActivity.DATABASE_NAME, "DEMO").putLong(SettingsActivity.USER_ID, 7)
                .putString(SettingsActivity.USER_PASS, "pw7").commit();
        MasterSyncController sync = new MasterSyncController(app);
        assertTrue(TSFunction.updatePreferences(TFMControlJSONParser.parseFeed(get(sync.getTFMControlURL()), app), app));
        TFM3App.getDB().updateTSControl(TSControlJSONParser.parseFeed(get(sync.getTFMTSControlURL())), 3.57f);
        TFM3App.getTSPrefs(true); // as the sync does when it ends
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ticketListSchedulesTheGpsServiceWhichSendsAndStoresTheFix() throws Exception {
        MainActivity main = fixAvailable();
        main.getTickets(null);
        Robolectric.buildActivity(ListTicketsActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        Intent start = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (BackgroundGPSService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
                assertEquals(20 * 60000L, alarm.getIntervalMs()); // the control data's default interval
            }
        }

        assertNotNull("no alarm for the GPS service", start);
        Robolectric.buildService(BackgroundGPSService.class, start).create().startCommand(0, 1);
        Map<String, Object> sent = awaitSent("General location update");
        assertEquals(39.80, ((Number) sent.get("Latitude")).doubleValue(), 1e-9);
        assertEquals(1, stored("General location update").size());
    }

    @Test
    public void withoutAFixTheLocationWaitsAndGoesWhenOneArrives() throws Exception {
        Robolectric.buildService(BackgroundGPSService.class, new Intent(app, BackgroundGPSService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored("General location update").isEmpty());

        fix(39.70, -89.60);
        assertEquals(-89.60, ((Number) awaitSent("General location update").get("Longitude")).doubleValue(), 1e-9);
        assertEquals(39.70, stored("General location update").get(0).getLatitude(), 1e-9);
    }

    @Test
    public void syncGpsStepSendsTheLocationsStoredOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        fixAvailable();
        Robolectric.buildService(BackgroundGPSService.class, new Intent(app, BackgroundGPSService.class)).create().startCommand(0, 1);
        assertEquals(1, stored("General location update").size());
        shadowOf(cm).setActiveNetworkInfo(online);

        SyncActivityV2 sync = Robolectric.buildActivity(SyncActivityV2.class).setup().get();
        for (String step : new String[]{"initializeSyncObjects", "pushGeneralGPSData"}) {
            Method m = SyncActivityV2.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(sync);
        }
        assertEquals(39.80, ((Number) awaitSent("General location update").get("Latitude")).doubleValue(), 1e-9);
        assertTrue(stored("General location update").isEmpty());
    }

    @Test
    public void enRouteOnSiteAndCompleteStampsRecordTheLocation() throws Exception {
        Ticket t = new Ticket();
        t.setTs_id(4001);
        t.setName("ACME Corp");
        TFM3App.getDB().addTicket(t);
        fixAvailable();

        FragmentActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent(app, TicketDetailActivity.class).putExtra("Ticket", TFM3App.getDB().getTicket(4001)).putExtra("tab", 4))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hours = detail.getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_4");
        for (int button : new int[]{R.id.buttonEnroute, R.id.buttonOnSite, R.id.buttonComplete}) {
            hours.getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> stamps = new ArrayList<String>(); // the stamps also record the hours they recompute
        for (TFMLocation l : TFM3App.getDB().getTFMLocationsByTicket(4001)) {
            if (l.getActionGroup().endsWith(" time")) stamps.add(l.getActionGroup() + " " + l.getLatitude());
        }
        assertEquals(Arrays.asList("En route time 39.8", "On site time 39.8", "Completed time 39.8"), stamps);
        assertEquals(4001, ((Number) awaitSent("Updated completed time").get("TicketID")).longValue());
    }

    private MainActivity fixAvailable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the start asks for the location
        fix(39.80, -89.65);
        return main;
    }

    private void fix(double lat, double lon) {
        SystemClock.sleep(11000); // fixes are asked for every 10 s
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first location the server received whose action starts so; waits for Volley. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> awaitSent(String action) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            for (Object o : server.locations()) {
                Map<String, Object> loc = (Map<String, Object>) o;
                if (String.valueOf(loc.get("Action")).startsWith(action)) return loc;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("not sent: " + action + " in " + server.locations());
    }

    private static List<TFMLocation> stored(String action) {
        List<TFMLocation> found = new ArrayList<TFMLocation>();
        for (TFMLocation l : TFM3App.getDB().getTFMLocationsByTicket(0)) {
            if (l.getAction().startsWith(action)) found.add(l);
        }
        return found;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
