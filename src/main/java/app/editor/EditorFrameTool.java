package app.editor;

/**
 * The host side of the frame tool.
 */
public interface EditorFrameTool {
}
