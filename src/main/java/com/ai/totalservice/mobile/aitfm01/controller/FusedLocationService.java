package com.ai.totalservice.mobile.aitfm01.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.LinkedList;

/**
 * Keeps the latest fix of the fused location provider. Location records made while there was no
 * fix wait in a queue, which TFM3App.processQueuedGPSRequests drains as soon as a fix arrives.
 */
public class FusedLocationService {

    private final Context context;
    private final FusedLocationProviderClient fusedLocationClient;
    private final LinkedList<TFMLocation> queue = new LinkedList<TFMLocation>();
    private volatile Location location;

    // One fresh fix per check: the updates are removed again once it has arrived.
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            fusedLocationClient.removeLocationUpdates(this);
            for (Location fix : locationResult.getLocations()) {
                if (fix != null)
                    setLocation(fix);
            }
        }
    };

    public FusedLocationService(Context context) {
        this.context = context;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Takes the last known fix and asks for a fresh one; both arrive on the main looper. Without
     * the location permission nothing is asked and getLocation keeps what it had.
     */
    public void checkLocation() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;

            fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location fix) {
                    if (fix != null)
                        setLocation(fix);
                }
            });

            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (Exception e) {
            LogManager.insertLog("checkLocation(FusedLocationService)", e.getMessage(), context);
        }
    }

    /**
     * The last fix, or null while none has arrived.
     */
    public Location getLocation() {
        return location;
    }

    private void setLocation(Location fix) {
        location = fix;
        // Records queued while there was no fix get this one.
        TFM3App.processQueuedGPSRequests(fix);
    }

    public synchronized void addToQueue(TFMLocation tfmLocation) {
        queue.add(tfmLocation);
    }

    /**
     * The oldest queued record, or null when the queue is empty.
     */
    public synchronized TFMLocation removeFromQueue() {
        return queue.poll();
    }
}
