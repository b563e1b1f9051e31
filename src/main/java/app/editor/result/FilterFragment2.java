/*
 * Rebuilds a saved element's picture and replays its saved edits on it. The Final state decodes
 * the full-size picture from the Uri; the preview takes the current bitmap. Each child names a
 * history step, and that step's filters are run again, then the result is wrapped with this
 * request as its source.
 */
package app.editor.result;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.operation.EditOperation;

/**
 * Loads an element's picture read back from a saved editor and replays its saved edits (the
 * child requests, one per history step) on it.
 */
public class FilterFragment2<T> extends EditOperation {
    public final EditorPhotoState state;
    public final Uri uri;
    public final List<EditResult> children = new ArrayList<>();

    public FilterFragment2(EditorPhotoState state, Uri uri) {
        this.state = state;
        this.uri = uri;
    }

    public void addChild(EditResult child) {
        children.add(child);
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        Bitmap original = state == EditorPhotoState.Final ? service.decode(uri, 0) : service.loadCurrent(uri, this);
        Bitmap bitmap = original;
        BitmapHolder holder = service.historyCache.getHolder(uri);
        for (EditResult child : children) {
            PooledBitmap step = holder.get(child.step);
            // Children whose step is missing, or was not made by an EditResult, are skipped.
            if (step != null && step.source instanceof EditResult) {
                EditResult edit = (EditResult) step.source;
                // A final step starts over from the original: with steps 1 and then 2 (final),
                // step 1's output is dropped and step 2's filters run on the original.
                bitmap = ProcessingService.applyFilters(edit.isFinal ? original : bitmap, edit.filters);
            }
        }
        PooledBitmap result = new PooledBitmap(this, uri);
        // When nothing was replayed in preview, a copy is handed out rather than the bitmap
        // loadCurrent returned.
        result.bitmap = bitmap == original && state != EditorPhotoState.Final ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
        result.decoded = true;
        return result;
    }
}
