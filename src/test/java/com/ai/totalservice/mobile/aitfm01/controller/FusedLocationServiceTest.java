/*
 * Tests FusedLocationService as TFM3App.initializeLocationService() creates it, with Robolectric's
 * shadow LocationManager acting as the framework. setUp enables the GPS provider and builds a GPS
 * fix at 40.5, -74.25. Each test calls checkLocation and then idles the main looper so that posted
 * callbacks run before the assertions. With the fine-location permission granted, a simulated fix
 * becomes the service's location and the queued record is stored with the fix's coordinates.
 * Without the permission the service holds no location even though a last known one exists.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationServiceTest {

    private LocationManager locationManager;
    private Location fix;

    @Before
    public void setUp() {
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-74.25);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
    }

    /** A fix the framework reports becomes the service's location and drains the queued records into the DB. */
    @Test
    public void fixFromFrameworkIsKeptAndProcessesQueuedRecords() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FusedLocationService service = TFM3App.initializeLocationService();
        TFMLocation queued = new TFMLocation();
        queued.setTicketID(4242);
        queued.setActionGroup("Ticket");
        queued.setAction("Enroute at 03/04/2024 10:15");
        queued.setDatetime("03/04/2024 10:15");
        // The queued record has a ticket but no coordinates; after the fix it is stored under
        // ticket 4242 with longitude -74.25.
        service.addToQueue(queued);

        // checkLocation runs before the fix is simulated so that the service's request is already
        // registered when the shadow delivers it.
        service.checkLocation();
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40.5, service.getLocation().getLatitude(), 0);
        // A null from removeFromQueue shows that the queue was drained when the fix arrived.
        assertNull(service.removeFromQueue());
        List<TFMLocation> stored = TFM3App.getDB().getTFMLocationsByTicket(4242);
        assertEquals(1, stored.size());
        assertEquals(-74.25, stored.get(0).getLongitude(), 0);
    }

    /** Without the location permission nothing is asked of the framework and no fix is taken. */
    @Test
    public void withoutPermissionNoFixIsTaken() {
        // A last known fix is available, so a null location afterwards comes from the missing
        // permission and not from a lack of fixes.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FusedLocationService service = TFM3App.initializeLocationService();

        service.checkLocation();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(service.getLocation());
    }
}
