package app.editor;

/**
 * Marks the save screen the editor reports save progress and results to.
 */
public interface SaveView {
}
