/*
 * A Runnable that performs one of three UI actions chosen by kind, casting target to the type that
 * kind expects. Kind 0 reports playback completion from a video view's notify task. Kind 1 calls a
 * method on a player control view. Any other kind lays out a control layout manager for its
 * compact or full mode.
 */
package app.video;

import android.view.View;
import android.view.ViewGroup;

import ar.selfie.beauty.camera.R;

import com.fenvaro.photos.gallery.common.widget.CompatVideoView;
import com.fenvaro.photos.gallery.common.widget.CompatVideoView$CompletionListener$NotifyTask;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import playerui.ControlLayoutManager;

public final class VideoUiTask implements Runnable {

    /**
     * Its runtime type must match kind, or the cast in run throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public VideoUiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                final CompatVideoView$CompletionListener$NotifyTask notifyTask =
                        (CompatVideoView$CompletionListener$NotifyTask) target;
                // this$1 and then this$0 walk outward from the task to its completion listener and
                // then to the video view that holds the player and the completion listener.
                final CompatVideoView videoView = notifyTask.this$1.this$0;
                videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
                break;
            case 1:
                final StyledPlayerControlView controlView = (StyledPlayerControlView) target;
                controlView.q();
                break;
            default:
                final ControlLayoutManager layoutManager = (ControlLayoutManager) target;
                final ViewGroup compactControls = layoutManager.compactControls;
                if (compactControls != null) {
                    // Compact mode shows compactControls; full mode hides them but keeps their
                    // layout space.
                    compactControls.setVisibility(layoutManager.compact ? View.VISIBLE : View.INVISIBLE);
                }
                final View timeBar = layoutManager.timeBar;
                if (timeBar != null) {
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeBar.getLayoutParams();
                    int margin = layoutManager.controlView.getResources().getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom);
                    // In compact mode the time bar sits flush at the bottom; otherwise it gets the
                    // exo_styled_progress_margin_bottom margin.
                    lp.bottomMargin = layoutManager.compact ? 0 : margin;
                    // Setting the params again makes the view request a layout, so the new margin
                    // takes effect.
                    layoutManager.timeBar.setLayoutParams(lp);
                    if (layoutManager.timeBar instanceof DefaultTimeBar) {
                        final DefaultTimeBar dtb = (DefaultTimeBar) layoutManager.timeBar;
                        // The branches depend on compact and state; when not compact and state is
                        // 3, the time bar is left as it is.
                        if (layoutManager.compact) {
                            dtb.d(true);
                        } else if (layoutManager.state == 1) {
                            dtb.d(false);
                        } else if (layoutManager.state != 3) {
                            if (dtb.S.isStarted()) {
                                dtb.S.cancel();
                            }
                            dtb.U = false;
                            dtb.T = 1f;
                            dtb.invalidate(dtb.o);
                        }
                    }
                }
                for (View view : layoutManager.buttons) {
                    // A button is hidden only when compact is set and hideWhenCompact accepts it;
                    // every other button is made visible, so leaving compact mode restores all of
                    // them.
                    view.setVisibility(layoutManager.compact && layoutManager.hideWhenCompact(view) ? View.INVISIBLE : View.VISIBLE);
                }
        }
    }

}
