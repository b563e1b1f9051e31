/*
 * Turns KeyMaterial into a KeyedPrimitive built from the key's raw bytes plus a fixed second
 * argument of 1; keys of any other type fail the cast.
 */
package app.di;

import java.security.InvalidKeyException;

public final class ProtoKeySerializer extends KeyPrimitiveFactory {
    public ProtoKeySerializer(Class keyClass) {
        super(keyClass);
    }

    @Override
    public final Object getPrimitive(Object key) throws InvalidKeyException {
        KeyMaterial keyMaterial = (KeyMaterial) key;
        return new KeyedPrimitive(keyMaterial.getKeyValue().toByteArray(), 1);
    }
}
