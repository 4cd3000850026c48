// Stand-in for the Facebook Audience Network SDK: no network, no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner of the given size: it loads nothing. */
public class AdView extends View implements Ad {

    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                (int) (adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
    }
}
