package app.editor;

public interface EditorCallbacks {
}
