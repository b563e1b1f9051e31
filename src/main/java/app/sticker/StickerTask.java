/*
 * Decodes a sticker's picture into a BitmapSourceDrawable when the processing service runs it. The
 * path is localPath, or fileName when that is null, and asset paths are opened through the
 * AssetManager instead of the file system.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.InputStream;

import app.drawable.BitmapSourceDrawable;
import app.editor.result.RequestOwner;
import app.operation.EditOperation;

/**
 * Loads a sticker's picture (its local file, or an asset path) for the element that shows it; the
 * result is a BitmapSourceDrawable.
 */
public class StickerTask extends EditOperation {
    public final Context context;
    public final StickerData sticker;

    public StickerTask(Context context, StickerData sticker) {
        this.context = context;
        this.sticker = sticker;
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        // The element becomes the owner only if no owner is set and the element is a RequestOwner.
        if (owner == null && element instanceof RequestOwner) {
            owner = (RequestOwner) element;
        }
        String path = sticker.localPath != null ? sticker.localPath : sticker.fileName;
        if (path == null) {
            return null;
        }
        Bitmap bitmap;
        if (path.startsWith("file:///android_asset/")) {
            try (InputStream in = context.getAssets().open(path.substring("file:///android_asset/".length()))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // A picture that can't be decoded gives null, as a sticker with no path does.
        return bitmap == null ? null : new BitmapSourceDrawable(context.getResources(), bitmap);
    }
}
