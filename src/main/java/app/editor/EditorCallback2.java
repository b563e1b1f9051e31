package app.editor;

public interface EditorCallback2 {
}
