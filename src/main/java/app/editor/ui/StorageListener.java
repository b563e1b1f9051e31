/*
 * Implements the StorageAdapter callback interface while holding the StorageActivity passed in.
 */
package app.editor.ui;

import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import adapter.StorageAdapter;

public class StorageListener implements StorageAdapter.StorageCallback {
    public final StorageActivity activity;

    public StorageListener(StorageActivity activity) {
        this.activity = activity;
    }
}
