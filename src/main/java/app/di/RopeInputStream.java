/*
 * Reads a ConcatenatedBytes rope as one InputStream by walking its chunks in order. The stream
 * position is bytesConsumedBefore, the total size of chunks already used up, plus positionInChunk;
 * available, mark and reset all rely on that sum. readChunks is the single loop that copies or
 * skips bytes, and reset reuses it by restarting at the first chunk and skipping to the mark.
 */
package app.di;

import java.io.InputStream;
import java.util.Objects;

public final class RopeInputStream extends InputStream {
    public ChunkIterator chunkIterator;
    public ByteChunk currentChunk;
    public int currentChunkSize;
    public final ConcatenatedBytes rope;
    public int positionInChunk;
    /**
     * Total size of the chunks already passed; with chunks of 3 and 5 bytes, this is 3 once
     * reading has moved into the second chunk.
     */
    public int bytesConsumedBefore;
    /**
     * Absolute offset into the rope; it stays 0 until mark is called, so reset without a mark
     * rewinds to the start.
     */
    public int markPosition;

    public RopeInputStream(ConcatenatedBytes rope) {
        this.rope = rope;
        initChunks();
    }

    /**
     * next is called without hasNext, so the rope's iterator must yield at least one chunk.
     */
    public final void initChunks() {
        this.chunkIterator = new ChunkIterator(this.rope, null);
        ByteChunk next = (ByteChunk) this.chunkIterator.next();
        this.currentChunk = next;
        this.currentChunkSize = next.size();
        this.positionInChunk = 0;
        this.bytesConsumedBefore = 0;
    }

    public final void advanceIfExhausted() {
        ByteChunk chunk = this.currentChunk;
        if (chunk == null) {
            return;
        }
        // Moves on only when the current chunk is used up; a null current chunk means end of
        // stream and stays null until initChunks runs again.
        if (this.positionInChunk == this.currentChunkSize) {
            int size = this.currentChunkSize;
            this.bytesConsumedBefore += size;
            this.positionInChunk = 0;
            if (this.chunkIterator.hasNext()) {
                this.currentChunk = (ByteChunk) this.chunkIterator.next();
                this.currentChunkSize = this.currentChunk.size();
            } else {
                this.currentChunk = null;
                this.currentChunkSize = 0;
            }
        }
    }

    /**
     * Copies up to length bytes across chunk boundaries and returns the count, skipping instead of
     * copying when buffer is null. With chunks of 3 and 5 bytes and length 6, it takes 3 from the
     * first chunk, advances, takes 3 from the second and returns 6; it stops early at the end of
     * the rope.
     */
    public final int readChunks(byte[] buffer, int offset, int length) {
        int remaining = length;
        while (remaining > 0) {
            advanceIfExhausted();
            if (this.currentChunk == null) {
                break;
            }
            int min = Math.min(this.currentChunkSize - this.positionInChunk, remaining);
            if (buffer != null) {
                this.currentChunk.copyTo(buffer, this.positionInChunk, offset, min);
                offset += min;
            }
            this.positionInChunk += min;
            remaining -= min;
        }
        return length - remaining;
    }

    @Override
    public final int available() {
        // Counts the bytes left in the whole rope, not just the current chunk: an 8-byte rope at
        // position 5 gives 3.
        return this.rope.size() - (this.bytesConsumedBefore + this.positionInChunk);
    }

    @Override
    public final void mark(int readLimit) {
        // readLimit is not consulted; the mark stays usable no matter how much is read afterwards.
        this.markPosition = this.bytesConsumedBefore + this.positionInChunk;
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        Objects.requireNonNull(buffer);
        if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        int readChunks = readChunks(buffer, offset, length);
        // Zero bytes read is reported as -1 (end of stream), except for a zero-length request
        // while bytes remain, which returns 0.
        if (readChunks == 0) {
            return (length <= 0 && this.rope.size() - (this.bytesConsumedBefore + this.positionInChunk) != 0) ? readChunks : -1;
        }
        return readChunks;
    }

    @Override
    public final synchronized void reset() {
        // Rewinds by rebuilding the iterator and skipping markPosition bytes, so the cost grows
        // with the mark's offset.
        initChunks();
        readChunks(null, 0, this.markPosition);
    }

    @Override
    public final long skip(long count) {
        if (count >= 0) {
            // Counts above Integer.MAX_VALUE are clamped so the int cast cannot wrap; negative
            // counts throw.
            if (count > 2147483647L) {
                count = 2147483647L;
            }
            return readChunks(null, 0, (int) count);
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int read() {
        advanceIfExhausted();
        ByteSequence chunk = this.currentChunk;
        if (chunk == null) {
            return -1;
        }
        int position = this.positionInChunk;
        this.positionInChunk = position + 1;
        // Masking with 255 returns the byte as 0 to 255, keeping -1 free for end of stream; a byte
        // of -1 returns 255.
        return chunk.byteAt(position) & 255;
    }
}
