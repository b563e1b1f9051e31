package app.editor;

/**
 * The host side of the free background panel.
 */
public interface FreeBackgroundCallback {
}
