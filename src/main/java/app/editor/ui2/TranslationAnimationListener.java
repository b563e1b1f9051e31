/*
 * Moves the fragment's posterBgLayout and coverTopLayout together to each animated vertical
 * offset. togglePanel uses it to slide the panel from its height back to 0.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;

public class TranslationAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final PosterEditorFragment fragment;

    public TranslationAnimationListener(PosterEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        fragment.posterBgLayout.setTranslationY(value);
        fragment.coverTopLayout.setTranslationY(value);
    }
}
