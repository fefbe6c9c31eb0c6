package app.pdf;

import app.archive.BlockHeader;
import app.archive.CommentHeader;
import app.archive.EndBlockHeader;
import app.archive.ExtendedFileHeader;
import app.archive.FileHeader;
import app.archive.GenericDataHeader;
import app.archive.GenericHeader;
import app.archive.HeaderException;
import app.archive.MainHeader;
import app.archive.OptionalFieldsHeader;
import app.archive.ProtectBlockHeader;
import app.archive.RarReader;

import kotlin.Pair;
import kotlin.collections.ArraysKt;

import app.media.box.Box;
import app.media.box.BoxFormatException;
import app.media.box.ExtraData;
import app.media.box.MetadataBox;
import app.media.box.RarUtilKt;

import storage.StorageException;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Reads length-prefixed, CRC-checked blocks and archive headers from streams.
 */
public abstract class ContainerReader {
  /**
   * Returns a byte array of the specified length read from the stream.
   *
   * @param stream Input stream for reading data.
   * @param length Length to read. (Int)
   * @return ByteArray read
   */
  public static final byte[] readBytes(
      final InputStream stream,
      final int length)
      throws IOException {
    return readFully(stream, length);
  }

  /**
   * Read a CRC-checked block.
   *
   * @param stream Input stream for reading data
   * @param parent when not null, 16 leading bytes are skipped first
   * @return Read block and the number of bytes it occupied
   */
  public static final Pair<Box, Long> readSizedBlock(
      final InputStream stream,
      final MetadataBox parent)
      throws BoxFormatException, StorageException, IOException {
    return readHeaderBlock(stream, parent);
  }

  /**
   * Read a CRC-checked structure.
   *
   * @param stream Input stream for reading data
   * @return Read structure and the number of bytes it occupied
   */
  public static final Pair<ExtraData, Long> readStructure(
      final InputStream stream)
      throws BoxFormatException, StorageException, IOException {
    return readStructureBlock(stream);
  }

  /**
   * Skip from reader. Unlike skip() function of Java InputStream,
   * this function skips fully to the specified length.
   *
   * @param stream Input stream for reading data
   * @param length Length to skip.
   */
  public static final void skipBytes(
      final InputStream stream,
      final long length)
      throws IOException {
    skipFully(stream, length);
  }

  /**
   * Read next bytes from reader until the requested length is filled.
   *
   * @param stream Input stream for reading data
   * @param len   Length to read. (Int)
   * @return ByteArray read
   * @throws EOFException if the stream ends early
   */
  private static final byte[] readFully(
      final InputStream stream,
      final int len)
      throws IOException {
    // A zero length skips the loop and returns an empty array.
    if (len < 0) {
      throw new IndexOutOfBoundsException("len");
    }

    // Start at no more than 256 KiB and grow only as data arrives, so a large declared length is
    // not allocated up front; for len 1,000,000 the buffer goes 262,144, 524,288, 1,000,000.
    byte[] bytes = new byte[Math.min(len, 256 * 1024)];
    int count;
    int offset = 0;
    while (offset < len) {
      if (offset == bytes.length) {
        // Doubling is done in long and capped at len, so it neither overflows int nor overshoots
        // the requested size.
        bytes = Arrays.copyOf(bytes, (int) Math.min(len, 2L * bytes.length));
      }
      count = stream.read(bytes, offset, bytes.length - offset);
      // Ending before len bytes is an error, and the partial data is discarded.
      if (count == -1) {
        throw new EOFException();
      }

      offset += count;
    }

    return bytes;
  }

  private static final Pair<Box, Long> readHeaderBlock(
      final InputStream stream,
      final MetadataBox parent)
      throws BoxFormatException, StorageException, IOException {
    if (parent != null) {
      // The 16 leading bytes are read and dropped.
      readFully(stream, 16);
    }

    // Layout: a 4-byte CRC32, the size as a vint, then size bytes of body. The CRC covers the vint
    // bytes and the body, not the CRC field itself.
    final long crcExpected = RarUtilKt.readUInt32(stream);
    final Pair<Long, byte[]> sizeResult = RarUtilKt.readVintWithBytes(stream);
    final long size = ((Number) sizeResult.getFirst()).longValue();
    final byte[] vint = (byte[]) sizeResult.getSecond();

    final CRC32 crc = new CRC32();
    crc.update(vint);

    // Checked before the int cast, since a vint can hold values beyond int range.
    if (size < 0L || size > Integer.MAX_VALUE) {
      throw new StorageException("header size out of range");
    }
    final byte[] bytes = readFully(stream, (int) size);
    crc.update(bytes);

    final long crcActual = crc.getValue();
    if (crcActual != crcExpected) {
      throw new StorageException("header CRC32 not matched");
    }

    final long offset;
    final Box box;
    try (final PushbackInputStream fragment =
        new PushbackInputStream(new ByteArrayInputStream(bytes))) {
      Pair<Long, byte[]> result = RarUtilKt.readVintWithBytes(fragment);
      final long boxId = ((Number) result.getFirst()).longValue();
      final byte[] bytesRead = (byte[]) result.getSecond();

      // Push the id back so parse sees the body from its first byte, id included.
      fragment.unread(bytesRead);

      box = Box.Companion.createBox(boxId);
      box.parse(fragment);
    }

    // Bytes consumed after any parent skip; e.g. size 10 with a 1-byte vint gives 15.
    offset = 4L /* CRC */ + size + vint.length;
    return new Pair<>(box, offset);
  }

  private static final Pair<ExtraData, Long> readStructureBlock(
      final InputStream stream)
      throws BoxFormatException, StorageException, IOException {
    // Same layout as readHeaderBlock without the parent skip; the body is parsed as ExtraData.
    final long crcExpected = RarUtilKt.readUInt32(stream);
    final CRC32 crc = new CRC32();

    final Pair<Long, byte[]> sizeResult = RarUtilKt.readVintWithBytes(stream);
    final long size = ((Number) sizeResult.getFirst()).longValue();
    final byte[] vint = (byte[]) sizeResult.getSecond();

    crc.update(vint);

    if (size < 0L || size > Integer.MAX_VALUE) {
      throw new StorageException("structure size out of range");
    }
    final byte[] bytes = readFully(stream, (int) size);
    crc.update(bytes);

    final long crcActual = crc.getValue();
    if (crcActual != crcExpected) {
      throw new StorageException("structure CRC32 not matched");
    }

    final long offset;
    final ExtraData data;
    try (final ByteArrayInputStream fragment = new ByteArrayInputStream(bytes)) {
      data = new ExtraData();
      data.read(fragment);
    }

    offset = 4L /* CRC */ + size + vint.length;
    return new Pair<>(data, offset);
  }

  /**
   * Read an archive header entry from the current stream position.
   *
   * @param stream Input stream for reading data
   * @param encoding Encoding expected
   * @return the parsed header entry
   */
  static final BlockHeader readArchiveEntry(
      final InputStream stream,
      final String encoding)
      throws HeaderException, StorageException, IOException {
    // Fixed 7-byte prefix: 2-byte CRC, 1-byte type, 2-byte flags, 2-byte header size.
    final byte[] header = RarReader.readBytes(stream, 7);
    final BlockHeader entry;

    try (final ByteArrayInputStream fragment = new ByteArrayInputStream(header)) {
      final int crc = RarReader.readUInt16(fragment);
      final short type = RarReader.readUInt8(fragment);
      final int flags = RarReader.readUInt16(fragment);

      final int headerSize = RarReader.readUInt16(fragment);
      // headerSize counts the 7 bytes already read; a value under 7 makes readFully throw
      // IndexOutOfBoundsException.
      final byte[] body = readFully(stream, headerSize - 7 /* size of parsed header */);
      final byte[] bytes = ArraysKt.plus(header, body);

      final CRC32 crcUt = new CRC32();
      // The CRC field itself is left out, and only the low 16 bits of the CRC32 are compared.
      crcUt.update(bytes, 2, bytes.length - 2);
      final long actualCrc = crcUt.getValue() & 0xFFFFL;
      if (actualCrc != crc) {
        throw new StorageException("header CRC not matched");
      }

      if (type == 0x73) {
        entry = new MainHeader();
      }
      else if (type == 0x74) {
        entry = new FileHeader(encoding);
      }
      else if (type == 0x75) {
        entry = new CommentHeader();
      }
      else if (type == 0x77) {
        entry = new EndBlockHeader();
      }
      else if (type == 0x78) {
        entry = new ProtectBlockHeader();
      }
      else if (type == 0x7A) {
        entry = new ExtendedFileHeader(encoding);
      }
      else if (type == 0x7B) {
        entry = new OptionalFieldsHeader();
      }
      else if ((flags & 0x8000) != 0) {
        entry = new GenericDataHeader(type);
      }
      else {
        entry = new GenericHeader(type);
      }

      // The entry parses the whole header, fixed prefix included; bytes after headerSize stay in
      // the stream.
      entry.readHeader(new ByteArrayInputStream(bytes));
    }

    return entry;
  }

  /**
   * Reads an archive header entry; when bit 0 of {@code mask} is set,
   * the encoding defaults to null.
   */
  static BlockHeader readArchiveEntryWithDefaults(
      final InputStream stream,
      final String encoding,
      final int mask,
      final Object unused)
      throws HeaderException, StorageException, IOException {
    // Other mask bits and the last argument are ignored.
    return readArchiveEntry(stream, (mask & 1) != 0 ? null : encoding);
  }

  /**
   * Skip next bytes from reader by reading them in chunks,
   * so that exactly the requested size is skipped.
   *
   * @param stream Input stream for reading data
   * @param len   Length to skip
   */
  private static final void skipFully(
      final InputStream stream,
      final long len)
      throws IOException {
    if (len < 0L) {
      throw new IndexOutOfBoundsException("len");
    }

    long offset = 0L;
    while (offset < len) {
      // Reading instead of InputStream.skip makes a short stream raise EOFException; each chunk is
      // at most 256 KiB, so the int cast cannot overflow.
      offset += readFully(stream, (int) Math.min(len - offset, 256 * 1024L)).length;
    }
  }
}
