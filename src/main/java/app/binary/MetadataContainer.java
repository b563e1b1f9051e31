/*
 * Holds parsed image metadata: up to five directories stored by type, an optional thumbnail, a
 * list of raw byte segments, and the byte order they were read with. getDirectory returns null
 * when DirectoryIndex.isValid rejects the type, so callers never index the array directly with an
 * unchecked value. equals compares content, not identity. It checks byte order, then thumbnail
 * bytes, then each segment's bytes in list order, then all five directory slots.
 */
package app.binary;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class MetadataContainer {
    /**
     * Fixed at five slots, one per directory type, and the index is the type; a slot stays null
     * until a directory of that type is set.
     */
    public final Directory[] directories = new Directory[5];
    public byte[] thumbnail;
    public ArrayList<byte[]> segments = new ArrayList<>();

    public final ByteOrder byteOrder;

    public MetadataContainer(ByteOrder order) {
        byteOrder = order;
    }

    public Directory getDirectory(int type) {
        return DirectoryIndex.isValid(type) ? directories[type] : null;
    }

    public byte[] getSegment(int index) {
        // Backed by ArrayList.get, so an index outside 0 to getSegmentCount()-1 throws
        // IndexOutOfBoundsException.
        return segments.get(index);
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public boolean hasThumbnail() {
        return thumbnail != null;
    }

    public boolean hasSegments() {
        return segments.size() != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;



        if (obj instanceof MetadataContainer) {


            MetadataContainer other = (MetadataContainer) obj;

            //Check byte order
            if (other.byteOrder != byteOrder) {
                return false;
            }


            // Check segments number and content
            if (other.segments.size() != segments.size()) {
                return false;
            }
            // Arrays.equals treats two null thumbnails as equal, so containers without thumbnails
            // can still match.
            if (!Arrays.equals(other.thumbnail, thumbnail))
                return false;

            // Order matters: the same segments in a different order make the containers unequal.
            for (int i = 0; i < segments.size(); i++) {
                if (!Arrays.equals(other.segments.get(i), segments.get(i))) {
                    return false;
                }

            }

            //Check directories
            for (int i = 0; i < 5; i++) {
                Directory otherDir = other.getDirectory(i);
                Directory dir = getDirectory(i);


                // The same reference, including both slots being null, counts as a match for that
                // type.
                if (otherDir == dir) {
                    continue;
                }

                if (otherDir == null || !otherDir.equals(dir)) {
                    return false;
                }
            }

        } else {
            return false;
        }
        return true;
    }
}
