package app.editor.render;

import android.content.Context;
import android.net.Uri;

import app.editor.result.CropCore;
import app.element.EditorCanvas;

/**
 * The film-strip (splicing) layer: the photos one under another in the template's cells.
 */
public class EditorOverlay extends CollageEditor<EditorCanvas> {
    public EditorOverlay(Context context, CropCore editorView) {
        super(context, editorView);
    }

    @Override
    public EditorCanvas createCell(Uri uri) {
        return new EditorCanvas(this, uri);
    }
}
