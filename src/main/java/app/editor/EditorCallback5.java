package app.editor;

/**
 * Marks the effects panel as one of the editor's panels.
 */
public interface EditorCallback5 {
}
