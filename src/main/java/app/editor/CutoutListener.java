package app.editor;

/**
 * The host side of the cutout panel.
 */
public interface CutoutListener {
}
