// Stand-in for the Google Play services client library (location), which is absent here:
// only the members this app calls.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
