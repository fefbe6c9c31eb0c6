/*
 * Declares a cipher contract: init takes a direction and a key, and processBytes and doFinal write
 * into caller-supplied arrays at given offsets and return an int. doFinal may raise javax.crypto
 * padding, block-size and short-buffer exceptions.
 */
package app.crypto2;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public interface Cipher2 {
    int doFinal(byte[] output, int outputOffset) throws CryptoException, BadPaddingException, IllegalBlockSizeException, ShortBufferException;
    void init(CipherMode mode, byte[] key) throws CryptoException;
    int processBytes(byte[] src, int inputOffset, int length, byte[] dst, int outputOffset) throws CryptoException, ShortBufferException;

    /**
     * Direction passed to init.
     */
    enum CipherMode {
        ENCRYPT,
        DECRYPT
    }
}
