package com.google.android.gms.ads;

/**
 * Stand-in for the Play services ad request: carries nothing, since no ad service is reached.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
