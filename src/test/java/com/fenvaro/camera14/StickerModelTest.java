/*
 * Checks that Glide has exactly one loader registered for Sticker and that it reads the file at
 * the sticker's localPath. A 4×4 PNG is written and loaded once, which should deliver a Bitmap to
 * onDataReady. The path is then pointed at a file that does not exist, which should end in
 * onLoadFailed. The assertions right after each loadData call expect the callback to have run by
 * then.
 */
package com.fenvaro.camera14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import model.Sticker;

/** Glide finds StickerModel through the manifest, and its loader turns a Sticker into its file's Bitmap. */
@RunWith(RobolectricTestRunner.class)
public class StickerModelTest {

    @Test
    public void glideLoadsAStickerFromItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality setting of 100 has no effect on PNG, which is lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Sticker sticker = new Sticker(1, "sticker", "sticker.png");
        sticker.localPath = file.getPath();

        // The registry lookup finds the loader through the app's Glide configuration. The test
        // expects exactly one loader for Sticker.
        List<ModelLoader<Sticker, ?>> loaders = Glide.get(app).getRegistry().getModelLoaders(sticker);
        assertEquals(1, loaders.size());
        @SuppressWarnings("unchecked")
        ModelLoader<Sticker, Bitmap> loader = (ModelLoader<Sticker, Bitmap>) loaders.get(0);
        // One-element arrays let the anonymous callback store results in variables the test can
        // read.
        final Bitmap[] result = new Bitmap[1];
        final Exception[] failure = new Exception[1];
        DataFetcher.DataCallback<Bitmap> callback = new DataFetcher.DataCallback<Bitmap>() {
            @Override
            public void onDataReady(Bitmap data) {
                result[0] = data;
            }

            @Override
            public void onLoadFailed(Exception e) {
                failure[0] = e;
            }
        };
        loader.buildLoadData(sticker, 4, 4, new Options()).fetcher.loadData(Priority.NORMAL, callback);
        assertNotNull(result[0]);

        // The same callback is reused, so result[0] still holds the first Bitmap. Only failure[0]
        // shows what the second load did.
        sticker.localPath = new File(app.getFilesDir(), "missing.png").getPath();
        loader.buildLoadData(sticker, 4, 4, new Options()).fetcher.loadData(Priority.NORMAL, callback);
        assertTrue(failure[0] != null);
    }
}
