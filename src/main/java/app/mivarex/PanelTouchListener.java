/*
 * Turns a finger lift on a PopupPanel into a release callback. On ACTION_UP with a release pending
 * and not suppressed, it clears the pressed look, tells the panel's listener, clears the pending
 * flag and consumes the event. A suppressed lift only clears the suppression flag.
 */
package app.mivarex;

import android.view.MotionEvent;
import android.view.View;

public class PanelTouchListener implements View.OnTouchListener {
    public final PopupPanel panel;

    public PanelTouchListener(PopupPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (panel.releasePending && !panel.ignoreNextRelease) {
                panel.updatePressedState(false);
                panel.listener.onRelease(panel.target);
                panel.releasePending = false;
                return true;
            }
            if (panel.ignoreNextRelease) {
                panel.ignoreNextRelease = false;
            }
        }
        // Returning false lets the view's own touch handling see every other event.
        return false;
    }
}
