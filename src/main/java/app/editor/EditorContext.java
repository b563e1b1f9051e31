package app.editor;

public interface EditorContext {
}
