// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): the error a failed
// load reports.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message + " (" + code + ")";
    }
}
