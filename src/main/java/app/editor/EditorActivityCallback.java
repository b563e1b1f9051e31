package app.editor;

/**
 * The host side of the background panel: cancel puts the background back.
 */
public interface EditorActivityCallback {
    void onCancel();
}
