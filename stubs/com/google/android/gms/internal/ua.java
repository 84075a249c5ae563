package com.google.android.gms.internal;

import android.util.Log;

/**
 * Stand-in for the ad library's logger (ads are not served here).
 */
public final class ua {
    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
