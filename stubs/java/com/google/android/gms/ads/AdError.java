// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): the error a failed
// show reports. No ad is ever shown here, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
