package app.sticker;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bitmap.BitmapCache;
import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.editor.result.RequestOwner;

/**
 * Adding a sticker: loads its picture for its element (StickerTask), and is the history step of the
 * addition in each picture's history. A step keeps the picture as it was; undo past it takes the
 * sticker off its layer (its element is the owner), redo puts it back.
 */
public class StickerOperation extends StickerTask {
    /** The picture shown in each history when the sticker was added, by Uri. */
    public final Map<Uri, PooledBitmap> pictures = new HashMap<>();

    public StickerOperation(Context context, StickerData sticker) {
        super(context, sticker);
    }

    /** One new step for each of these pictures' histories, showing the picture as it is now. */
    public List<PooledBitmap> steps(BitmapCache cache, List<Uri> uris) {
        if (owner == null && element instanceof RequestOwner) {
            owner = (RequestOwner) element;
        }
        List<PooledBitmap> steps = new ArrayList<>();
        for (Uri uri : uris) {
            BitmapHolder holder = cache.getHolder(uri);
            PooledBitmap picture = holder.getCurrent();
            // A sticker step stands for the picture under it.
            while (picture != null && picture.source instanceof StickerOperation) {
                picture = ((StickerOperation) picture.source).pictures.get(uri);
            }
            if (picture != null) {
                PooledBitmap step = new PooledBitmap(this, uri);
                step.bitmap = picture.bitmap;
                step.decoded = true;
                pictures.put(uri, picture);
                steps.add(step);
            }
        }
        return steps;
    }
}
