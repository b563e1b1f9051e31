package app.image.request;

import app.image.request.e_2;

/**
 * A transition that does nothing.
 *
 * @param <R> the type of resource to be transitioned in.
 */
public class NoTransition<R> implements ResourceTransition<R> {

  /**
   * Shared instance. The unchecked casts hold because it never touches the resource.
   */
  public static final NoTransition<?> a = new NoTransition<>();
  public static final e_2<?> b = new NoAnimationFactory<>();

  /**
   * A factory that always returns the shared {@link NoTransition} without inspecting any
   * arguments.
   */
  public static class NoAnimationFactory<R> implements e_2<R> {

    @SuppressWarnings("unchecked")
    @Override
    public ResourceTransition<R> a(i7.a_2 dataSource, boolean isFirstResource) {
      return (ResourceTransition<R>) NoTransition.a;
    }
  }

  /**
   * Returns false, telling callers nothing was animated.
   */
  @Override
  public boolean transition(R current, TransitionTarget adapter) {
    // DO NOTHING
    return false;
  }
}
