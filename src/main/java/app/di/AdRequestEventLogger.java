/*
 * Turns ad request lifecycle callbacks into events on a shared RequestEventLog. Construction
 * records the request itself, and each later callback (load failure or success, impression, click,
 * cache traffic) appends one event. Cache callbacks first merge their CacheKeyInfo into the log's
 * details while holding the log's monitor, then append their event. The click flag is the only
 * mutable state here; it is guarded by this object's own monitor, which is separate from the
 * log's.
 */
package app.di;

import com.google.android.gms.internal.ads.zzasu;
import com.google.android.gms.internal.ads.zzvc;

import modifiers.LoadedInfoModifier;
import runtime.ServiceRegistry;

public final class AdRequestEventLogger implements AdClickListener, AdLifecycleListener, AdLoadListener, AdImpressionListener, AdLoadedListener, CacheEventListener {
    /**
     * Written and read only inside the synchronized onAdClicked, so the first-click event is
     * logged once per instance even when clicks arrive concurrently.
     */
    public boolean firstClickSeen = false;
    public final RequestEventLog logger;

    /**
     * Events are logged in this order: AD_REQUEST always, then REQUEST_IS_PREFETCH only when the
     * PrefetchInfo is non-null; its contents are never examined.
     */
    public AdRequestEventLogger(RequestEventLog logger, PrefetchInfo request) {
        this.logger = logger;
        logger.logEvent(AdEvent.AD_REQUEST);
        if (request != null) {
            logger.logEvent(AdEvent.REQUEST_IS_PREFETCH);
        }
    }

    @Override
    public final void onAdRequestError(zzvc error) {
        // Codes 1 to 7 each get a dedicated event; anything else, including 0 or negatives, falls
        // to the generic AD_FAILED_TO_LOAD. For example a code of 3 logs
        // AD_FAILED_TO_LOAD_NO_FILL.
        switch (error.o) {
            case 1:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_INVALID_REQUEST);
                return;
            case 2:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_NETWORK_ERROR);
                return;
            case 3:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_NO_FILL);
                return;
            case 4:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_TIMEOUT);
                return;
            case 5:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_CANCELLED);
                return;
            case 6:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_NO_ERROR);
                return;
            case 7:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD_NOT_FOUND);
                return;
            default:
                this.logger.logEvent(AdEvent.AD_FAILED_TO_LOAD);
                return;
        }
    }

    @Override
    public final synchronized void onAdImpression() {
        this.logger.logEvent(AdEvent.AD_IMPRESSION);
    }

    @Override
    public final void onRequestedCacheKey(boolean succeeded) {
        this.logger.logEvent(succeeded ? AdEvent.REQUESTED_CACHE_KEY_FROM_SERVICE_SUCCEEDED : AdEvent.REQUESTED_CACHE_KEY_FROM_SERVICE_FAILED);
    }

    @Override
    public final void onCacheSaved(CacheKeyInfo cacheKeyInfo) {
        RequestEventLog logger = this.logger;
        // The merge runs under the log's monitor and only while the log is enabled; a
        // NullPointerException from it is reported and swallowed so the event below is still
        // logged. That event is logged outside the lock whether or not the log is enabled.
        synchronized (logger) {
            if (logger.enabled) {
                try {
                    logger.details.merge(cacheKeyInfo);
                } catch (NullPointerException e) {
                    ErrorContext errorContext = ServiceRegistry.instance.errorContext;
                    CrashReporter.getInstance(errorContext.context, errorContext.versionInfo).report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
        this.logger.logEvent(AdEvent.REQUEST_SAVED_TO_CACHE);
    }

    @Override
    public final void onCacheHitNotified(boolean succeeded) {
        this.logger.logEvent(succeeded ? AdEvent.NOTIFIED_CACHE_HIT_TO_SERVICE_SUCCEEDED : AdEvent.NOTIFIED_CACHE_HIT_TO_SERVICE_FAILED);
    }

    @Override
    public final void onLoadedFromCache(CacheKeyInfo cacheKeyInfo) {
        RequestEventLog logger = this.logger;
        // Same merge-then-log sequence as onCacheSaved, ending with the loaded-from-cache event.
        synchronized (logger) {
            if (logger.enabled) {
                try {
                    logger.details.merge(cacheKeyInfo);
                } catch (NullPointerException e) {
                    ErrorContext errorContext = ServiceRegistry.instance.errorContext;
                    CrashReporter.getInstance(errorContext.context, errorContext.versionInfo).report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
        this.logger.logEvent(AdEvent.REQUEST_LOADED_FROM_CACHE);
    }

    @Override
    public final void onAdLoadedInfo(LoadedAdInfo loadedAdInfo) {
        // Delegates field changes to the log through a modifier wrapping the loaded info; no event
        // is appended here.
        this.logger.modify(new LoadedInfoModifier(loadedAdInfo));
    }

    @Override
    public final void onAdLoaded() {
        this.logger.logEvent(AdEvent.AD_LOADED);
    }

    @Override
    public final void onPrefetchIntercepted(CacheKeyInfo cacheKeyInfo) {
        RequestEventLog logger = this.logger;
        // Same merge-then-log sequence again, ending with the prefetch-intercepted event.
        synchronized (logger) {
            if (logger.enabled) {
                try {
                    logger.details.merge(cacheKeyInfo);
                } catch (NullPointerException e) {
                    ErrorContext errorContext = ServiceRegistry.instance.errorContext;
                    CrashReporter.getInstance(errorContext.context, errorContext.versionInfo).report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
        this.logger.logEvent(AdEvent.REQUEST_PREFETCH_INTERCEPTED);
    }

    @Override
    public final void onSignalReceived(zzasu signal) {
    }

    @Override
    public final synchronized void onAdClicked() {
        // The first call logs AD_FIRST_CLICK and sets the flag; every later call logs
        // AD_SUBSEQUENT_CLICK, so two clicks produce one of each.
        if (!this.firstClickSeen) {
            this.logger.logEvent(AdEvent.AD_FIRST_CLICK);
            this.firstClickSeen = true;
            return;
        }
        this.logger.logEvent(AdEvent.AD_SUBSEQUENT_CLICK);
    }

    @Override
    public final void onCacheLoadFailed() {
        this.logger.logEvent(AdEvent.REQUEST_FAILED_TO_LOAD_FROM_CACHE);
    }
}
