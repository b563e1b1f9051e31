/*
 * Brackets a highlight fade on the sticker editor: at start the animating and fading flags are set
 * and the highlight goes fully transparent. At end or cancel both flags clear and the alpha
 * returns to 40.
 */
package app.editor.render;

import android.animation.Animator;

public class LayerAnimatorListener implements Animator.AnimatorListener {

    public final StickerEditor layer;

    public LayerAnimatorListener(StickerEditor editor) {
        this.layer = editor;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layer.animating = true;
        layer.fading = true;

        layer.highlight.setAlpha(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layer.animating = false;
        layer.fading = false;

        layer.highlight.setAlpha(40);

        // The end redraws so the final alpha appears.
        layer.requestRedraw();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        layer.animating = false;
        layer.fading = false;

        // Unlike onAnimationEnd, a cancel doesn't request a redraw.
        layer.highlight.setAlpha(40);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
