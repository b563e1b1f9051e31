package app.editor;

/**
 * The host side of the free layout operation panel (move, turn, flip a photo).
 */
public interface EditorTool {
}
