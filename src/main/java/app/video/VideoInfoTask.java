/*
 * A Runnable that carries one media-player info event (what and extra) so that forwarding it to
 * the video view's info listener can run later.
 */
package app.video;

import android.media.MediaPlayer;

import com.fenvaro.photos.gallery.common.widget.CompatVideoView$InfoListener;

public final class VideoInfoTask implements Runnable {
    public final CompatVideoView$InfoListener listener;
    public final MediaPlayer player;
    public final int what, extra;

    public VideoInfoTask(CompatVideoView$InfoListener listener, MediaPlayer player, int what, int extra) {
        this.listener = listener;
        this.player = player;
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Reaches the enclosing video view through the listener's outer-instance field; its
        // onInfoListener must be set when this runs.
        listener.this$0.onInfoListener.onInfo(player, what, extra);
    }
}
