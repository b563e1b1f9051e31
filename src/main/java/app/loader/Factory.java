package app.loader;

/**
 * Creates a new instance.
 */
public interface Factory<T> {

	/**
	 * Reflective failures during creation reach the caller as these declared exceptions.
	 */
	T create() throws InstantiationException, IllegalAccessException;

}
