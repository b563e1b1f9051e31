/*
 * Runs the editor in its Collage, Poster and Splicing modes on three generated photos and checks
 * what single cells do: tapping opens tool lists, the tools act on the tapped cell, long-press
 * drags swap photos, and outside taps close the tools. Each test opens the editor through
 * `openOnThree`, which waits until every cell holds a bitmap. It then sends real touch sequences
 * through the window's decor view, built from `touch` events that share one down time and advance
 * the main looper. Cell centres come from `onScreen`, which maps a cell's canvas rectangle to
 * screen pixels. Results are read from the saved bitmap through `assertInCell`, which turns a
 * point inside a cell into fractions of the whole layer. The `editor` field set by the host is the
 * shared state, and `layer()` reads the active layer from it each time.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.editor.render.CollageEditor;
import app.editor.ui2.OperatingFragment;
import app.element.CanvasView;
import ar.selfie.beauty.camera.R;

/**
 * A photo's cell in a collage, poster or film strip, with the editor opened as the app opens it on
 * three photos: a tap opens the cell's tools, which act on that cell; a long press lifts it and a
 * drag onto another cell swaps the two photos; a tap outside the photo closes the tools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCellsTest extends EditorTestHost {
    /**
     * Loaded means the layer exists, has at least one cell, and every cell's bitmap is set. The
     * `isEmpty` check matters because `allMatch` on an empty list returns true, and without it
     * `waitFor` could stop before any cell exists.
     */
    private static boolean loaded(CollageEditor<?> layer) {
        return layer != null && !layer.layerElements.isEmpty() && layer.layerElements.stream().allMatch(c -> c.bitmap != null);
    }

    /** A 300×200 photo, its left half one colour and its right half another. */
    private static Uri halves(String name, int left, int right) throws Exception {
        // The whole bitmap is filled with the left colour first. The clip then limits `drawColor`
        // to x 150..300, so only the right half gets the second colour.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.clipRect(150, 0, 300, 200);
        canvas.drawColor(right);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the two colours come back exactly when decoded. The quality
            // argument is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The editor in this mode on three photos: red|blue halves, green, yellow. */
    private CollageEditor<?> openOnThree(String mode) throws Exception {
        // The split photo goes first, so mirroring or swapping shows up as which half lands on
        // which side of a cell. `picture` is wrapped in a `File`, so it gives a path rather than a
        // URI.
        open(mode, java.util.Arrays.asList(halves("halves", RED, BLUE), Uri.fromFile(new File(picture("green", GREEN))),
                Uri.fromFile(new File(picture("yellow", YELLOW)))));
        // Cell bitmaps load after `open` returns, so tests must not touch cells until every one is
        // decoded.
        waitFor(() -> loaded(layer()));
        return layer();
    }

    private CollageEditor<?> layer() {
        // Takes the first non-null of three layer fields, in this order. If all three are null it
        // returns null, and `loaded` treats that as not ready.
        return editor.borderSettings != null ? editor.borderSettings : editor.batchEditor != null ? editor.batchEditor : editor.adjustPanel2;
    }

    /** Where this cell's centre is on the screen. */
    private float[] onScreen(CanvasView cell) {
        int[] at = new int[2];
        editor.editorView.getLocationOnScreen(at);
        // `cell.area` is in canvas coordinates. Adding `editorRect`'s left and top moves it into
        // the view, and the view's screen position moves it onto the screen. Example: view at (0,
        // 120), `editorRect` at (10, 30), cell centre (100, 80) gives (110, 230).
        return new float[]{at[0] + editor.editorView.editorRect.left + cell.area.centerX(), at[1] + editor.editorView.editorRect.top + cell.area.centerY()};
    }

    private void touch(int action, long down, float[] at) {
        // Every event of one gesture shares `down` as its down time, and the event time is now.
        // Gesture detectors use that pair to tell a tap from a long press.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        // Dispatching through the decor view lets the whole view tree route the event, as a real
        // finger would. Overlaid panels and fragments get their chance to take it before the
        // canvas does.
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to the pool; it must not be used after this line.
        event.recycle();
        // 16 ms is about one frame at 60 Hz. Advancing the looper by that much lets posted
        // callbacks and timed detectors run between events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** A finger's tap on this point of the screen. */
    private void tap(float[] at) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, at);
        // Down and up are one 16 ms step apart, well under the long-press timeout, so the gesture
        // reads as a tap.
        touch(MotionEvent.ACTION_UP, down, at);
        // Drains what the tap posted, such as the transaction that adds or removes the tool panel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on one cell until the long press, then drawn onto another and lifted. */
    private void dragOnto(CanvasView from, CanvasView to) {
        float[] a = onScreen(from), b = onScreen(to);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, a);
        // Holding for 800 ms passes the long-press timeout before the finger moves, which is what
        // lifts the cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each one tenth further along, so the tenth lands exactly on the target.
            // Example: a.x = 100 and b.x = 300 give 160 at i = 3.
            touch(MotionEvent.ACTION_MOVE, down, new float[]{a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10});
        }
        touch(MotionEvent.ACTION_UP, down, b);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour of the saved image at this point of a cell (0..1 of the cell), near the expected one. */
    private void assertInCell(String what, int expected, Bitmap saved, CanvasView cell, float fx, float fy) {
        // `bounds` is the whole layer's size in canvas units. The cell-relative point becomes a
        // fraction of the layer, which `assertColorAt` scales to the saved image. Example: cell
        // left 0, width 200, bounds width 400, fx 0.75 gives 150 / 400 = 0.375.
        RectF bounds = layer().bounds;
        assertColorAt(what, expected, saved, (cell.area.left + fx * cell.area.width()) / bounds.width(),
                (cell.area.top + fy * cell.area.height()) / bounds.height());
    }

    /** A tapped cell's tools (Replace, Swap, Flip horizontal, ...) read whole in their list on the screen. */
    @Test
    public void aCellsToolNamesAreWhole() throws Exception {
        openOnThree("Collage");
        // Tapping the first cell is what fills the operate list with that cell's tools.
        tap(onScreen(layer().layerElements.get(0)));
        idleFor(100); // a frame: the panel is laid out
        RecyclerView tools = editor.findViewById(R.id.editor_operate_listView);
        // At least three laid-out rows, so the check covers more than a single name.
        assertTrue(tools.getChildCount() >= 3);
        assertEachWhole(tools, R.id.editor_categoryItemText);
    }

    @Test
    public void collageCellToolsFlipTurnAndReplaceThatCellInTheSave() throws Exception {
        CollageEditor<?> collage = openOnThree("Collage");
        CanvasView first = collage.layerElements.get(0);
        tap(onScreen(first));
        // The tap must have added the collage tool fragment before its list items can be tapped.
        assertTrue(editor.activeCollageTool.isAdded());
        tapItem(R.id.editor_operate_listView, R.string.editor_operate_flip_horizontal);
        tapItem(R.id.editor_operate_listView, R.string.editor_operate_rorate_smooth);
        // Replace is tapped last, so the test also shows that the flip and turn stay on the cell
        // after its photo changes.
        tapItem(R.id.editor_operate_listView, R.string.editor_operate_replace);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(halves("fourth", GREEN, RED));
        // The picker's answer is sent back as a list of URIs under `key-select-uris`, as the
        // gallery would return it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key-select-uris", picked));
        // The new photo decodes off the main thread, so the save must wait until the cell has both
        // the new URI and a bitmap.
        waitFor(() -> first.bitmap != null && first.uri.equals(picked.get(0)));
        Bitmap saved = save();
        // The fourth photo (green|red) mirrored, turned 5 degrees clockwise: its halves' edge leans right at the top.
        float edge = 0.5f + 4 / first.area.width();
        assertInCell("mirrored: its right half on the left", RED, saved, first, 0.25f, 0.5f);
        assertInCell("mirrored: its left half on the right", GREEN, saved, first, 0.75f, 0.5f);
        assertInCell("turned: the edge passes right of the middle at the top", RED, saved, first, edge, 0.15f);
        assertInCell("turned: and left of it at the bottom", GREEN, saved, first, edge, 0.85f);
        assertInCell("the other cells keep their photos", GREEN, saved, collage.layerElements.get(1), 0.5f, 0.5f);
        assertInCell("the other cells keep their photos", YELLOW, saved, collage.layerElements.get(2), 0.5f, 0.5f);
    }

    @Test
    public void aReplacedCellKeepsTheEditsItsPhotoHad() throws Exception {
        CollageEditor<?> collage = openOnThree("Collage");
        CanvasView first = collage.layerElements.get(0);
        Bitmap unedited = first.bitmap;
        tapTool(R.string.fenvaro_adjust);
        android.widget.SeekBar seekBar = editor.findViewById(R.id.editor_tuneSeekBar);
        // `setProgress` does not call `onStopTrackingTouch`. The collage only applies the value on
        // release, so the release is called directly on the next line.
        seekBar.setProgress(seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar); // a collage takes the value on release
        // Compares by reference: the edit finishes when the cell holds a new bitmap object.
        waitFor(() -> first.bitmap != unedited);
        // OK commits the adjustment before the replace starts.
        editor.findViewById(R.id.editor_tuneMenuOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(onScreen(first));
        tapItem(R.id.editor_operate_listView, R.string.editor_operate_replace);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(new File(picture("fourth", GREEN))));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key-select-uris", picked));
        // Waits for the new URI and for `loadBitmap` to report two entries for it before saving.
        waitFor(() -> first.uri.equals(picked.get(0)) && editor.loadBitmap(first.uri).size() == 2);
        Bitmap saved = save();
        RectF bounds = layer().bounds, green = collage.layerElements.get(1).area;
        // Samples the untouched green cell's centre in the saved image. The fraction of `bounds`
        // is scaled by width − 1 and height − 1 and then rounded.
        int brighter = saved.getPixel(Math.round(green.centerX() / bounds.width() * (saved.getWidth() - 1)),
                Math.round(green.centerY() / bounds.height() * (saved.getHeight() - 1)));
        // The green cell is no longer plain green, so the adjustment reached it too. Its colour is
        // the brightened green the replaced cell must match.
        assertFalse(near(GREEN, brighter));
        assertInCell("the new photo brightened as the old one was", brighter, saved, first, 0.5f, 0.5f);
    }

    @Test
    public void aCellDraggedOntoAnotherTradesPhotosInCollagePosterAndFilmStrip() throws Exception {
        for (String mode : new String[]{"Collage", "Poster", "Splicing"}) {
            // Each mode reopens the editor from scratch, so one mode's swap does not carry into
            // the next.
            CollageEditor<?> layer = openOnThree(mode);
            CanvasView first = layer.layerElements.get(0), second = layer.layerElements.get(1);
            // The URIs are recorded before the drag, because the swap is checked against
            // `layer.uris` and not against the cells.
            Uri a = first.uri, b = second.uri;
            dragOnto(first, second);
            assertEquals(mode, b, layer.uris.get(0));
            assertEquals(mode, a, layer.uris.get(1));
            Bitmap saved = save();
            assertInCell(mode + ": the green photo in the first cell", GREEN, saved, layer.layerElements.get(0), 0.5f, 0.5f);
            // Red on the left quarter and blue on the right quarter show that the split photo
            // moved across without being flipped.
            assertInCell(mode + ": the red|blue photo in the second", RED, saved, layer.layerElements.get(1), 0.25f, 0.5f);
            assertInCell(mode + ": the red|blue photo in the second", BLUE, saved, layer.layerElements.get(1), 0.75f, 0.5f);
        }
    }

    @Test
    public void posterAndFilmStripCellToolsMirrorThatCellInTheSave() throws Exception {
        for (String mode : new String[]{"Poster", "Splicing"}) {
            CollageEditor<?> layer = openOnThree(mode);
            CanvasView first = layer.layerElements.get(0);
            // Opens the mode's template panel first, so the test can check that a cell tap
            // replaces it with the cell's tools.
            tapTool(mode.equals("Poster") ? R.string.editor_poster : R.string.intl_function_name_filmstrip);
            tap(onScreen(first));
            assertFalse(mode + ": the template panel closes for the cell's tools", editor.findViewById(R.id.editor_categoryFloatFragment).isShown());
            tapItem(R.id.editor_operate_listView, R.string.editor_operate_flip_horizontal);
            Bitmap saved = save();
            // The red|blue photo mirrored reads blue on the left quarter and red on the right
            // quarter.
            assertInCell(mode + ": mirrored", BLUE, saved, first, 0.25f, 0.5f);
            assertInCell(mode + ": mirrored", RED, saved, first, 0.75f, 0.5f);
            assertInCell(mode + ": the next cell as it was", GREEN, saved, layer.layerElements.get(1), 0.5f, 0.5f);
        }
    }

    @Test
    public void aTapOutsideThePhotoClosesTheCellTools() throws Exception {
        CollageEditor<?> collage = openOnThree("Collage");
        // The second cell is tapped so that the selection to be cleared is not the default first
        // cell.
        tap(onScreen(collage.layerElements.get(1)));
        OperatingFragment tools = editor.activeCollageTool;
        assertTrue(tools.isAdded());
        // Below the collage, above the tool bar.
        int[] at = new int[2];
        editor.editorView.getLocationOnScreen(at);
        // x is a fixed 160. y is halfway between the editor view's bottom on screen and the
        // category panel's top, a spot outside the photo.
        tap(new float[]{160, (at[1] + editor.editorView.getHeight() + editor.findViewById(R.id.editor_categoryPanel).getTop()) / 2f});
        assertFalse(tools.isAdded());
        // Closing the tools also clears the layer's selected cell.
        assertNull(collage.selectedItem);
    }
}
