/*
 * Produces a fixed-length tag of tagSize bytes by calling the PseudoRandomFunction on the input;
 * encrypt returns only that output.
 */
package app.di;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class TagTruncatedAead implements TagComputer {
    public final PseudoRandomFunction aead;
    public final int tagSize;

    public TagTruncatedAead(PseudoRandomFunction aead, int i) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.aead = aead;
        this.tagSize = i;
        // Sizes below 10 bytes are rejected before the function is ever called.
        if (i < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        }
        // A trial computation on empty input makes a function that cannot produce tagSize bytes
        // throw here, at construction.
        aead.compute(new byte[0], i);
    }

    @Override
    public final byte[] encrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.aead.compute(data, this.tagSize);
    }
}
