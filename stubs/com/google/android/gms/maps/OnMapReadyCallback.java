// Stand-in for the Google Play services client library (maps), which is absent here:
// only the members this app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
