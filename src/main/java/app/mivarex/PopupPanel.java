package app.mivarex;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A panel whose pressed item is released when the finger lifts (see PanelTouchListener): releasePending
 * marks a press waiting for its lift, ignoreNextRelease swallows one lift, target is the pressed view.
 */
public abstract class PopupPanel extends Fragment {
    public boolean releasePending;
    public boolean ignoreNextRelease;
    public View target;
    public ReleaseListener listener;

    public interface ReleaseListener {
        void onRelease(View target);
    }

    public void updatePressedState(boolean pressed) {
        if (target != null) {
            target.setPressed(pressed);
        }
    }
}
