/*
 * Update listener that slides a TypeSwitchDialog's switchLayout vertically by writing each
 * animated value to its translationY. Once the value reaches -offset, it sets the layout VISIBLE
 * or GONE, as chosen at construction.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;
import android.view.View;

public class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog panel;
    public final int offset;
    public final boolean visibleOnEnd;

    public PanelSlideListener(TypeSwitchDialog panel, int offset, boolean visible) {
        super();
        this.panel = panel;
        this.offset = offset;
        this.visibleOnEnd = visible;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float-valued animator such as one from ValueAnimator.ofFloat; an int
        // animator would throw ClassCastException here.
        float y = (float) animation.getAnimatedValue();
        panel.switchLayout.setTranslationY(y);
        // Exact float comparison: with offset 120 the visibility changes only on a frame whose
        // value is exactly -120.0.
        if (y == -offset) {
            if (visibleOnEnd) {
                panel.switchLayout.setVisibility(View.VISIBLE);
            } else {
                panel.switchLayout.setVisibility(View.GONE);
            }
        }
    }
}
