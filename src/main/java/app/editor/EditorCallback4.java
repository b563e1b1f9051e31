package app.editor;

/**
 * The host side of the vignette panel.
 */
public interface EditorCallback4 {
}
