/*
 * A cache key identified by a name, a timestamp and a version. Changing any one of the three
 * changes both the disk digest and equality, so entries keyed on an older value stop matching. The
 * digest takes twelve fixed-width bytes followed by the name text.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class VersionedSignature implements Key {

    public final String name;
    public final long timestamp;
    public final int version;

    public VersionedSignature(String name, long timestamp, int version) {
        // A null name is stored as empty so the digest, equals and hashCode never dereference
        // null; a null name and an empty name therefore compare equal.
        this.name = name != null ? name : "";
        this.timestamp = timestamp;
        this.version = version;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Twelve bytes: the 8-byte big-endian timestamp, then the 4-byte version. The name follows
        // in Key.CHARSET.
        messageDigest.update(ByteBuffer.allocate(12)
                .putLong(timestamp)
                .putInt(version)
                .array());
        messageDigest.update(name.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match rather than instanceof, so a subclass instance never equals a base
        // instance.
        if (o == null || VersionedSignature.class != o.getClass()) {
            return false;
        }

        VersionedSignature that = (VersionedSignature) o;

        if (timestamp != that.timestamp) {
            return false;
        }
        if (version != that.version) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XOR of its two halves; for example, timestamp
        // 1L<<32 contributes 1.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        return result;
    }
}
