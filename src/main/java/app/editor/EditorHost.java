package app.editor;

public interface EditorHost {
}
