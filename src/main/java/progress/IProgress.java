package progress;

/** Receives the progress of a download, in percent. */
public interface IProgress {
    void onProgress(int progress);
}
