package app.operation;

/**
 * Hears how far an operation has got, in percent; 100 means its result is ready.
 */
public interface OperationListener {
    void onProgress(EditOperation request, int progress);
}
