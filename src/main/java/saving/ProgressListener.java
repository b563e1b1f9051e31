package saving;

import tasks.EditorTask;

/**
 * Hears how far a task has got, in percent.
 */
public interface ProgressListener {
    void onProgress(EditorTask task, int progress);
}
