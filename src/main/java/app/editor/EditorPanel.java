package app.editor;

public interface EditorPanel {
}
