/*
 * Maps upper-case file extensions to FileType records holding a type number. The static block
 * fills the shared map once, when the class loads.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/** File types by upper-case extension; image types are numbered 31 to 35. */
public final class StickerFormats {
    public static final Map<String, FileType> fileTypes = new HashMap<>();

    static {
        // JPG and JPEG both map to type 31, so either spelling looks up the same type.
        add("JPG", 31);
        add("JPEG", 31);
        add("PNG", 32);
        add("GIF", 33);
        add("BMP", 34);
        add("WEBP", 35);
    }

    private StickerFormats() {
    }

    private static void add(String extension, int type) {
        fileTypes.put(extension, new FileType(type));
    }

    public static final class FileType {
        public final int type;

        public FileType(int type) {
            this.type = type;
        }
    }
}
