package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fenvaro.photos.imagefilters.ImageFilterAdjust;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.editor.EditorActions;
import app.editor.FilterListProvider;
import app.util.ClassFilterPair;
import params.ProgressFilterParams;

/**
 * The editor opened as PhotoEditor.Builder opens it on one photo: it shows the photo, an edit is
 * kept, undone and redone, and save writes a new image that shows the edit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorSingleTest {
    private Uri photo;
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() throws Exception {
        Bitmap gray = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.rgb(100, 100, 100));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            gray.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
        // The host's part: the processing service the editor binds, and the device's media store.
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ProcessingService.class), service.onBind(null));
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private PhotoEditorActivity open() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoEditor.Builder builder = new PhotoEditor.Builder(caller);
        builder.imageUris = new ArrayList<>(Collections.singletonList(photo));
        builder.launch();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.cropController != null && editor.cropController.sourceBitmap != null);
        return editor;
    }

    private static int shownRed(PhotoEditorActivity editor) {
        return Color.red(editor.cropController.sourceBitmap.getPixel(5, 5));
    }

    @Test
    public void editUndoRedoAndSave() throws Exception {
        PhotoEditorActivity editor = open();
        assertEquals(EditorActions.LayoutMode.Single, editor.getLayoutMode());
        assertEquals(photo, editor.cropController.imageUri);
        assertEquals(100, shownRed(editor));
        assertFalse(editor.undoButton.isEnabled());

        FilterListProvider pictures = editor.getFilterSelector();
        ProgressFilterParams brighter = new ProgressFilterParams(-100, 100, 0);
        brighter.currentValue = 60;
        editor.setFilterItems(pictures.buildFilterItems(Collections.singletonList(
                new ClassFilterPair<>(ImageFilterAdjust.Brightness.class, brighter)), false));
        waitFor(() -> shownRed(editor) > 100);
        int edited = shownRed(editor);
        editor.setSelectedItems(pictures.getItems());
        assertTrue(editor.undoButton.isEnabled());

        editor.undoButton.performClick();
        assertEquals(100, shownRed(editor));
        assertTrue(editor.redoButton.isEnabled());
        editor.redoButton.performClick();
        assertEquals(edited, shownRed(editor));

        PhotoEditorActivity.saveImage(editor, true);
        waitFor(() -> editor.saveFragment != null && editor.saveFragment.savedUri != null);
        Uri saved = editor.saveFragment.savedUri;
        ContentValues row = mediaStore.rows.get(saved);
        assertEquals("DCIM/Camera", row.getAsString("relative_path"));
        assertEquals(Integer.valueOf(0), row.getAsInteger("is_pending"));
        Bitmap written = BitmapFactory.decodeFile(mediaStore.files.get(saved).getPath());
        assertNotNull(written);
        assertTrue("the saved image shows the edit", Color.red(written.getPixel(written.getWidth() / 2, written.getHeight() / 2)) > 120);
    }
}
