/*
 * A stateless Glide cache-key signature that adds no bytes to the disk cache digest.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    /**
     * One shared instance is enough because the key holds no state, and equality falls back to
     * identity.
     */
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        // nothing to update/mutate MessageDigest
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
