/*
 * Receives an effect request as a colour value plus an aspect ratio.
 */
package app.editor;

import app.editor.result.AspectRatio;

public interface EffectListener {
    void applyEffect(int color, AspectRatio ratio);


}
