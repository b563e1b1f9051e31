package app.element;

import android.net.Uri;

import app.editor.render.EditorContext;

/**
 * One photo cell of a poster template.
 */
public class BorderEditor extends CanvasView {
    public BorderEditor(EditorContext editorContext, Uri uri) {
        super(editorContext, uri);
    }
}
