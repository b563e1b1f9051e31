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
 * Loads the pictures of a final save at full size: each one is decoded again from its Uri and
 * its history is replayed on it up to the step shown in the editor, then handed to its layer in
 * the save core.
 */
public class FinalRequest extends EditOperation {
    public final EditorPhotoState state;
    public final LoadError loader;
    public final List<Object[]> pictures = new ArrayList<>();

    public FinalRequest(EditorPhotoState state, LoadError loader) {
        this.state = state;
        this.loader = loader;
    }

    /** A picture of the save: the layer that shows it, its Uri and the history step to replay up to (-1: the newest). */
    public void addPicture(RequestOwner layer, Uri uri, int step) {
        pictures.add(new Object[]{layer, uri, step});
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        int maxSide = 0;
        if (loader.targetRenderer instanceof photo.editor.ui.FinalBitmapProvider) {
            photo.editor.ui.FinalBitmapProvider provider = (photo.editor.ui.FinalBitmapProvider) loader.targetRenderer;
            maxSide = Math.max(provider.baseWidth, provider.baseHeight);
        }
        for (Object[] picture : pictures) {
            RequestOwner layer = (RequestOwner) picture[0];
            Uri uri = (Uri) picture[1];
            int step = (Integer) picture[2];
            Bitmap original = service.decode(uri, maxSide);
            Bitmap bitmap = replay(service.historyCache.getHolder(uri), original, step);
            PooledBitmap result = new PooledBitmap(this, uri);
            result.bitmap = bitmap;
            result.decoded = true;
            // The save core is not on screen, so its layers take their pictures on this thread,
            // before the final bitmap is drawn.
            layer.onBitmapLoaded(result);
        }
        return null;
    }

    /** Runs the filters of history steps 1..last on the full-size original. */
    public static Bitmap replay(BitmapHolder holder, Bitmap original, int last) {
        Bitmap bitmap = original;
        int end = last < 0 ? holder.size() - 1 : Math.min(last, holder.size() - 1);
        for (int i = 1; i <= end; i++) {
            PooledBitmap step = holder.get(i);
            if (step != null && step.source instanceof EditResult) {
                EditResult edit = (EditResult) step.source;
                if (edit.type == EditResult.TYPE_FILTER) {
                    bitmap = ProcessingService.applyFilters(edit.isFinal ? original : bitmap, edit.filters);
                }
            }
        }
        return bitmap;
    }
}
