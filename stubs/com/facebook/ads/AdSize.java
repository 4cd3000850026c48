// Stand-in for the Facebook Audience Network SDK: no network, no ads.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
