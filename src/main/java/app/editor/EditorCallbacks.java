package app.editor;

/**
 * The host side of the cell operation panel of a collage.
 */
public interface EditorCallbacks {
}
