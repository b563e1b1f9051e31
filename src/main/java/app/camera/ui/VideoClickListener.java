/*
 * Click listener for the save screen's video preview that toggles playback: a playing video is
 * paused and the play button shown, and a stopped one is started and the button hidden. Only kind
 * 0 does anything. mVideoView and mImagePlayBtn must be set before the first click, or a Kotlin
 * uninitialized-property exception is thrown.
 */
package app.camera.ui;

import android.view.View;
import android.widget.ImageView;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;
import com.fenvaro.photos.gallery.common.widget.CompatVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoClickListener implements View.OnClickListener {

    /**
     * For kind 0 this is cast to SaveVideoOrPhotoActivity, so it must be one.
     */
    public final Object target;
    public final int kind;

    public VideoClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SaveVideoOrPhotoActivity activity = (SaveVideoOrPhotoActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                CompatVideoView videoView = activity.mVideoView;
                // The field is read again and re-checked at each use below instead of reusing
                // videoView.
                if (videoView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mVideoView");
                    throw null;
                }
                // The branch comes from the view's live isPlaying state, so the button visibility
                // follows playback rather than a stored flag.
                if (videoView.isPlaying()) {
                    CompatVideoView playingView = activity.mVideoView;
                    if (playingView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mVideoView");
                        throw null;
                    }
                    playingView.pause();
                    ImageView playButton = activity.mImagePlayBtn;
                    if (playButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mImagePlayBtn");
                        throw null;
                    }
                    // VISIBLE brings the play button back as the cue to resume.
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    CompatVideoView pausedView = activity.mVideoView;
                    if (pausedView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mVideoView");
                        throw null;
                    }
                    pausedView.start();
                    ImageView playButton = activity.mImagePlayBtn;
                    if (playButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mImagePlayBtn");
                        throw null;
                    }
                    // GONE, so the hidden button takes no layout space.
                    playButton.setVisibility(View.GONE);
                }
                return;
            }
            // Any kind other than 0 does nothing, and target is never cast.
            default:
                break;
        }
    }
}
