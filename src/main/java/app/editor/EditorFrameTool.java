package app.editor;

public interface EditorFrameTool {
}
