package app.editor.ui2;

import android.view.MotionEvent;
import android.view.View;

/**
 * 通知画布，触摸
 */
public class PressTouchListener implements View.OnTouchListener {

    public final BrushFragment owner;

    public PressTouchListener(BrushFragment owner) {
        this.owner = owner;
    }

    /**
     * Reports press down and up (or cancel) to the editor callback; other actions are ignored. Always returns
     * false so the view's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (owner.editorCallback != null) owner.editorCallback.onPressChanged(true);
            }
            return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (owner.editorCallback != null) owner.editorCallback.onPressChanged(false);
            }
            return false;
        }
        return false;
    }

}
