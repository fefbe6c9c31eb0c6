/*
 * Wraps a Bouncy Castle HMAC over SHA-256 or MD5 behind MacEngine, chosen by a case-insensitive
 * name. The key is set only through verifyMac, which calls init. The update methods then feed data
 * until computeMac returns the tag. Call verifyMac first: HMac.init resets the state, so data fed
 * before it is lost.
 */
package app.crypto3;

import com.hierynomus.protocol.commons.Factory;
import app.crypto2.MacEngine;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class MacProvider implements MacEngine {
    private static Map factories = new HashMap();
    private final Mac mac;

    static {
        factories.put("HMACSHA256", new Factory() {
            @Override
            public Mac create() {
                return new HMac(new SHA256Digest());
            }
        });
        factories.put("HMACMD5", new Factory() {
            @Override
            public Mac create() {
                return new HMac(new MD5Digest());
            }
        });
    }

    MacProvider(String name) {
        this.mac = (Mac) findFactory(name).create();
    }

    private Factory findFactory(String name) {
        // Upper-casing lets "hmacMd5" match "HMACMD5"; a null name throws NullPointerException
        // before the lookup.
        Factory factory = (Factory) factories.get(name.toUpperCase());
        if (factory != null) {
            return factory;
        }
        throw new IllegalArgumentException("No Mac defined for " + name);
    }

    @Override
    public byte[] computeMac() {
        // 32 bytes for HMACSHA256, 16 for HMACMD5.
        byte[] result = new byte[this.mac.getMacSize()];
        // doFinal resets the HMAC to its keyed start, so the same key can tag the next message
        // without another verifyMac.
        this.mac.doFinal(result, 0);
        return result;
    }

    @Override
    public void update(byte[] data) {
        this.mac.update(data, 0, data.length);
    }

    @Override
    public void updateByte(byte value) {
        this.mac.update(value);
    }

    @Override
    public void updateRange(byte[] data, int offset, int length) {
        this.mac.update(data, offset, length);
    }

    @Override
    public void verifyMac(byte[] key) {
        this.mac.init(new KeyParameter(key));
    }
}
