/*
 * Concrete provider whose getStore always returns the single AdConfig created with the instance.
 */
package app.holder;

public final class ProviderImpl extends Provider {

	public final AdConfig store = new AdConfig();

	@Override
	public AdConfig getStore() {
		return store;
	}

}
