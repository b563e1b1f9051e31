package data.table;

import com.google.flatbuffers.Utf8;
import com.google.flatbuffers.Utf8Safe;

import java.nio.ByteBuffer;

/**
 * Reads a table whose root holds a signed distance back to its vtable; the first short of the
 * vtable is its length.
 */
public class BufferTable {
    public int rootOffset;
    public int vtableOffset;
    public int vtableLength;
    public ByteBuffer buffer;

    public BufferTable() {
        // Make sure the shared instance exists
        if (Utf8.getDefault() == null) {
            Utf8.setDefault(new Utf8Safe());
        }
    }

    // Returns the vtable entry for the given field, or 0
    // if the field lies beyond the vtable
    public int fieldOffset(int field) {
        return field < vtableLength ? buffer.getShort(vtableOffset + field) : 0;
    }

    public void reset(int offset, ByteBuffer newBuffer) {
        buffer = newBuffer;

        if (newBuffer != null) {
            rootOffset = offset;

            // For example, offset 40 holding 12 puts the vtable at 28.
            vtableOffset = offset - buffer.getInt(offset);
            vtableLength = buffer.getShort(vtableOffset);
        } else {
            // With no buffer, vtableLength is 0, so fieldOffset returns 0 for any non-negative
            // field without touching the buffer.
            rootOffset = 0;
            vtableOffset = 0;
            vtableLength = 0;
        }
    }
}
