package app.editor;

/**
 * The host side of the rotate tool.
 */
public interface EditorCallback2 {
}
