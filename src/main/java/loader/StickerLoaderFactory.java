/*
 * Glide calls build for a StickerLoader; the loader takes a Sticker only when it has a local path,
 * keys the request by that path and the id, and hands Glide a StickerFetcher that decodes the file
 * straight into a Bitmap. Nothing is held between calls, so teardown, cleanup and cancel have no
 * work.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;

import model.Sticker;

/**
 * Lets Glide load a Sticker as a Bitmap: the picture is the sticker's file on the device.
 */
public final class StickerLoaderFactory implements ModelLoaderFactory<Sticker, Bitmap> {
    /** context is the module's; reading a sticker's file needs none. */
    public StickerLoaderFactory(Context context) {
    }

    @NonNull
    @Override
    public ModelLoader<Sticker, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new StickerLoader();
    }

    @Override
    public void teardown() {
    }

    static final class StickerLoader implements ModelLoader<Sticker, Bitmap> {
        @Override
        public LoadData<Bitmap> buildLoadData(@NonNull Sticker sticker, int width, int height, @NonNull Options options) {
            // The key joins path and id, so a sticker at /a/b.png with id 7 is cached as
            // "/a/b.png#7"; the requested width and height play no part in it.
            return new LoadData<>(new ObjectKey(sticker.localPath + "#" + sticker.id), new StickerFetcher(sticker));
        }

        @Override
        public boolean handles(@NonNull Sticker sticker) {
            // Stickers with no local path are refused here, so loadData never gets a null path.
            return sticker.localPath != null;
        }
    }

    static final class StickerFetcher implements DataFetcher<Bitmap> {
        private final Sticker sticker;

        StickerFetcher(Sticker sticker) {
            this.sticker = sticker;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // The file is decoded whole, at full size, on the thread Glide runs the fetch on; a
            // missing path or a directory gives null without trying to decode.
            Bitmap bitmap = new File(sticker.localPath).isFile() ? BitmapFactory.decodeFile(sticker.localPath) : null;
            if (bitmap != null) {
                callback.onDataReady(bitmap);
            } else {
                // A missing file and one BitmapFactory can't decode both end in this one failure,
                // with the path in the message.
                callback.onLoadFailed(new IOException("Sticker file can't be read: " + sticker.localPath));
            }
        }

        @Override
        public void cleanup() {
        }

        /**
         * Decoding is one blocking call with nothing to stop partway, so there is nothing to
         * cancel.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the Bitmap came from the device rather than a remote source.
            return DataSource.LOCAL;
        }
    }
}
