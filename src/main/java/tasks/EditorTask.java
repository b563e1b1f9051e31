package tasks;

import android.os.Handler;
import android.os.Looper;

import com.fenvaro.lib.photos.editor.SaveResultCallback;

import java.util.ArrayList;
import java.util.List;

import saving.ProgressListener;

/**
 * A long task of the editor started from a snapshot of the editor (its JSON): progress goes to
 * the progress listeners and the outcome to the callback, both on the main thread.
 */
public abstract class EditorTask {
    public final String json;
    public final List<ProgressListener> progressListeners = new ArrayList<>();
    public SaveResultCallback callback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EditorTask(String json) {
        this.json = json;
    }

    public void addProgressListener(ProgressListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public abstract void start();

    public void notifyProgress(final int progress) {
        mainHandler.post(() -> {
            for (ProgressListener listener : progressListeners) {
                listener.onProgress(this, progress);
            }
        });
    }

    public void notifySaved(final Object result) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onSaved(result);
            }
        });
    }

    public void notifyFailed() {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onSaveFailed();
            }
        });
    }
}
