// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): a banner's size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
