/*
 * Lays out one ad child view centered within its bounds and forwards the listener, size and ad
 * unit id accessors to the object in field a. Measuring uses the child's own measured size when a
 * visible child exists. Otherwise it falls back to the configured AdSize, so the view takes up the
 * ad's space even with no child shown.
 */
package com.google.android.gms.ads.e;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.jg;
import com.google.android.gms.internal.qe;
import com.google.android.gms.internal.ua;

@qe
public final class b extends ViewGroup {
    /**
     * Assigned only in the constructor, so every accessor can call it without a null check.
     */
    private jg a;

    public AdListener getAdListener() {
        return this.a.b();
    }

    public AdSize getAdSize() {
        return this.a.c();
    }

    public String getAdUnitId() {
        return this.a.e();
    }

    // Centers the first child inside this view
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Half of the free space on each axis: a 320-wide child in a 400-wide view starts at x
            // = 40, and a child wider than the view gets a negative offset that overflows equally
            // on both sides.
            int childLeft = (r - l - childWidth) / 2;
            int childTop = (b - t - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int adWidth;
        int adHeight;
        View child = getChildAt(0);
        // With no visible child, a NullPointerException from getAdSize is logged and treated as no
        // size, which gives 0 by 0 before the minimums below apply.
        if (child == null || child.getVisibility() == GONE) {
            AdSize adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                ua.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                adWidth = adSize.b(context);
                adHeight = adSize.a(context);
            } else {
                adWidth = 0;
                adHeight = 0;
            }
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            adWidth = child.getMeasuredWidth();
            adHeight = child.getMeasuredHeight();
        }
        // Each dimension is first raised to the suggested minimum; resolveSize then lets an
        // EXACTLY spec replace it and an AT_MOST spec cap it.
        setMeasuredDimension(View.resolveSize(Math.max(adWidth, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(adHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before it is passed on.
        this.a.a(new AdSize[]{adSize});
    }

    public void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public b(Context context) {
        super(context);
        this.a = new jg();
    }
}
