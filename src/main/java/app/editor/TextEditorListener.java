package app.editor;

public interface TextEditorListener {
}
