/*
 * Callback pair that reports, without arguments, whether a load failed or succeeded.
 */
package app.di;

public interface LoadCallback {
    void onFailure();
    void onSuccess();
}
