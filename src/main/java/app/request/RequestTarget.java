package app.request;

/**
 * Something that makes requests of type R for the processing service (a layer).
 */
public interface RequestTarget<R> {
}
