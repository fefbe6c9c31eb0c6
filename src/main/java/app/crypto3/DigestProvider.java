/*
 * Wraps a Bouncy Castle digest, SHA256 or MD4 chosen by exact name, behind KeyHolder. setKey feeds
 * bytes into the running hash and getKey finishes it. Several setKey calls followed by getKey
 * yield the digest of all the fed data joined together. doFinal also resets the digest, so the
 * next getKey starts from empty input.
 */
package app.crypto3;

import com.hierynomus.protocol.commons.Factory;
import app.crypto2.KeyHolder;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class DigestProvider implements KeyHolder {
    private static Map factories = new HashMap();
    private final Digest digest;

    static {
        factories.put("SHA256", new Factory() {
            @Override
            public Digest create() {
                return new SHA256Digest();
            }
        });
        factories.put("MD4", new Factory() {
            @Override
            public Digest create() {
                return new MD4Digest();
            }
        });
    }

    DigestProvider(String name) {
        // Unknown names fail here with IllegalArgumentException, so a built instance always holds
        // a digest.
        this.digest = findDigestFactory(name);
    }

    private Digest findDigestFactory(String name) {
        Factory factory = (Factory) factories.get(name);
        if (factory != null) {
            return (Digest) factory.create();
        }
        throw new IllegalArgumentException("No MessageDigest " + name + " defined in BouncyCastle");
    }

    @Override
    public byte[] getKey() {
        // Sized from the digest itself: 32 bytes for SHA256, 16 for MD4.
        byte[] result = new byte[this.digest.getDigestSize()];
        this.digest.doFinal(result, 0);
        return result;
    }

    @Override
    public void setKey(byte[] data) {
        this.digest.update(data, 0, data.length);
    }
}
