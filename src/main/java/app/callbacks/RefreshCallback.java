/*
 * A single-method callback with no arguments, invoked when a refresh is requested.
 */
package app.callbacks;

public interface RefreshCallback {
    void onRefresh();
}
