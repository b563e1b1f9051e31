/*
 * Runnable whose action is picked by kind: 0 loads the save screen's media URI into its video view
 * and marks it to play when ready, 1 starts a MediaCodec, and any other value dismisses a
 * PopupWindow if it is showing. target must hold the type that kind expects, or the cast throws
 * ClassCastException.
 */
package app.camera.ui;

import android.media.MediaCodec;
import android.net.Uri;
import android.widget.PopupWindow;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;
import com.fenvaro.photos.gallery.common.widget.CompatVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedTask implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SaveVideoOrPhotoActivity activity = (SaveVideoOrPhotoActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                CompatVideoView videoView = activity.mVideoView;
                if (videoView != null) {
                    Uri mediaUri = activity.mediaUri;
                    videoView.setVideoURI(mediaUri);
                    activity.playWhenReady = true;
                    return;
                }
                // An uninitialized mVideoView throws here instead of loading, and playWhenReady
                // stays unchanged.
                Intrinsics.throwUninitializedPropertyAccessException("mVideoView");
                throw null;
            }
            case 1: {
                ((MediaCodec) this.target).start();
                break;
            }
            default: {
                PopupWindow window = (PopupWindow) this.target;
                // A null or already hidden window is left alone, so running the task twice is
                // harmless.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    return;
                }
                return;
            }
        }
    }
}
