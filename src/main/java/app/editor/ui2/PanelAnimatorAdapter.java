/*
 * Animator listener whose start and end callbacks, in the reverse-aware forms overridden here, do
 * nothing.
 */
package app.editor.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PanelAnimatorAdapter extends AnimatorListenerAdapter {

    public PanelAnimatorAdapter(TypeSwitchDialog panel) {
        super();
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
    }
}
