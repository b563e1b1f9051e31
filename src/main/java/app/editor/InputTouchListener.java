package app.editor;

public interface InputTouchListener {
}
