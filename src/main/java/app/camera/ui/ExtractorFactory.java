/*
 * Media-save URI callback whose onResult ignores the URI; DEFAULT and ALTERNATE are two distinct
 * shared instances with identical behaviour.
 */
package app.camera.ui;

import android.net.Uri;

import com.fenvaro.lib.cameracompat.MediaSaveViewModel;

public final class ExtractorFactory implements MediaSaveViewModel.UriCallback {
    public static final ExtractorFactory DEFAULT = new ExtractorFactory();
    public static final ExtractorFactory ALTERNATE = new ExtractorFactory();

    @Override
    public void onResult(Uri uri) {
    }
}
