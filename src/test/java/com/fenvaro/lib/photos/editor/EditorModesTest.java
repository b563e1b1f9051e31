/*
 * Tests that open the photo editor in its Collage, Poster and Splicing modes on solid-colour
 * photos, drive its panels, menus, dialogs and Back, and check the result. Each test waits until
 * the mode's layer holds a bitmap in every cell, using loaded as the shared readiness check. It
 * then acts through the editor's listeners or real touches. Finally it samples the saved bitmap at
 * cell centres and border points with assertColorAt. Dialog taps are sent as raw down/up events to
 * the dialog's decor view at the target view's window position, so they pass through the dialog's
 * own touch handling rather than performClick.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.editor.EditorActions.LayoutMode;
import app.editor.SliderCallback;
import app.editor.render.CollageEditor;
import app.element.CanvasView;
import ar.selfie.beauty.camera.R;

/**
 * The editor opened as the app opens it on several photos (EditorLauncher → PhotoEditor.Builder
 * with the mode): each mode lays the photos out, its panels change the layout, and save writes
 * one image that shows every photo where the layout puts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorModesTest extends EditorTestHost {
    /**
     * True only when the layer exists, has at least one element and every element's bitmap is set.
     * An empty element list counts as not loaded, so a waitFor cannot pass before the cells are
     * created.
     */
    private static boolean loaded(CollageEditor<?> layer) {
        if (layer == null || layer.layerElements.isEmpty()) {
            return false;
        }
        for (CanvasView cell : layer.layerElements) {
            if (cell.bitmap == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void collageLaysThePhotosOutAndSavesThemInTheChosenLayout() throws Exception {
        PhotoEditorActivity editor = open("Collage", RED, GREEN, BLUE);
        assertEquals(LayoutMode.Collage, editor.getLayoutMode());
        waitFor(() -> loaded(editor.borderSettings));
        // The menu's Layout entry opens the layout panel, which offers every layout with three cells; a tap picks the second.
        int first = editor.borderSettings.layout.id;
        editor.editorListenerImpl.toggleLayout();
        // At least two children must exist because the tap goes to child index 1.
        waitFor(() -> editor.categoryFloatFragment2 != null && editor.categoryFloatFragment2.layoutsRecyclerView != null
                && editor.categoryFloatFragment2.layoutsRecyclerView.getChildCount() > 1);
        editor.categoryFloatFragment2.layoutsRecyclerView.getChildAt(1).performClick();
        assertTrue(editor.borderSettings.layout.id != first);
        // The border panel's outer and corner sliders.
        SliderCallback border = editor.getSliderState();
        border.setProgress(30);
        border.setMaxValue(50);
        Bitmap saved = save();
        for (int i = 0; i < 3; i++) {
            android.graphics.RectF cell = editor.borderSettings.layout.cells.get(i);
            // The photo colours are indexed in the order they were opened, so cell i must show
            // colour i; assertColorAt takes the cell centre in the same units as the layout's cell
            // rects.
            assertColorAt("photo " + i, new int[]{RED, GREEN, BLUE}[i], saved, cell.centerX(), cell.centerY());
        }
        // The borders grow with the saved size; the first cell's corner is rounded off.
        float screen = editor.borderSettings.bounds.width();
        // Saved pixels per screen pixel of the editor bounds, falling back to 1 when the bounds
        // have no width to avoid dividing by zero; e.g. a 360-wide screen and a 1080-wide save
        // give unit 3.
        float unit = screen > 0 ? saved.getWidth() / screen : 1f;
        // A screen offset of 15 is half the 30 set on the outer slider. With unit 3 it becomes 45
        // saved pixels, passed as the fraction 45/1080; y 0.3 keeps the sample away from the
        // corners.
        assertColorAt("outer border", Color.WHITE, saved, 15 * unit / saved.getWidth(), 0.3f);
        // At 33 screen units on both axes the point lies past the straight border, so only the
        // rounded corner can keep it white.
        assertColorAt("rounded corner", Color.WHITE, saved, 33 * unit / saved.getWidth(), 33 * unit / saved.getHeight());
        assertColorAt("inside the corner", RED, saved, 60 * unit / saved.getWidth(), 60 * unit / saved.getHeight());
    }

    @Test
    public void posterPutsThePhotosIntoTheTemplatesCellsOverItsPicture() throws Exception {
        PhotoEditorActivity editor = open("Poster", RED, BLUE);
        assertEquals(LayoutMode.Poster, editor.getLayoutMode());
        waitFor(() -> loaded(editor.batchEditor));
        // The first template from the poster list, applied with a yellow picture as its background
        // so uncovered areas are recognisable.
        q9.PosterLayout template = editor.effectFragmentHolder.getItem(0);
        editor.editorCallbackImpl.applyLayout(template, picture("poster", YELLOW), 0, false);
        Bitmap saved = save();
        List<android.graphics.RectF> cells = editor.batchEditor.layout.cells;
        // Two opened photos must give exactly two cells.
        assertEquals(2, cells.size());
        assertColorAt("photo 0", RED, saved, cells.get(0).centerX(), cells.get(0).centerY());
        assertColorAt("photo 1", BLUE, saved, cells.get(1).centerX(), cells.get(1).centerY());
        // A point near the top-left corner lies outside both cells, so the template picture must
        // show there.
        assertColorAt("the poster's picture outside the cells", YELLOW, saved, 0.02f, 0.02f);
    }

    @Test
    public void splicingStacksThePhotosInTheFilmStripTemplate() throws Exception {
        PhotoEditorActivity editor = open("Splicing", RED, GREEN, BLUE);
        assertEquals(LayoutMode.Splicing, editor.getLayoutMode());
        waitFor(() -> loaded(editor.adjustPanel2));
        splicing.SplicingLayout template = editor.itemAdapter.getItem(0);
        // The first film-strip template takes exactly three images, matching the three photos
        // opened.
        assertEquals(3, template.imageCount);
        editor.editorCallbackImpl.applyLayout(template, picture("strip", YELLOW), 0, false);
        Bitmap saved = save();
        List<android.graphics.RectF> cells = editor.adjustPanel2.layout.cells;
        for (int i = 0; i < 3; i++) {
            assertColorAt("photo " + i, new int[]{RED, GREEN, BLUE}[i], saved, cells.get(i).centerX(), cells.get(i).centerY());
        }
    }

    @Test
    public void posterAndFilmStripAreSavedInTheirShapeOnTheScreen() throws Exception {
        for (String mode : new String[]{"Poster", "Splicing"}) {
            PhotoEditorActivity editor = open(mode, RED, GREEN, BLUE);
            // A one-element array lets the lambda record which layer it checked, since captured
            // locals must be effectively final; the layer is read again after saving.
            CollageEditor<?>[] layer = {null};
            waitFor(() -> loaded(layer[0] = mode.equals("Poster") ? editor.batchEditor : editor.adjustPanel2));
            Bitmap saved = save();
            // The saved image's width-to-height ratio must match the editor view's within 0.01;
            // the mode name is the failure message.
            assertEquals(mode, editor.editorView.getEditorWidth() / (float) editor.editorView.getEditorHeight(), saved.getWidth() / (float) saved.getHeight(), 0.01f);
            // Index 2 is the third cell, which holds the third photo, blue.
            android.graphics.RectF last = layer[0].layout.cells.get(2);
            assertColorAt(mode + ": the third photo", BLUE, saved, last.centerX(), last.centerY());
        }
    }

    /** The collage's title opens the type switch; a tap on its Poster row opens the poster editor on the same photos. */
    @Test
    public void theTitlesPosterRowOpensThePosterEditorOnTheSamePhotos() throws Exception {
        PhotoEditorActivity collage = open("Collage", RED, GREEN, BLUE);
        waitFor(() -> loaded(collage.borderSettings));
        collage.findViewById(R.id.editor_toolbar_title).performClick();
        android.app.Dialog types = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        idleFor(600); // the panel slides in
        // The touch goes to the centre of the Poster label, in window coordinates; down and up
        // share time t so they form a tap.
        View label = types.findViewById(R.id.tv_type_switch_poster);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            types.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + label.getWidth() / 2f, at[1] + label.getHeight() / 2f, 0));
        }
        // Runs the click handlers posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(collage).getNextStartedActivity();
        assertNotNull("the row's tap opens an editor", next);
        // The new activity is also stored in the inherited editor field, replacing the collage.
        PhotoEditorActivity poster = editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
        assertEquals("Poster", ((Toolbar) poster.findViewById(R.id.editor_toolbar)).getTitle().toString());
        waitFor(() -> loaded(poster.batchEditor));
        Bitmap saved = save();
        for (int i = 0; i < 3; i++) {
            android.graphics.RectF cell = poster.batchEditor.layout.cells.get(i);
            assertColorAt("photo " + i, new int[]{RED, GREEN, BLUE}[i], saved, cell.centerX(), cell.centerY());
        }
    }

    @Test
    public void backClosesThePosterAndFilmStripPanelsBeforeItLeavesTheEditor() throws Exception {
        for (String mode : new String[]{"Poster", "Splicing"}) {
            PhotoEditorActivity editor = open(mode, RED, GREEN, BLUE);
            // Only panel visibility is checked here, so the editor's load flag is enough and cell
            // bitmaps are not awaited.
            waitFor(() -> editor.isLoaded);
            tapTool(mode.equals("Poster") ? R.string.editor_poster : R.string.intl_function_name_filmstrip);
            View panel = (mode.equals("Poster") ? editor.posterFragment : editor.splicingFragment).getView();
            assertTrue(mode, panel.isShown());
            // The first Back must only close the open panel.
            editor.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(mode + ": the panel closes", panel.isShown());
            assertFalse(mode + ": the editor stays", editor.isFinishing());
            // Back again leaves (nothing was edited, so without the exit dialog).
            editor.onBackPressed();
            assertTrue(mode + ": the editor leaves", editor.isFinishing());
        }
    }

    /** After a kept edit on a poster, Back closes its panel and Back shows the exit dialog: a tap beside Discard closes it, Discard leaves. */
    @Test
    public void theExitDialogClosesOnATapBesideDiscardAndDiscardLeavesTheEditor() throws Exception {
        PhotoEditorActivity editor = open("Poster", RED, GREEN, BLUE);
        waitFor(() -> loaded(editor.batchEditor));
        tapTool(R.string.fenvaro_adjust);
        android.widget.SeekBar seekBar = editor.findViewById(R.id.editor_tuneSeekBar);
        // setProgress fires no touch-tracking callbacks, so onStopTrackingTouch is called by hand
        // to apply the value.
        seekBar.setProgress(seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // OK keeps the edit, which makes the later Back show the exit dialog.
        editor.findViewById(R.id.editor_tuneMenuOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapTool(R.string.editor_poster);
        View panel = editor.posterFragment.getView();
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShown());
        // The first pass taps below Discard, which must close the dialog and keep the editor; the
        // second pass shows the dialog again and taps Discard, which must finish the editor.
        for (boolean discard : new boolean[]{false, true}) {
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(exit.isShowing());
            View label = exit.findViewById(R.id.tv_discard);
            int[] at = new int[2];
            label.getLocationInWindow(at);
            float y = at[1] + label.getHeight() / 2f + (discard ? 0 : 200); // on Discard, or well below it
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                exit.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + label.getWidth() / 2f, y, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(exit.isShowing());
            // The editor finishes exactly when Discard itself was tapped.
            assertEquals(discard, editor.isFinishing());
        }
    }

    @Test
    public void undoAndRedoHideWhileTheLayoutPanelIsOpenAndComeBackAfter() throws Exception {
        PhotoEditorActivity editor = open("Collage", RED, GREEN, BLUE);
        waitFor(() -> editor.isLoaded);
        tapTool(R.string.layout_text);
        assertEquals(View.GONE, editor.undoButton.getVisibility());
        assertEquals(View.GONE, editor.redoButton.getVisibility());
        // A second tap on the same tool closes the layout panel, which brings undo and redo back.
        tapTool(R.string.layout_text);
        assertEquals(View.VISIBLE, editor.undoButton.getVisibility());
        assertEquals(View.VISIBLE, editor.redoButton.getVisibility());
    }
}
