package app.editor;

/**
 * The host side of the category bar (it opens the tools).
 */
public interface EditorListener {
}
