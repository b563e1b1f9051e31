package app.editor.result;

/**
 * What a request renders: the screen-sized preview or the full-size picture that is saved.
 */
public enum EditorPhotoState {
    Preview, Final
}
