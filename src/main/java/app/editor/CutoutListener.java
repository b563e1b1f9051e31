package app.editor;

public interface CutoutListener {
}
