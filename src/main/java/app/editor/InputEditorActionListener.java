package app.editor;

/**
 * The host side of the eraser tool.
 */
public interface InputEditorActionListener {
}
