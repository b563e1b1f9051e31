package app.util;

/**
 * Parts of a file path with '/' separators: the folder, the name without its extension, and the
 * extension.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /** "/a/b.jpg" gives "b". */
    public static String getBaseName(String path) {
        if (path == null) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** "/a/b.jpg" gives "jpg"; a name without a dot gives "". */
    public static String getExtension(String path) {
        if (path == null) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The folder part: "/a/b.jpg" gives "/a/" with includeSeparator and "/a" without it; the root
     * folder stays "/"; a bare name gives "".
     */
    public static String getFullPath(String path, boolean includeSeparator) {
        if (path == null) return null;
        int slash = path.lastIndexOf('/');
        if (slash < 0) return "";
        if (slash == 0) return "/";
        return path.substring(0, includeSeparator ? slash + 1 : slash);
    }
}
