/*
 * Checks the b view's layout under Robolectric. Measured without limits, it is expected to take
 * the width and height that AdSize.BANNER's b and a methods give for its context. Laid out at 300
 * by 60, it is expected to place a 100 by 20 child at 100, 20.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.e.b;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdViewTest extends AppTestCase {

    @Test
    public void reservesTheAdSizeAndCentresAnAd() {
        b adView = new b(RuntimeEnvironment.getApplication());
        adView.setAdSize(AdSize.BANNER);
        // UNSPECIFIED specs leave the view free to pick its own size, so the expected size comes
        // from setAdSize alone.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        adView.measure(unspecified, unspecified);
        assertEquals(AdSize.BANNER.b(adView.getContext()), adView.getMeasuredWidth());
        assertEquals(AdSize.BANNER.a(adView.getContext()), adView.getMeasuredHeight());

        View ad = new View(adView.getContext());
        adView.addView(ad, new ViewGroup.LayoutParams(100, 20));
        adView.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        adView.layout(0, 0, 300, 60);
        // (300 - 100) / 2 = 100 and (60 - 20) / 2 = 20, so the child is expected centred on both
        // axes.
        assertEquals(100, ad.getLeft());
        assertEquals(20, ad.getTop());
    }
}
