// Stand-in for the Facebook Audience Network SDK: no network, no ads.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that can never load: loadAd tells its listener so. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports an error here; the SDK fetches an ad.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad service in this build"));
        }
    }

    public void show() {
    }
}
