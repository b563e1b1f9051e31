package app.editor;

/**
 * The host side of the collage cell operation panel.
 */
public interface EditorContext {
}
