/*
 * Creates each object reflectively through the stored class's no-argument constructor; its checked
 * exceptions pass to the caller.
 */
package app.loader;

public class InstanceFactory<T> implements Factory<T> {

	public final Class<? extends T> type;

	public InstanceFactory(Class<? extends T> type) {
		this.type = type;
	}

	@Override
	public T create() throws InstantiationException, IllegalAccessException {
		return type.newInstance();
	}
}
