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
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.collage.EditorLauncher;
import app.gallery.data.FakeMediaStore;
import app.editor.EditorActions;
import app.editor.render.TextLayer;
import ar.selfie.beauty.camera.R;

/**
 * The host of the editor's job tests: the bound processing service, the FileProvider and the media store,
 * a photo opened for edit from the camera's review screen, and taps on the editor's tool bar.
 */
abstract class EditorTestHost {
    static final int LEFT = Color.rgb(150, 60, 60), RIGHT = Color.rgb(60, 60, 150);
    static final int RED = Color.rgb(220, 30, 30), GREEN = Color.rgb(30, 200, 30), BLUE = Color.rgb(30, 30, 220),
            YELLOW = Color.rgb(240, 230, 20);
    PhotoEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // The host's part: the bound processing service, the manifest's FileProvider, the media store.
        android.app.Application app = RuntimeEnvironment.getApplication();
        bindService();
        ProviderInfo files = app.getPackageManager().getProviderInfo(new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        FakeMediaStore.install();
        run.Host.keyboard(app);
        // A fresh process: its start-up has WorkManager running (the instance is static; a shop test's end clears it).
        if (androidx.work.impl.WorkManagerImpl.getInstance() == null) {
            new com.fenvaro.camera.fa.startup.WorkManagerInitializer().create(app);
        }
        // A fresh process: no tap yet (the tap guard is static, and each test's clock starts anew).
        java.lang.reflect.Field lastTap = app.util.DensityUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    /**
     * A new processing service for the next bind. An editor opened before leaves first: on a device its
     * service goes with it, so the next editor does not find the same photo's history there.
     */
    void bindService() {
        if (editor != null) {
            editor.finish();
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, com.fenvaro.photos.imageprocs.ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service, Robolectric.buildService(
                com.fenvaro.photos.imageprocs.ProcessingService.class).create().get().onBind(new Intent().setComponent(service)));
    }

    /** A photo the camera took (left half reddish, right half bluish), opened for edit from the review screen. */
    void open() throws Exception {
        bindService();
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RIGHT);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 60; y++) picture.setPixel(x, y, LEFT);
        File file = new File(com.fenvaro.lib.cameracompat.CameraMediaUtils.cameraDirPath(RuntimeEnvironment.getApplication()), "pics/IMG_1.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveVideoOrPhotoActivity review = Robolectric.buildActivity(SaveVideoOrPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveVideoOrPhotoActivity.class).setData(Uri.fromFile(file))).setup().get();
        review.findViewById(R.id.preview_edit_layout).performClick();
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Intent intent = shadowOf(review).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.cropController != null && editor.cropController.sourceBitmap != null);
        assertEquals(EditorActions.LayoutMode.Single, editor.getLayoutMode());
    }

    /** A 60×40 picture of one colour in the cache folder; returns its path. */
    static String picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The editor opened as the app opens it on several photos of these colours (EditorLauncher with the mode). */
    PhotoEditorActivity open(String mode, int... colors) throws Exception {
        List<Uri> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            photos.add(Uri.fromFile(new File(picture("photo" + i, colors[i]))));
        }
        return open(mode, photos);
    }

    /** The editor opened as the app opens it on these photos. */
    PhotoEditorActivity open(String mode, List<Uri> photos) throws Exception {
        bindService();
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, launch(mode, photos)).setup().get();
        return editor;
    }

    /** The intent the app opens the editor with on these photos. */
    static Intent launch(String mode, List<Uri> photos) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new EditorLauncher(caller, photos, -1, mode, "DEFAULT").launch();
        return shadowOf(caller).getNextStartedActivity();
    }

    /** Saves as the tool bar's save does; returns the media store's Uri of the written image. */
    Uri saveImage() throws InterruptedException {
        PhotoEditorActivity.saveImage(editor, true);
        waitFor(() -> editor.saveFragment != null && editor.saveFragment.savedUri != null);
        return editor.saveFragment.savedUri;
    }

    /** Saves and reads back the written image. */
    Bitmap save() throws InterruptedException {
        Bitmap written = savedImage(saveImage());
        assertNotNull(written);
        return written;
    }

    /**
     * The cutout's second OK: it saves, and the editor closes and opens again on the file it wrote;
     * that file. (A Save at once would write the same file in the same second, beside it.)
     */
    Bitmap savedByCutoutOk() throws InterruptedException {
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        waitFor(editor::isFinishing);
        return savedImage(shadowOf(editor).getNextStartedActivity().<Uri>getParcelableArrayListExtra("extra-image-uris").get(0));
    }

    /** The colour at a point given in 0..1 of the picture, near the expected one (JPEG moves it a little). */
    static void assertColorAt(String what, int expected, Bitmap bitmap, float x, float y) {
        int c = bitmap.getPixel(Math.round(x * (bitmap.getWidth() - 1)), Math.round(y * (bitmap.getHeight() - 1)));
        assertTrue(what + ": " + Integer.toHexString(c), near(expected, c));
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The image a save wrote to the media store under this Uri. */
    Bitmap savedImage(Uri saved) {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The media store's row of a save. */
    ContentValues savedRow(Uri saved) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(saved, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            ContentValues row = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, row);
            return row;
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    int shown(float fx) {
        Bitmap b = editor.cropController.sourceBitmap;
        return b.getPixel((int) (b.getWidth() * fx), b.getHeight() / 2);
    }

    /** Taps the tool-bar button with this label. */
    void tapTool(int label) throws InterruptedException {
        SystemClock.sleep(600); // taps closer than 500 ms are dropped
        tapItem(R.id.editor_categoryRecyclerView, label);
    }

    /** In the open Cutout panel: Smear, a stroke across the photo's upper part, OK: the cut piece shows over its white. */
    void smearAndCut() throws InterruptedException {
        editor.findViewById(R.id.editor_cutout_smear).performClick();
        android.graphics.RectF shown = editor.cropController.viewBounds;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            editor.editorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, shown.width() * (0.1f + 0.16f * i), shown.height() * 0.3f, 0));
        }
        editor.findViewById(R.id.editor_cutoutOk).performClick();
        idleFor(100);
        waitFor(() -> near(Color.WHITE, screenOf(editor.editorView).getPixel((int) (shown.width() * 0.7f), (int) (shown.height() * 0.95f))));
        assertTrue("the piece", near(LEFT, screenOf(editor.editorView).getPixel((int) (shown.width() * 0.2f), (int) (shown.height() * 0.3f))));
    }

    /** Lets the main looper's clock run this long. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The label lies within its list on the screen, on one line, as tall as its text with its padding. */
    static void assertWhole(View list, TextView label) {
        int[] in = new int[2], at = new int[2];
        list.getLocationInWindow(in);
        label.getLocationInWindow(at);
        String what = label.getText().toString();
        assertTrue(what, at[1] >= in[1] && at[1] + label.getHeight() <= in[1] + list.getHeight());
        assertTrue(what, at[1] + label.getHeight() <= list.getRootView().getHeight());
        assertEquals(what, 1, label.getLineCount());
        assertTrue(what, label.getHeight() >= label.getLayout().getHeight() + label.getTotalPaddingTop() + label.getTotalPaddingBottom());
    }

    /** Each item's label (the view with this id in it) lies whole in the list, as assertWhole says. */
    static void assertEachWhole(RecyclerView list, int label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            assertWhole(list, list.getChildAt(i).findViewById(label));
        }
    }

    /** The chosen item's border lies whole in its list on the screen, around its picture, drawn in the theme colour. */
    static void assertFramed(View list, View picture, View border) {
        int[] in = new int[2], p = new int[2], b = new int[2];
        list.getLocationInWindow(in);
        picture.getLocationInWindow(p);
        border.getLocationInWindow(b);
        assertTrue(b[1] >= in[1] && b[1] + border.getHeight() <= Math.min(in[1] + list.getHeight(), list.getRootView().getHeight()));
        assertTrue(b[0] <= p[0] && b[1] <= p[1] && b[0] + border.getWidth() >= p[0] + picture.getWidth()
                && b[1] + border.getHeight() >= p[1] + picture.getHeight());
        int edge = screenOf(border.getRootView()).getPixel(b[0], b[1] + border.getHeight() / 2);
        assertTrue(Integer.toHexString(edge), near(border.getContext().getColor(R.color.editor_theme_color), edge));
    }

    /** The view as the screen draws it. */
    static Bitmap screenOf(View view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(screen));
        return screen;
    }

    /** A tap on the list's item at this position (on its child view with this id, if not 0). */
    static void tapItem(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapItem(RecyclerView list, int position) {
        tapItem(list, position, 0);
    }

    /** Taps the item with this label in this list of the editor (the tool bar, a cell's tools). */
    void tapItem(int list, int label) {
        RecyclerView bar = editor.findViewById(list);
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = bar.getChildAt(i).findViewById(R.id.editor_categoryItemText);
            if (text.getText().toString().equals(editor.getString(label))) {
                bar.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tool " + editor.getString(label));
    }
}
