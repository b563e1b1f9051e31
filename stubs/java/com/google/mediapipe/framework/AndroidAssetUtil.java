/*
 * Stand-in for MediaPipe's AndroidAssetUtil (framework AAR not served): the stand-in graph reads no
 * assets, so there is no native asset manager to hand over.
 */
package com.google.mediapipe.framework;

import android.content.Context;

public final class AndroidAssetUtil {
    private AndroidAssetUtil() {
    }

    public static boolean initializeNativeAssetManager(Context context) {
        return context != null;
    }
}
