package app.editor.result;

import android.content.Context;

import app.editor.EditorActions;
import core.DefaultEditorController;

/**
 * An editor core that rebuilds its layers from a saved editor (the loader of a final save); it
 * draws into targetRenderer.
 */
public abstract class LoadError extends DefaultEditorController {
    public CropRenderer targetRenderer;

    public LoadError(Context context, EditorActions editor) {
        super(context, editor);
    }
}
