package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.collage.EditorLauncher;
import app.editor.EditorActions.LayoutMode;
import app.editor.result.GpuModelList;
import app.element.MirrorImageElement;
import ar.selfie.beauty.camera.R;
import editor.adapters.ColorAdapter;

/**
 * Free mode's layout, the save size and save folder settings (each reached from the editor's tool
 * bar as the user reaches it), read back from the saved file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLayoutAndSettingsTest extends EditorTestHost {
    private ShadowActivity.IntentForResult settingsStart;

    private static void lay(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** A 1600x1200 photo opened in the single editor as the app opens one (EditorLauncher). */
    private PhotoEditorActivity openLargePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new EditorLauncher(caller, Collections.singletonList(Uri.fromFile(file)), -1, null, "DEFAULT").launch();
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> editor.cropController != null && editor.cropController.sourceBitmap != null);
        waitForSetup();
        return editor;
    }

    /** Whether this view's place on the drawn screen holds dark pixels (its text or icon drawn dark). */
    private static boolean darkIn(Bitmap screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0]; x < Math.min(at[0] + view.getWidth(), screen.getWidth()); x++) {
            for (int y = at[1]; y < Math.min(at[1] + view.getHeight(), screen.getHeight()); y++) {
                int c = screen.getPixel(x, y);
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) return true;
            }
        }
        return false;
    }

    /** The editor's screen is set up (its save settings read, its tool bar titled and live). */
    private void waitForSetup() throws InterruptedException {
        waitFor(() -> editor.toolbar.getTitle() != null && editor.toolbar.getTitle().length() > 0);
    }

    /** A red photo opened in the single editor in this style (DEFAULT or WHITE), as a caller that asks for it opens it. */
    private void openInStyle(String style) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new EditorLauncher(caller, Collections.singletonList(Uri.fromFile(new File(picture("photo", RED)))), -1, null, style).launch();
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitForSetup();
    }

    /** The tool bar's settings entry: the settings screen as the editor starts it. */
    private EditorSettingActivity openSettings() throws InterruptedException {
        waitForSetup();
        editor.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbar_setting, 0);
        settingsStart = shadowOf(editor).getNextStartedActivityForResult();
        return Robolectric.buildActivity(EditorSettingActivity.class, settingsStart.intent).setup().get();
    }

    /** Leaves the settings screen with back; the editor takes its result. */
    private void closeSettings(EditorSettingActivity settings) {
        settings.onBackPressed();
        shadowOf(editor).receiveResult(settingsStart.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    /** Picks a save size in the settings screen. */
    private void chooseSize(int size) throws InterruptedException {
        EditorSettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.resolutionList.getVisibility());
        lay(settings.resolutionList);
        for (int i = 0; i < settings.resolutionList.getChildCount(); i++) {
            View item = settings.resolutionList.getChildAt(i);
            if (String.valueOf(size).equals(((TextView) item.findViewById(R.id.editor_adapter_setting_name)).getText().toString())) {
                item.performClick();
            }
        }
        closeSettings(settings);
    }

    /** Saves; the file's longer side is the given size and the media store's row gives the file's size. */
    private Bitmap assertSavedAt(int size) throws InterruptedException {
        Uri saved = saveImage();
        Bitmap image = savedImage(saved);
        assertEquals(size, Math.max(image.getWidth(), image.getHeight()));
        ContentValues row = savedRow(saved);
        assertEquals(image.getWidth(), (int) row.getAsInteger("width"));
        assertEquals(image.getHeight(), (int) row.getAsInteger("height"));
        return image;
    }

    private boolean freeLoaded() {
        if (editor.blurTool == null) {
            return false;
        }
        for (MirrorImageElement photo : editor.blurTool.elements) {
            if (!photo.placed) {
                return false;
            }
        }
        return true;
    }

    /** Where a photo's centre lies on the canvas, in 0..1 of its width and height. */
    private static float[] centre(MirrorImageElement photo) {
        return new float[]{photo.mappedRect.centerX() / photo.canvasRect.width(), photo.mappedRect.centerY() / photo.canvasRect.height()};
    }

    private void touch(int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        editor.editorView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the photo (selects it), then a finger drags it by (dx, dy) screen pixels. */
    private void drag(MirrorImageElement photo, float dx, float dy) {
        float x = editor.editorView.editorRect.left + photo.mappedRect.centerX();
        float y = editor.editorView.editorRect.top + photo.mappedRect.centerY();
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        touch(MotionEvent.ACTION_UP, down, x, y);
        SystemClock.sleep(300);
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        for (int step = 1; step <= 5; step++) {
            SystemClock.sleep(10);
            touch(MotionEvent.ACTION_MOVE, down, x + dx * step / 5, y + dy * step / 5);
        }
        touch(MotionEvent.ACTION_UP, down, x + dx, y + dy);
    }

    @Test
    public void freeModeGivesEachPhotoItsPlaceAndSavesThemWhereTheyAreOnScreen() throws Exception {
        int[] colors = {RED, GREEN, BLUE};
        for (int count = 2; count <= 3; count++) {
            open("Free", java.util.Arrays.copyOf(colors, count));
            assertEquals(LayoutMode.Free, editor.getLayoutMode());
            waitFor(this::freeLoaded);
            for (int i = 1; i < count; i++) {
                assertNotEquals(editor.blurTool.elements.get(0).mappedRect, editor.blurTool.elements.get(i).mappedRect);
            }
        }
        // Three photos: the first is dragged to the right (off its old place) and down.
        MirrorImageElement first = editor.blurTool.elements.get(0);
        float[] before = centre(first);
        float dx = first.canvasRect.width() * 0.4f, dy = first.canvasRect.height() * 0.05f;
        drag(first, dx, dy);
        float[] after = centre(first);
        assertEquals(before[0] + 0.4f, after[0], 0.02f);
        assertEquals(before[1] + 0.05f, after[1], 0.02f);
        Bitmap saved = save();
        assertEquals(2f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.01f);
        for (int i = 0; i < 3; i++) {
            MirrorImageElement photo = editor.blurTool.elements.get(i);
            float[] at = centre(photo);
            assertColorAt("photo " + i, colors[editor.blurTool.uris.indexOf(photo.imageUri)], saved, at[0], at[1]);
        }
        assertColorAt("where the first photo was", Color.WHITE, saved, before[0], before[1]);
    }

    @Test
    public void theSizeSettingGivesTheLongerSideOfSingleCollageAndFreeSaves() throws Exception {
        for (String mode : new String[]{"Single", "Collage", "Free"}) {
            if ("Single".equals(mode)) {
                openLargePhoto();
            } else {
                open(mode, RED, GREEN, BLUE);
                waitFor(() -> "Free".equals(mode) ? freeLoaded() : editor.borderSettings != null
                        && editor.borderSettings.layerElements.size() == 3 && editor.borderSettings.layerElements.get(2).bitmap != null);
            }
            for (int size : new int[]{720, 1080}) {
                chooseSize(size);
                assertSavedAt(size);
            }
        }
    }

    @Test
    public void aPhotoSmallerThanTheSizeIsSavedAtItsOwnSizeAndTheRowSaysSo() throws Exception {
        open();
        chooseSize(720);
        Uri saved = saveImage();
        Bitmap image = savedImage(saved);
        assertEquals(80, image.getWidth());
        assertEquals(80, (int) savedRow(saved).getAsInteger("width"));
        assertEquals(60, (int) savedRow(saved).getAsInteger("height"));
    }

    @Test
    public void theSingleEditorsSizeChoiceIsKeptForTheNextLaunch() throws Exception {
        openLargePhoto();
        chooseSize(720);
        openLargePhoto();
        assertSavedAt(720);
        EditorSettingActivity settings = openSettings();
        assertEquals(720, settings.resolutionItems.get(settings.resolutionAdapter.selectedIndex).value);
    }

    @Test
    public void theFolderPickerReturnsTheTappedFolderAsTheSaveFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Edits");
        assertTrue(folder.mkdirs());
        open();
        EditorSettingActivity settings = openSettings();
        settings.selectPathButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class, pick.intent).setup().get();
        lay(storage.storageList);
        for (int i = 0; i < storage.storageList.getChildCount(); i++) {
            View item = storage.storageList.getChildAt(i);
            if (folder.getPath().equals(((TextView) item.findViewById(R.id.storage_item_name)).getText().toString())) {
                item.performClick();
            }
        }
        storage.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_ok).performClick();
        assertEquals(folder.getPath(), shadowOf(storage).getResultIntent().getStringExtra("storagePath"));
        shadowOf(settings).receiveResult(pick.intent, shadowOf(storage).getResultCode(), shadowOf(storage).getResultIntent());
        closeSettings(settings);
        assertEquals(folder.getPath(), editor.savePath);
        // An SDK 29 save writes into the save folder (the built path of a save).
        assertEquals(folder, new File(new GpuModelList(editor.savePath).buildPath(0)).getParentFile());
    }

    @Test
    public void theWhiteStyleMakesTheToolbarTheBackgroundAndTheStickerPanelLight() throws Exception {
        openInStyle("WHITE");
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) editor.toolbar.getBackground()).getColor());
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) editor.rootLayout.getBackground()).getColor());
        assertEquals(Color.WHITE, editor.getWindow().getStatusBarColor());
        // On the screen: Save and the overflow (⋮) are drawn dark; the tool bar is white, its labels dark.
        View save = editor.findViewById(R.id.editor_toolbarMenuSave);
        Bitmap screen = screenOf(editor.getWindow().getDecorView());
        assertTrue(darkIn(screen, save));
        assertTrue(darkIn(screen, ((android.view.ViewGroup) save.getParent()).getChildAt(1)));
        View bar = editor.findViewById(R.id.editor_categoryPanel), tool = editor.findViewById(R.id.editor_categoryItemText);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertEquals(Color.WHITE, screen.getPixel(at[0] + 2, at[1] + 2));
        ((View) tool.getParent()).getLocationInWindow(at);
        assertEquals(Color.WHITE, screen.getPixel(at[0] + 2, at[1] + 2));
        assertTrue(darkIn(screen, tool));
        // The sticker panel takes the style: its tab strip light grey, the shop button on the editor's background.
        tapTool(R.string.fenvaro_stickers);
        assertEquals(editor.getColor(R.color.sticker_default_white_bg), ((android.graphics.drawable.ColorDrawable) editor.stickerFragment.tabLayout.getBackground()).getColor());
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) editor.stickerFragment.shopButton.getBackground()).getColor());
    }

    /** The white style's Adjust: OK is drawn dark on the light ground the panel is painted, which shows beside it. */
    @Test
    public void adjustsOkInTheWhiteStyleStandsOutFromItsGround() throws Exception {
        openInStyle("WHITE");
        tapTool(R.string.fenvaro_adjust);
        idleFor(100); // a frame: the panel is laid out
        View ok = editor.findViewById(R.id.editor_tuneMenuOk);
        Bitmap screen = screenOf(editor.getWindow().getDecorView());
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        assertEquals(Color.WHITE, screen.getPixel(at[0] + ok.getWidth() + 4, at[1] + ok.getHeight() / 2));
        assertTrue(darkIn(screen, ok));
    }

    /** The white style's Cutout: the "Custom colour" label's ink reads on the ground drawn under it (at least 3:1). */
    @Test
    public void cutoutsCustomColourLabelReadsInTheWhiteStyle() throws Exception {
        openInStyle("WHITE");
        tapTool(R.string.editor_cutout);
        idleFor(100); // a frame: the panel is laid out
        View panel = editor.findViewById(R.id.editor_cutout_constraint);
        TextView label = editor.findViewById(R.id.editor_cutout_custom_color_select_border);
        int[] in = new int[2], at = new int[2];
        panel.getLocationInWindow(in);
        label.getLocationInWindow(at);
        int ground = screenOf(panel).getPixel(at[0] - in[0] + 1, at[1] - in[1] + 1);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(), ground) >= 3);
    }

    /** Cutout: after a lasso cuts, Undo is enabled and a tap takes the cut back (Redo then enabled). */
    @Test
    public void cutoutsUndoTakesTheCutBack() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.editor_cutout);
        android.graphics.RectF shown = editor.cropController.viewBounds;
        float[][] lasso = {{0.06f, 0.1f}, {0.4f, 0.1f}, {0.4f, 0.9f}, {0.06f, 0.9f}, {0.06f, 0.12f}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < lasso.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == lasso.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            editor.editorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, shown.width() * lasso[i][0], shown.height() * lasso[i][1], 0));
        }
        View undo = editor.findViewById(R.id.editor_cutout_last);
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertTrue(((app.element.CutoutElement) editor.activeSplicingEditor.element).operations.isEmpty());
        assertTrue(editor.findViewById(R.id.editor_cutout_next).isEnabled());
    }

    /** Cutout: OK with nothing drawn says so; a Smear stroke after it, OK: the piece shows; OK saves it. */
    @Test
    public void cutoutsOkWithNothingDrawnSaysSoAndTheNextStrokeIsCut() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.editor_cutout);
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        assertEquals(editor.getString(R.string.editor_cutout_no_select), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        smearAndCut();
        assertColorAt("the piece", LEFT, savedByCutoutOk(), 0.2f, 0.3f);
    }

    /** Cutout: a Smear stroke, OK: the cut piece shows over its background; a colour: the piece on it; OK saves the piece on that colour. */
    @Test
    public void cutoutsPieceShowsOnItsBackgroundAndIsSavedOnIt() throws Exception {
        open();
        idleFor(100); // a frame: the editor is laid out
        tapTool(R.string.editor_cutout);
        smearAndCut();
        android.graphics.RectF shown = editor.cropController.viewBounds;
        float pieceY = shown.height() * 0.3f, groundY = shown.height() * 0.95f;
        Bitmap screen = screenOf(editor.editorView);
        assertTrue(near(RIGHT, screen.getPixel((int) (shown.width() * 0.7f), (int) pieceY)));
        tapItem(editor.findViewById(R.id.editor_cutout_color_recycler), 3);
        int colour = ColorAdapter.COLORS[3];
        screen = screenOf(editor.editorView);
        assertTrue(near(LEFT, screen.getPixel((int) (shown.width() * 0.2f), (int) pieceY)));
        assertTrue(near(colour, screen.getPixel((int) (shown.width() * 0.5f), (int) groundY)));
        Bitmap file = savedByCutoutOk();
        assertColorAt("the piece", LEFT, file, 0.2f, 0.3f);
        assertColorAt("its background", colour, file, 0.5f, 0.9f);
    }

    /** Each tool bar label is drawn whole in its list, in the default and the white style; so is the free background list's. */
    @Test
    public void theToolBarsAndTheFreeBackgroundsLabelsAreWhole() throws Exception {
        for (String style : new String[]{"DEFAULT", "WHITE"}) {
            openInStyle(style);
            RecyclerView bar = editor.findViewById(R.id.editor_categoryRecyclerView);
            assertEachWhole(bar, R.id.editor_categoryItemText);
        }
        app.mivarex.ShopTestHost.start(RuntimeEnvironment.getApplication()); // the panel's list starts the shop catalogue's work
        try {
            open("Free", RED, BLUE);
            waitFor(() -> editor.brushTool != null);
            tapTool(R.string.editor_background);
            RecyclerView list = editor.editFragment.backgroundRecycler;
            waitFor(() -> list.getChildCount() > 0);
            assertWhole(list, list.getChildAt(0).findViewById(R.id.tv_free_title)); // "Colour"
        } finally {
            app.mivarex.ShopTestHost.stop();
        }
    }

}
