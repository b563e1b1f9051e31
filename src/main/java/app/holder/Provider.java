package app.holder;

/**
 * Supplies the AdConfig store. Each subclass decides which instance it returns.
 */
public abstract class Provider {

	public abstract AdConfig getStore();

}
