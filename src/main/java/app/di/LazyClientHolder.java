/*
 * Creates one ApiClient per holder on first request and caches it for later calls.
 */
package app.di;

import client.ApiClient;

public final class LazyClientHolder {
    public ApiClient cachedInstance;
    public final ApiClient.Config configBuilder;
    public final ApiClient.Listener listenerBuilder;

    public LazyClientHolder(ApiClient.Config configBuilder, ApiClient.Listener listenerBuilder) {
        this.configBuilder = configBuilder;
        this.listenerBuilder = listenerBuilder;
    }

    /**
     * The holder's monitor covers both the null check and the store, so concurrent first calls
     * build only one LazyApiClient. Only the first call's context is used; later calls return the
     * cached client and ignore their context.
     */
    public static ApiClient getOrCreate(LazyClientHolder holder, ClientContext context) {
        ApiClient instance;
        synchronized (holder) {
            instance = holder.cachedInstance;
            if (instance == null) {
                instance = new LazyApiClient(context);
                holder.cachedInstance = instance;
            }
        }
        return instance;
    }
}
