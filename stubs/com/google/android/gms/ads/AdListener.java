package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's listener (ads are not served here): the ad view only holds it.
 */
public abstract class AdListener {
}
