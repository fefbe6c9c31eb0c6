/*
 * Maps cipher names to factories that build a fresh Cipher2 over a Bouncy Castle engine, so each
 * getCipher call gets its own engine state. Two names are registered in a static map filled once
 * when the class loads: DES in ECB mode without padding, and RC4. Each is wrapped in an adapter
 * that forwards Cipher2 calls to the engine. Each adapter's createEngine turns the raw key into
 * the parameter type its engine expects. init must come before processBytes and doFinal, since the
 * engines need their key first.
 */
package app.crypto3;

import com.hierynomus.protocol.commons.Factory;
import app.crypto2.Cipher2;
import app.crypto2.CryptoException;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class CipherRegistry {
    /**
     * Keys are exact, case-sensitive names; unlike MacProvider, lookups here do not change case.
     */
    private static final Map ciphers = new HashMap();

    static {
        ciphers.put("DES/ECB/NoPadding", new Factory() {
            @Override
            public Cipher2 create() {
                // The buffered block cipher holds partial 8-byte DES blocks, so processBytes may
                // return fewer bytes than it was given; the rest comes out of doFinal.
                return new BlockCipherAdapter(new BufferedBlockCipher(new DESEngine())) {
                    @Override
                    protected CipherParameters createEngine(byte[] key) {
                        // DESParameters rejects keys shorter than the 8-byte DES key.
                        return new DESParameters(key);
                    }
                };
            }
        });
        ciphers.put("RC4", new Factory() {
            @Override
            public Cipher2 create() {
                return new StreamCipherAdapter(new RC4Engine()) {
                    @Override
                    protected CipherParameters createEngine(byte[] key) {
                        return new KeyParameter(key);
                    }
                };
            }
        });
    }

    /**
     * Builds a new cipher on every call. An unknown or null name throws IllegalArgumentException
     * instead of returning null.
     */
    public static Cipher2 getCipher(String name) {
        Factory factory = (Factory) ciphers.get(name);
        if (factory != null) {
            return (Cipher2) factory.create();
        }
        throw new IllegalArgumentException("Unknown Cipher " + name);
    }

    private static abstract class BlockCipherAdapter implements Cipher2 {
        private BufferedBlockCipher engine;

        BlockCipherAdapter(BufferedBlockCipher cipher) {
            this.engine = cipher;
        }

        @Override
        public int doFinal(byte[] out, int outOff) throws CryptoException {
            try {
                // Returns the count of bytes written at outOff; a Bouncy Castle ciphertext failure
                // is rethrown as CryptoException.
                return this.engine.doFinal(out, outOff);
            } catch (InvalidCipherTextException e) {
                throw new CryptoException(e);
            }
        }

        @Override
        public void init(CipherMode cipherMode, byte[] key) {
            // Only ENCRYPT selects encryption; any other mode, null included, initialises for
            // decryption.
            this.engine.init(cipherMode == CipherMode.ENCRYPT, createEngine(key));
        }

        @Override
        public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
            return this.engine.processBytes(in, inOff, len, out, outOff);
        }

        protected abstract CipherParameters createEngine(byte[] key);
    }

    private static abstract class StreamCipherAdapter implements Cipher2 {
        private StreamCipher engine;

        StreamCipherAdapter(StreamCipher cipher) {
            this.engine = cipher;
        }

        // A stream cipher has no buffered output; finishing only resets it.
        @Override
        public int doFinal(byte[] out, int outOff) {
            // For RC4, reset restarts the key stream from the current key, so the next
            // processBytes begins the stream again.
            this.engine.reset();
            return 0;
        }

        @Override
        public void init(CipherMode cipherMode, byte[] key) {
            this.engine.init(cipherMode == CipherMode.ENCRYPT, createEngine(key));
        }

        @Override
        public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
            // A stream cipher emits one output byte per input byte, so the returned count equals
            // len.
            return this.engine.processBytes(in, inOff, len, out, outOff);
        }

        protected abstract CipherParameters createEngine(byte[] key);
    }
}
