package app.editor;

public interface InputEditorActionListener {
}
