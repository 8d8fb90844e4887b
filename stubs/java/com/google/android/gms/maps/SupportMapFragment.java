package com.google.android.gms.maps;

/**
 * Stand-in for the Play services support map fragment: the same as the MapFragment stand-in.
 */
public class SupportMapFragment extends MapFragment {
}
