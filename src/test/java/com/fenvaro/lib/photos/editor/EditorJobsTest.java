/*
 * Opens the editor on one generated photo and runs single-photo jobs through its tool bar: adjust
 * with undo and redo, crop's mirror, ratio, and straightening, text layers, and the save screen's
 * home button. Photo colours are checked on the screen, through the host's `shown` and `screenOf`,
 * and in the written file. The `save` override wraps the host's `saveImage`. It checks the saved
 * item's MediaStore row and decodes the written image, so every test that saves also checks where
 * and how the file was stored.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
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
import android.widget.SeekBar;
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
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.editor.EditorActions;
import app.editor.render.TextLayer;
import ar.selfie.beauty.camera.R;

/**
 * The editor's jobs on one photo, with the editor opened as the camera's review screen opens it
 * (edit button → PhotoEditor.Builder → PhotoEditorActivity) and the tools opened from its tool bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest extends EditorTestHost {
    @Override
    Bitmap save() throws InterruptedException {
        // The host writes the picture and returns the new item's URI, which `savedRow` reads back
        // as a row of column values.
        Uri saved = saveImage();
        ContentValues row = savedRow(saved);
        assertEquals("DCIM/Camera", row.getAsString("relative_path"));
        // `is_pending` of 0 means the item has been published. A pending MediaStore item stays
        // hidden from other apps.
        assertEquals(Integer.valueOf(0), row.getAsInteger("is_pending"));
        Bitmap written = savedImage(saved);
        // A null decode would mean the file was written but could not be read as an image.
        assertNotNull(written);
        return written;
    }

    @Test
    public void adjustUndoRedoAndSave() throws Exception {
        open();
        // Before any edit, the point a quarter of the way across shows the photo's left colour.
        assertEquals(LEFT, shown(0.25f));
        // A freshly opened photo has nothing to undo.
        assertFalse(editor.undoButton.isEnabled());
        tapTool(R.string.fenvaro_adjust);
        SeekBar seekBar = editor.findViewById(R.id.editor_tuneSeekBar);
        seekBar.setProgress(seekBar.getMax());
        // `setProgress` is called programmatically, so the listener is called by hand with
        // `fromUser` true. The tool then treats the change as coming from the user.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax(), true);
        // The preview is recomputed asynchronously, so the test waits until the shown colour
        // moves.
        waitFor(() -> shown(0.25f) != LEFT);
        int edited = shown(0.25f);
        // Only OK commits the edit to history, which is what enables undo.
        editor.findViewById(R.id.editor_tuneMenuOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.undoButton.isEnabled());

        editor.undoButton.performClick();
        assertEquals(LEFT, shown(0.25f));
        editor.redoButton.performClick();
        // Redo must bring back exactly the colour shown before the commit.
        assertEquals(edited, shown(0.25f));

        Bitmap written = save();
        // The saved image keeps the photo's 80-pixel width.
        assertEquals(80, written.getWidth());
        int x = written.getPixel(20, 30);
        // The written pixel's red may differ slightly from the preview after encoding, so it is
        // compared within 8.
        assertTrue("the saved image shows the edit", Math.abs(Color.red(x) - Color.red(edited)) < 8 && Color.red(x) != 150);
    }

    /** Adjust's names (Brightness, Contrast, ...) read whole under their icons, in their list on the screen. */
    @Test
    public void adjustsNamesAreWhole() throws Exception {
        open();
        tapTool(R.string.fenvaro_adjust);
        idleFor(100); // a frame: the panel is laid out
        RecyclerView names = editor.findViewById(R.id.editor_tuneMenuRecyclerView);
        // At least three rows must be laid out, so more than one name is checked.
        assertTrue(names.getChildCount() >= 3);
        assertEachWhole(names, R.id.editor_categoryItemText);
    }

    /** Adjust's sixth name (Temperature), tapped after the list is moved to it: it reads whole on one line, and the panel's top stays where it was. */
    @Test
    public void adjustsTemperatureTappedIsWholeAndThePanelKeepsItsPlace() throws Exception {
        open();
        tapTool(R.string.fenvaro_adjust);
        RecyclerView names = editor.findViewById(R.id.editor_tuneMenuRecyclerView);
        // Index 5 is the sixth name. It is scrolled into view so its holder exists before the tap.
        names.scrollToPosition(5);
        idleFor(100); // a frame: the panel is laid out, its list at Temperature
        View panel = editor.findViewById(R.id.editor_tuneContainer);
        int[] before = new int[2], after = new int[2];
        // The panel's position is recorded before the tap, so any shift caused by the selection
        // can be seen.
        panel.getLocationInWindow(before);
        names.findViewHolderForAdapterPosition(5).itemView.performClick();
        idleFor(100);
        // The holder is looked up again after the tap and a frame, because the tap may rebind the
        // row.
        TextView temperature = names.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.editor_categoryItemText);
        assertEquals(editor.getString(R.string.editor_tune_temperature), temperature.getText().toString());
        assertWhole(names, temperature);
        panel.getLocationInWindow(after);
        // Only the vertical position is compared, because the panel must not jump up or down.
        assertEquals(before[1], after[1]);
    }

    @Test
    public void homeOnTheSaveScreenGivesTheSavedPictureBackAndLeaves() throws Exception {
        open();
        Uri saved = saveImage();
        editor.saveFragment.getView().findViewById(R.id.editor_saved_home).performClick();
        assertTrue(editor.isFinishing());
        // The caller gets `RESULT_OK` with the saved item's URI as data.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(saved, shadowOf(editor).getResultIntent().getData());
    }

    @Test
    public void cropFlipsThePicture() throws Exception {
        open();
        tapTool(R.string.fenvaro_crop);
        // The mirror across the vertical axis swaps left and right.
        editor.findViewById(R.id.editor_cropMirrorV).performClick(); // the mirror across the vertical axis
        editor.findViewById(R.id.editor_cropOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap written = save();
        // In the 80-wide save, x = 10 is in the left half and x = 70 in the right half, so each
        // now shows the other half's colour.
        assertEquals(RIGHT, written.getPixel(10, 30));
        assertEquals(LEFT, written.getPixel(70, 30));
    }

    /** Crop: 16:9 chosen (the last ratio), OK; the panel opened again shows 16:9 chosen. */
    @Test
    public void cropShowsTheChosenRatioWhenOpenedAgain() throws Exception {
        open();
        tapTool(R.string.fenvaro_crop);
        RecyclerView ratios = editor.findViewById(R.id.editor_crop_recycler);
        // The list is laid out before and after the scroll, so the holder for index 10 exists to
        // be clicked.
        app.mivarex.ShopTestHost.layout(ratios);
        ratios.scrollToPosition(10);
        app.mivarex.ShopTestHost.layout(ratios);
        // The click goes to the ratio's icon view rather than the row.
        ratios.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.editor_ratio_icon).performClick();
        editor.findViewById(R.id.editor_cropOk).performClick();
        // Gives the panel time to close before it is opened again.
        idleFor(1000);
        tapTool(R.string.fenvaro_crop);
        // The reopened panel's adapter must still have index 10 selected.
        assertEquals(10, editor.layoutController.ratioAdapter.selectedIndex);
    }

    /** Crop: the photo shows above the panel, framed; Straight and its bar drawn to the end turn it on the screen before OK. */
    @Test
    public void cropShowsThePhotoAboveItsPanelAndTheTurnBeforeOk() throws Exception {
        open();
        tapTool(R.string.fenvaro_crop);
        idleFor(100); // a frame: laid out
        // `viewBounds` is where the photo sits inside the container, in the container's pixels.
        android.graphics.RectF photo = editor.cropController.viewBounds;
        View shown = editor.findViewById(R.id.editor_container), panel = editor.findViewById(R.id.editor_crop_main);
        int[] panelAt = new int[2], shownAt = new int[2];
        panel.getLocationOnScreen(panelAt);
        shown.getLocationOnScreen(shownAt);
        // The photo must have real height (over 100 px), and its bottom on screen must sit at or
        // above the panel's top.
        assertTrue("the photo above the panel: " + photo, photo.height() > 100 && shownAt[1] + photo.bottom <= panelAt[1]);
        Bitmap screen = screenOf(shown);
        assertEquals(LEFT, screen.getPixel((int) (photo.left + photo.width() * 0.25f), (int) photo.centerY()));
        assertEquals(RIGHT, screen.getPixel((int) (photo.left + photo.width() * 0.75f), (int) photo.centerY()));
        // One pixel inside the photo's left edge is the frame. Its green and blue must be above
        // 120, as for white, which the left half's colour alone does not give.
        int edge = screen.getPixel((int) photo.left + 1, (int) photo.centerY());
        assertTrue("the frame's white edge: " + Integer.toHexString(edge), Color.green(edge) > 120 && Color.blue(edge) > 120);

        editor.findViewById(R.id.editor_cropStraight).performClick();
        idleFor(100);
        View bar = editor.findViewById(R.id.editor_cropSeekBar);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share time `t`. Down is at the bar's middle, and move and up are at
            // its right end, so the bar is drawn to its end.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? bar.getWidth() / 2f : bar.getWidth(), bar.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Turned by 45°, the line between the halves runs slantwise: near the top, both sides of the middle show one half.
        screen = screenOf(shown);
        int topLeft = screen.getPixel((int) (photo.left + photo.width() * 0.4f), (int) (photo.top + photo.height() * 0.1f));
        assertTrue(Integer.toHexString(topLeft), topLeft == LEFT || topLeft == RIGHT);
        // Points at 0.4 and 0.6 of the width, near the top, must show the same colour. Before the
        // turn they would show different halves.
        assertEquals(topLeft, screen.getPixel((int) (photo.left + photo.width() * 0.6f), (int) (photo.top + photo.height() * 0.1f)));
    }

    @Test
    public void typedTextGoesIntoANewTextLayer() throws Exception {
        open();
        tapTool(R.string.fenvaro_text);
        // Opening the text tool selects a new text layer straight away.
        assertTrue(editor.canvasController.selected instanceof TextLayer);
        editor.textInput.setText("Hello");
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK puts the typed text into the layer's current element.
        assertEquals("Hello", ((TextLayer) editor.canvasController.selected).getCurrentElement().text.toString());
        // A second text session adds a new text; it doesn't overwrite the typed one.
        tapTool(R.string.fenvaro_text);
        TextLayer texts = (TextLayer) editor.canvasController.selected;
        // The second session adds an element to the same layer instead of replacing the first.
        assertEquals(2, texts.layerElements.size());
        assertEquals("Hello", ((app.element.LayerItem) texts.layerElements.get(0)).text.toString());
    }
}
