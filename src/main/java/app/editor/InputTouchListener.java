package app.editor;

/**
 * The host side of the category bar, as the editor hands it out.
 */
public interface InputTouchListener extends EditorListener {
}
