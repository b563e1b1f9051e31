package app.editor.result;

import android.net.Uri;

import java.io.File;

/**
 * Posted to the main thread once the image is in the media store (API 30 and up): tells the
 * processor's callback the new Uri.
 */
public class ScopedSaveCallback implements Runnable {
    public final FinalProcessor processor;
    public final Uri uri;
    public final File file;

    public ScopedSaveCallback(FinalProcessor processor, Uri uri, File file) {
        this.processor = processor;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public void run() {
        if (processor.callback != null) {
            if (uri != null) {
                processor.callback.onSaved(uri);
            } else {
                processor.callback.onSaveFailed();
            }
        }
    }
}
