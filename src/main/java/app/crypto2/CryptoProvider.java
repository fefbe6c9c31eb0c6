/*
 * Looks up key holders, MAC engines and ciphers by a string argument. Each lookup can fail with a
 * CryptoException.
 */
package app.crypto2;

public interface CryptoProvider {
    KeyHolder getKeyHolder(String name) throws CryptoException;
    MacEngine getMac(String key) throws CryptoException;
    Cipher2 getCipher(String name) throws CryptoException;
}
