/*
 * Fades a TypeSwitchDialog's switchLayout by setting its alpha to each animated float value. On an
 * update whose value is exactly 0, it makes the layout VISIBLE when show is true and GONE
 * otherwise.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;
import android.view.View;

public class FadeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog panel;
    public final boolean show;

    public FadeAnimationListener(TypeSwitchDialog panel, boolean show) {
        this.panel = panel;
        this.show = show;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        panel.switchLayout.setAlpha(value);
        if (value == 0) {
            if (show) {
                panel.switchLayout.setVisibility(View.VISIBLE);
            } else {
                panel.switchLayout.setVisibility(View.GONE);
            }
        }
    }
}
