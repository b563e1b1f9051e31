/*
 * Animates a newly loaded Drawable into an ImageView by fading from whatever the view shows now to
 * the new image over duration milliseconds, then returns true to report that it set the image
 * itself.
 */
package app.image.request;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class CrossFadeTransition implements ResourceTransition<Drawable> {
  public final int duration;

  public final boolean crossFadeEnabled;

  public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
    this.duration = duration;
    this.crossFadeEnabled = crossFadeEnabled;
  }

  @Override
  public boolean transition(Drawable current, TransitionTarget target) {
    // The target must be an ImageViewTarget whose view is an ImageView, or the casts throw.
    ViewTarget viewTarget = (ImageViewTarget) target;
    Drawable previous = ((ImageView) viewTarget.getView()).getDrawable();
    if (previous == null) {
      // With nothing shown yet, a transparent color becomes the first layer, so the fade starts
      // from an empty view.
      previous = new ColorDrawable(Color.TRANSPARENT);
    }
    TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { previous, current });
    // When false, the first layer stays fully drawn while the second fades in over it, instead of
    // fading out.
    drawable.setCrossFadeEnabled(crossFadeEnabled);
    drawable.startTransition(duration);
    ((ImageView) viewTarget.getView()).setImageDrawable(drawable);
    return true;
  }
}
