package state;

/**
 * What reading an element back gave: the request that loads its picture, if it has one.
 */
public class DeserializeResult {
    public final Object request;

    public DeserializeResult(Object request) {
        this.request = request;
    }
}
