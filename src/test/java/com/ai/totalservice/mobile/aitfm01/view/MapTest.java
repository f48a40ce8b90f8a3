/*
 * Robolectric tests of MapActivity opened by intent, with three tickets stored in setUp: 4001 has
 * coordinates and priority 1, while 4002 and 4003 have zero coordinates. The tests drive location
 * fixes, the filter and sort spinners, the tools panel, distance sorting and the marker menu. They
 * then check the camera, the ticket list, the totals text, stored preferences, the database and
 * what the fixture's server received. MapActivity's private list and mMarkers fields are read by
 * reflection to check order and markers. The screen loads its list in AsyncTasks, so open and
 * select both idle the main looper and call settle before results are read. DeviceGeocoder answers
 * every Geocoder name lookup made during these tests.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MapActivity started with an intent: map, fixes, filter/sort reload, tools panel, distance sort. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.DeviceGeocoder.class)
public class MapTest {

    /** The device geocoder: answers the two addresses the fixture leaves without coordinates. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<Address>();
            // 2 Elm St is 4002's address and 40 Mill Rd is 4003's, the two tickets stored without
            // coordinates; any other name gets an empty list, as a geocoder returns when it finds
            // nothing.
            double[] at = name.startsWith("2 Elm St") ? new double[]{39.79, -89.64}
                    : name.startsWith("40 Mill Rd") ? new double[]{39.60, -89.80} : null;
            if (at != null) {
                Address a = new Address(Locale.US);
                a.setLatitude(at[0]);
                a.setLongitude(at[1]);
                found.add(a);
            }
            return found;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // spinners select as on a device (after layout), not at once inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        reset();
        app = app();
        // The permission, the location service and the GPS provider are all enabled so that the
        // screen can receive fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        startServer("stubs/seed.json");
        DataHelper db = db();
        // Each ticket carries 1.5 labour hours, so all three total 4.5 and the single
        // high-priority ticket 1.5.
        db.addTicket(ticket(4001, "1", "Springfield", "1 Main St", 39.80f, -89.65f));
        db.addTicket(ticket(4002, "0", "Springfield", "2 Elm St", 0, 0));
        db.addTicket(ticket(4003, "0", "Chatham", "40 Mill Rd", 0, 0));
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    @Test
    public void mapBecomesReadyAndTheFirstFixCentresIt() {
        MapActivity a = open();
        GoogleMap map = mapOf(a);
        // The zoom is set before the first fix, so the test can see that centring keeps it.
        map.moveCamera(CameraUpdateFactory.zoomTo(12f)); // the user's zoom is remembered
        fix(39.70, -89.50);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(39.70, camera.target.latitude, 1e-9);
        assertEquals(12f, camera.zoom, 0);

        fix(39.75, -89.55); // later fixes leave the camera alone
        assertEquals(39.70, map.getCameraPosition().target.latitude, 1e-9);

        a.onMyLocationButtonClick(); // ... until the my-location button asks to centre again
        fix(39.76, -89.56);
        assertEquals(39.76, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void filterAndSortSpinnersReloadTicketsAndTotalAndToolsPanelToggles() throws Exception {
        MapActivity a = open();
        TextView total = a.findViewById(R.id.total_hours);
        // Three tickets at 1.5 labour hours each give 4.5, with no travel, so the total is also
        // 4.5.
        assertEquals("Tickets: 3  Lbr: 4.5  Trav: 0.0  [Ttl: 4.5]", total.getText().toString());

        select(a, R.id.spinnerFilter, "Show High Priority Only");
        assertEquals("Tickets: 1  Lbr: 1.5  Trav: 0.0  [Ttl: 1.5]", total.getText().toString());
        // The chosen filter label is stored in preferences as well as applied to the list.
        assertEquals("Show High Priority Only", prefs().getString("TICKET_LIST_FILTER", null));

        select(a, R.id.spinnerFilter, "Show All Tickets");
        TextView tools = a.findViewById(R.id.btn_layout_one); // the sort spinner sits in the tools panel
        View panel = a.findViewById(R.id.ll_layout_one);
        assertEquals(View.GONE, panel.getVisibility());
        tools.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The label gains a caret while the panel is open and loses it when the panel closes.
        assertEquals(" ^    Tools", tools.getText().toString());
        select(a, R.id.spinnerSort, "Sort By City Ascending");
        // Cities in ascending order put Chatham's 4003 first, then the two Springfield tickets as
        // 4001 and then 4002.
        assertEquals(Arrays.asList(4003L, 4001L, 4002L), ids(a));
        assertTrue(total.getText().toString().startsWith("Tickets: 3"));
        // The stored value is the order clause, trailing space included, exactly as the activity
        // writes it.
        assertEquals("city ASC ", prefs().getString("TICKET_LIST_SORT_ORDER", null));
        tools.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("    Tools", tools.getText().toString());

        MapActivity again = open(); // the picked sort is kept
        assertEquals(Arrays.asList(4003L, 4001L, 4002L), ids(again));
        assertEquals("Sort By City Ascending", ((Spinner) again.findViewById(R.id.spinnerSort)).getSelectedItem());
    }

    @Test
    public void restrictedTechWhoMayNotSeeSyncedTicketsStillGetsTheTicketsWithoutAFilterChoice() throws Exception {
        prefs().edit().putBoolean(SettingsActivity.RESTRICT_TICKETS, true).putBoolean(SettingsActivity.SHOW_SYNCED_TICKETS, false).commit();
        // Called after the preferences are committed and before the screen is built.
        TFM3App.getTSPrefs(true);
        MapActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.spinnerFilter).getVisibility());
        // All three tickets still load even though the filter spinner is hidden.
        assertEquals(3, ids(a).size());
        assertEquals("Tickets: 3  Lbr: 4.5  Trav: 0.0  [Ttl: 4.5]", text(a, R.id.total_hours));
    }

    @Test
    public void distanceSortGeocodesTicketsWithoutCoordinatesOnlyWithAKey() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start asks for the location
        fix(39.791, -89.641);
        TSControl control = new TSControl();
        // An empty key is written and reloaded through getTSCtrl(true) before the screen opens, so
        // the first distance sort runs with no key.
        control.setGoogleAPIKey("");
        db().updateTSControl(control, 3.57f);
        TFM3App.getTSCtrl(true);

        MapActivity a = open();
        a.findViewById(R.id.btn_layout_one).performClick();
        select(a, R.id.spinnerSort, "Sort By Distance (farthest 1st)");
        // 4002's latitude is still 0, so no geocoded position was stored.
        assertEquals(0f, db().getTicket(4002).getLattitude(), 0); // no key: nothing looked up

        control.setGoogleAPIKey("key");
        db().updateTSControl(control, 3.57f);
        TFM3App.getTSCtrl(true);
        select(a, R.id.spinnerSort, "Sort By Distance (closest 1st)");
        // With the fix at 39.791,-89.641, geocoded 4002 at 39.79,-89.64 is nearly on it, 4001 at
        // 39.80,-89.65 is next, and geocoded 4003 at 39.60,-89.80 is farthest.
        assertEquals(Arrays.asList(4002L, 4001L, 4003L), ids(a));
        idleUntil(() -> server.ticket(4002).get("Lattitude") != null && server.ticket(4003).get("Longitude") != null); // Volley sends /UpdateTicketLocation
        // The server received the geocoded coordinates under the Lattitude spelling that the
        // ticket uses.
        assertEquals(39.79, ((Number) server.ticket(4002).get("Lattitude")).doubleValue(), 1e-9);
        assertEquals(-89.80, ((Number) server.ticket(4003).get("Longitude")).doubleValue(), 1e-9);
        Ticket stored = db().getTicket(4003);
        // Stored coordinates are floats, so they are compared within 1e-4, not exactly.
        assertEquals(39.60f, stored.getLattitude(), 1e-4);
        assertEquals(-89.80f, stored.getLongitude(), 1e-4);
    }

    @Test
    public void locatedTicketsBecomeMarkersTheTotalPlansTheTripAndAMarkerMenuStampsItsTicket() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        fix(39.70, -89.50);
        // 4002 now has coordinates in the database, so only 4003 lacks them.
        db().updateLocation(4002, new LatLng(39.60, -89.70));
        MapActivity a = open();
        List<Marker> markers = markers(a);
        assertEquals(2, markers.size()); // 4003 has no coordinates
        assertEquals("Ticket #4001: Acct 4001", markers.get(0).getTitle());
        assertEquals(4002L, markers.get(1).getTag());
        assertEquals("Tickets on map: 2", text(a, R.id.tools_total));
        // The two markers span longitudes -89.65 and -89.70, and the midpoint of those bounds is
        // -89.675.
        assertEquals(-89.675, mapOf(a).getCameraPosition().target.longitude, 1e-4); // the bounds' centre

        a.findViewById(R.id.tools_total).performClick();
        // The trip counts all three tickets, even though only two of them have markers.
        assertTrue(dialogText().contains("Plan Route/Trip for 3"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        String url = shadowOf(a).getNextStartedActivity().getDataString();
        // The route starts at the fix 39.7,-89.5 and passes the two located tickets, and the
        // ticket without coordinates appears as 0.0,0.0.
        assertTrue(url, url.contains("destination=0.0,0.0&origin=39.7,-89.5&waypoints=39.8,-89.65|39.6,-89.7&"));

        db().updateSyncState(4002, 1);
        // 4002 is marked synced before the long click, so the menu refuses it with a toast.
        a.onInfoWindowLongClick(markers.get(1));
        assertEquals("This ticket has already been synced.", ShadowToast.getTextOfLatestToast());
        a.onInfoWindowLongClick(markers.get(0));
        pressDialog(DialogInterface.BUTTON_POSITIVE); // En Route is chosen
        settle();
        // The expected value comes from the same TSFunction call, so it is in the same format as
        // the stamp stored on 4001.
        assertEquals(TSFunction.getCurrentTime(app), db().getTicket(4001).getEnrouteTime());
        assertEquals(1, markers(a).size()); // reloaded: synced 4002 has left the list
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapActivity a) throws Exception {
        // mMarkers is private, so it is read through reflection; copying it keeps later reloads
        // from changing the list the test holds.
        Field f = MapActivity.class.getDeclaredField("mMarkers");
        f.setAccessible(true);
        return new ArrayList<Marker>((List<Marker>) f.get(a));
    }

    private MapActivity open() {
        MapActivity a = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).setup().get();
        // idle delivers the setup callbacks, and settle then waits for the list tasks those
        // callbacks start.
        idle();
        settle();
        return a;
    }

    private static GoogleMap mapOf(MapActivity a) {
        final GoogleMap[] map = new GoogleMap[1]; // the stand-in hands every caller the same map
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap m) {
                map[0] = m;
            }
        });
        idle();
        return map[0];
    }

    private static void select(MapActivity a, int spinnerId, String label) {
        Spinner s = a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            // Every entry is checked and the last one with a matching label is selected; if no
            // label matches, the selection stays as it was.
            if (label.equals(s.getItemAtPosition(i))) s.setSelection(i);
        }
        idle();
        settle();
    }

    /** Lets the list tasks started so far finish and deliver on the main thread. */
    private static void settle() {
        // Three rounds let tasks queued while earlier results were delivered run as well, up to
        // three rounds deep.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch opens only after
            // every task queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            try {
                // The five-second limit fails the test rather than letting it hang when a task
                // never finishes.
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an AssertionError, so the helper needs no throws
                // clause.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(MapActivity a) throws Exception {
        Field f = MapActivity.class.getDeclaredField("list");
        f.setAccessible(true);
        List<Long> ids = new ArrayList<Long>();
        List<Ticket> list = (List<Ticket>) f.get(a);
        // A null list, as before the first load delivers, gives an empty id list.
        if (list != null) for (Ticket t : list) ids.add(t.getTs_id());
        return ids;
    }

    /**
     * Every ticket gets 1.5 labour hours and a name built from its id, which the marker title
     * shows, as in Acct 4001.
     */
    private static Ticket ticket(long id, String priority, String city, String address, float lat, float lon) {
        Ticket t = new Ticket();
        t.setTs_id(id);
        t.setName("Acct " + id);
        t.setPriority(priority);
        t.setCity(city);
        t.setAddress(address);
        t.setLattitude(lat);
        t.setLongitude(lon);
        t.setLaborHours("1.5");
        return t;
    }
}
