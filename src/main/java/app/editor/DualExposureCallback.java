package app.editor;

public interface DualExposureCallback {
}
