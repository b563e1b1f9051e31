package app.editor;

public interface EditorActivityCallback {
}
