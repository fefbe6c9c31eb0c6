/*
 * Builds ZIP, RAR 4, RAR 5 and PDF files byte by byte in external storage under Comics, then reads
 * them back through two nested ArchivedFolderProviders over the document tree that
 * DocumentTreeProviderTest supplies. Helpers pack data with each compressor, write ZIP entries raw
 * with a chosen method, and assemble RAR headers by hand, with vints, CRCs and an AES-encrypted
 * record. Each test writes its files before calling root(), which also stores the provider that
 * later id lookups go through. The tests check listing order, exact bytes, password handling, and
 * that cut or corrupted archives raise StorageException.
 */
package app.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Environment;

import com.github.luben.zstd.ZstdOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;
import org.tukaani.xz.XZOutputStream;

import app.viewer.util.ImageFormat;
import host.ShadowDocumentsProviderQuery;
import host.ShadowOsFileAccess;
import saf.DocumentTreeProvider;
import saf.DocumentTreeProviderTest;
import storage.StorageException;
import storage.StorageProvider;
import storage.StorageProvider.Folder;
import storage.StorageProvider.ItemType;
import storage.StorageProvider.StorageFile;
import storage.StorageProvider.StorageItem;
import zalderel.rar.UnrarTest;

/** Archives in a document tree, seen through the two ArchivedFolderProviders a storage service wraps it in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowOsFileAccess.class, ShadowDocumentsProviderQuery.class})
public class ArchivedFolderProviderTest {

    /** The context a storage service hands out: the tree's Android context, zip charset, RAR password, PDF output. */
    private static final class ArchiveContext implements DocumentTreeProvider.SafContext, ZipFormat.ZipStorageContext,
            RarArchiver.RarStorageContext, PdfFileHandler.PdfStorageContext {
        public Context getContext2() { return RuntimeEnvironment.getApplication(); }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public Charset getCharset() { return StandardCharsets.UTF_8; }
        /**
         * Null in CTX, which serves the archives without encryption; the RAR test builds contexts
         * that carry a password.
         */
        private final String password;
        ArchiveContext(String password) { this.password = password; }
        public String getPassword() { return password; }
        public String getPassword2() { return ""; }
        public ImageFormat getImageFormat() { return ImageFormat.PNG; }
        public int getQuality() { return 90; }
    }

    // Shared by every call that needs no password.
    private static final ArchiveContext CTX = new ArchiveContext(null);

    private interface Packer {
        /**
         * Wraps the sink in a compressor; pack writes the plain bytes through it, and closing it
         * writes the compressed end.
         */
        OutputStream open(OutputStream out) throws IOException;
    }

    // Set by root(), so a test must call root() before it looks items up by id through this field.
    private StorageProvider provider;

    /** The archivers and the double wrapping of SafStorage.getView, over the tree "Comics". */
    private Folder root() throws Exception {
        List<ArchivedFolderProvider.Archiver> archivers = List.of(new ZipFormat(), new PdfFileHandler(), new RarArchiver(false));
        // The inner provider opens archives found in the tree and the outer one wraps that view
        // again; the test expects an archive inside an archive, inner.zip, to list as a folder
        // through this wrapping.
        provider = new ArchivedFolderProvider(archivers, new ArchivedFolderProvider(archivers, DocumentTreeProviderTest.treeOfComics()));
        return (Folder) provider.getItem(CTX, provider.getRootId());
    }

    private static StorageItem child(Folder folder, String name) throws Exception {
        List<StorageItem> children = folder.getChildren(CTX);
        // Picks a child by name; a missing name gives index -1, and get then throws an
        // IndexOutOfBoundsException.
        return children.get(DocumentTreeProviderTest.names(children).indexOf(name));
    }

    private static byte[] read(StorageItem item) throws Exception {
        try (InputStream in = ((StorageFile) item).openInputStream(CTX)) {
            return in.readAllBytes();
        }
    }

    private static byte[] text(String name) {
        // Forty repeats give the compressors something to match: "page xz, " is 9 characters, so
        // 360 bytes.
        return ("page " + name + ", ").repeat(40).getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] pack(byte[] plain, Packer packer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are taken, because the compressors write their
        // trailing data on close.
        try (OutputStream out = packer.open(bytes)) {
            out.write(plain);
        }
        return bytes.toByteArray();
    }

    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // getValue holds the unsigned 32 bits in a long; the cast keeps the same bits in an int,
        // and raw masks them back with 0xFFFFFFFFL.
        return (int) crc.getValue();
    }

    /** An entry whose data is already packed with the given zip method. */
    private static void raw(ZipArchiveOutputStream zip, String name, int method, byte[] plain, byte[] packed) throws IOException {
        ZipArchiveEntry entry = new ZipArchiveEntry(name);
        entry.setMethod(method);
        entry.setSize(plain.length);
        entry.setCompressedSize(packed.length);
        entry.setCrc(crc(plain) & 0xFFFFFFFFL);
        // addRawArchiveEntry copies the packed bytes as they are, so the sizes and the CRC of the
        // plain data must be set by hand to match them.
        zip.addRawArchiveEntry(entry, new ByteArrayInputStream(packed));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    private static ByteBuffer le(int size) {
        // Both RAR formats store their numbers low byte first.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A RAR 4 block: CRC (low half of the CRC-32 of the rest), type, flags, size, fields. */
    private static byte[] rar4Block(int type, int flags, byte[] fields) {
        // Two CRC bytes left zero for now, then type, flags and the size of the whole block: 7
        // header bytes plus the fields.
        byte[] block = le(7 + fields.length).putShort((short) 0).put((byte) type).putShort((short) flags)
                .putShort((short) (7 + fields.length)).put(fields).array();
        CRC32 crc = new CRC32();
        // The CRC skips its own two bytes, and only its low 16 bits are stored, low byte first.
        crc.update(block, 2, block.length - 2);
        block[0] = (byte) crc.getValue();
        block[1] = (byte) (crc.getValue() >> 8);
        return block;
    }

    /** A RAR 4 file block from Windows (2021-03-04 12:30:20) and its data; method '0' stores, '3' packs. */
    private static byte[] rar4File(byte[] name, int flags, char method, byte[] plain, byte[] packed) {
        // DOS packing: years since 1980 from bit 25, month from bit 21, day from 16, hour from 11,
        // minute from 5, and seconds halved in the low 5 bits.
        int dosTime = 41 << 25 | 3 << 21 | 4 << 16 | 12 << 11 | 30 << 5 | 10;
        // In order: packed size, plain size, host byte, CRC-32 of the plain data, time, version
        // byte, method, name length, attributes, name; the fixed part sums to 25 bytes.
        byte[] fields = le(25 + name.length).putInt(packed.length).putInt(plain.length).put((byte) 2).putInt(crc(plain))
                .putInt(dosTime).put((byte) 29).put((byte) method).putShort((short) name.length).putInt(0x20).put(name).array();
        // Bit 0x8000 is always set, and the packed data follows the block directly.
        return concat(rar4Block(0x74, 0x8000 | flags, fields), packed);
    }

    private static void vint(ByteArrayOutputStream out, long value) {
        // Seven bits per byte, low group first, with the high bit set on every byte but the last:
        // 300 is written as 0xAC 0x02.
        for (; value >= 0x80; value >>>= 7) out.write((int) (value & 0x7F | 0x80));
        out.write((int) value);
    }

    /** A RAR 5 block: CRC-32 of the size vint and the header, the size vint, the header, then the data. */
    private static byte[] rar5Block(ByteArrayOutputStream header, byte[] data) {
        ByteArrayOutputStream sized = new ByteArrayOutputStream();
        vint(sized, header.size());
        sized.writeBytes(header.toByteArray());
        // The CRC covers only the size vint and the header, not the data, so damaged data is
        // caught only when an entry is read, as damagedArchivesGiveStorageException relies on.
        return concat(le(4).putInt(crc(sized.toByteArray())).array(), sized.toByteArray(), data);
    }

    /** A RAR 5 block of only vints: main archive (type 1) or end of archive (type 5), each with no flags. */
    private static byte[] rar5Block(int type) {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        vint(header, type);
        // Header flags and type-specific flags, both zero.
        vint(header, 0);
        vint(header, 0);
        return rar5Block(header, new byte[0]);
    }

    /** A RAR 5 file block from Windows with time and CRC-32 and a 128 KiB dictionary; method 0 stores. */
    private static byte[] rar5File(String name, boolean directory, int method, byte[] plain, byte[] packed, int crc) {
        return rar5File(name, directory, method, plain, packed, crc, new byte[0]);
    }

    /** The same, with the given records as its extra area. */
    private static byte[] rar5File(String name, boolean directory, int method, byte[] plain, byte[] packed, int crc, byte[] extra) {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        vint(header, 2);
        vint(header, extra.length > 0 ? 3 : 2); // a data area follows, and the extra area if any
        if (extra.length > 0) vint(header, extra.length);
        vint(header, packed.length);
        // Bit 1 marks a directory; bits 2 and 4 are always set, to go with the time and CRC that
        // every block written here carries.
        vint(header, (directory ? 1 : 0) | 2 | 4);
        vint(header, plain.length);
        vint(header, 0x20);
        // Time, then CRC, as two little-endian 32-bit words; the directory entry passes 0 as its
        // CRC.
        header.writeBytes(le(8).putInt(1614861020).putInt(crc).array());
        // The method starts at bit 7, and the bits above it stay 0, which is the 128 KiB
        // dictionary named in the doc comment.
        vint(header, method << 7);
        vint(header, 0);
        vint(header, name.length());
        header.writeBytes(name.getBytes(StandardCharsets.UTF_8));
        header.writeBytes(extra);
        return rar5Block(header, packed);
    }

    /** A RAR 5 file stored with AES-256 under the password (key from 2 rounds of PBKDF2 over a zero salt and IV),
     *  its encryption record holding the password check value. */
    private static byte[] rar5Encrypted(String name, byte[] plain, String password) throws Exception {
        SecretKeyFactory pbkdf2 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // Two iterations match the log2 count of 1 in the record, and the zero salt matches the
        // zero salt bytes written there.
        byte[] key = pbkdf2.generateSecret(new PBEKeySpec(password.toCharArray(), new byte[16], 2, 256)).getEncoded();
        // The check value takes 32 more iterations, then is folded into 8 bytes by XOR at index i
        // mod 8.
        byte[] value = pbkdf2.generateSecret(new PBEKeySpec(password.toCharArray(), new byte[16], 2 + 32, 256)).getEncoded();
        byte[] check = new byte[8];
        for (int i = 0; i < value.length; i++) check[i % 8] ^= value[i];
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // NoPadding needs whole 16-byte blocks, so the data is zero-padded: the 520 bytes of
        // text("secret") become 528, while the header's plain size and CRC still describe the 520.
        byte[] packed = aes.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        vint(record, 1); // encryption
        vint(record, 0);
        vint(record, 1); // check value present
        record.write(1); // 2^1 rounds
        // 32 zero bytes: the 16-byte salt, then the 16-byte IV, as the key and the cipher above
        // used.
        record.writeBytes(new byte[32]); // salt, IV
        record.writeBytes(check);
        // The first 4 bytes of SHA-256 over the check value protect the check value itself.
        record.writeBytes(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(check), 4));
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        // Each extra record is prefixed with its size as a vint.
        vint(extra, record.size());
        extra.writeBytes(record.toByteArray());
        return rar5File(name, false, 0, plain, packed, crc(plain), extra.toByteArray());
    }

    private static File file(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created so the archive can be written under Comics.
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void zipEntriesOfEachMethodAndAZipInsideListAndReadExactBytes() throws Exception {
        // Deflate64 reads a deflate stream without length 258 (code 285) alike, and no run here repeats that long.
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 100; i++) lines.append(String.format("deflate64 entry line %03d%n", i));
        byte[] deflate64 = lines.toString().getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(inner)) {
            // Raw deflate with no wrapper, at level 9, stored under method 9, as the note above
            // allows.
            raw(zip, "deflate64.txt", 9, deflate64, pack(deflate64, out -> new DeflaterOutputStream(out, new Deflater(9, true))));
        }
        LZMA2Options options = new LZMA2Options();
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(file("Comics/book.cbz"))) {
            // Written to a file with its size unknown, this entry gets a 16-byte Zip64 field in its local header.
            zip.putArchiveEntry(new ZipArchiveEntry("ch1/deflate.txt"));
            zip.write(text("deflate"));
            zip.closeArchiveEntry();
            raw(zip, "stored.txt", 0, text("stored"), text("stored"));
            raw(zip, "ch1/bzip2.txt", 12, text("bzip2"), pack(text("bzip2"), BZip2CompressorOutputStream::new));
            // ZIP's LZMA: version 9.20, properties size 5, the properties, then a raw stream with its end marker.
            raw(zip, "lzma.txt", 14, text("lzma"), pack(text("lzma"), out -> {
                // With the LZMA2Options defaults lc 3, lp 0 and pb 2, the properties byte is (2 *
                // 5 + 0) * 9 + 3 = 93, followed by the dictionary size as an int.
                out.write(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 9).put((byte) 20).putShort((short) 5)
                        .put((byte) ((options.getPb() * 5 + options.getLp()) * 9 + options.getLc())).putInt(options.getDictSize()).array());
                // The third argument asks for the end marker the note above calls for.
                return new LZMAOutputStream(out, options, true);
            }));
            raw(zip, "xz.txt", 95, text("xz"), pack(text("xz"), out -> new XZOutputStream(out, options)));
            raw(zip, "zstd.txt", 93, text("zstd"), pack(text("zstd"), ZstdOutputStream::new));
            // Stored uncompressed, so the inner archive's bytes stay a valid ZIP inside book.cbz.
            raw(zip, "inner.zip", 0, inner.toByteArray(), inner.toByteArray());
        }

        // A PDF is an archived folder; its pages are listed and opened from the launcher (MainActivityTest).
        Files.write(file("Comics/book.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        Folder root = root();
        StorageFile pdf = (StorageFile) child(root, "book.pdf");
        // A file holding only a PDF header must already type as an archived folder with the PDF
        // content type.
        assertEquals(ItemType.ARCHIVED_FOLDER, pdf.getItemType());
        assertEquals("application/pdf", pdf.getContentType());

        Folder cbz = (Folder) child(root, "book.cbz");
        assertEquals(ItemType.ARCHIVED_FOLDER, cbz.getItemType());
        // Children keep archive order; ch1 comes first because the first entry lies in it, and its
        // entries appear only under ch1.
        assertEquals(List.of("ch1", "stored.txt", "lzma.txt", "xz.txt", "zstd.txt", "inner.zip"),
                DocumentTreeProviderTest.names(cbz.getChildren(CTX)));
        Folder ch1 = (Folder) child(cbz, "ch1");
        assertEquals(List.of("deflate.txt", "bzip2.txt"), DocumentTreeProviderTest.names(ch1.getChildren(CTX)));
        for (String name : List.of("deflate", "bzip2")) {
            // The name argument labels which entry failed.
            assertArrayEquals(name, text(name), read(child(ch1, name + ".txt")));
        }
        for (String name : List.of("stored", "lzma", "xz", "zstd")) {
            assertArrayEquals(name, text(name), read(child(cbz, name + ".txt")));
        }

        Folder zip = (Folder) child(cbz, "inner.zip");
        assertEquals(ItemType.ARCHIVED_FOLDER, zip.getItemType());
        StorageItem entry = child(zip, "deflate64.txt");
        assertArrayEquals(deflate64, read(entry));
        // The entry's id, passed to the outer provider, must reach the same entry two archives
        // deep.
        assertArrayEquals(deflate64, read(provider.getItem(CTX, entry.getId()))); // found again by its id
    }

    @Test
    public void rar4AndRar5EntriesListAndReadExactBytes() throws Exception {
        byte[][] rar29 = UnrarTest.rar29Sample();
        byte[][] rar5 = UnrarTest.rar5Sample();
        // "café.txt" as Latin-1 bytes, then its Unicode form: high byte 0, one code 3 copying 6 + 2 of those bytes.
        byte[] cafe = concat("caf\u00e9.txt".getBytes(StandardCharsets.ISO_8859_1), new byte[] {0, 0, (byte) 0xC0, 6});
        // Seven signature bytes, a block of six zero field bytes, the three file blocks, then a
        // final block without fields; the packed entry's name uses a backslash yet must list under
        // folder ch1.
        Files.write(file("Comics/book.cbr").toPath(), concat(new byte[] {'R', 'a', 'r', '!', 0x1A, 7, 0},
                rar4Block(0x73, 0, new byte[6]),
                rar4File("stored.txt".getBytes(StandardCharsets.US_ASCII), 0, '0', text("stored"), text("stored")),
                rar4File("ch1\\packed.txt".getBytes(StandardCharsets.US_ASCII), 0, '3', rar29[0], rar29[1]),
                rar4File(cafe, 0x200, '0', text("cafe"), text("cafe")),
                rar4Block(0x7B, 0x4000, new byte[0])));
        // Eight signature bytes, the main block, an explicit ch1 directory with no data, a packed
        // and a stored file, then the end block.
        Files.write(file("Comics/book5.rar").toPath(), concat(new byte[] {'R', 'a', 'r', '!', 0x1A, 7, 1, 0},
                rar5Block(1),
                rar5File("ch1", true, 0, new byte[0], new byte[0], 0),
                rar5File("ch1/packed.txt", false, 3, rar5[0], rar5[1], crc(rar5[0])),
                rar5File("stored.txt", false, 0, text("stored"), text("stored"), crc(text("stored"))),
                rar5Block(5)));

        Folder root = root();
        Folder cbr = (Folder) child(root, "book.cbr");
        // Expected order here: the two top-level files, then ch1.
        assertEquals(List.of("stored.txt", "caf\u00e9.txt", "ch1"), DocumentTreeProviderTest.names(cbr.getChildren(CTX)));
        assertArrayEquals(text("stored"), read(child(cbr, "stored.txt")));
        assertArrayEquals(text("cafe"), read(child(cbr, "caf\u00e9.txt")));
        assertArrayEquals(rar29[0], read(child((Folder) child(cbr, "ch1"), "packed.txt")));

        Folder rar = (Folder) child(root, "book5.rar");
        assertEquals(List.of("ch1", "stored.txt"), DocumentTreeProviderTest.names(rar.getChildren(CTX)));
        assertArrayEquals(rar5[0], read(child((Folder) child(rar, "ch1"), "packed.txt")));
        // The CRC-32 covers single reads as well as bulk ones.
        try (InputStream in = ((StorageFile) child(rar, "stored.txt")).openInputStream(CTX)) {
            // 'p' is the first byte of "page stored, "; the rest is then read in bulk, and the CRC
            // check at the end must still pass.
            assertEquals('p', in.read());
            assertArrayEquals(Arrays.copyOfRange(text("stored"), 1, text("stored").length), in.readAllBytes());
        }
        // An encrypted entry reads with its password, and another password is refused
        Files.write(file("Comics/locked.rar").toPath(), concat(new byte[] {'R', 'a', 'r', '!', 0x1A, 7, 1, 0},
                rar5Block(1), rar5Encrypted("secret.txt", text("secret"), "open sesame"), rar5Block(5)));
        // root() runs again so the newly written locked.rar is listed.
        StorageFile secret = (StorageFile) child((Folder) child(root(), "locked.rar"), "secret.txt");
        try (InputStream in = secret.openInputStream(new ArchiveContext("open sesame"))) {
            assertArrayEquals(text("secret"), in.readAllBytes());
        }
        // A wrong password must be refused when the stream is opened, before any read.
        assertThrows(StorageException.class, () -> secret.openInputStream(new ArchiveContext("sesame")));
    }

    @Test
    public void damagedArchivesGiveStorageException() throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(zipBytes)) {
            raw(zip, "stored.txt", 0, text("stored"), text("stored"));
        }
        byte[] cut = zipBytes.toByteArray();
        // Half the bytes keep the local header but lose the central directory and end record that
        // sit at the end of a ZIP.
        Files.write(file("Comics/cut.cbz").toPath(), Arrays.copyOf(cut, cut.length / 2)); // an unfinished download
        byte[] signature = {'R', 'a', 'r', '!', 0x1A, 7, 1, 0};
        byte[] header = rar5File("stored.txt", false, 0, text("stored"), text("stored"), crc(text("stored")));
        byte[] badHeader = header.clone();
        // Byte 10 lies in the header, past the 4-byte CRC and the one-byte size vint, so the
        // header CRC no longer matches and listing fails.
        badHeader[10] ^= 1;
        Files.write(file("Comics/header.rar").toPath(), concat(signature, rar5Block(1), badHeader, rar5Block(5)));
        byte[] badData = header.clone();
        // The last byte belongs to the packed data, outside the header CRC, so the archive still
        // lists and only reading the entry fails its CRC-32.
        badData[badData.length - 1] ^= 1;
        Files.write(file("Comics/data.rar").toPath(), concat(signature, rar5Block(1), badData, rar5Block(5)));

        Folder root = root();
        assertThrows(StorageException.class, () -> ((Folder) child(root, "cut.cbz")).getChildren(CTX));
        assertThrows(StorageException.class, () -> ((Folder) child(root, "header.rar")).getChildren(CTX));
        StorageItem entry = child((Folder) child(root, "data.rar"), "stored.txt");
        assertThrows(StorageException.class, () -> read(entry));
    }
}
