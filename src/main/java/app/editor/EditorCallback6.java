package app.editor;

/**
 * The host side of the dual-exposure panel.
 */
public interface EditorCallback6 extends DualExposureCallback {
}
