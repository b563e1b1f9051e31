package app.editor;

public interface EditorController {
}
