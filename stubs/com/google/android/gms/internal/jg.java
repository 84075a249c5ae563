package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad library's ad manager (ads are not served here): it holds the listener, the
 * sizes and the unit id that the ad view sets, and loads no ad.
 */
public class jg {
    private AdListener listener;
    private AdSize[] sizes;
    private String unitId;

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdSize[] sizes) {
        this.sizes = sizes;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public AdListener b() {
        return listener;
    }

    /** The first size; with none set it throws, which the ad view logs. */
    public AdSize c() {
        return sizes[0];
    }

    public String e() {
        return unitId;
    }
}
