package app.editor;

public interface EditorTool {
}
