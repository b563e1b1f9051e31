package net.fenvaro.android.xmlparser.ads;

/**
 * Something to do after an interstitial ad closes (or at once when none shows): launch() runs it.
 */
public interface AdCallback {
    void launch();
}
