package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services circle options; the fields are kept for reading back.
 */
public class CircleOptions {
    public LatLng center;
    public double radius;
    /**
     * Defaults to 0; the library defaults to black.
     */
    public int strokeColor;
    public int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }
}
