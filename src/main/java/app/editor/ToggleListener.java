/*
 * Callback told when something is switched on or off.
 */
package app.editor;

public interface ToggleListener {
    void onToggle(boolean enabled);
}
