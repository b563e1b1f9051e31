package app.paths;

/**
 * Joins path parts as they are, with no separator added between them.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
