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
            Bitmap bitmap = service.historyCache.getHolder(uri).replay(original, step);
            PooledBitmap result = new PooledBitmap(this, uri);
            result.bitmap = bitmap;
            result.decoded = true;
            // The save core is not on screen, so its layers take their pictures on this thread,
            // before the final bitmap is drawn.
            layer.onBitmapLoaded(result);
        }
        return null;
    }
}
