/*
 * Moves a SplicingCoverFragment's background and top cover layouts vertically together, setting
 * each animated value as their translationY. The animator must produce floats, or the cast fails.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;

public class TranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SplicingCoverFragment fragment;

    public TranslationUpdater(SplicingCoverFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        fragment.bgLayout.setTranslationY(value);
        fragment.coverTopLayout.setTranslationY(value);
    }
}
