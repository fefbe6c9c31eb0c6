/*
 * Implements the crypto2 provider by building a new DigestProvider, CipherRegistry cipher or
 * MacProvider for each request; unknown names fail when the object is built.
 */
package app.crypto3;

import app.crypto2.Cipher2;
import app.crypto2.KeyHolder;
import app.crypto2.MacEngine;

public class CryptoProvider implements app.crypto2.CryptoProvider {
    @Override
    public KeyHolder getKeyHolder(String name) {
        return new DigestProvider(name);
    }

    @Override
    public Cipher2 getCipher(String name) {
        return CipherRegistry.getCipher(name);
    }

    @Override
    public MacEngine getMac(String name) {
        return new MacProvider(name);
    }
}
