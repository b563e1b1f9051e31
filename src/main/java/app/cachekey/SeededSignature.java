package app.cachekey;

import util.HashUtil;

import cache.CacheKey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Wraps another key with an int seed. Equality and the hash both cover the seed and the wrapped
 * key.
 */
public final class SeededSignature implements CacheKey {
    public final int seed;
    public final CacheKey signature;

    public SeededSignature(int seed, CacheKey signature) {
        this.seed = seed;
        this.signature = signature;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        signature.updateDigest(messageDigest);
        // The seed's four big-endian bytes follow the wrapped key's bytes, so equal keys with
        // different seeds digest differently.
        messageDigest.update(ByteBuffer.allocate(4).putInt(seed).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SeededSignature) {
            SeededSignature other = (SeededSignature) o;
            return seed == other.seed && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(signature, seed);
    }
}
