/*
 * Holds a process-wide, thread-safe map from string names to cache-key signatures.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SignatureCache {
    public static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();
}
