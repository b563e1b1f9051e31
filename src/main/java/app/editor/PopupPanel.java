package app.editor;

public interface PopupPanel {
}
