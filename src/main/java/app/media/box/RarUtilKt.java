/*
 * Gathers the low-level helpers the box readers rely on. It has little-endian fixed-width and
 * base-128 integer readers, all built on readBytes, which fills exactly the requested length or
 * fails at end of stream. It also has a signature search over a byte buffer, a file-time
 * converter, and key derivation plus AES-CBC decrypting cipher setup. The only state kept is the
 * shared signature array.
 */
package app.media.box;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class RarUtilKt {
    private static final byte[] SIGNATURE = {82, 97, 114, 33, 26, 7, 1, 0};

    public static final Cipher createAesCipher(byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(iv, "iv");
        // With NoPadding, input must come in whole 16-byte AES blocks. Mode 2 is
        // Cipher.DECRYPT_MODE. The key must be 16, 24 or 32 bytes with a 16-byte IV, or init
        // throws.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(2, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        Intrinsics.checkNotNullExpressionValue(cipher, "getInstance(\"AES/CBC/NoP\u2026vParameterSpec(iv))\n    }");
        return cipher;
    }

    // PBKDF2-HMAC-SHA256 block after iteration, iteration + 16 and iteration + 32 rounds
    public static final Triple<byte[], byte[], byte[]> deriveRar5Key(String password, byte[] salt, int iteration) throws CloneNotSupportedException, InvalidKeyException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(salt, "salt");
        // Zero or negative iteration counts are refused, since the first digest already counts as
        // one round.
        if (!(iteration > 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        List<byte[]> result = new ArrayList<>();
        long timeStart = System.currentTimeMillis();
        Charset forName = Charset.forName("UTF-8");
        Intrinsics.checkNotNullExpressionValue(forName, "forName(charsetName)");
        byte[] bytes = password.getBytes(forName);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        SecretKeySpec keySpec = new SecretKeySpec(bytes, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keySpec);
        // The salt is followed by block index 1 as four big-endian bytes. The key starts as a
        // copy, so later XORs leave digest untouched.
        byte[] digest = mac.doFinal(ArraysKt.plus(salt, new byte[]{0, 0, 0, 1}));
        byte[] key = (byte[]) digest.clone();
        // With iteration 1, the first pass runs zero rounds, so the first snapshot is the initial
        // digest; each later pass adds 16 rounds on top.
        for (Object obj : CollectionsKt.listOf(Integer.valueOf(iteration - 1), 16, 16)) {
            int iterationCount = ((Number) obj).intValue();
            for (int round = 0; round < iterationCount; round++) {
                digest = mac.doFinal(digest);
                int length = digest.length;
                for (int i = 0; i < length; i++) {
                    key[i] = (byte) (key[i] ^ digest[i]);
                }
            }
            // Cloned because key keeps being XORed in the next pass.
            result.add(key.clone());
        }
        Log.i("rar archiver", "derive rar5 key (iteration:" + iteration + ") " + (System.currentTimeMillis() - timeStart) + " [ms] ");
        return new Triple<>(result.get(0), result.get(1), result.get(2));
    }

    // 100 ns ticks since 1601 to milliseconds since 1970
    public static final long windowsTimeToUnix(long fileTime) {
        // Division truncates: a fileTime of 116444736000009999 still gives 0, and
        // 116444736000010000 gives 1.
        return (fileTime - 116444736000000000L) / 10000;
    }

    public static final Pair<Integer, Integer> findSignature(List<byte[]> signatures, byte[] bytes) {
        Intrinsics.checkNotNullParameter(signatures, "signatures");
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        Collection<byte[]> candidates = signatures;
        // An empty signature would match at every offset, so any empty one is refused up front.
        if (!(candidates instanceof Collection) || !candidates.isEmpty()) {
            Iterator<byte[]> it = candidates.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().length == 0) {
                    throw new IllegalArgumentException("empty signature found");
                }
            }
        }
        int length = bytes.length;
        // Offsets are tried in order, and at each offset the signatures are tried in list order,
        // so the lowest offset wins and ties go to the earlier signature. Signatures that would
        // run past the end are skipped. With signatures [{1,2}] and bytes {0,1,2} the result is
        // (0, 1); no match gives (-1, -1).
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            int size = signatures.size();
            int i2 = 0;
            while (i2 < size) {
                byte[] signature = signatures.get(i2);
                if (bytes.length - i >= signature.length) {
                    int offset = 0;
                    int length2 = signature.length;
                    while (true) {
                        if (offset >= length2) {
                            return new Pair<>(i2, i);
                        }
                        if (bytes[i + offset] != signature[offset]) {
                            break;
                        }
                        offset++;
                    }
                }
                i2++;
            }
        }
        return new Pair<>(-1, -1);
    }

    public static final byte[] getSignature() {
        // Returns the shared array itself, so callers must not modify it.
        return SIGNATURE;
    }

    public static final byte[] readBytes(InputStream stream, int len) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        if (len < 0) {
            throw new IndexOutOfBoundsException("len");
        }
        // The buffer starts at no more than 8192 bytes and doubles as data arrives, so a large
        // declared length is only allocated as it is actually read. For example, len 20000 grows
        // 8192, 16384, 20000. The result always ends exactly len long.
        byte[] bytes = new byte[Math.min(len, 8192)];
        int offset = 0;
        while (offset < len) {
            if (offset == bytes.length) {
                bytes = Arrays.copyOf(bytes, (int) Math.min((long) len, 2L * bytes.length));
            }
            int got = stream.read(bytes, offset, bytes.length - offset);
            // Reaching end of stream before len bytes arrive is reported as a format error instead
            // of returning a short array.
            if (got == -1) {
                throw new BoxFormatException("unable to " + len + " bytes");
            }
            offset += got;
        }
        return bytes;
    }

    public static final void readBytesInto(InputStream stream, byte[] bytes) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        byte[] it = readBytes(stream, bytes.length);
        // Fills the whole destination, so its length sets how many bytes are consumed.
        System.arraycopy(it, 0, bytes, 0, bytes.length);
    }

    public static final long readUInt32(InputStream stream) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        byte[] bytes = readBytes(stream, 4);
        // Little-endian. Masking with 255L stops sign extension, so bytes 01 00 00 80 give
        // 2147483649.
        return ((bytes[3] & 255L) << 24) | ((bytes[2] & 255L) << 16) | ((bytes[1] & 255L) << 8) | (255L & bytes[0]);
    }

    public static final long readUInt64(InputStream stream) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        byte[] bytes = readBytes(stream, 8);
        return ((bytes[7] & 255L) << 56) | ((bytes[6] & 255L) << 48) | ((bytes[5] & 255L) << 40) | ((bytes[4] & 255L) << 32) | ((bytes[3] & 255L) << 24) | ((bytes[2] & 255L) << 16) | ((bytes[1] & 255L) << 8) | (bytes[0] & 255L);
    }

    public static final short readUInt8(InputStream stream) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        // Masking gives 0..255, so byte -1 comes back as 255.
        return (short) (255 & ((short) readBytes(stream, 1)[0]));
    }

    // little-endian base-128 variable length integer
    public static final long readVint(InputStream stream) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        long ret = 0;
        int shift = 0;
        long next;
        do {
            next = readUInt8(stream);
            // While its high bit is set, each byte adds its low seven bits at the next 7-bit
            // position; bytes AC 02 give 44 + (2 << 7) = 300.
            ret += (127 & next) << shift;
            shift += 7;
        } while ((next & 128) != 0);
        return ret;
    }

    public static final Pair<Long, byte[]> readVintWithBytes(InputStream stream) throws IOException, BoxFormatException {
        Intrinsics.checkNotNullParameter(stream, "<this>");
        long ret = 0;
        int shift = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(3);
        while (true) {
            short next = readUInt8(stream);
            ret += (127L & next) << shift;
            // Records each consumed byte, so for 300 the pair holds 300 and the bytes AC 02.
            baos.write(next);
            if ((next & 128) == 0) {
                return new Pair<>(ret, baos.toByteArray());
            }
            shift += 7;
        }
    }
}
