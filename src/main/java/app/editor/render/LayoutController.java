package app.editor.render;

import android.content.Context;
import android.net.Uri;

import app.editor.result.CropCore;
import app.element.BorderEditor;

/**
 * The poster layer: the photos placed in the cells of a poster template.
 */
public class LayoutController extends CollageEditor<BorderEditor> {
    public LayoutController(Context context, CropCore editorView) {
        super(context, editorView);
        outerBorderWidth = 0;
        innerBorderWidth = 0;
    }

    @Override
    public BorderEditor createCell(Uri uri) {
        return new BorderEditor(this, uri);
    }
}
