package app.editor.result;

import android.net.Uri;

import java.io.File;

/**
 * Posted to the main thread once the image file is written and registered (API 29 and below):
 * tells the processor's callback the new Uri.
 */
public class FilterFragment extends ScopedSaveCallback {
    public FilterFragment(FinalProcessor processor, Uri uri, File file) {
        super(processor, uri, file);
    }
}
