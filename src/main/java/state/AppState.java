package state;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Process-wide state shared by the camera screen and the encoder: the recording state
 * (0 idle, 2 recording, 3 paused) and the recording mode.
 */
public final class AppState {
    public static volatile int recordingState;
    public static volatile int recordMode;

    private AppState() {
    }

    /** Keeps the neighbouring page of the gallery's pager alive. */
    public static void initViewPager(ViewPager2 viewPager) {
        viewPager.setOffscreenPageLimit(1);
    }
}
