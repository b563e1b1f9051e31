/*
 * Combines another cache key with an integer seed, so one underlying signature yields a separate
 * cache entry for each seed. The digest takes the wrapped key's bytes first and then the seed as
 * four bytes; equality and hashing use both parts.
 */
package app.cachekey;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class SeededSignature implements Key {
    public final int seed;
    public final Key signature;

    public SeededSignature(int seed, Key signature) {
        this.seed = seed;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        signature.updateDiskCacheKey(messageDigest);
        // ByteBuffer defaults to big-endian, so seed 1 appends the bytes 00 00 00 01.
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
        return Util.hashCode(signature, seed);
    }
}
