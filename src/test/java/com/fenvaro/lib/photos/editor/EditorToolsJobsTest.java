/*
 * Robolectric tests that drive the photo editor through the tool bar and check the picture on
 * screen, the undo state and the saved bitmap. The host class opens the editor, and each test
 * calls open() before any other step, including before drawAStroke. A test taps a tool, then picks
 * list items, moves the strength bar or sends touch events, and idles the main looper so that
 * posted work runs. pencilSketchPicked and drawAStroke build shared starting states. redShown and
 * red count strongly red pixels on the screen and in the saved image.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.editor.EditorActions;
import editor.brush.BrushView;
import ar.selfie.beauty.camera.R;

/**
 * The editor's other tool-bar jobs (filters, brush, stickers) on one photo, with the editor opened as
 * the camera's review screen opens it, as in EditorJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsJobsTest extends EditorTestHost {
    /** The photo opened, and the filters' pencil sketch picked: the picture changes on screen. */
    private app.editor.ui2.FilterEffectFragment pencilSketchPicked() throws Exception {
        open();
        tapTool(R.string.fenvaro_filters);
        app.editor.ui2.FilterEffectFragment filters = (app.editor.ui2.FilterEffectFragment) editor.presetController;
        tapItem(filters.detailRecycler, 0);
        tapItem(filters.filterRecycler, 2); // the pencil sketch
        // Blocks until the sampled colour moves off LEFT, so the pencil sketch has been rendered
        // before any caller presses OK or reads a colour.
        waitFor(() -> shown(0.25f) != LEFT);
        return filters;
    }

    /** Filters: the Art effects' names (art101 ...) and the group's name (Art) read whole in their lists on the screen. */
    @Test
    public void theArtEffectsAndTheirGroupsNamesAreWhole() throws Exception {
        open();
        tapTool(R.string.fenvaro_filters);
        app.editor.ui2.FilterEffectFragment filters = (app.editor.ui2.FilterEffectFragment) editor.presetController;
        idleFor(100); // a frame: the panel is laid out (the Art group's effects and the group list)
        // Both the effects list and the group list are checked, and the child-count assertion
        // keeps the check from passing on an empty list.
        for (RecyclerView list : new RecyclerView[]{filters.filterRecycler, filters.detailRecycler}) {
            assertTrue(list.getChildCount() > 0);
            assertEachWhole(list, R.id.editor_categoryItemText);
        }
    }

    @Test
    public void aPickedFilterChangesThePicture() throws Exception {
        app.editor.ui2.FilterEffectFragment filters = pencilSketchPicked();
        // OK commits the effect. The looper must then idle so the click's posted work runs before
        // the undo button is read.
        filters.getView().findViewById(R.id.editor_fxOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An enabled undo button shows that the edit went into the history.
        assertTrue(editor.undoButton.isEnabled());
    }

    @Test
    public void posterEmbossAndCartoonEachChangeThePictureAndTheStrengthBarAndItsNumberShowForEmbossAndCartoon() throws Exception {
        app.editor.ui2.FilterEffectFragment filters = pencilSketchPicked();
        for (int thumb : new int[]{5, 3, 4}) { // poster, emboss, cartoon
            // Captured once per pass in a local, because the waitFor lambda needs an effectively
            // final value.
            int before = shown(0.25f);
            tapItem(filters.filterRecycler, thumb);
            waitFor(() -> shown(0.25f) != before);
            // The poster thumb (5) shows neither the strength bar nor its number, while emboss (3)
            // and cartoon (4) show both. isShown also needs every ancestor to be visible.
            assertEquals(thumb != 5, editor.indicatorSeekBar.isShown());
            assertEquals(thumb != 5, editor.fxText.isShown());
        }
        // Cartoon is the last pass of the loop, so this is the cartoon colour on screen.
        int cartoon = shown(0.25f);
        filters.getView().findViewById(R.id.editor_fxOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved image, sampled at the same spot, must match what the screen showed before OK.
        assertColorAt("saved as shown", cartoon, save(), 0.25f, 0.5f);
    }

    /** The draw tool with one stroke drawn on the canvas; returns its brush. */
    private BrushView drawAStroke() throws InterruptedException {
        tapTool(R.string.imageDraw);
        // The assertion comes before the cast, so a wrong tool fails with a clear message rather
        // than a ClassCastException.
        assertTrue(editor.canvasController.selected instanceof app.editor.render.DrawingTool);
        BrushView brush = (BrushView) ((app.editor.render.DrawingTool) editor.canvasController.selected).selectedElement;
        ((ViewGroup) editor.findViewById(R.id.editor_brush_colors)).getChildAt(0).performClick(); // red
        View canvas = editor.editorView;
        // One base time is used for the whole gesture, because every event of a gesture carries
        // the same down time.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        // Moves step every 20 ms from (80,110) to (240,150). For example, i=5 gives 40+200=240 and
        // 100+50=150, which matches the UP point below.
        for (int i = 1; i <= 5; i++) canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 40 + i * 40, 100 + i * 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 240, 150, 0));
        // Lets the posted stroke handling finish before the caller inspects the brush's lines.
        shadowOf(Looper.getMainLooper()).idle();
        return brush;
    }

    @Test
    public void aBrushStrokeIsKept() throws Exception {
        open();
        // One down-move-up gesture must leave exactly one line.
        assertEquals(1, drawAStroke().lines.size());
    }

    /** Cutout: a stroke, OK, Cancel; Cutout again: a stroke, OK: the piece (strokes are taken again); Cancel, Draw: a stroke drawn and saved. */
    @Test
    public void afterACancelledCutoutTheNextCutoutsAndDrawsStrokesAreTaken() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        // The cutout is entered, stroked and cancelled twice, so the second pass checks that
        // strokes are still taken after a cancel.
        for (int i = 0; i < 2; i++) {
            tapTool(R.string.editor_cutout);
            smearAndCut();
            editor.findViewById(R.id.editor_cutoutCancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, drawAStroke().lines.size());
        editor.filterHost.getView().findViewById(R.id.editor_brush_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stroke was drawn in red (the first colour), so red pixels in the saved bitmap show
        // it was kept.
        assertTrue(red(save()) > 0);
    }

    /** The strongly red pixels of the screen where the editor shows the photo. */
    private int redShown() {
        // Captures the whole window, then crops it to the editor view's rectangle in window
        // coordinates.
        Bitmap screen = screenOf(editor.getWindow().getDecorView());
        int[] at = new int[2];
        editor.editorView.getLocationInWindow(at);
        // createBitmap throws if the view's rectangle reaches past the captured screen.
        return red(Bitmap.createBitmap(screen, at[0], at[1], editor.editorView.getWidth(), editor.editorView.getHeight()));
    }

    private static int red(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when red > 200 and green < 80, and blue is ignored. For example,
                // (255,0,0) counts, but (255,128,128) does not, because its green is 128.
                count += Color.red(c) > 200 && Color.green(c) < 80 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void holdingTheBrushPanelHidesTheStrokesUntilLetGoAndOkSavesThem() throws Exception {
        open();
        drawAStroke();
        assertTrue(redShown() > 0);
        // The finger on the panel where no control is (beside the first colour), through the window.
        View panel = editor.filterHost.getView(), colors = panel.findViewById(R.id.editor_brush_colors);
        int[] at = new int[2];
        colors.getLocationInWindow(at);
        // getRight is relative to the colour row, so adding at[0] gives window x one pixel right
        // of the first swatch. y is 2 px below the row's top.
        float x = at[0] + ((ViewGroup) colors).getChildAt(0).getRight() + 1, y = at[1] + 2;
        // The events go to the decor view so that they pass through the window's normal
        // hit-testing, as a real finger would.
        View window = editor.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // While the finger is down, no red is shown.
        assertEquals(0, redShown());
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        // After the UP (500 ms later), the strokes show again.
        assertTrue(redShown() > 0);
        panel.findViewById(R.id.editor_brush_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(red(save()) > 0);
    }

    @Test
    public void theFxStrengthChangesTheEffectShownAndSavedAndTheBarReopensAtThePanelsStrength() throws Exception {
        app.editor.ui2.FilterEffectFragment filters = pencilSketchPicked();
        int full = shown(0.25f);
        // Lowering the strength from its full value must change the rendered colour, which waitFor
        // below polls for.
        editor.indicatorSeekBar.setProgress(30);
        waitFor(() -> shown(0.25f) != full);
        int part = shown(0.25f);
        filters.getView().findViewById(R.id.editor_fxOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved image must carry the partial strength seen on screen, not the full one.
        assertColorAt("saved as shown", part, save(), 0.25f, 0.5f);
        tapTool(R.string.fenvaro_filters);
        // Reopening the filters must put the bar back at 100, not at the 30 set earlier.
        assertEquals(100, editor.indicatorSeekBar.getProgress());
    }

    @Test
    public void autoWhiteBalanceChangesThePicture() throws Exception {
        open();
        tapTool(R.string.editor_wb);
        editor.findViewById(R.id.editor_wbAuto).performClick();
        waitFor(() -> shown(0.25f) != LEFT);
        int balanced = shown(0.25f);
        editor.findViewById(R.id.editor_wbOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, the screen keeps the balanced colour rather than going back to the original.
        assertEquals(balanced, shown(0.25f));
    }
}
