// Stand-in for Google Mobile Ads: no network, no ads.
package com.google.android.gms.ads;

/**
 * An empty class here, not a view as in Google Mobile Ads.
 */
public class AdView {
}
