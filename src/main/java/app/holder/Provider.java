package app.holder;

/**
 * Supplies the AdConfig store. Each subclass decides which instance it returns.
 */
public abstract class Provider {

	private static Provider instance;

	/** The app's provider, created on first use. */
	public static synchronized Provider getInstance() {
		if (instance == null) {
			instance = new ProviderImpl();
		}
		return instance;
	}

	public abstract AdConfig getStore();

}
