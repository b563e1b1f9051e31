package net.fenvaro.android.xmlparser.ads;

/**
 * Told how the "remove ads" purchase ended.
 */
public interface PurchaseCallback {
    void onPurchaseResult(boolean purchased);
}
