/*
 * Covers the layers the editor draws over the picture: stickers from the user's own tab and from a
 * downloaded shop group, brush strokes, a dual exposure's second photo, text, and the layer list.
 * Each test opens the editor through the host and drives the panels. It checks the layer's state,
 * and pixel colours in both `shown()`, the canvas as the bitmap loader draws it, and the saved
 * image. Sticker tests first call `customSticker`, which writes a green sticker file and starts
 * `ShopTestHost`; `tearDown` stops it after every test. Canvas gestures go straight to the editor
 * view through `drag`, in canvas pixels. Gestures that must reach scroll containers go through the
 * decor view in `swipe`.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenvaro.lib.photos.download.remote.DownLoadGroupWork;
import com.fenvaro.lib.photos.editor.widget.EditorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.editor.render.DualExposureLayer;
import app.editor.render.StickerEditor;
import app.element.StickerElement;
import app.mivarex.ShopTestHost;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import ar.selfie.beauty.camera.R;

/**
 * The editor's layers over the picture, with the editor opened as the app opens it: stickers tapped in
 * the sticker panel, brush strokes and a dual exposure, each shown on the canvas and kept in the save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLayersJobsTest extends EditorTestHost {
    /**
     * Used to find the shop sticker in the saved image.
     */
    static final int ORANGE = 0xFFFF7043; // the shop's "cute" pack, its first sticker (a disc)

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the shop host started by `customSticker` does not leak
        // into the next test.
        ShopTestHost.stop();
    }

    /** Taps the sticker at this position on this page of the sticker panel (0: the user's own stickers), once the page has it. */
    private void tapSticker(int page, int position) throws InterruptedException {
        ViewPager pager = editor.findViewById(R.id.sticker_view_pager);
        // `false` jumps to the page without smooth scrolling, so no animation has to finish first.
        pager.setCurrentItem(page, false);
        // A one-slot array, because the lambda below can only assign through an effectively final
        // reference.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            ShopTestHost.layout(pager);
            // `instantiateItem` gives the page's fragment. Its view is null until that fragment is
            // created, so the lookup is repeated on each poll.
            View shown = ((androidx.fragment.app.Fragment) editor.stickerFragment.pagerAdapter.instantiateItem(pager, page)).getView();
            // A page is either the list itself or a layout holding the custom sticker list. A page
            // with no view yet gives null and the wait goes on.
            list[0] = shown instanceof RecyclerView ? (RecyclerView) shown : shown == null ? null : shown.findViewById(R.id.sticker_custom_recycler);
            if (list[0] != null) {
                ShopTestHost.layout(list[0]);
            }
            // The wait ends only once the list is laid out far enough to hold a row at `position`.
            return list[0] != null && list[0].findViewHolderForAdapterPosition(position) != null;
        });
        list[0].findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sticker layer's element at this index, once its picture is loaded. */
    private StickerElement loadedSticker(int index) throws InterruptedException {
        waitFor(() -> editor.stickerLayer != null && editor.stickerLayer.layerElements.size() > index
                && ((StickerElement) editor.stickerLayer.layerElements.get(index)).bitmap != null);
        return (StickerElement) editor.stickerLayer.layerElements.get(index);
    }

    /** A green sticker the user made (the sticker panel's own tab), and the shop's catalogue. */
    private static void customSticker() throws Exception {
        // The user's own stickers are read from `stickerCustom` under the app's external pictures
        // directory, so the file goes there.
        File mine = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "stickerCustom/mine.png");
        // Creates `stickerCustom` if it is missing; otherwise the file stream could not be opened.
        mine.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(GREEN);
        try (FileOutputStream out = new FileOutputStream(mine)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The shop host starts after the file exists, so the sticker panel finds the sticker when
        // the editor opens.
        ShopTestHost.start(RuntimeEnvironment.getApplication());
    }

    /** A finger on the canvas from (x0, y0) to (x1, y1), in the canvas's pixels. */
    private void drag(float x0, float y0, float x1, float y1) {
        EditorView view = editor.editorView;
        // `editorRect`'s offset turns canvas pixels into the view's own coordinates. Example: from
        // (100, 50) to (200, 50) with an offset of (10, 0) moves through x 130, 150, ..., 210.
        float dx = view.editorRect.left, dy = view.editorRect.top;
        long t = SystemClock.uptimeMillis();
        // Sent straight to the editor view, skipping its parents, so no container above it can
        // intercept the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 + dx, y0 + dy, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart, the fifth at the end point. The up follows at 120 ms. When
            // the two points are equal, this acts as a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5 + dx, y0 + (y1 - y0) * i / 5 + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1 + dx, y1 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterTheStickerPanelClosesAPinchZoomsThePhoto() throws Exception {
        customSticker();
        open();
        tapTool(R.string.fenvaro_stickers);
        // Page 0 is the user's own stickers, and position 0 there is the add tile, so position 1
        // is the green sticker.
        tapSticker(0, 1);
        loadedSticker(0);
        // Confirming closes the sticker panel. The pinch that follows must go to the photo and not
        // to a sticker gesture.
        editor.findViewById(R.id.sticker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A pinch about the gesture layout's centre.
        run.Host.pinch(editor.gestureLayout, editor.gestureLayout.getWidth() / 2f, editor.gestureLayout.getHeight() / 2f, 60);
        // Content scaled above 1 means the photo zoomed.
        assertTrue(editor.gestureLayout.getContent().getScaleX() > 1);
    }

    @Test
    public void tappedStickersLandOnThePhotoAndInTheSave() throws Exception {
        customSticker();
        StickerDao dao = DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
        // The "cute" group must be in the download database before the editor opens, or the shop
        // step could not find it.
        assertTrue(ShopTestHost.await(() -> ShopTestHost.quietly(() -> dao.getStickerGroup("cute")) != null));
        open();
        tapTool(R.string.fenvaro_stickers);
        tapSticker(0, 1); // the user's own sticker (0 is the "add" tile)
        StickerElement first = loadedSticker(0);
        float w = editor.bitmapLoader.canvasBounds.width(), h = editor.bitmapLoader.canvasBounds.height();
        // A new sticker lands with its centre in the middle of the canvas width, within 1 px.
        assertEquals(w / 2, first.mappedRect.centerX(), 1);
        // Starting at the canvas centre puts the finger on the sticker, so the drag moves it to a
        // quarter of the way in.
        drag(w / 2, h / 2, w / 4, h / 4);
        assertEquals(w / 4, first.mappedRect.centerX(), 1);

        // The shop downloads "cute" and its "use" answers with the group, which the panel shows.
        editor.findViewById(R.id.sticker_shop).performClick();
        Intent shop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Runs the same download work the shop runs, for the "cute" sticker group.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(new OneTimeWorkRequest.Builder(DownLoadGroupWork.class)
                .setInputData(new Data.Builder().putString("groupName", "cute").putString("downloadType", "sticker").build()).build());
        // A second tab appears once the downloaded group reaches the panel.
        assertTrue(ShopTestHost.await(() -> editor.stickerFragment.tabAdapter.getItemCount() == 2));
        // The shop's answer names the group, and the panel must turn to its tab, page 1.
        shadowOf(editor).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("key-group-name", "cute"));
        assertEquals(1, ((ViewPager) editor.findViewById(R.id.sticker_view_pager)).getCurrentItem());
        tapSticker(1, 0);
        StickerElement second = loadedSticker(1);
        // The shop sticker also lands at the centre, while the first stays where it was dragged.
        assertEquals(w / 2, second.mappedRect.centerX(), 1);

        StickerEditor layer = editor.stickerLayer;
        // Undo takes back the last added sticker, and redo adds it again.
        editor.undoButton.performClick();
        assertEquals(1, layer.layerElements.size());
        editor.redoButton.performClick();
        assertEquals(2, layer.layerElements.size());
        Bitmap saved = save();
        // The green sticker was dragged to (w/4, h/4), which is a quarter of the way across the
        // saved image.
        assertColorAt("the moved sticker", GREEN, saved, 0.25f, 0.25f);
        assertColorAt("the shop's sticker", ORANGE, saved, 0.5f, 0.5f);

        // The selected (last) sticker's top-left corner deletes it.
        float[] corners = second.corners();
        drag(corners[0], corners[1], corners[0], corners[1]);
        assertEquals(1, layer.layerElements.size());
        saved = save();
        // 0.45 across lies inside the left half and under where the shop sticker was, so the photo
        // shows through.
        assertColorAt("the picture where the deleted sticker was", LEFT, saved, 0.45f, 0.5f);
    }

    @Test
    public void aCallersStickerGroupOpensTheStickerPanelOnItOnceThePhotoIsLoaded() throws Exception {
        customSticker();
        StickerDao dao = DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
        assertTrue(ShopTestHost.await(() -> ShopTestHost.quietly(() -> dao.getStickerGroup("cute")) != null));
        // Downloads "cute" before the editor opens, so a downloaded group exists that the editor
        // could open on instead.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(new OneTimeWorkRequest.Builder(DownLoadGroupWork.class)
                .setInputData(new Data.Builder().putString("groupName", "cute").putString("downloadType", "sticker").build()).build());
        assertTrue(ShopTestHost.await(() -> {
            model.StickerGroup cute = ShopTestHost.quietly(() -> dao.getStickerGroup("cute"));
            return cute != null && cute.downloaded;
        }));
        // Another app opens the editor on a photo and names a group: the user's own stickers, not the first downloaded group.
        Intent intent = launch(null, java.util.Collections.singletonList(android.net.Uri.fromFile(new File(picture("photo", RED)))));
        // The editor is rebuilt from the caller's intent, with the group named `custom` under
        // `key_sticker_group_name`.
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent.putExtra("key_sticker_group_name", "custom")).setup().get();
        waitFor(() -> editor.stickerFragment != null && editor.stickerFragment.tabAdapter != null && editor.stickerFragment.tabAdapter.getItemCount() == 2);
        // Page 0 is the user's own tab, chosen over the downloaded group.
        assertEquals(0, ((ViewPager) editor.findViewById(R.id.sticker_view_pager)).getCurrentItem());
    }

    /** The user's own sticker placed on a film strip of three photos. */
    private StickerElement stickerOnTheFilmStrip() throws Exception {
        customSticker();
        // A film strip of three single-colour photos.
        open("Splicing", RED, BLUE, YELLOW);
        // Film strip cells load asynchronously, so the sticker waits until all three have bitmaps.
        waitFor(() -> editor.adjustPanel2 != null && editor.adjustPanel2.layerElements.size() == 3
                && editor.adjustPanel2.layerElements.stream().allMatch(cell -> cell.bitmap != null));
        tapTool(R.string.fenvaro_stickers);
        tapSticker(0, 1);
        return loadedSticker(0);
    }

    @Test
    public void inTheFilmStripAStickerLandsAThirdInAndBelowTheScroll() throws Exception {
        StickerElement sticker = stickerOnTheFilmStrip();
        // A third of the editor width across.
        float x = editor.editorView.getEditorWidth() / 3;
        // The sticker is expected a third of the width below the top of the visible part of the
        // strip, which is why the scroll offset is added. Example: width 300 and scroll 0 give
        // (100, 100).
        float y = editor.scrollView.getScrollY() + x;
        assertEquals(x, sticker.mappedRect.centerX(), 1);
        assertEquals(y, sticker.mappedRect.centerY(), 1);
        Bitmap saved = save();
        // The expected centre is converted to fractions of the canvas bounds to find the sticker's
        // pixel in the save.
        assertColorAt("the sticker", GREEN, saved, x / editor.bitmapLoader.canvasBounds.width(), y / editor.bitmapLoader.canvasBounds.height());
    }

    /** A finger on the screen from (x, y), drawn dy down in five steps and lifted. */
    private void swipe(float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        // Seven events: down, five moves, and up. `Math.min(i, 5)` keeps the up at the last move's
        // point. Example: dy = −40 moves through −8, −16, ..., −40 and lifts at −40.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y + dy * Math.min(i, 5) / 5, 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            // Dispatched through the decor view, so the strip's scroll view can take the gesture
            // from the sticker.
            editor.getWindow().getDecorView().dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStickerDraggedOnTheFilmStripMovesWhileTheStripHoldsStill() throws Exception {
        StickerElement sticker = stickerOnTheFilmStrip();
        // 50 ms lets the layout settle after the panel opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // Above the open sticker panel the strip has less room than its height: it scrolls.
        assertTrue(editor.scrollView.canScrollVertically(1));
        int[] at = new int[2];
        editor.editorView.getLocationOnScreen(at);
        // 10 px below the sticker's top on screen, so the finger starts on the sticker.
        float top = sticker.mappedRect.top, y = at[1] + editor.editorView.editorRect.top + top + 10;
        swipe(at[0] + editor.editorView.editorRect.left + sticker.mappedRect.centerX(), y, -40);
        // The sticker rises by the full 40 px, and the strip's scroll stays at 0.
        assertEquals(top - 40, sticker.mappedRect.top, 1);
        assertEquals(0, editor.scrollView.getScrollY());
        // Beside the sticker the finger scrolls the strip again.
        swipe(editor.editorView.getWidth() - 20, y, -40);
        assertEquals(top - 40, sticker.mappedRect.top, 1);
        assertTrue(editor.scrollView.getScrollY() > 0);
    }

    @Test
    public void aStickerDrawnToTheFilmStripsBottomEdgeScrollsTheStrip() throws Exception {
        StickerElement sticker = stickerOnTheFilmStrip();
        idleFor(50);
        int[] at = new int[2];
        editor.editorView.getLocationOnScreen(at);
        // From the sticker's visible top down to where the strip's bottom edge is on the screen.
        float y = at[1] + editor.editorView.editorRect.top + sticker.mappedRect.top + 10;
        // The swipe ends the container's height below the editor view's top on screen, at the
        // strip's visible bottom edge.
        swipe(at[0] + editor.editorView.editorRect.left + sticker.mappedRect.centerX(), y, at[1] + editor.editorContainer.getHeight() - y);
        // Drawing the sticker onto that edge must scroll the strip.
        assertTrue(editor.scrollView.getScrollY() > 0);
    }

    @Test
    public void brushStrokesAreSavedAndASecondSaveWorks() throws Exception {
        open();
        tapTool(R.string.imageDraw);
        ((android.view.ViewGroup) editor.findViewById(R.id.editor_brush_colors)).getChildAt(0).performClick(); // red
        ((android.widget.SeekBar) editor.findViewById(R.id.editor_brush_size)).setProgress(40);
        float w = editor.bitmapLoader.canvasBounds.width(), h = editor.bitmapLoader.canvasBounds.height();
        // Two horizontal strokes from 10% to 90% of the width, at 30% and 70% of the height.
        drag(w * 0.1f, h * 0.3f, w * 0.9f, h * 0.3f);
        drag(w * 0.1f, h * 0.7f, w * 0.9f, h * 0.7f);
        Bitmap saved = save();
        assertColorAt("the first stroke", Color.RED, saved, 0.5f, 0.3f);
        assertColorAt("the second stroke", Color.RED, saved, 0.5f, 0.7f);
        // A point between the strokes must still show the photo.
        assertColorAt("between the strokes", LEFT, saved, 0.25f, 0.5f);
        // A second save must also produce an image.
        assertNotNull(save());
    }

    /** The dual-exposure tool with a grey second photo picked in the gallery, once it is loaded. */
    private void pickSecondPhoto() throws InterruptedException, java.io.IOException {
        // A uniform grey of 120, so blended colours can be worked out per channel.
        pickSecondPhoto(picture("second", Color.rgb(120, 120, 120)));
    }

    /** The dual-exposure tool with this second photo picked in the gallery, once it is loaded. */
    private void pickSecondPhoto(String path) throws InterruptedException {
        tapTool(R.string.editor_dual_exposure);
        editor.findViewById(R.id.editor_dual_exposure_replace).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        // This picker answers with file paths under `key-select-paths`, not URIs.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key-select-paths", picked));
        // After the pick, the selected layer is the dual-exposure layer.
        DualExposureLayer layer = (DualExposureLayer) editor.canvasController.selected;
        // The wait lasts until its element's bitmap has decoded.
        waitFor(() -> layer.currentElement != null && layer.currentElement.bitmap != null);
    }

    @Test
    public void aPickedSecondPhotoIsBlendedOverThePictureAndSavedNormalThenScreen() throws Exception {
        open();
        pickSecondPhoto();
        // Normal: four fifths of the second photo over the first.
        int overLeft = Color.rgb(126, 108, 108), overRight = Color.rgb(108, 108, 126);
        assertColorAt("shown over the left half", overLeft, shown(), 0.25f, 0.5f);
        Bitmap saved = save();
        assertColorAt("saved over the left half", overLeft, saved, 0.25f, 0.5f);
        assertColorAt("saved over the right half", overRight, saved, 0.75f, 0.5f);

        RecyclerView modes = editor.findViewById(R.id.editor_dual_exposure_recycler);
        // Item 1 (Screen) is clicked only once its preview exists.
        waitFor(() -> ((editor.adapters.DualExposureAdapter) modes.getAdapter()).items.get(1).preview != null);
        ShopTestHost.layout(modes);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick(); // Screen
        Bitmap shown = shown();
        int screen = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        // Screen lightens, so red climbs above 160.
        assertTrue("lighter: " + Integer.toHexString(screen), Color.red(screen) > 160);
        // The save must match the pixel read from the screen, not a precomputed value.
        assertColorAt("saved as shown", screen, save(), 0.25f, 0.5f);
    }

    /** Double exposure's blend modes: each name reads whole in the list on the screen, and the chosen one (Darken) is framed. */
    @Test
    public void theBlendModesNamesAreWholeAndTheChosenOneIsFramed() throws Exception {
        open();
        pickSecondPhoto();
        RecyclerView modes = editor.findViewById(R.id.editor_dual_exposure_recycler);
        // Item 3 is Darken. Its preview must exist before the click.
        waitFor(() -> ((editor.adapters.DualExposureAdapter) modes.getAdapter()).items.get(3).preview != null);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick(); // Darken
        idleFor(100); // a frame: the panel is laid out
        assertEachWhole(modes, R.id.editor_dual_exposure_title);
        View darken = modes.findViewHolderForAdapterPosition(3).itemView;
        // The chosen item's border must frame its image.
        assertFramed(modes, darken.findViewById(R.id.editor_dual_img), darken.findViewById(R.id.editor_dual_border));
    }

    /** A second photo picked, then Cancel before its previews are made: the editor goes on and saves the photo as it was. */
    @Test
    public void theDualExposureCancelledWhileItsPreviewsLoadLeavesTheEditorRunning() throws Exception {
        open();
        tapTool(R.string.editor_dual_exposure);
        editor.findViewById(R.id.editor_dual_exposure_replace).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("second", Color.rgb(120, 120, 120)));
        // The panel is captured before the result arrives, because the progress bar is checked
        // after the panel is gone.
        app.editor.ui2.DualExposureFragment panel = (app.editor.ui2.DualExposureFragment) editor.currentFragment;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key-select-paths", picked));
        // Cancelled right after the pick, while the previews are still loading.
        editor.findViewById(R.id.editor_dualExposureCancel).performClick();
        // Runs the removal now, so the wait below observes a detached panel.
        editor.fragmentManager.executePendingTransactions(); // the panel is gone
        // The load must end with its progress bar hidden, even though its panel has left.
        waitFor(() -> panel.progressBar.getVisibility() == View.GONE); // its previews' load has ended
        assertColorAt("saved as it was", LEFT, save(), 0.25f, 0.5f);
    }

    @Test
    public void theDualExposureStrengthBlendsOnScreenAsInTheSave() throws Exception {
        open();
        pickSecondPhoto();
        android.widget.SeekBar strength = editor.findViewById(R.id.editor_dual_exposure_seek_bar);
        // At 20, green works out to 0.2 × 120 + 0.8 × 60 = 72.
        strength.setProgress(20); // a fifth of the grey photo over the left half
        assertColorAt("shown at 20", Color.rgb(144, 72, 72), shown(), 0.25f, 0.5f);
        assertColorAt("saved at 20", Color.rgb(144, 72, 72), save(), 0.25f, 0.5f);
        // At 100 the grey replaces the photo fully.
        strength.setProgress(100); // the grey photo alone
        assertColorAt("shown at 100", Color.rgb(120, 120, 120), shown(), 0.25f, 0.5f);
        assertColorAt("saved at 100", Color.rgb(120, 120, 120), save(), 0.25f, 0.5f);
    }

    @Test
    public void afterOkADarkenedSecondPhotoKeepsItsTurnOnScreenAndInTheSave() throws Exception {
        open();
        // A dark grey second photo with a white top left quarter (which Darken leaves out).
        Bitmap marked = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        marked.eraseColor(Color.rgb(60, 60, 60));
        android.graphics.Canvas corner = new android.graphics.Canvas(marked);
        // The clip limits the white to x 0..30 and y 0..20, the top left quarter of the 60 × 40
        // photo.
        corner.clipRect(0, 0, 30, 20);
        corner.drawColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            marked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickSecondPhoto(file.getPath());
        RecyclerView modes = editor.findViewById(R.id.editor_dual_exposure_recycler);
        waitFor(() -> ((editor.adapters.DualExposureAdapter) modes.getAdapter()).items.get(3).preview != null);
        ShopTestHost.layout(modes);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick(); // Darken
        // OK bakes the blend into a new source bitmap, so the test waits for the reference to
        // change.
        Bitmap before = editor.cropController.sourceBitmap;
        editor.findViewById(R.id.editor_dualExposureOk).performClick();
        waitFor(() -> editor.cropController.sourceBitmap != before);
        // 1 s for the panel to close before reading the screen.
        idleFor(1000); // the panel closes
        // The top left as it was (under the white), the bottom right darkened.
        int topLeft = LEFT, bottomRight = Color.rgb(60, 60, 78);
        assertColorAt("shown at the top left", topLeft, shown(), 0.1f, 0.1f);
        assertColorAt("shown at the bottom right", bottomRight, shown(), 0.9f, 0.9f);
        Bitmap saved = save();
        assertColorAt("saved at the top left", topLeft, saved, 0.1f, 0.1f);
        assertColorAt("saved at the bottom right", bottomRight, saved, 0.9f, 0.9f);
    }

    @Test
    public void afterOkASecondPhotoPinchedTurnedAndDraggedStaysWhereItWasPutOnScreenAndInTheSave() throws Exception {
        open();
        pickSecondPhoto();
        float w = editor.bitmapLoader.canvasBounds.width(), h = editor.bitmapLoader.canvasBounds.height();
        // Pinched on the screen to half its size (180 x 120 px) and turned 45 degrees clockwise, then drawn to the left half's middle.
        int[] at = new int[2];
        editor.editorView.getLocationInWindow(at);
        // The pinch is about the canvas centre in window coordinates. Per the comment above, it
        // halves the photo to 180 × 120 and turns it 45° clockwise.
        run.Host.pinch(editor.getWindow().getDecorView(), at[0] + editor.editorView.editorRect.left + w / 2, at[1] + editor.editorView.editorRect.top + h / 2, -5, 45);
        // Moves it from the centre to the left half's middle.
        drag(w / 2, h / 2, w / 4, h / 2);
        Bitmap before = editor.cropController.sourceBitmap;
        editor.findViewById(R.id.editor_dualExposureOk).performClick();
        waitFor(() -> editor.cropController.sourceBitmap != before);
        idleFor(1000);
        // The same Normal blend colour as the untransformed pick.
        int over = Color.rgb(126, 108, 108);
        for (Bitmap picture : new Bitmap[]{shown(), save()}) {
            assertColorAt("under the second photo", over, picture, 0.25f, 0.5f);
            // 75 px from its centre, down right along its long side (on it) and up right across it (beside it).
            assertColorAt("along it", over, picture, (w / 4 + 53) / w, (h / 2 + 53) / h);
            assertColorAt("across it", LEFT, picture, (w / 4 + 53) / w, (h / 2 - 53) / h);
            assertColorAt("beside it", RIGHT, picture, 0.75f, 0.5f);
        }
    }

    /** The pixels of the text's white (the photo's green is 60 throughout). */
    private static int white(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // The photo's green is 60, so only the text's white rises above 120. Each pixel is
                // visited once.
                count += Color.green(c) > 120 ? 1 : 0;
            }
        }
        return count;
    }

    /** The canvas as the editor shows it. */
    private Bitmap shown() {
        // The same size as the canvas bounds, so fractions line up with the saved image.
        Bitmap shown = Bitmap.createBitmap((int) editor.bitmapLoader.canvasBounds.width(), (int) editor.bitmapLoader.canvasBounds.height(), Bitmap.Config.ARGB_8888);
        editor.bitmapLoader.draw(new android.graphics.Canvas(shown));
        return shown;
    }

    @Test
    public void aPlacedTextReopensWithItsStyleAndItsKeyboardEditsIt() throws Exception {
        open();
        // The canvas must have bounds before a text can be placed.
        waitFor(() -> !editor.bitmapLoader.canvasBounds.isEmpty());
        tapTool(R.string.fenvaro_text);
        editor.textInput.setText("Hi");
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.editor.ui2.TextEditorFragment panel = editor.listenerBinding;
        ShopTestHost.layout(panel.colorRecycler);
        // Picks the fourth colour and remembers it, to check that the reopened panel keeps it.
        panel.colorRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        int color = panel.textColor;
        editor.findViewById(R.id.editor_text_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first save is the baseline for the retyped text.
        Bitmap hi = save();

        app.element.LayerItem text = ((app.editor.render.TextLayer) editor.canvasController.selected).getCurrentElement();
        // A zero-length drag at the text's centre is a tap on it.
        drag(text.mappedRect.centerX(), text.mappedRect.centerY(), text.mappedRect.centerX(), text.mappedRect.centerY());
        // The tap opens a fresh text panel instance.
        assertTrue(editor.listenerBinding != panel && editor.listenerBinding.isAdded());
        assertEquals(color, editor.listenerBinding.textColor);
        editor.listenerBinding.getView().findViewById(R.id.editor_text_keyboard).performClick();
        // 100 ms, a frame, for the input bar to come up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame: the input bar comes up
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_text_input).getVisibility());
        editor.textInput.setText("Yo");
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        assertEquals("Yo", text.text.toString());
        // The new text changes the saved image.
        assertFalse(save().sameAs(hi));

        // A second text gets its panel too.
        editor.listenerBinding.getView().findViewById(R.id.editor_text_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapTool(R.string.fenvaro_text);
        // OK with nothing typed still adds the second text.
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.listenerBinding.isAdded());
    }

    @Test
    public void aTypedTextIsOnThePhotoAndInTheSaveNeverTheHint() throws Exception {
        open();
        waitFor(() -> !editor.bitmapLoader.canvasBounds.isEmpty());
        tapTool(R.string.fenvaro_text);
        // Opening the tool shows the input bar at once.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_text_input).getVisibility());
        editor.textInput.setText("Hi");
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.findViewById(R.id.editor_text_input).getVisibility());
        // The white pixels count must be above zero on screen and in the save.
        assertTrue(white(shown()) > 0);
        int saved = white(save());
        assertTrue(saved > 0);

        // A second text: its hint is not saved; OK with nothing typed gives the placeholder text.
        editor.findViewById(R.id.editor_text_confirm).performClick();
        tapTool(R.string.fenvaro_text);
        // While the second text is only a hint, the save gains no white.
        assertEquals(saved, white(save()));
        // OK with nothing typed uses the placeholder text.
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        app.element.LayerItem second = ((app.editor.render.TextLayer) editor.canvasController.selected).getCurrentElement();
        assertEquals(editor.getString(R.string.fenvaro_type_something), second.text.toString());
        assertEquals(app.element.LayerItem.TYPE_TEXT, second.itemType);
    }

    @Test
    public void aRowDraggedInTheLayerListMovesItsLayer() throws Exception {
        open("Collage", RED, GREEN, BLUE);
        // Collages load asynchronously, so the test waits for `isLoaded` before adding the text.
        waitFor(() -> editor.isLoaded);
        tapTool(R.string.fenvaro_text);
        // An empty OK still places a text layer above the collage.
        editor.findViewById(R.id.iv_text_keyboard_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.editor_text_confirm).performClick();
        // The layer list (its button's second tap shows it): the collage at the bottom, the text above it.
        editor.historyExpandButton.performClick();
        editor.historyExpandButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Row 1 is the collage, below the text at row 0.
        View row = editor.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        // A swipe, given as a command string, from the row's centre to two row heights lower.
        run.Host.tap(editor, "swipe:" + x + ":" + y + ":" + x + ":" + (y + 2 * row.getHeight()) + "~1000");
        // After the drag the text layer is at index 0 of the stack.
        assertTrue(editor.layerStack.getLayer(0) instanceof app.editor.render.TextLayer);
        android.widget.TextView first = editor.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editor_layerHistoryItemText);
        // Row 0 now carries the text layer's name.
        assertEquals(editor.getString(R.string.editor_text), first.getText().toString());
    }

    /** A single photo's layer list (its button's second tap shows it) names each row, with no edit, after a cancelled Cutout
     * (its background layer stays) and after Adjust and FX; Save still saves. */
    @Test
    public void aSinglePhotosLayerListNamesItsRows() throws Exception {
        open();
        editor.historyExpandButton.performClick();
        editor.historyExpandButton.performClick();
        assertEachRowNamed();
        tapTool(R.string.editor_cutout);
        // The host's smear and cut, then Cancel.
        smearAndCut();
        editor.findViewById(R.id.editor_cutoutCancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEachRowNamed();
        tapTool(R.string.fenvaro_adjust);
        android.widget.SeekBar bar = editor.findViewById(R.id.editor_tuneSeekBar);
        // The listener is called with `fromUser` true, as a drag of the bar would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax(), true);
        waitFor(() -> shown(0.25f) != LEFT);
        editor.findViewById(R.id.editor_tuneMenuOk).performClick();
        tapTool(R.string.fenvaro_filters);
        app.editor.ui2.FilterEffectFragment filters = (app.editor.ui2.FilterEffectFragment) editor.presetController;
        tapItem(filters.detailRecycler, 0);
        // The colour after Adjust is the baseline. The sketch filter must change it.
        int adjusted = shown(0.25f);
        tapItem(filters.filterRecycler, 2); // the pencil sketch
        waitFor(() -> shown(0.25f) != adjusted);
        // OK closes the filters.
        filters.getView().findViewById(R.id.editor_fxOk).performClick();
        assertEachRowNamed();
        // Saving still works after these edits.
        assertNotNull(save());
    }

    private void assertEachRowNamed() {
        // One frame so the list lays out its rows.
        idleFor(100);
        // Exactly one laid-out row per layer in the stack.
        assertEquals(editor.layerStack.size(), editor.recyclerView.getChildCount());
        for (int i = 0; i < editor.recyclerView.getChildCount(); i++) {
            android.widget.TextView row = editor.recyclerView.getChildAt(i).findViewById(R.id.editor_layerHistoryItemText);
            assertFalse(row.getText().toString().isEmpty());
        }
    }
}
