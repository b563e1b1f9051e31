package app.cachekey;

import cache.CacheKey;

import java.security.MessageDigest;

/**
 * Singleton key that adds no bytes to a digest. Equality is by identity only.
 */
public final class EmptySignature implements CacheKey {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void updateDigest(MessageDigest md) {
        // nothing to update/mutate MessageDigest
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
