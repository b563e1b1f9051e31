package app.editor;

/**
 * The host side of the free layout picker.
 */
public interface PopupPanel {
}
