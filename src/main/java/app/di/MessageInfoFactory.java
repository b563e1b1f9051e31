/*
 * Supplies message metadata for ProtoMessage subclasses through one shared INSTANCE; isSupported
 * tells callers which classes messageInfoFor will accept.
 */
package app.di;

public final class MessageInfoFactory implements MessageInfoSource {
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    @Override
    public final boolean isSupported(Class<?> messageType) {
        return ProtoMessage.class.isAssignableFrom(messageType);
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> cast) {
        // Classes outside the ProtoMessage hierarchy are rejected with an IllegalArgumentException
        // that names the class.
        if (!ProtoMessage.class.isAssignableFrom(cast)) {
            String name = cast.getName();
            throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
        }
        try {
            // The metadata is obtained from the class's default instance through invoke; any
            // failure is rethrown as a RuntimeException naming the class and keeping the cause.
            return (MessageInfo) ProtoMessage.defaultInstanceOf(cast.asSubclass(ProtoMessage.class)).invoke(3, null, null);
        } catch (Exception e) {
            String name = cast.getName();
            throw new RuntimeException(name.length() != 0 ? "Unable to get message info for ".concat(name) : new String("Unable to get message info for "), e);
        }
    }
}
