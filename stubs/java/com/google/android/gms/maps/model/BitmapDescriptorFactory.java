package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services marker icons: default markers in the given hue, in degrees.
 */
public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0;
    public static final float HUE_YELLOW = 60;
    public static final float HUE_GREEN = 120;
    public static final float HUE_BLUE = 240;
    public static final float HUE_ROSE = 330;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
