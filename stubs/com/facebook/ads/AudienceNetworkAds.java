// Stand-in for the Facebook Audience Network SDK: no network, no ads.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing here; the SDK initializes itself.
     */
    public static void initialize(Context context) {
    }
}
