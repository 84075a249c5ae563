package com.google.android.gms.internal;

/**
 * Stand-in for the ad library's class marker annotation (ads are not served here).
 */
public @interface qe {
}
