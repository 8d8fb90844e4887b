package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services marker icon: the hue of a default marker.
 */
public class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
