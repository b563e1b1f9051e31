package app.editor;

/**
 * The host side of the layout panels (poster, film strip, cell operations).
 */
public interface EditorCallback {
}
