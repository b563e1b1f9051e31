package com.fenvaro.lib.photos.editor;

/**
 * Hears the outcome of a save: the saved image's Uri, or failure.
 */
public interface SaveResultCallback {
    void onSaved(Object result);

    void onSaveFailed();
}
