/*
 * Tests GPS tracking from the control data through to the server and the database. setUp resets
 * app state, grants fine location, enables GPS, turns on background data and starts the server
 * seeded with GPS tracking on before loading settings and control. The path under test runs from
 * the ticket list scheduling a repeating alarm for GPSReceiver, to the receiver's daily window, to
 * BackgroundGPSService sending or storing the fix. awaitSent reads what the server received and
 * stored reads the records kept under ticket 0. fixAvailable delivers the fix at 39.80, -89.65,
 * which is where the 39.80 and 39.8 in the assertions come from.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.view.ListTicketsActivity;
import com.ai.totalservice.mobile.aitfm01.view.MainActivity;
import com.ai.totalservice.mobile.aitfm01.view.SyncActivityV2;
import com.ai.totalservice.mobile.aitfm01.view.TicketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GPS tracking switched on by the control data, and the location records of the time stamps. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        reset();
        app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // a device since API 14 always answers true here; Robolectric's default is false
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);

        // DEMO's control data with GPS tracking on, stored as the sync's control step stores it
        startServer(seed(GPS_ON));
        load(SETTINGS | CONTROL);
    }

    @After
    public void tearDown() {
        // Each test ends with the server stopped; the offline-sync test stops and restarts it
        // partway through.
        server.stop();
    }

    @Test
    public void ticketListSchedulesTheGpsServiceWhichSendsAndStoresTheFix() throws Exception {
        MainActivity main = fixAvailable();
        // getTickets starts the ticket list, and building that started activity is what puts the
        // GPS alarm in place.
        main.getTickets(null);
        Robolectric.buildActivity(ListTicketsActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        Intent fire = null;
        // Looks through every scheduled alarm for the one whose saved intent targets GPSReceiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (GPSReceiver.class.getName().equals(i.getComponent().getClassName())) {
                fire = i;
                // 20 × 60000 = 1,200,000 ms, a twenty-minute repeat.
                assertEquals(20 * 60000L, alarm.getIntervalMs()); // the control data's default interval
            }
        }

        assertNotNull("no alarm for the GPS receiver", fire);
        new GPSReceiver().onReceive(app, fire); // no start or end time: the whole day
        // The receiver only starts the service; the test runs it itself by building the started
        // service and calling startCommand.
        Robolectric.buildService(BackgroundGPSService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Map<String, Object> sent = awaitSent("General location update");
        // 39.80 is the latitude fixAvailable delivered; the server's value is read as a Number
        // because it arrives decoded from JSON.
        assertEquals(39.80, ((Number) sent.get("Latitude")).doubleValue(), 1e-9);
        assertEquals(1, stored("General location update").size());
    }

    @Test
    public void theReceiverStartsTrackingOnlyInsideTheCompanysDailyWindow() {
        // The receiver reads this same control object, so changing its times here changes the
        // window the receiver checks.
        TSControl control = TFM3App.getTSCtrl(false);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At 14:xx, for example, the window is 15:00–16:00 and has not opened; at 23:xx it wraps
        // to 00:00–01:00, which is already past.
        control.setStartTime(String.format("%02d:00", (hour + 1) % 24)); // a window later today (or, wrapped, gone by)
        control.setEndTime(String.format("%02d:00", (hour + 2) % 24));
        new GPSReceiver().onReceive(app, new Intent(app, GPSReceiver.class));
        // Outside the window no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        // A window from 00:00 to 23:59 spans the day, so this time the receiver starts
        // BackgroundGPSService.
        control.setStartTime("00:00");
        control.setEndTime("23:59");
        new GPSReceiver().onReceive(app, new Intent(app, GPSReceiver.class));
        assertEquals(BackgroundGPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutAFixTheLocationWaitsAndGoesWhenOneArrives() throws Exception {
        // The service starts before any fix has been delivered, so nothing can be stored yet.
        Robolectric.buildService(BackgroundGPSService.class, new Intent(app, BackgroundGPSService.class)).create().startCommand(0, 1);
        idle();
        assertTrue(stored("General location update").isEmpty());

        // The fix that arrives later is the one sent (longitude -89.60) and stored (latitude
        // 39.70).
        fix(39.70, -89.60);
        assertEquals(-89.60, ((Number) awaitSent("General location update").get("Longitude")).doubleValue(), 1e-9);
        assertEquals(39.70, stored("General location update").get(0).getLatitude(), 1e-9);
    }

    @Test
    public void syncGpsStepSendsTheLocationsStoredOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the service stores the location instead of sending it, giving the
        // single stored record checked below.
        shadowOf(cm).setActiveNetworkInfo(null);
        fixAvailable();
        Robolectric.buildService(BackgroundGPSService.class, new Intent(app, BackgroundGPSService.class)).create().startCommand(0, 1);
        assertEquals(1, stored("General location update").size());
        // Network access is restored so that only the stopped server makes the first upload fail.
        shadowOf(cm).setActiveNetworkInfo(online);

        // the server is down: the upload fails and the location stays for the next sync
        server.stop();
        AtomicInteger finished = new AtomicInteger();
        // Counts finished Volley requests so the wait below ends after the failed upload has
        // completed, not merely been queued.
        TFM3App.getRequestQueue().addRequestFinishedListener(r -> finished.incrementAndGet());
        syncGpsStep();
        idleUntil(() -> finished.get() > 0);
        // The failed upload leaves the stored record in place.
        assertEquals(1, stored("General location update").size());

        startServer(seed(GPS_ON));
        syncGpsStep();
        assertEquals(39.80, ((Number) awaitSent("General location update").get("Latitude")).doubleValue(), 1e-9);
        // Once the upload succeeds the stored record is removed.
        idleUntil(() -> stored("General location update").isEmpty());
    }

    /**
     * Runs only the sync's GPS upload on a fresh SyncActivityV2: initializeSyncObjects is invoked
     * before pushGeneralGPSData through reflection, since both are private.
     */
    private static void syncGpsStep() throws Exception {
        SyncActivityV2 sync = Robolectric.buildActivity(SyncActivityV2.class).setup().get();
        for (String step : new String[]{"initializeSyncObjects", "pushGeneralGPSData"}) {
            Method m = SyncActivityV2.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(sync);
        }
    }

    @Test
    public void enRouteOnSiteAndCompleteStampsRecordTheLocation() throws Exception {
        Ticket t = new Ticket();
        t.setTs_id(4001);
        t.setName("ACME Corp");
        db().addTicket(t);
        fixAvailable();

        // Opens the ticket detail on tab 4; its fragment is found below under the tag
        // TICKET_PAGE_4.
        FragmentActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent(app, TicketDetailActivity.class).putExtra("Ticket", db().getTicket(4001)).putExtra("tab", 4))
                .setup().get();
        idle();
        Fragment hours = detail.getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_4");
        // Clicks en route, on site and complete in that order, idling after each so every click's
        // work finishes before the next.
        for (int button : new int[]{R.id.buttonEnroute, R.id.buttonOnSite, R.id.buttonComplete}) {
            hours.getView().findViewById(button).performClick();
            idle();
        }

        List<String> stamps = new ArrayList<String>(); // the stamps also record the hours they recompute
        for (TFMLocation l : db().getTFMLocationsByTicket(4001)) {
            // Only records whose action group ends in " time" are kept; each becomes, for example,
            // "En route time 39.8", since a double of 39.80 prints as 39.8.
            if (l.getActionGroup().endsWith(" time")) stamps.add(l.getActionGroup() + " " + l.getLatitude());
        }
        assertEquals(Arrays.asList("En route time 39.8", "On site time 39.8", "Completed time 39.8"), stamps);
        // The completion is also sent to the server as an "Updated completed time" record for
        // ticket 4001.
        assertEquals(4001, ((Number) awaitSent("Updated completed time").get("TicketID")).longValue());
    }

    private MainActivity fixAvailable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the start asks for the location
        fix(39.80, -89.65);
        return main;
    }

    /** The first location the server received whose action starts so; waits for Volley. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> awaitSent(String action) throws Exception {
        // A one-element array lets the lambda below set the result.
        Map<String, Object>[] sent = new Map[1];
        idleUntil(() -> {
            for (Object o : server.locations()) {
                // The null check keeps the first matching location, so later matches do not
                // replace it.
                if (sent[0] == null && String.valueOf(((Map<?, ?>) o).get("Action")).startsWith(action)) sent[0] = (Map<String, Object>) o;
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    private static List<TFMLocation> stored(String action) {
        List<TFMLocation> found = new ArrayList<TFMLocation>();
        // Records made outside a ticket are read back under ticket id 0.
        for (TFMLocation l : db().getTFMLocationsByTicket(0)) {
            if (l.getAction().startsWith(action)) found.add(l);
        }
        return found;
    }
}
