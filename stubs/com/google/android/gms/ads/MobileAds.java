// Stand-in for Google Mobile Ads: no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here; the SDK initializes Google Mobile Ads.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
