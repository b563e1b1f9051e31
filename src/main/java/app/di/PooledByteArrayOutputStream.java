/*
 * A byte output stream whose backing array is borrowed from and returned to a Volley
 * ByteArrayPool. Every write first grows the buffer through the pool, so the superclass finds room
 * already there.
 */
package app.di;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.android.volley.toolbox.ByteArrayPool;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    public final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int initialSize) {
        this.pool = pool;
        this.buf = pool.getBuf(Math.max(initialSize, 256));
    }

    public final void ensureCapacity(int writeCount) {
        // For example, with count 200 in a 256-byte buffer, writing 100 bytes needs 300, so an
        // array of at least 600 bytes is taken, the 200 bytes are copied over, and the old array
        // is given back.
        if (count + writeCount <= buf.length) {
            return;
        }
        // Need to grow the buffer
        byte[] newBuf = pool.getBuf((count + writeCount) << 1);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public final void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public final void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public final synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public final synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
