package app.text;

/**
 * Starts a StringBuilder with a first part, for messages built by appending.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder of(Object first) {
        return new StringBuilder().append(first);
    }
}
