/*
 * Static helper that constructs an AdTask from twelve collaborators, passing them through
 * unchanged and in the same order.
 */
package app.di;

import adapters.AdapterContext;

import java.util.concurrent.Executor;

import tracking.Tracker;

public final class TaskFactory implements Provider {

    /**
     * No argument is checked here; any null reaches the AdTask constructor as it is.
     */
    public static AdTask create(
            AdapterContext context,
            RequestParams params,
            NetworkState network,
            AdSource source,
            SignalCollector signals,
            EventReporter reporter,
            MediaInfo media,
            Tracker tracker,
            CacheManager cache,
            Executor executor,
            ResponseParser parser,
            LoadTimer timer) {
        return new AdTask<>(context, params, network, source, signals, reporter, media, tracker, cache, executor, parser, timer);
    }
}
