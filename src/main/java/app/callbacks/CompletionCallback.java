/*
 * A single-method callback invoked with no arguments to signal that an operation has finished.
 */
package app.callbacks;

public interface CompletionCallback {
    void onComplete();
}
