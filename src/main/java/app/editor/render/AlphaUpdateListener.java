/*
 * Writes each animated integer into the sticker editor's highlight alpha and asks for a redraw, so
 * the highlight changes frame by frame.
 */
package app.editor.render;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final StickerEditor layer;

    public AlphaUpdateListener(StickerEditor editor) {
        this.layer = editor;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast throws.
        int alpha = (Integer) animation.getAnimatedValue();


        layer.highlight.setAlpha(alpha);

        layer.requestRedraw();
    }
}
