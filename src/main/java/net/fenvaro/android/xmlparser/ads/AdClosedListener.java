package net.fenvaro.android.xmlparser.ads;

/**
 * Told when a full-screen ad that was shown has been closed, so the screen can go on.
 */
public interface AdClosedListener {
    void onAdClosed();
}
