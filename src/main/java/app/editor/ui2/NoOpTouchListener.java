/*
 * Touch listener that consumes nothing: onTouch always returns false, so the view handles every
 * event normally.
 */
package app.editor.ui2;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener {

    public NoOpTouchListener(BrushFragment owner) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }
}
