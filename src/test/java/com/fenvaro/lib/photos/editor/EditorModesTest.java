package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.collage.EditorLauncher;
import app.editor.EditorActions.LayoutMode;
import app.editor.SliderCallback;
import app.editor.render.CollageEditor;
import app.element.CanvasView;

/**
 * The editor opened as the app opens it on several photos (EditorLauncher → PhotoEditor.Builder
 * with the mode): each mode lays the photos out, its panels change the layout, and save writes
 * one image that shows every photo where the layout puts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorModesTest {
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int GREEN = Color.rgb(30, 200, 30);
    private static final int BLUE = Color.rgb(30, 30, 220);
    private static final int YELLOW = Color.rgb(240, 230, 20);
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() {
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ProcessingService.class), service.onBind(null));
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private static String picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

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

    private PhotoEditorActivity open(String mode, int... colors) throws Exception {
        List<Uri> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            photos.add(Uri.fromFile(new File(picture("photo" + i, colors[i]))));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new EditorLauncher(caller, photos, -1, mode, "DEFAULT").launch();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
    }

    private Bitmap save(PhotoEditorActivity editor) throws InterruptedException {
        PhotoEditorActivity.saveImage(editor, true);
        waitFor(() -> editor.saveFragment != null && editor.saveFragment.savedUri != null);
        Bitmap written = BitmapFactory.decodeFile(mediaStore.files.get(editor.saveFragment.savedUri).getPath());
        assertNotNull(written);
        return written;
    }

    /** The colour at a point given in 0..1 of the picture, near the expected one (JPEG moves it a little). */
    private static void assertColorAt(String what, int expected, Bitmap bitmap, float x, float y) {
        int c = bitmap.getPixel(Math.round(x * (bitmap.getWidth() - 1)), Math.round(y * (bitmap.getHeight() - 1)));
        assertTrue(what + ": " + Integer.toHexString(c), near(expected, c));
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void collageLaysThePhotosOutAndSavesThemInTheChosenLayout() throws Exception {
        PhotoEditorActivity editor = open("Collage", RED, GREEN, BLUE);
        assertEquals(LayoutMode.Collage, editor.getLayoutMode());
        waitFor(() -> loaded(editor.borderSettings));
        // The menu's Layout entry opens the layout panel, which offers every layout with three cells; a tap picks the second.
        int first = editor.borderSettings.layout.id;
        editor.editorListenerImpl.toggleLayout();
        waitFor(() -> editor.categoryFloatFragment2 != null && editor.categoryFloatFragment2.layoutsRecyclerView != null
                && editor.categoryFloatFragment2.layoutsRecyclerView.getChildCount() > 1);
        editor.categoryFloatFragment2.layoutsRecyclerView.getChildAt(1).performClick();
        assertTrue(editor.borderSettings.layout.id != first);
        // The border panel's outer and corner sliders.
        SliderCallback border = editor.getSliderState();
        border.setProgress(30);
        border.setMaxValue(50);
        Bitmap saved = save(editor);
        for (int i = 0; i < 3; i++) {
            android.graphics.RectF cell = editor.borderSettings.layout.cells.get(i);
            assertColorAt("photo " + i, new int[]{RED, GREEN, BLUE}[i], saved, cell.centerX(), cell.centerY());
        }
        // The borders grow with the saved size; the first cell's corner is rounded off.
        float screen = editor.borderSettings.bounds.width();
        float unit = screen > 0 ? saved.getWidth() / screen : 1f;
        assertColorAt("outer border", Color.WHITE, saved, 15 * unit / saved.getWidth(), 0.3f);
        assertColorAt("rounded corner", Color.WHITE, saved, 33 * unit / saved.getWidth(), 33 * unit / saved.getHeight());
        assertColorAt("inside the corner", RED, saved, 60 * unit / saved.getWidth(), 60 * unit / saved.getHeight());
    }

    @Test
    public void posterPutsThePhotosIntoTheTemplatesCellsOverItsPicture() throws Exception {
        PhotoEditorActivity editor = open("Poster", RED, BLUE);
        assertEquals(LayoutMode.Poster, editor.getLayoutMode());
        waitFor(() -> loaded(editor.batchEditor));
        q9.PosterLayout template = editor.effectFragmentHolder.getItem(0);
        editor.editorCallbackImpl.applyLayout(template, picture("poster", YELLOW), 0, false);
        Bitmap saved = save(editor);
        List<android.graphics.RectF> cells = editor.batchEditor.layout.cells;
        assertEquals(2, cells.size());
        assertColorAt("photo 0", RED, saved, cells.get(0).centerX(), cells.get(0).centerY());
        assertColorAt("photo 1", BLUE, saved, cells.get(1).centerX(), cells.get(1).centerY());
        assertColorAt("the poster's picture outside the cells", YELLOW, saved, 0.02f, 0.02f);
    }

    @Test
    public void splicingStacksThePhotosInTheFilmStripTemplate() throws Exception {
        PhotoEditorActivity editor = open("Splicing", RED, GREEN, BLUE);
        assertEquals(LayoutMode.Splicing, editor.getLayoutMode());
        waitFor(() -> loaded(editor.adjustPanel2));
        splicing.SplicingLayout template = editor.itemAdapter.getItem(0);
        assertEquals(3, template.imageCount);
        editor.editorCallbackImpl.applyLayout(template, picture("strip", YELLOW), 0, false);
        Bitmap saved = save(editor);
        List<android.graphics.RectF> cells = editor.adjustPanel2.layout.cells;
        for (int i = 0; i < 3; i++) {
            assertColorAt("photo " + i, new int[]{RED, GREEN, BLUE}[i], saved, cells.get(i).centerX(), cells.get(i).centerY());
        }
    }
}
