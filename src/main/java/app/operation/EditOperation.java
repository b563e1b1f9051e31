package app.operation;

import android.os.Handler;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessingService;

import app.editor.result.RequestOwner;

/**
 * One piece of work for the processing service: it computes its result on the service's worker
 * thread (execute) and hands it to its owner on the main thread. The listener hears the progress.
 */
public abstract class EditOperation<S, B, R> {
    public RequestOwner owner;
    public OperationListener listener;
    public Runner runner;
    /** The element or layer the operation belongs to, when it is not the owner itself. */
    public Object element;
    public boolean cancelled;

    /** Computes the result on the worker thread; null when there is nothing to deliver. */
    public abstract Object execute(ProcessingService service) throws Exception;

    /** Reports progress to the listener, if any. */
    public void setProgress(int progress) {
        if (listener != null) {
            listener.onProgress(this, progress);
        }
    }

    /**
     * Runs an operation on the service's worker thread and posts its result to the owner on the
     * main thread.
     */
    public static class Runner implements Runnable {
        public final EditOperation operation;
        public ProcessingService service;
        /** The service's generation when this was queued. */
        public int generation;
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        public Runner(EditOperation operation) {
            this.operation = operation;
        }

        @Override
        public void run() {
            final int queuedIn = generation;
            if (operation.cancelled || queuedIn != service.generation) {
                return;
            }
            final Object result;
            try {
                result = operation.execute(service);
            } catch (Exception | OutOfMemoryError e) {
                android.util.Log.e("EditOperation", "operation failed", e);
                mainHandler.post(() -> {
                    if (operation.owner != null) {
                        operation.owner.onLoadFailed();
                    }
                });
                return;
            }
            final RequestOwner owner = operation.owner;
            if (result != null && owner != null) {
                mainHandler.post(() -> {
                    if (queuedIn == service.generation) {
                        owner.onBitmapLoaded(result);
                    }
                });
            }
            operation.setProgress(100);
        }
    }
}
