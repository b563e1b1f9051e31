/*
 * Launches SimpleVideoActivity from a VIEW intent for an mp4 written to the app's external files
 * directory, then drives its player controls through its views. open writes the bundled
 * five-second clip or the given bytes, grants storage permissions, checks that the intent resolves
 * to this activity, then builds it and lets 300 ms pass. The DeviceSurfaceView shadow, installed
 * through the class's Config, gives each SurfaceView a holder with a real Surface for the player
 * to render to. idle moves the main looper forward in small steps and sleeps a little real time so
 * the player's own threads keep up.
 */
package com.fenvaro.simplevideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

import ar.selfie.beauty.camera.R;

/** The video player as the system starts it: a VIEW intent for a video file that the user may read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimpleVideoActivityTest.DeviceSurfaceView.class)
public class SimpleVideoActivityTest {

    /** As on a device, a SurfaceView's holder has a Surface (Robolectric's fake holder has none). */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, returned on every getHolder call, so repeated calls see
         * the same Surface.
         */
        private final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            // Created once with the holder, so getSurface always returns this same object.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public android.graphics.Rect getSurfaceFrame() {
                // A fixed 320×240 frame, so code that reads the surface size gets a nonzero one.
                return new android.graphics.Rect(0, 0, 320, 240);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private SimpleVideoActivity open(byte[] content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getExternalFilesDir(null), "clip.mp4");
        // null picks the bundled clip, and any byte array is written as it is under the same
        // clip.mp4 name.
        if (content == null) {
            try (InputStream in = getClass().getResourceAsStream("/video/five_seconds.mp4"); FileOutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/mp4");
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // The first activity matching the intent must be the player, so this also checks the
        // manifest's match for a video/mp4 file.
        assertEquals(SimpleVideoActivity.class.getName(), found.get(0).activityInfo.name);
        SimpleVideoActivity activity = Robolectric.buildActivity(SimpleVideoActivity.class, intent).setup().get();
        // Gives the activity 300 ms of main-thread time to start before a test reads its state.
        idle(300);
        return activity;
    }

    private static void idle(long ms) throws InterruptedException {
        // Rounds up to whole 20 ms steps: idle(30) runs two steps, 40 ms of looper time, and each
        // step also sleeps 5 ms of real time.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static Player player(SimpleVideoActivity activity) {
        return ((StyledPlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    @Test
    public void playsPausesAndSeeks() throws Exception {
        SimpleVideoActivity activity = open(null);
        Player player = player(activity);
        assertEquals(5000, player.getDuration());
        assertEquals("00:05", ((TextView) activity.findViewById(R.id.exo_duration)).getText().toString());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // At most 1000 rounds of 10 ms, about ten seconds of real time, before isPlaying is
        // asserted.
        for (int i = 0; i < 1000 && !player.isPlaying(); i++) { // the playback thread prepares in its own (real) time
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
        idle(1000);
        // After one second of idling at least 900 ms must have played, a margin below the full
        // 1000.
        assertTrue(player.getCurrentPosition() >= 900);

        activity.findViewById(R.id.exo_play_pause).performClick();
        assertFalse(player.getPlayWhenReady());
        long paused = player.getCurrentPosition();
        DefaultTimeBar timeBar = activity.findViewById(R.id.exo_progress);
        // D-pad right presses move the time bar's scrub position forward, and the center key then
        // commits that position as a seek.
        for (int i = 0; i < 8; i++) {
            timeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        timeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(100);
        // The seek must land past the position where playback paused.
        assertTrue(player.getCurrentPosition() > paused);

        activity.findViewById(R.id.exo_play_pause).performClick();
        // Resumes play, then waits up to 100 rounds of idle(100), ten seconds of looper time, for
        // the activity to start finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedMuteLockRotateAndResize() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Volume 5 is set before the activity opens so that unmuting can be checked against it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SimpleVideoActivity activity = open(null);
        activity.findViewById(R.id.tv_speed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_speed_1_5)).setChecked(true);
        // Checking the 1.5 button alone applies the speed and relabels the button, with no
        // confirming click in the dialog.
        assertEquals(1.5f, player(activity).getPlaybackParameters().speed, 0f);
        assertEquals("1.5X", ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString());

        activity.findViewById(R.id.iv_mute).performClick();
        assertTrue(activity.findViewById(R.id.iv_mute).isSelected());
        // Muting drops the music stream to its minimum, and unmuting restores the earlier 5.
        assertEquals(audio.getStreamMinVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.findViewById(R.id.iv_mute).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ib_back).getVisibility());
        activity.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_back).getVisibility());

        activity.findViewById(R.id.ib_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.ib_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        StyledPlayerView view = activity.findViewById(R.id.player_view);
        activity.findViewById(R.id.ib_resize).performClick();
        // One resize click from the starting mode gives fixed width.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, view.getResizeMode());
    }

    @Test
    public void screenshotIsSavedToPictures() throws Exception {
        SimpleVideoActivity activity = open(null);
        activity.findViewById(R.id.iv_screenshot).performClick();
        // Half a second for the save, after which the toast names a file under
        // Pictures/Screenshots with an IMG_ prefix.
        idle(500);
        String saved = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(saved, saved.startsWith("Screenshot saved to ") && saved.contains("Pictures/Screenshots/IMG_"));
    }

    @Test
    public void anUnplayableFileReportsAnErrorAndStays() throws Exception {
        // Bytes that are not a video: the player must report an error while the activity stays
        // open.
        SimpleVideoActivity activity = open("not a video".getBytes());
        assertNotNull(player(activity).getPlayerError());
        assertFalse(activity.isFinishing());
    }
}
