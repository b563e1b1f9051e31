package app.camera.ui;

import android.net.Uri;

import com.fenvaro.camera.fa.CameraActivity;
import com.fenvaro.lib.cameracompat.MediaSaveViewModel;

import java.util.Map;

import event.ReleaseCallback;
import extractor.ExtractorProvider;
import extractor.StreamExtractor;
import formats.DefaultStreamExtractor;

/**
 * Holds no state, so DEFAULT and ALTERNATE behave identically.
 */
public final class ExtractorFactory implements MediaSaveViewModel.UriCallback, ReleaseCallback, ExtractorProvider {
    public static final ExtractorFactory DEFAULT = new ExtractorFactory();
    public static final ExtractorFactory ALTERNATE = new ExtractorFactory();

    @Override
    public void onSessionReleased(Object obj) {
        ((com.google.android.exoplayer2.drm.e_2.a_2) obj).c();
    }

    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map map) {
        return defaultExtractors();
    }

    public StreamExtractor[] defaultExtractors() {
        return new StreamExtractor[]{new DefaultStreamExtractor()};
    }

    @Override
    public void onResult(Uri uri) {
        String[] strArr = CameraActivity.PHOTO_PERMISSIONS;
    }
}
