package app.element;

import android.net.Uri;

import app.editor.render.EditorContext;

/**
 * One photo cell of a film strip.
 */
public class EditorCanvas extends CanvasView {
    public EditorCanvas(EditorContext editorContext, Uri uri) {
        super(editorContext, uri);
    }
}
