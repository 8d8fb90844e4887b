package com.google.android.gms.maps;

/**
 * Stand-in for the Play services map callback.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
