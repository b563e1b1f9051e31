package app.editor;

public interface EditorCallback4 {
}
