/*
 * Derives keyed hashes from a password, user and domain, builds a timestamped random blob, and
 * runs RC4 and HMAC-MD5, getting every cipher, MAC and key holder from the injected
 * CryptoProvider. The md4Hash result is the HMAC key in ntowfv2, and strings reach the crypto as
 * UTF-16LE bytes through toBytes. Each call fetches a fresh engine, so calls share only the
 * provider and the Random. Provider CryptoExceptions surface as unchecked WrappedRuntimeException.
 */
package app.crypto;

import com.hierynomus.protocol.commons.Charsets;

import app.crypto2.CryptoException;
import app.crypto2.CryptoProvider;
import app.crypto2.Cipher2;
import app.crypto2.KeyHolder;
import app.crypto2.MacEngine;

import app.support.WrappedRuntimeException;

import com.hierynomus.protocol.commons.buffer.Endian;
import com.hierynomus.protocol.commons.buffer.Buffer;

import com.hierynomus.msdtyp.MsDataTypes;

import java.nio.charset.Charset;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class NtlmCrypto {
    static final byte[] KEY = {51, 118, 98, 123, 86, 32, 102, 22};
    public static final Charset CHARSET = Charsets.UTF_16LE;
    private final CryptoProvider cipherProvider;
    private final Random random;

    public NtlmCrypto(Random random, CryptoProvider cryptoProvider) {
        this.random = random;
        this.cipherProvider = cryptoProvider;
    }

    private Cipher2 createRc4(byte[] key) {
        try {
            Cipher2 cipher = this.cipherProvider.getCipher("RC4");
            cipher.init(Cipher2.CipherMode.ENCRYPT, key);
            return cipher;
        } catch (CryptoException e) {
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * A null string yields an empty array rather than failing, so a null password or domain is fed
     * in as zero bytes.
     */
    public static byte[] toBytes(String str) {
        return str == null ? new byte[0] : str.getBytes(CHARSET);
    }

    public byte[] md4Hash(String password, String user, String domain) {
        byte[] bytes = toBytes(password);
        try {
            KeyHolder keyHolder = this.cipherProvider.getKeyHolder("MD4");
            keyHolder.setKey(bytes);
            return keyHolder.getKey();
        } catch (CryptoException e) {
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * Keys HMAC-MD5 with the md4Hash result over the upper-cased user followed by the domain; a
     * null user throws from toUpperCase, while a null domain adds no bytes.
     */
    public byte[] ntowfv2(String password, String user, String domain) {
        return hmacMd5(md4Hash(password, user, domain), toBytes(user.toUpperCase()), toBytes(domain));
    }

    /**
     * A new RC4 instance per call restarts the keystream from key, and because RC4 XORs its
     * keystream into the data, the same call both encrypts and decrypts; output always has
     * data.length bytes.
     */
    public byte[] rc4Crypt(byte[] key, byte[] data) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        Cipher2 createRc4 = createRc4(key);
        byte[] output = new byte[data.length];
        try {
            int processBytes = createRc4.processBytes(data, 0, data.length, output, 0);
            createRc4.doFinal(output, processBytes);
            return output;
        } catch (CryptoException e) {
            throw new WrappedRuntimeException(e);
        }
    }

    public byte[] createBlob(byte[] data) {
        byte[] challenge = new byte[8];
        this.random.nextBytes(challenge);
        long timestamp = MsDataTypes.nowAsFileTime();
        byte[] payload = data == null ? new byte[0] : data;
        // Little-endian layout of 32 bytes plus the payload: two bytes of 1, then 2 and 4 zero
        // bytes, the 8-byte file time, 8 random bytes, 4 zero bytes, the payload and 4 trailing
        // zero bytes, so null data gives 32 bytes.
        Buffer builder = new Buffer.PlainBuffer(Endian.LE);
        builder.putByte((byte) 1);
        builder.putByte((byte) 1);
        builder.putUInt16(0);
        builder.putUInt32(0L);
        builder.putLong(timestamp);
        builder.putRawBytes(challenge);
        builder.putUInt32(0L);
        builder.putRawBytes(payload);
        builder.putUInt32(0L);
        return builder.getCompactData();
    }

    /**
     * Tags first followed by second, then returns the tag placed before second only, leaving first
     * out; for example, a 16-byte HMAC-MD5 tag and a 32-byte blob give 48 bytes.
     */
    public byte[] appendMic(byte[] key, byte[] first, byte[] second) {
        byte[] mac = hmacMd5(key, first, second);
        byte[] result = new byte[second.length + mac.length];
        System.arraycopy(mac, 0, result, 0, mac.length);
        System.arraycopy(second, 0, result, mac.length, second.length);
        return result;
    }

    public byte[] hmacMd5(byte[] key, byte[]... parts) {
        try {
            MacEngine mac = this.cipherProvider.getMac("HmacMD5");
            // The key is passed in before any update, and the parts are fed in argument order, so
            // reordering them changes the tag.
            mac.verifyMac(key);
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.computeMac();
        } catch (CryptoException e) {
            throw new WrappedRuntimeException(e);
        }
    }
}
