package app.editor;

/**
 * The host side of the collage layout picker.
 */
public interface CollageListener {
}
