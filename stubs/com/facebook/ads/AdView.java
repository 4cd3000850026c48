// Stand-in for the Facebook Audience Network SDK: no network, no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: it loads nothing and takes no room. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Fetches nothing here; the SDK requests a banner.
     */
    public void loadAd() {
    }
}
