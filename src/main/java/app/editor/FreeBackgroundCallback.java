package app.editor;

public interface FreeBackgroundCallback {
}
