/*
 * Applies each animated value as the Y translation of bgLayout, topLayout and coverTop; running
 * from full height down to 0, it slides the panel back into place.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;

public class PanelShowListener implements ValueAnimator.AnimatorUpdateListener {
    public final FreeBackgroundFragment fragment;

    public PanelShowListener(FreeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        fragment.bgLayout.setTranslationY(value);
        fragment.topLayout.setTranslationY(value);
        fragment.coverTop.setTranslationY(value);
    }
}
