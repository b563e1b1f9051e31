package app.cachekey;

import cache.CacheKey;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SignatureCache {
    /**
     * Process-wide, thread-safe map. Nothing in this class removes entries.
     */
    public static final ConcurrentMap<String, CacheKey> cache = new ConcurrentHashMap<>();
}
