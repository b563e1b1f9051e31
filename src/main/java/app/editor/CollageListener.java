package app.editor;

public interface CollageListener {
}
