package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.mivarex.activity.FreeBackgroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.editor.render.FreeBackgroundLayer;
import app.editor.ui2.BackgroundFragment;
import app.editor.ui2.FreeBackgroundFragment;
import app.mivarex.ShopTestHost;
import ar.selfie.beauty.camera.R;
import model.BackgroundItem;

/**
 * The editor's panels that compare, focus, cut out and change the background, each opened from its
 * tool-bar button on the editor as the app opens it, and the saved file read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest extends EditorTestHost {
    private void press(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The compare button is back after a crop; pressed it shows the original, released the edit. */
    @Test
    public void compareShowsTheOriginalWhilePressed() throws Exception {
        open();
        View compare = editor.findViewById(R.id.editor_original_comparsion);
        tapTool(R.string.fenvaro_crop);
        editor.findViewById(R.id.editor_cropMirrorV).performClick();
        editor.findViewById(R.id.editor_cropOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, compare.getVisibility());

        tapTool(R.string.fenvaro_adjust);
        SeekBar seekBar = editor.findViewById(R.id.editor_tuneSeekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax(), true);
        waitFor(() -> shown(0.25f) != LEFT);
        int edited = shown(0.25f);
        editor.findViewById(R.id.editor_tuneMenuOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(compare, MotionEvent.ACTION_DOWN);
        assertEquals(LEFT, shown(0.25f));
        press(compare, MotionEvent.ACTION_UP);
        assertEquals(edited, shown(0.25f));
    }

    /** Beauty: the photo shows above its panel, and the Beauty tab's Whiten, its word and its bar, lie on the screen. */
    @Test
    public void beautyShowsThePhotoAboveItsPanelAndWhitenOnTheScreen() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.beauty);
        idleFor(100);
        RectF photo = editor.cropController.viewBounds;
        View shown = editor.findViewById(R.id.editor_container), panel = editor.findViewById(R.id.editor_skin_main);
        int[] panelAt = new int[2], shownAt = new int[2], barAt = new int[2];
        panel.getLocationOnScreen(panelAt);
        shown.getLocationOnScreen(shownAt);
        assertTrue("the photo above the panel: " + photo, photo.height() > 100 && shownAt[1] + photo.bottom <= panelAt[1]);
        assertEquals(LEFT, screenOf(shown).getPixel((int) (photo.left + photo.width() / 4), (int) photo.centerY()));
        assertWhole(panel, editor.findViewById(R.id.editor_skin_whiten_text));
        View bar = editor.findViewById(R.id.editor_skin_whiten_seekBar);
        bar.getLocationOnScreen(barAt);
        assertTrue("Whiten's bar at " + barAt[1], bar.getWidth() > 100 && barAt[1] + bar.getHeight() <= panel.getRootView().getHeight());
    }

    /** Beauty's Hand tab (Auto): the end of a Smooth drag smooths the photo at the new value at once (0: as it was). */
    @Test
    public void beautySmoothAppliesAtTheDragsEnd() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.beauty);
        editor.findViewById(R.id.editor_skin_white_hand).performClick();
        waitFor(() -> shown(0.49f) != LEFT); // Auto: smoothed at the bar's value (the colour edge)
        SeekBar smooth = editor.findViewById(R.id.editor_skin_white_filter_seekBar);
        for (int value : new int[]{0, 100}) {
            smooth.setProgress(value);
            shadowOf(smooth).getOnSeekBarChangeListener().onStopTrackingTouch(smooth);
            waitFor(() -> (shown(0.49f) == LEFT) == (value == 0));
        }
    }

    /** Beauty, Hand, Manual: the photo as it was; a stroke along the bottom, OK: the save smoothed there only. */
    @Test
    public void beautyManualSmoothsWhereItIsPainted() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.beauty);
        editor.findViewById(R.id.editor_skin_white_hand).performClick();
        editor.findViewById(R.id.editor_skin_white_manual).performClick();
        strokeAlongTheBottom();
        waitFor(() -> editor.cropController.sourceBitmap.getPixel(38, 45) != LEFT);
        editor.findViewById(R.id.editor_skinOk).performClick();
        idleFor(1100);
        Bitmap saved = save();
        assertNotEquals("smoothed where painted", LEFT, saved.getPixel(38, 45));
        assertEquals("as it was elsewhere", LEFT, saved.getPixel(38, 5));
    }

    /** Blur's Hand, then Beauty's Hand, Manual: a stroke shows on the screen; Cancel: the screen shows the photo as it was. */
    @Test
    public void aHandStrokeCancelledLeavesThePhotoAsItWas() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.blur_text);
        editor.findViewById(R.id.editor_focus_hand).performClick();
        strokeShownThenCancelled(R.id.editor_focusCancel);
        tapTool(R.string.beauty);
        editor.findViewById(R.id.editor_skin_white_hand).performClick();
        editor.findViewById(R.id.editor_skin_white_manual).performClick();
        strokeShownThenCancelled(R.id.editor_skinCancel);
    }

    private void strokeShownThenCancelled(int cancel) throws InterruptedException {
        int before = onScreenAtTheStroke();
        strokeAlongTheBottom();
        waitFor(() -> onScreenAtTheStroke() != before);
        strokeAlongTheBottom(); // Cancel comes while this stroke's render is still on its way
        editor.findViewById(cancel).performClick();
        java.util.concurrent.CountDownLatch rendered = new java.util.concurrent.CountDownLatch(1);
        editor.processingService.workerHandler.post(rendered::countDown);
        assertTrue(rendered.await(30, java.util.concurrent.TimeUnit.SECONDS));
        idleFor(1100);
        assertEquals(before, onScreenAtTheStroke());
    }

    /** The screen's colour at the photo's point (38, 45) of 80 × 60, where strokeAlongTheBottom crosses it. */
    private int onScreenAtTheStroke() {
        RectF photo = editor.cropController.viewBounds;
        return screenOf(editor.findViewById(R.id.editor_container)).getPixel((int) (photo.left + photo.width() * 38 / 80), (int) (photo.top + photo.height() * 45 / 60));
    }

    /** A stroke on the photo along its bottom, across its colour edge. */
    private void strokeAlongTheBottom() {
        RectF shown = editor.cropController.viewBounds;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            editor.editorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, shown.width() * (0.3f + i * 0.1f), shown.height() * 0.75f, 0));
        }
    }

    /** Round, then rect: the saved picture is blurred across the colour edge away from the focus band. */
    @Test
    public void focusBlursOutsideTheFocusArea() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.blur_text);
        editor.findViewById(R.id.editor_focus_round).performClick();
        editor.findViewById(R.id.editor_focus_rect).performClick();
        waitFor(() -> editor.cropController.sourceBitmap.getPixel(38, 2) == LEFT && editor.cropController.sourceBitmap.getPixel(38, 30) != LEFT);
        editor.findViewById(R.id.editor_focusOk).performClick();
        idleFor(1100);
        assertTrue(editor.undoButton.isEnabled());
        Bitmap saved = save();
        // The band runs along the top (the focus point is where a finger last was: none yet, the corner).
        assertEquals("sharp in the band", LEFT, saved.getPixel(38, 2));
        assertNotEquals("blurred below it", LEFT, saved.getPixel(38, 30));
        assertNotEquals("blurred at the bottom", LEFT, saved.getPixel(38, 57));
    }

    /** Hand: the brush sizes' preselected third point keeps the brush's size; a stroke along the bottom, across the
     * colour edge, is blurred there in the save; the top stays sharp. */
    @Test
    public void handBlurBlursWhereItIsPainted() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.blur_text);
        editor.findViewById(R.id.editor_focus_hand).performClick();
        int size = editor.cropController.strokeWidth;
        com.fenvaro.lib.photos.editor.widget.PointSeekBar sizes = editor.findViewById(R.id.editor_focus_paint_size);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            sizes.dispatchTouchEvent(MotionEvent.obtain(t, t, action, sizes.centerX(2), sizes.getHeight() / 2f, 0));
        }
        assertEquals(size, editor.cropController.strokeWidth);
        strokeAlongTheBottom();
        editor.findViewById(R.id.editor_focusOk).performClick();
        // on screen: the strokes' blur
        waitFor(() -> editor.cropController.sourceBitmap.getPixel(38, 45) != LEFT && editor.cropController.sourceBitmap.getPixel(38, 5) == LEFT);
        idleFor(1100);
        Bitmap saved = save();
        assertNotEquals("blurred where painted", LEFT, saved.getPixel(38, 45));
        assertEquals("sharp elsewhere", LEFT, saved.getPixel(38, 5));
    }

    /** A lasso round the left part of the photo: the rest goes on screen, and the save keeps only the subject. */
    @Test
    public void cutoutKeepsTheSubject() throws Exception {
        openCutoutAndLassoTheLeftPart();
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        waitFor(() -> Color.alpha(shown(0.75f)) == 0);
        assertEquals(LEFT, shown(0.2f));
        Bitmap saved = savedByCutoutOk();
        assertEquals(LEFT, saved.getPixel(20, 30));
        assertNotEquals(RIGHT, saved.getPixel(60, 30));
    }

    /** After the cutout's OK, the background's Blur puts the photo, blurred, behind the subject in the save. */
    @Test
    public void cutoutBackgroundBlurShowsThePhotoBlurredBehind() throws Exception {
        openCutoutAndLassoTheLeftPart();
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        waitFor(() -> Color.alpha(shown(0.75f)) == 0);
        editor.findViewById(R.id.editor_cutout_blur).performClick();
        waitFor(() -> editor.filterEditor.drawable != null);
        Bitmap saved = savedByCutoutOk();
        assertTrue("the photo behind", near(RIGHT, saved.getPixel(70, 30)));
        int edge = saved.getPixel(38, 30);
        assertTrue("blurred at its edge: " + Integer.toHexString(edge), !near(LEFT, edge) && !near(RIGHT, edge));
    }

    /** Preview shows the lasso's cut over the drawing, keeps nothing in the photo or its history, and lets two fingers zoom; off, the drawing is back. */
    @Test
    public void cutoutPreviewShowsTheCutAndKeepsNothing() throws Exception {
        openCutoutAndLassoTheLeftPart();
        View preview = editor.findViewById(R.id.editor_cutout_preview);
        preview.performClick();
        app.element.CutoutElement cutout = (app.element.CutoutElement) editor.activeSplicingEditor.element;
        waitFor(() -> cutout.resultBitmap != null);
        Bitmap shownCut = cutout.resultBitmap;
        assertTrue(cutout.inputLocked && editor.gestureLayout.canOperate);
        assertEquals(LEFT, shownCut.getPixel(shownCut.getWidth() / 4, shownCut.getHeight() / 2));
        assertEquals(0, Color.alpha(shownCut.getPixel(shownCut.getWidth() * 3 / 4, shownCut.getHeight() / 2)));
        assertEquals(RIGHT, shown(0.75f));
        assertFalse(editor.undoButton.isEnabled());
        preview.performClick();
        assertFalse(cutout.inputLocked || editor.gestureLayout.canOperate);
    }

    /** The photo opened in the cutout panel, and a lasso drawn round its left part. */
    private void openCutoutAndLassoTheLeftPart() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.editor_cutout);
        View canvas = editor.editorView;
        RectF shown = editor.cropController.viewBounds;
        float[][] lasso = {{0.06f, 0.1f}, {0.4f, 0.1f}, {0.4f, 0.9f}, {0.06f, 0.9f}, {0.06f, 0.12f}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < lasso.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == lasso.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, shown.width() * lasso[i][0], shown.height() * lasso[i][1], 0));
        }
    }

    /** The cutout's shape tool: the photo is cut to the picked shape (OK, then OK), which the save keeps. */
    private Bitmap cutToShape(int shape) throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.editor_cutout);
        editor.findViewById(R.id.editor_cutout_shape).performClick();
        waitFor(() -> editor.colorFragment.shapeAdapter.getItemCount() == 12);
        tapItem(editor.colorFragment.shapeRecycler, shape);
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        waitFor(() -> Color.alpha(shown(0.9f)) == 0);
        return savedByCutoutOk();
    }

    /** The pixels of the photo's left half that a cut kept. */
    private static int kept(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += near(LEFT, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void twoCutoutShapesGiveTwoOutlines() throws Exception {
        // The triangle stands in the square's box (the shapes' paths are 100 wide), at half its area.
        int square = kept(cutToShape(1)), triangle = kept(cutToShape(4));
        assertTrue(square + " and " + triangle, triangle > 0 && square > triangle * 3 / 2 && square < 80 * 60 / 2);
    }

    /** A three-photo collage, its cells filled, with the Background panel open on its three tabs. */
    private BackgroundFragment openCollageBackground() throws Exception {
        open("Collage", RED, GREEN, BLUE);
        waitFor(() -> editor.borderSettings != null && editor.borderSettings.layerElements.size() == 3
                && editor.borderSettings.layerElements.get(2).bitmap != null);
        tapTool(R.string.editor_background);
        BackgroundFragment panel = (BackgroundFragment) editor.editorHost;
        waitFor(() -> panel.tabRecycler.getAdapter().getItemCount() == 3);
        return panel;
    }

    /**
     * A built-in picture fills the collage's borders in the saved file, and cancel puts the white back;
     * a palette colour, confirmed with the panel's OK (on the screen), is saved.
     */
    @Test
    public void collageBackgroundPictureCancelledThenColourConfirmed() throws Exception {
        BackgroundFragment panel = openCollageBackground();
        tapItem(panel.tabRecycler, 1);
        waitFor(() -> panel.backgroundAdapter.getItemCount() > 0);
        tapItem(panel.backgroundRecycler, 0);
        int picture = BitmapFactory.decodeFile(panel.backgroundAdapter.items.get(0).localPath).getPixel(0, 0);
        waitFor(() -> editor.filterEditor.drawable != null);
        Bitmap saved = save();
        assertTrue(near(picture, saved.getPixel(2, saved.getHeight() / 2)));
        panel.getView().findViewById(R.id.editor_bg_cancel).performClick();
        saved = save();
        assertTrue(near(Color.WHITE, saved.getPixel(2, saved.getHeight() / 2)));

        tapTool(R.string.editor_background);
        BackgroundFragment again = (BackgroundFragment) editor.editorHost;
        again.getView().findViewById(R.id.editor_background_color).performClick();
        tapItem(again.colorRecycler, 3);
        idleFor(100); // a frame: the panel is laid out
        View confirm = again.getView().findViewById(R.id.editor_bg_confirm);
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        assertTrue("confirm at " + at[1], at[1] + confirm.getHeight() <= editor.getWindow().getDecorView().getHeight());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isAdded());
        saved = save();
        assertTrue(near(again.colorAdapter.colorAt(3), saved.getPixel(2, saved.getHeight() / 2)));
    }

    /** The chosen background head lies whole in its list on the screen, framed: the collage's tabs, then the cutout's heads. */
    @Test
    public void theChosenBackgroundHeadIsWholeAndFramed() throws Exception {
        BackgroundFragment panel = openCollageBackground();
        idleFor(100); // a frame: the panel is laid out
        panel.tabRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(100);
        assertHeadFramed(panel.tabRecycler, 1);

        openCutoutAndLassoTheLeftPart();
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        waitFor(() -> Color.alpha(shown(0.75f)) == 0);
        RecyclerView heads = editor.colorFragment.headRecycler;
        waitFor(() -> heads.getAdapter().getItemCount() > 0);
        idleFor(100);
        heads.findViewHolderForAdapterPosition(1).itemView.performClick(); // (the pick shows the custom colour's label above the heads)
        idleFor(100);
        heads.requestRectangleOnScreen(new android.graphics.Rect(0, 0, heads.getWidth(), heads.getHeight()), true); // the panel scrolled to them
        idleFor(100);
        assertHeadFramed(heads, 1);
    }

    private static void assertHeadFramed(RecyclerView list, int chosen) {
        View item = list.findViewHolderForAdapterPosition(chosen).itemView;
        assertFramed(list, item.findViewById(R.id.editor_adapter_collage_background_head),
                item.findViewById(R.id.editor_adapter_collage_background_head_border));
    }

    /** The photo picker's answer: this one photo picked for the request the editor started. */
    private void pickPhoto(int requestCode, int color) throws IOException {
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(new File(picture("own", color))));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key-select-uris", picked));
    }

    /** The collage background's own-photo button opens the photo picker; the photo picked fills the borders in the saved file. */
    @Test
    public void collageBackgroundOwnPhotoIsPickedAndSaved() throws Exception {
        open("Collage", RED, GREEN, BLUE);
        waitFor(() -> editor.borderSettings != null && editor.borderSettings.layerElements.size() == 3);
        tapTool(R.string.editor_background);
        ((BackgroundFragment) editor.editorHost).getView().findViewById(R.id.editor_background_custom).performClick();
        pickPhoto(5, YELLOW);
        waitFor(() -> editor.filterEditor != null && editor.filterEditor.drawable != null);
        Bitmap saved = save();
        assertTrue(near(YELLOW, saved.getPixel(2, saved.getHeight() / 2)));
    }

    /** A photo picked with the free background's own-photo button opens the panel's blur row and lets the preset go; a cancelled pick closes the row. */
    @Test
    public void freeBackgroundOwnPhotoOpensTheBlurRowAndACancelClosesIt() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication()); // the panel's list starts the shop catalogue's work
        try {
            open("Free", RED, BLUE);
            waitFor(() -> editor.brushTool != null);
            tapTool(R.string.editor_background);
            FreeBackgroundFragment panel = editor.editFragment;
            waitFor(() -> firstOfType(panel.backgroundList, 0, 1) > 0);
            tapItem(panel.backgroundRecycler, firstOfType(panel.backgroundList, 0, 1));
            panel.customButton.performClick();
            pickPhoto(7, YELLOW);
            assertEquals(View.VISIBLE, panel.blurLayout.getVisibility());
            assertEquals(-1, panel.backgroundAdapter.selectedIndex);
            panel.customButton.performClick();
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertFalse(panel.customImage);
            assertEquals(View.GONE, panel.blurLayout.getVisibility());
        } finally {
            ShopTestHost.stop();
        }
    }

    /** A photo whose left half is red and right half blue, as a Uri. */
    private static Uri halves() throws IOException {
        Bitmap halves = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        halves.eraseColor(RED);
        for (int x = 30; x < 60; x++) for (int y = 0; y < 40; y++) halves.setPixel(x, y, BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Whether this picture is blurred across its middle colour edge (red left of it, blue right). */
    private static boolean blurredAtTheEdge(Bitmap bitmap) {
        int y = bitmap.getHeight() / 2, edge = bitmap.getWidth() / 2;
        return near(RED, bitmap.getPixel(2, y)) && !near(RED, bitmap.getPixel(edge - 2, y)) && !near(BLUE, bitmap.getPixel(edge + 1, y));
    }

    /** The free background's blur button: the white background becomes the first photo, blurred. */
    @Test
    public void freeBackgroundBlurShowsTheFirstPhotoBlurred() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        try {
            List<Uri> photos = new ArrayList<>();
            photos.add(halves());
            photos.add(Uri.fromFile(new File(picture("photo1", GREEN))));
            open("Free", photos);
            waitFor(() -> editor.brushTool != null);
            tapTool(R.string.editor_background);
            editor.editFragment.blurButton.performClick();
            waitFor(() -> editor.brushTool.drawable instanceof android.graphics.drawable.BitmapDrawable);
            assertFalse(editor.brushTool.showColor);
            assertTrue(blurredAtTheEdge(((android.graphics.drawable.BitmapDrawable) editor.brushTool.drawable).getBitmap()));
        } finally {
            ShopTestHost.stop();
        }
    }

    /** The colour at the top left corner of a save of the free layout (its background there). */
    private int freeBackground() throws InterruptedException {
        return save().getPixel(2, 2);
    }

    /** The position of the first item of this kind (BackgroundItem.freeType) from this position on. */
    private static int firstOfType(List<BackgroundItem> items, int freeType, int from) {
        for (int i = from; i < items.size(); i++) {
            if (items.get(i).freeType == freeType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A palette colour, a built-in picture and one downloaded in the shop (its "use"): each is the
     * free layout's background in the saved file; OK closes the panel.
     */
    @Test
    public void freeBackgroundColourBuiltInAndDownloadedPicture() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        try {
            open("Free", RED, BLUE);
            waitFor(() -> editor.brushTool != null);
            tapTool(R.string.editor_background);
            FreeBackgroundFragment panel = editor.editFragment;
            tapItem(panel.colorRecycler, 3);
            assertTrue(near(panel.colorAdapter.colorAt(3), freeBackground()));

            waitFor(() -> firstOfType(panel.backgroundList, 0, 1) > 0);
            int builtIn = firstOfType(panel.backgroundList, 0, 1); // 0 is the colours
            tapItem(panel.backgroundRecycler, builtIn);
            int picture = BitmapFactory.decodeFile(panel.backgroundList.get(builtIn).localPath).getPixel(0, 0);
            waitFor(() -> editor.brushTool.drawable != null);
            assertTrue(near(picture, freeBackground()));

            // The shop downloads its one background, and "use" hands it back.
            panel.shopButton.performClick();
            Intent shop = shadowOf(editor).getNextStartedActivityForResult().intent;
            FreeBackgroundActivity shopScreen = Robolectric.buildActivity(FreeBackgroundActivity.class, shop).setup().get();
            waitFor(() -> firstOfType(shopScreen.freeFragment.stickers, 1, 0) >= 0);
            RecyclerView items = shopScreen.findViewById(R.id.poster_shop_recycler);
            int onServer = firstOfType(shopScreen.freeFragment.stickers, 1, 0);
            tapItem(items, onServer, R.id.iv_free_shop_download);
            assertTrue(ShopTestHost.await(() -> firstOfType(shopScreen.freeFragment.stickers, 2, 0) >= 0));
            tapItem(items, firstOfType(shopScreen.freeFragment.stickers, 2, 0), 0);
            assertTrue(shopScreen.isFinishing());
            Intent used = shadowOf(shopScreen).getResultIntent();
            shadowOf(editor).receiveResult(shop, Activity.RESULT_OK, used);
            int downloaded = BitmapFactory.decodeFile(used.getStringExtra("freePath")).getPixel(0, 0);
            waitFor(() -> editor.brushTool.drawable != null && used.getStringExtra("freePath").equals(editor.brushTool.path));
            assertTrue(near(downloaded, freeBackground()));

            editor.findViewById(R.id.editor_freeOk).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(panel.isAdded());
        } finally {
            ShopTestHost.stop();
        }
    }

    /** A built-in picture chosen after a picked photo is the one a save loads (and the other way round). */
    @Test
    public void theBackgroundsLatestPictureIsSaved() throws Exception {
        FreeBackgroundLayer layer = new FreeBackgroundLayer(RuntimeEnvironment.getApplication(), null);
        layer.createUriLoader(Uri.parse("content://media/external/images/media/7"));
        layer.createPathLoader("/data/bg/1.png");
        String json = saved(layer);
        assertTrue(json, json.contains("\"PATH\":\"/data/bg/1.png\"") && !json.contains("URI"));
        layer.createUriLoader(Uri.parse("content://media/external/images/media/8"));
        assertTrue(saved(layer).contains("\"URI\":\"content://media/external/images/media/8\""));
    }

    private static String saved(FreeBackgroundLayer layer) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        layer.serialize(writer);
        writer.close();
        return out.toString();
    }
}
