/*
 * Fades the switch layout of the given TypeSwitchDialog by copying each frame's animated float
 * value into its alpha, so the animator must produce Float values.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog panel;

    public AlphaUpdateListener(TypeSwitchDialog mPanel) {
        panel = mPanel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        panel.switchLayout.setAlpha(alpha);
    }
}
