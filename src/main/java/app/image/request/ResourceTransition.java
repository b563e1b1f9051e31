package app.image.request;

public interface ResourceTransition<R> {

  /**
   * Empty marker; implementations cast it to the concrete target they expect.
   */
  interface TransitionTarget{}

  /**
   * Called after a request's resource is loaded, to animate transitioning the resource on to the
   * view.
   *
   * @param current The resource that the view associated with this request should display.
   * @param target Adapts the given resource to a view.
   * @return {@code true} if this object has animated the resource into the view, {@code false}
   *     otherwise.
   */
  boolean transition(R current, TransitionTarget target);
}
