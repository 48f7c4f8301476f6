package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (the real map needs Google Play services
 * on a device).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
