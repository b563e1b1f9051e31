/*
 * Ad-closed listener that, after an ad is dismissed on the camera screen, asks the gallery
 * launcher to request storage permission for the stored URI.
 */
package app.camera.ui;

import android.net.Uri;

import app.collage.ClickGuard;
import app.gallery.GalleryLauncher;
import com.fenvaro.camera.fa.CameraActivity;
import kotlin.jvm.internal.Intrinsics;
import net.fenvaro.android.xmlparser.ads.AdClosedListener;

public final class ShowInterstitialAction implements AdClosedListener {

    public final CameraActivity activity;
    /**
     * URI fixed at construction and handed unchanged to the gallery launcher.
     */
    public final Uri uri;

    public ShowInterstitialAction(CameraActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onAdClosed() {
        CameraActivity activity = this.activity;
        Uri uriToLoad = this.uri;
        // Throws if activity is null, before the launcher is reached.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        GalleryLauncher.Companion launcher = GalleryLauncher.Companion;
        // Passes ClickGuard.DEFAULT, not a per-call configuration.
        launcher.requestStoragePermission(activity, uriToLoad, ClickGuard.DEFAULT);
    }
}
