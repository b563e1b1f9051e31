/*
 * Applies each animated value from the drag handle's hide animation as the Y translation of
 * bgLayout, topLayout and coverTop, so values rising from 0 slide the panel down.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;

public class PanelHideListener implements ValueAnimator.AnimatorUpdateListener {
    public final FreeBackgroundFragment fragment;

    public PanelHideListener(FreeBackgroundFragment fragment) {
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
