package app.binary;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Input stream that counts the bytes read or skipped and reads fixed-size integers.
 */
public class CountingDataInputStream extends FilterInputStream {
    /**
     * Bytes consumed through this stream. End of stream (-1) adds nothing. It is an int, so it
     * wraps past 2^31-1 bytes.
     */
    public int count = 0;
    /**
     * Scratch space for readShort and readInt. ByteBuffer defaults to big-endian, so bytes 00 01
     * read as 1.
     */
    public final byte bytes[] = new byte[8];
    public final ByteBuffer buffer = ByteBuffer.wrap(bytes);

    public CountingDataInputStream(InputStream is) {
        super(is);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int n = in.read(buffer);
        count += (n >= 0) ? n : 0;
        return n;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = in.read(buffer, offset, count);
        this.count += (n >= 0) ? n : 0;
        return n;
    }

    @Override
    public int read() throws IOException {
        int n = in.read();
        count += (n >= 0) ? 1 : 0;
        return n;
    }

    @Override
    public long skip(long bytes) throws IOException {
        long n = in.skip(bytes);
        // Adds the count actually skipped, which can be less than requested.
        count += n;
        return n;
    }

    /**
     * Makes a single read call and throws EOFException unless it returns exactly desiredBytes.
     * Bytes that did arrive are still counted.
     */
    public void readFully(byte[] array, int startOffset, int desiredBytes) throws IOException {
        int read = read(array, startOffset, desiredBytes);
        if (read != desiredBytes) throw new EOFException();
    }

    public short readShort() throws IOException {
        readFully(bytes, 0, 2);
        ((Buffer) buffer).rewind();
        return buffer.getShort();
    }

    public int readInt() throws IOException {
        readFully(bytes, 0, 4);
        ((Buffer) buffer).rewind();
        return buffer.getInt();
    }

    public long readUnsignedInt() throws IOException {
        // The mask keeps the 32 bits as a positive long: a raw -1 (FFFFFFFF) becomes 4294967295.
        return readInt() & 0xffffffffL;
    }
}
