package com.google.android.gms.ads;

/**
 * Stand-in for the Play services banner sizes: one constant per size, told apart by identity,
 * since the stand-in AdView draws no ad.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
