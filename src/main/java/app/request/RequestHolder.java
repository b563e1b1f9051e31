package app.request;

/**
 * Something that holds a request of type R for its picture (an element).
 */
public interface RequestHolder<R> {
}
