/*
 * Chooses the transition for each finished Drawable load: loads served from the memory cache get
 * the shared no-op transition, and every other load gets one cross-fade that is created on first
 * use and then reused.
 */
package app.image.request;

import android.graphics.drawable.Drawable;

import app.image.request.e_2;

import i7.a_2;

public class CrossFadeFactory implements e_2<Drawable> {
  public final int duration;
  public CrossFadeTransition transition;

  public CrossFadeFactory(int duration, boolean isAlwaysThumbnail) {
    this.duration = duration;
  }

  @SuppressWarnings("unchecked")
  @Override
  public ResourceTransition<Drawable> a(a_2 dataSource, boolean isFirstResource) {
    if (dataSource == a_2.MEMORY_CACHE) {
      return (ResourceTransition<Drawable>) NoTransition.a;
    }
    if (transition == null) {
      transition = new CrossFadeTransition(duration, false);
    }
    return transition;
  }
}
