/*
 * Accumulates input through three update forms, then either computes a MAC or verifies one,
 * failing with a CryptoException.
 */
package app.crypto2;

public interface MacEngine {
    void updateByte(byte b);

    void updateRange(byte[] input, int offset, int length);

    void update(byte[] input);

    byte[] computeMac();

    void verifyMac(byte[] mac) throws CryptoException;
}
