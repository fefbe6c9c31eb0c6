/*
 * Reads a file entry header in a fixed order. After the shared prefix and the 4-byte packed size
 * come the low unpacked size, host OS, CRC, a DOS timestamp, unpack version, method, name length
 * and attributes. Next come the optional high size halves and the name bytes. The name is decoded
 * either by the nested Companion's compact Unicode decoder or with a charset. Getters then join
 * the 32-bit halves into full sizes and test flag and attribute bits.
 */
package app.archive;

import kotlin.collections.ArraysKt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

public class FileHeader extends DataBlockHeader {
    public static final Companion companion = new Companion();
    private long attributes;
    private short unpackVersion;
    /**
     * High 32 bits of the packed size. It is null unless flag bit 256 was set; when present,
     * getPackedSize places it above getDataSize().
     */
    private Long highPackedSize;
    /**
     * High 32 bits of the unpacked size, or null without flag bit 256. getUnpackedSize treats some
     * all-ones combinations of the two halves as unknown.
     */
    private Long highUnpackedSize;
    private short hostOs;
    private long mtime;
    private short method;
    /**
     * Starts empty so readExtra can tell whether Unicode decoding produced anything before it
     * falls back to a charset.
     */
    private String name = "";
    private long unpackedSizeLow32;
    private long fileCrc;
    /**
     * Charset name used to decode raw names. Null selects the platform default charset.
     */
    private final String encoding;

    public static final class Companion {
        private Companion() {
        }

        // Unpacks a DOS date/time value into epoch milliseconds.
        private final long dosTimeToMillis(long dosTime) {
            // Bit fields from the top down are: year (7 bits, plus 80 for Date's years-since-1900
            // count), month (4 bits, minus 1 because Date months start at 0), day (5), hour (5)
            // and minute (6). Seconds are stored halved, so a field of 29 becomes 58. The Date
            // constructor reads these values in the local time zone.
            return new Date((int)((dosTime >> 25 & 127L) + 80L), (int)((dosTime >> 21 & 15L) - 1L), (int)(dosTime >> 16 & 31L), (int)(dosTime >> 11 & 31L), (int)(dosTime >> 5 & 63L), (int)(dosTime << 1 & 62L)).getTime();
        }

        // Decodes the encoded Unicode name stored after the raw name; each two-bit code picks how the next character is built.
        private final String decodeUnicodeName(byte[] data, int nameOffset) {
            // Bits left in the current flag byte. When it reaches zero, a new flag byte is read,
            // which supplies four two-bit codes.
            int flags = 0;
            int pos;
            int highByte;
            // The byte at nameOffset supplies the high byte for codes 1 and 3. If the offset is
            // already past the end, the high byte is 0 and nothing is consumed.
            if (nameOffset < data.length) {
                pos = nameOffset + 1;
                highByte = data[nameOffset] & 255;
            } else {
                pos = nameOffset;
                highByte = 0;
            }

            int flagsPos = 0;
            // Count of characters produced so far. Code 3 also uses it as an index into the raw
            // name at the start of data and takes the byte at that same position.
            int outPos = 0;
            StringBuilder sb = new StringBuilder();

            // Any code that needs more bytes than remain returns the text built so far instead of
            // throwing.
            while (pos < data.length) {
                if (flags == 0) {
                    flagsPos = data[pos] & 255;
                    ++pos;
                    flags = 8;
                }

                // The top two bits pick the code. Example: high byte 4, flag byte 64 (binary
                // 01000000) and next byte 16. Code 1 appends 16 + (4 << 8) = 1040; the shifted
                // flag byte then yields code 0, which copies following bytes unchanged.
                switch (flagsPos >> 6) {
                    case 0: {
                        if (pos >= data.length) {
                            return sb.toString();
                        }

                        int nextPos = pos + 1;
                        sb.appendCodePoint(data[pos] & 255);
                        ++outPos;
                        pos = nextPos;
                        break;
                    }
                    case 1: {
                        if (pos >= data.length) {
                            return sb.toString();
                        }

                        int nextPos = pos + 1;
                        sb.appendCodePoint((data[pos] & 255) + (highByte << 8));
                        ++outPos;
                        pos = nextPos;
                        break;
                    }
                    // Two bytes, low byte first, form the character; for example bytes 65 and 4
                    // give 65 + 1024 = 1089.
                    case 2: {
                        int nextPos = pos + 1;
                        if (nextPos >= data.length) {
                            return sb.toString();
                        }

                        int lowByte = data[pos] & 255;
                        sb.appendCodePoint(lowByte + ((data[nextPos] & 255) << 8));
                        pos += 2;
                        ++outPos;
                        break;
                    }
                    // Emits a run of characters taken from the raw name. The count is the low 7
                    // bits of the length byte plus 2. If bit 128 is set, a correction byte follows
                    // and is added to each raw byte, with the high byte placed on top. Otherwise
                    // raw bytes are copied unchanged. A run also stops at the end of data.
                    case 3: {
                        if (pos >= data.length) {
                            return sb.toString();
                        }

                        int nextPos = pos + 1;
                        int lengthByte = data[pos];
                        int lenStart;
                        if ((lengthByte & 128) != 0) {
                            if (nextPos >= data.length) {
                                return sb.toString();
                            }

                            int afterPos = nextPos + 1;
                            int lowByte = data[nextPos] & 255;
                            // Example: length byte 129 is -127 as a Java byte, and (-127 & 127) +
                            // 2 = 3 characters.
                            int len = (lengthByte & 127) + 2;

                            while (len > 0 && outPos < data.length) {
                                // The sum is masked to 8 bits before the high byte is added, so
                                // raw byte 250 plus correction 10 wraps to 4.
                                int rawChar = (data[outPos] + lowByte & 255) + (highByte << 8);
                                sb.appendCodePoint(rawChar);
                                --len;
                                ++outPos;
                            }

                            pos = afterPos;
                        } else {
                            // Without bit 128 the length byte is 0 to 127, so 2 to 129 raw bytes
                            // are copied.
                            lenStart = lengthByte + 2;

                            while (lenStart > 0 && outPos < data.length) {
                                sb.appendCodePoint(data[outPos] & 255);
                                --lenStart;
                                ++outPos;
                            }

                            pos = nextPos;
                        }
                        break;
                    }
                }

                // Moves the next two-bit code into the top position. The mask keeps flagsPos
                // within one byte.
                flags -= 2;
                flagsPos = flagsPos << 2 & 255;
            }

            return sb.toString();
        }
    }

    @Override
    public short getType() {
        return (short) 116;
    }

    @Override
    protected void readExtra(InputStream inputStream) throws HeaderException, IOException {
        // The base call reads the 4-byte packed size, so the fields below begin right after it.
        super.readExtra(inputStream);
        this.unpackedSizeLow32 = RarReader.readUInt32(inputStream);
        this.hostOs = RarReader.readUInt8(inputStream);
        this.fileCrc = RarReader.readUInt32(inputStream);
        long dosTime = RarReader.readUInt32(inputStream);
        this.unpackVersion = RarReader.readUInt8(inputStream);
        // Stored as the raw byte minus 48; for instance, a byte of 51 gives method 3.
        this.method = (short)(RarReader.readUInt8(inputStream) - 48);
        int nameSize = RarReader.readUInt16(inputStream);
        this.attributes = RarReader.readUInt32(inputStream);
        // Flag bit 256 adds two high 32-bit halves: the packed one is read first, then the
        // unpacked one. Without the flag, both stay null.
        if ((getFlags() & 256) != 0) {
            this.highPackedSize = RarReader.readUInt32(inputStream);
            this.highUnpackedSize = RarReader.readUInt32(inputStream);
        } else {
            this.highUnpackedSize = null;
            this.highPackedSize = null;
        }

        byte[] nameBytes = RarReader.readBytes(inputStream, nameSize);
        // Only type 116 can use the Unicode name form. ExtendedFileHeader, type 122, always takes
        // the charset branch below.
        if (this.isFileHeader()) {
            if ((getFlags() & 512) != 0) {
                // With flag bit 512 the bytes hold the raw name, a zero byte, then the encoded
                // Unicode data, and decoding starts just after the zero. With no zero byte, index
                // becomes length + 1 and decoding is skipped.
                int index = ArraysKt.indexOf(nameBytes, (byte)0);
                if (index == -1) {
                    index = nameBytes.length;
                }

                ++index;
                if (index < nameBytes.length) {
                    this.name = companion.decodeUnicodeName(nameBytes, index);
                }
            }

            // Runs when the flag is absent or decoding produced nothing. The whole byte array,
            // including any zero and encoded tail, is decoded with the charset. Charset.forName
            // throws an unchecked exception for an unknown or illegal name.
            if (this.name.length() == 0) {
                Charset charset;
                if (this.encoding != null) {
                    charset = Charset.forName(this.encoding);
                } else {
                    charset = Charset.defaultCharset();
                }

                this.name = new String(nameBytes, charset);
            }
        } else {
            Charset charset;
            if (this.encoding != null) {
                charset = Charset.forName(this.encoding);
            } else {
                charset = Charset.defaultCharset();
            }

            this.name = new String(nameBytes, charset);
        }

        this.mtime = companion.dosTimeToMillis(dosTime);
    }

    public final long getFileCrc() {
        return this.fileCrc;
    }

    public final boolean isEncrypted() {
        return (getFlags() & 4) != 0;
    }

    protected final boolean isFileHeader() {
        return getType() == 116;
    }

    public final String getName() {
        return this.name;
    }

    public final short getHostOs() {
        return this.hostOs;
    }

    public final short getMethod() {
        return this.method;
    }

    /**
     * Bits 5 to 7 of the flags, giving a value from 0 to 7. For example, flags 224 give 7, which
     * isDirectory also counts as a directory.
     */
    public final byte getDictionaryBits() {
        return (byte)((getFlags() & 224) >> 5);
    }

    public final long getMtime() {
        return this.mtime;
    }

    public final long getPackedSize() {
        // Combines the high half with getDataSize() (the packed size field). For example, high 1
        // and data size 5 gives 4294967301.
        return this.highPackedSize != null ? (this.highPackedSize << 32) + this.getDataSize() : this.getDataSize();
    }

    public final Long getUnpackedSize() {
        // Returns null, meaning an unknown size, in two cases: the low half is 4294967295 with no
        // high half, or both halves are 4294967295. Otherwise the halves combine as in
        // getPackedSize; for example high 0 with low 4294967295 gives 4294967295.
        return (this.unpackedSizeLow32 != 4294967295L || this.highUnpackedSize != null) && (this.unpackedSizeLow32 != 4294967295L || this.highUnpackedSize == null || this.highUnpackedSize != 4294967295L) ? (this.highUnpackedSize != null ? (this.highUnpackedSize << 32) + this.unpackedSizeLow32 : this.unpackedSizeLow32) : null;
    }

    public final short getUnpackVersion() {
        return this.unpackVersion;
    }

    public final boolean isDirectory() {
        // A directory when the unpack version is below 20 and attribute bit 16 is set, or when all
        // three dictionary bits in the flags are set.
        return this.unpackVersion < (short)20 && (this.attributes & 16L) != 0L || (getFlags() & 224) == 224;
    }

    public FileHeader(String encoding) {
        this.encoding = encoding;
    }
}
