/*
 * Supplies the SMB storage type: it rebuilds storage cores from JSON parameters, opens
 * authenticated smbj sessions to a file share, and passes each session, together with app
 * settings, to the provider stack that getView builds. createCore parses the parameters into an
 * SmbStorageInfo. On that object, getStorageStatus opens or reuses a session under a lock and
 * wraps it in an SmbSessionContext. A custom SecurityProvider gives smbj JCA digests, MACs and
 * ciphers, plus Bouncy Castle MD4. Companion's toJson writes the parameters that createCore reads,
 * and connectToShare checks a server, share and folder once on a throwaway connection. All
 * contexts share one started HandlerThread.
 */
package zalderel.comicz.storages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.util.Log;
import android.util.LruCache;

import androidx.fragment.app.DialogFragment;

import app.pdf.ArchivedFolderProvider;
import app.pdf.ArchivedFolderProvider.Archiver;
import app.pdf.PdfFileHandler;
import app.pdf.PdfFileHandler.PdfStorageContext;
import app.pdf.RarArchiver;
import app.pdf.RarArchiver.RarStorageContext;
import app.pdf.ZipFormat;
import app.pdf.ZipFormat.ZipStorageContext;

import app.viewer.util.ImageFormat;
import app.folder.CauseException;

import app.dialogs.SmbStorageDialogFragment;

import app.folder.FlatStorageProvider;
import app.folder.ServerNameException;

import zalderel.comicz.AppSettings;
import zalderel.comicz.storages.data.StoragesDatabase;

import storage.StorageException;
import storage.StorageProvider;
import storage.StorageProvider.StorageContext;

import app.netbios.NetbiosResolver;
import app.netbios.SmbStorageProvider;
import app.netbios.SmbStorageProvider.SmbStorageContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.security.AEADBlockCipher;
import com.hierynomus.security.DerivationFunction;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;
import com.hierynomus.security.jce.JceSecurityProvider;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.Directory;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;

import org.bouncycastle.crypto.digests.MD4Digest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from its static members this service holds no state; the archiver list and worker thread
 * are shared by every SmbStorageInfo it creates.
 */
public final class SmbStorage implements StorageServiceCore {
    /**
     * One configured share. It holds the connection settings, its own ByteCache, the last resolved
     * server address with its expiry, and the current Session; lock guards the address and session
     * fields so concurrent callers end up with one session.
     */
    static final class SmbStorageInfo implements StorageCore {
        /**
         * A 4 MiB cache per storage, handed to every context that getStorageStatus creates.
         */
        private final ByteCache byteCache;
        /**
         * Null until the first successful resolve, and set back to null when a resolve fails,
         * which makes the next openSession resolve again.
         */
        private InetAddress cachedAddress;
        /**
         * Epoch milliseconds after which cachedAddress is resolved again.
         */
        private Long addressExpiry;
        private final boolean flatView;
        private String path;
        private final String password;
        private final String username;
        private final Object lock;
        private String domain;
        private final String serverName;
        /**
         * Replaced only inside openSession, while lock is held.
         */
        private Session session;
        private String shareName;

        /**
         * A null username or password is stored as an empty string, so openSession can call
         * toCharArray without checking; shareName and path may stay null.
         */
        public SmbStorageInfo(String serverName, String shareName, String path, String username, String password, String domain, boolean flatView) {
            Objects.requireNonNull(serverName, "serverName");
            this.lock = new Object();
            this.byteCache = new ByteCache();

            this.serverName = serverName;
            this.shareName = shareName;
            this.path = path;
            this.flatView = flatView;
            this.username = (username != null) ? username : "";
            this.password = (password != null) ? password : "";
        }

        /**
         * Returns the stored session, or builds one when there is none or its connection has
         * dropped. Resolution tries InetAddress.getByName first and falls back to a NetBIOS query
         * with a 3000 ms timeout, keeping the first answer that accepts a TCP connection. Every
         * failure, ServerNameException included, leaves through sneakyThrow as its own type.
         */
        private Session openSession(final Context context) {
            try {
                synchronized (this.lock) {
                    // The stored session is reused while its connection is connected; otherwise a
                    // new client and session are built.
                    if (this.session == null || !this.session.getConnection().isConnected()) {
                        final SmbConfig config = SmbConfig.builder()
                                .withSecurityProvider(new CryptoFactory())
                                .build();

                        // Each new session gets a new SMBClient configured with CryptoFactory.
                        final SMBClient smbClient = new SMBClient(config);
                        // Re-resolve the server address once the cached one has expired.
                        if (this.cachedAddress == null || this.addressExpiry == null || this.addressExpiry <= System.currentTimeMillis()) {
                            InetAddress address;
                            try {
                                // getByName also takes a literal IP address, which then needs no
                                // lookup.
                                address = InetAddress.getByName(this.serverName);
                            } catch (UnknownHostException e) {
                                NetbiosResolver resolver = new NetbiosResolver();
                                address = null;
                                try {
                                    // An IOException from the NetBIOS query is swallowed, leaving
                                    // address null so that the ServerNameException below reports
                                    // the failure.
                                    address = INSTANCE.findConnectableAddress(resolver.queryAddresses(this.serverName, 3_000));
                                } catch (IOException ignored) {
                                }
                            }

                            // Stored before the null check, so a failed lookup also clears the old
                            // address.
                            this.cachedAddress = address;
                            if (address == null)
                                throw new ServerNameException(this.serverName);

                            // 10 * 60 * 1000 = 600000 ms, so the address is reused for ten minutes
                            // of new sessions; a session that is still connected is kept whatever
                            // the expiry says.
                            this.addressExpiry = System.currentTimeMillis() + (10 * 60 * 1_000);
                        }

                        // Connects to the numeric address string, so smbj does no name lookup of
                        // its own.
                        this.session = smbClient.connect(this.cachedAddress.getHostAddress())
                                .authenticate(new AuthenticationContext(
                                        this.username,
                                        this.password.toCharArray(),
                                        this.domain
                                ));
                    }
                    return this.session;
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public int getStorageVersion() {
            return StorageCoreDefaults.defaultVersion(this);
        }

        @Override
        public String getDefaultName() {
            return this.serverName;
        }

        @Override
        public String getDisplayNameFor(final Context context) {
            return StorageCoreDefaults.defaultDisplayName(this, context);
        }

        /**
         * Builds a new provider chain on every call; nothing is kept between views.
         */
        @Override
        public StorageProvider getView(final Context context) {
            Objects.requireNonNull(context, "context");

            final String shareName = this.shareName;
            // Without a share, rootId is null; with one, the id joins the share name and the
            // normalized path.
            final String rootId = shareName != null
                    ? SmbStorageProvider.buildItemId(shareName, SmbStorageProvider.normalizePath(this.path))
                    : null;

            // Copies the shared list: Arrays.asList returns a fixed-size list, so adding to it
            // directly would throw UnsupportedOperationException, and the change would also reach
            // every other storage.
            final List<Archiver> pipeline = new ArrayList<>(SmbStorage.getPipeline());
            // PdfFileHandler is added only on Android 12 (API 31) or later, and only when the PDF
            // setting is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    AppSettings.Companion.isPdfVisible(context)) {
                pipeline.add(new PdfFileHandler());
            }

            // SmbStorageProvider is wrapped twice in ArchivedFolderProvider, and both layers use
            // the same pipeline list.
            StorageProvider provider = new ArchivedFolderProvider(
                    pipeline,
                    new ArchivedFolderProvider(
                            pipeline,
                            new SmbStorageProvider(rootId)
                    )
            );

            // With flatView set, the whole chain is wrapped once more in FlatStorageProvider, with
            // 8 as its argument.
            if (this.flatView)
                provider = new FlatStorageProvider(provider, 8);
            return provider;
        }

        /**
         * Opens or reuses the session first, so a connection or login failure is thrown here
         * before any context exists. Each call returns a new context, but the session, worker
         * thread and byteCache are shared by all contexts of this storage.
         */
        @Override
        public StorageContext getStorageStatus(final Context context) {
            Objects.requireNonNull(context, "context");
            // Argument order matters: the label setting fills cacheRoot, the secondary password
            // fills cacheKey and the password fills tempPath, and the getters below return those
            // fields under the password names.
            return new SmbSessionContext(
                    context,
                    this.openSession(context),
                    SmbStorage.getWorkerThread(),
                    this.byteCache,
                    AppSettings.Companion.getCharset(context),
                    AppSettings.Companion.getLabel(context),
                    AppSettings.Companion.getPdfThumbnailFormat(context),
                    AppSettings.Companion.getPdfThumbnailQuality(context),
                    AppSettings.Companion.getSecondaryPassword(context),
                    AppSettings.Companion.getPassword(context)
            );
        }

        @Override
        public boolean isLocked() {
            return StorageCoreDefaults.defaultLocked(this);
        }
    }

    /**
     * Adapts a JCA MessageDigest to smbj's digest interface by passing each call straight through.
     */
    private static final class JavaDigest implements com.hierynomus.security.MessageDigest {
        private MessageDigest messageDigest;

        public JavaDigest(final String algorithm) {
            try {
                // NoSuchAlgorithmException is checked, so sneakyThrow lets this constructor throw
                // it without declaring it.
                this.messageDigest = MessageDigest.getInstance(algorithm);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public byte[] digest() {
            return this.messageDigest.digest();
        }

        @Override
        public void update(byte[] bytes) {
            this.messageDigest.update(bytes);
        }

        @Override
        public void update(byte value) {
            this.messageDigest.update(value);
        }

        @Override
        public void update(byte[] bytes, int offset, int length) {
            this.messageDigest.update(bytes, offset, length);
        }

        @Override
        public void reset() {
            this.messageDigest.reset();
        }

        @Override
        public int getDigestLength() {
            return this.messageDigest.getDigestLength();
        }
    }

    /**
     * Adapts a JCA Mac to smbj's Mac. init must run before update or doFinal, because
     * javax.crypto.Mac throws IllegalStateException when it is not initialized.
     */
    private static final class JavaMac implements com.hierynomus.security.Mac {
        private Mac mac;

        public JavaMac(final String algorithm) {
            try {
                this.mac = Mac.getInstance(algorithm);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public void update(byte value) {
            this.mac.update(value);
        }

        @Override
        public void update(byte[] bytes, int offset, int length) {
            this.mac.update(bytes, offset, length);
        }

        @Override
        public void update(byte[] bytes) {
            this.mac.update(bytes);
        }

        @Override
        public byte[] doFinal() {
            return this.mac.doFinal();
        }

        @Override
        public void reset() {
            this.mac.reset();
        }

        @Override
        public void init(byte[] key) {
            try {
                // The key spec is tagged with the Mac's own algorithm; for example, a Mac from
                // getInstance("HmacSHA256") gets a HmacSHA256 key.
                this.mac.init(new SecretKeySpec(key, this.mac.getAlgorithm()));
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Adapts a JCA Cipher to smbj's Cipher, building a new SecretKeySpec on each init.
     */
    private static final class JavaCipher implements com.hierynomus.security.Cipher {
        private Cipher cipher;

        public JavaCipher(final String algorithm) {
            try {
                this.cipher = Cipher.getInstance(algorithm);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public int doFinal(byte[] output, int offset) {
            try {
                return this.cipher.doFinal(output, offset);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public void init(com.hierynomus.security.Cipher.CryptMode cryptMode, byte[] key) {
            try {
                Objects.requireNonNull(cryptMode, "cryptMode");
                // The key algorithm is the part of the transformation before the first "/".
                if (com.hierynomus.security.Cipher.CryptMode.DECRYPT == cryptMode) {
                    // For "AES/ECB/NoPadding" the split gives ["AES", "ECB", "NoPadding"], so the
                    // key is tagged AES; a bare name such as "RC4" yields itself.
                    String keyAlgorithm = this.cipher.getAlgorithm().split("/", -1)[0];
                    this.cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, keyAlgorithm));
                } else {
                    String keyAlgorithm = this.cipher.getAlgorithm().split("/", -1)[0];
                    this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, keyAlgorithm));
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) {
            try {
                return this.cipher.update(input, inputOffset, inputLength, output, outputOffset);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public void reset() {
            // javax.crypto.Cipher has no reset; init starts it over.
        }
    }

    /**
     * The SecurityProvider that openSession gives to smbj. It picks an implementation from the
     * algorithm name and otherwise falls back to JCA or to smbj's JceSecurityProvider.
     */
    private static final class CryptoFactory implements SecurityProvider {
        /**
         * Serves MD4 from Bouncy Castle's MD4Digest instead of MessageDigest.getInstance. Bouncy
         * Castle's doFinal also resets the state, so the object can be reused after digest().
         */
        private static final class Md4Digest implements com.hierynomus.security.MessageDigest {
            private final MD4Digest md4 = new MD4Digest();

            public Md4Digest() {
            }

            @Override
            public byte[] digest() {
                // The output array is sized from getDigestSize(), so it always matches the length
                // MD4Digest writes.
                byte[] bytes = new byte[this.md4.getDigestSize()];
                this.md4.doFinal(bytes, 0);
                return bytes;
            }

            @Override
            public void update(byte[] bytes) {
                Objects.requireNonNull(bytes, "bytes");
                this.md4.update(bytes, 0, bytes.length);
            }

            @Override
            public void update(byte value) {
                this.md4.update(value);
            }

            @Override
            public void update(byte[] bytes, int offset, int length) {
                this.md4.update(bytes, offset, length);
            }

            @Override
            public void reset() {
                this.md4.reset();
            }

            @Override
            public int getDigestLength() {
                return this.md4.getDigestSize();
            }
        }

        @Override
        public com.hierynomus.security.MessageDigest getDigest(final String name) {
            Objects.requireNonNull(name, "name");

            // Upper-casing with Locale.ROOT makes the check case-insensitive, so "md4" also gets
            // Md4Digest, while JavaDigest still receives the name exactly as given.
            final String upper = name.toUpperCase(Locale.ROOT);
            // Only MD4 goes to MD4Digest; every other name is looked up through MessageDigest and
            // fails there if unknown.
            return upper.equals("MD4") ? new Md4Digest() : new JavaDigest(name);
        }

        @Override
        public com.hierynomus.security.Mac getMac(String name) {
            Objects.requireNonNull(name, "name");
            // smbj 0.14's NTLM asks for HMACT64 (HMAC-MD5 over a key cut to 64 bytes), which JCE lacks;
            // smbj's own providers build it on an MD5 digest, as here.
            if (name.equals("HMACT64")) {
                // The MD5 digest comes from getDigest, so it is a JavaDigest over JCA MD5.
                return new com.hierynomus.security.mac.HmacT64(getDigest("MD5"));
            }
            // Unlike getDigest, the HMACT64 check is case-sensitive; any other name goes to
            // JavaMac, whose constructor throws when JCA has no such Mac.
            return new JavaMac(name);
        }

        @Override
        public com.hierynomus.security.Cipher getCipher(String name) {
            Objects.requireNonNull(name, "name");
            // Any name is accepted here; an unknown transformation fails inside the JavaCipher
            // constructor.
            return new JavaCipher(name);
        }

        // The SMB 3 cipher and key derivation are smbj's own JCE ones.
        @Override
        public AEADBlockCipher getAEADBlockCipher(String name) throws SecurityException {
            return new JceSecurityProvider().getAEADBlockCipher(name);
        }

        @Override
        public DerivationFunction getDerivationFunction(String name) throws SecurityException {
            return new JceSecurityProvider().getDerivationFunction(name);
        }
    }

    /**
     * One object serves the SMB, ZIP, PDF and RAR context interfaces; getContext and getContext3
     * return the same Context.
     */
    private static final class SmbSessionContext implements StorageContext, SmbStorageContext, ZipStorageContext, PdfStorageContext, RarStorageContext {
        /**
         * Holds the owning storage's ByteCache, so all contexts of one storage share its entries.
         */
        private final LruCache cache;
        private final int thumbnailQuality;
        private final Session session;
        private final HandlerThread workerThread;
        private final Charset zipCharset;
        private final Context context;
        private final String cacheKey;
        private final ImageFormat thumbnailFormat;
        private final String tempPath;
        private final String cacheRoot;

        /**
         * Only cache, workerThread, cacheRoot, cacheKey and tempPath may be null; the other
         * reference arguments fail at once with a NullPointerException that names the argument.
         */
        public SmbSessionContext(final Context context, final Session session, final HandlerThread workerThread, LruCache cache, Charset zipCharset, String cacheRoot, ImageFormat pdfThumbnailCompressFormat, int thumbnailQuality, String cacheKey, String tempPath) {
            this.cache = cache;
            this.workerThread = workerThread;
            this.context = Objects.requireNonNull(context, "context");
            this.session = Objects.requireNonNull(session, "session");
            this.zipCharset = Objects.requireNonNull(zipCharset, "zipCharset");
            this.cacheRoot = cacheRoot;
            this.thumbnailFormat = Objects.requireNonNull(pdfThumbnailCompressFormat, "pdfThumbnailCompressFormat");
            this.thumbnailQuality = thumbnailQuality;
            this.cacheKey = cacheKey;
            this.tempPath = tempPath;
        }

        /**
         * Returns tempPath, which getStorageStatus fills from the password setting.
         */
        @Override
        public String getPassword() {
            return this.tempPath;
        }

        /**
         * Returns cacheKey, which getStorageStatus fills from the secondary password setting.
         */
        @Override
        public String getPassword2() {
            return this.cacheKey;
        }

        @Override
        public Charset getCharset() {
            return this.zipCharset;
        }

        @Override
        public Context getContext3() {
            return this.context;
        }

        @Override
        public ImageFormat getImageFormat() {
            return this.thumbnailFormat;
        }

        @Override
        public HandlerThread getThread() {
            return this.workerThread;
        }

        @Override
        public Context getContext() {
            return this.context;
        }

        @Override
        public LruCache getCache() {
            return this.cache;
        }

        @Override
        public Session getSession() {
            return this.session;
        }

        @Override
        public int getQuality() {
            return this.thumbnailQuality;
        }
    }

    /**
     * The single Companion; SmbStorageInfo also calls findConnectableAddress through it.
     */
    public static final Companion INSTANCE = new Companion();
    /**
     * ZIP first, then RAR; getView copies this list before it appends any PDF handler.
     */
    private static final List<Archiver> pipeline = Arrays.asList(
            new Archiver[]{new ZipFormat(), new RarArchiver(true)}
    );
    /**
     * Assigned and started in the static initializer below.
     */
    private static final HandlerThread workerThread;

    @Override
    public int getVersion() {
        return 2131230937;
    }

    @Override
    public DialogFragment createFragmentWithInfo(final Context context, final String requestKey, final StorageInfo storageInfo) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(requestKey, "requestKey");
        Objects.requireNonNull(storageInfo, "storageInfo");
        return SmbStorageDialogFragment.Companion.newInstance(requestKey, storageInfo);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public DialogFragment createFragment(Context context, String requestKey) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(requestKey, "requestKey");
        // No storage info is passed, so the dialog opens empty.
        return SmbStorageDialogFragment.Companion.newInstance(requestKey, null);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getStorageType() {
        return 2131886558;
    }

    @Override
    public boolean isPrivate() {
        return true;
    }

    @Override
    public String getId() {
        return "smb";
    }

    @Override
    public Intent createIntent(Context context) {
        Objects.requireNonNull(context, "context");
        // The context must be non-null, yet no intent is produced; the result is always null.
        return null;
    }

    /**
     * Rebuilds an SmbStorageInfo from the JSON that Companion.toJson writes. serverName is
     * required: a missing key makes getString throw JSONException, which is wrapped in
     * CauseException. Other keys default to null, or to false for flatView. Example:
     * {"serverName":"nas","flatView":true} gives a null share and path, empty username and
     * password, and a flat view.
     */
    @Override
    public StorageCore createCore(Context context, long id, String parameters, StoragesDatabase database) {
        try {
            Objects.requireNonNull(context, "context");
            Objects.requireNonNull(database, "database");
            if (parameters == null) {
                throw new IllegalArgumentException("parameters");
            }

            try {
                JSONObject jsonObject = new JSONObject(parameters);
                return new SmbStorageInfo(
                        jsonObject.getString("serverName"),
                        jsonObject.has("shareName") ? jsonObject.getString("shareName") : null,
                        jsonObject.has("path") ? jsonObject.getString("path") : null,
                        jsonObject.has("username") ? jsonObject.getString("username") : null,
                        jsonObject.has("password") ? jsonObject.getString("password") : null,
                        null,
                        jsonObject.has("flatView") ? jsonObject.getBoolean("flatView") : false
                );
            } catch (JSONException e) {
                throw new CauseException(e);
            }
        } catch (Throwable t) {
            // IllegalArgumentException, NullPointerException and CauseException all pass through
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Intent createIntentWithInfo(Context context, StorageInfo storageInfo) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(storageInfo, "storageInfo");

        return null;
    }

    public static final List<Archiver> getPipeline() {
        return pipeline;
    }

    public static final HandlerThread getWorkerThread() {
        return workerThread;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts the throw.
        // The cast is erased, so the original exception object propagates with its real type, and
        // writing throw sneakyThrow(t) satisfies the compiler that the method ends.
        throw (T) thrown;
    }

    static {
        // Runs once, when the class initializes, so one SmbStorageService thread serves the
        // process. It is started before any getWorkerThread caller can see it, because getLooper
        // returns null for a thread that has not started.
        workerThread = new HandlerThread("SmbStorageService");
        workerThread.start();
    }

    public static final class Companion {
        /**
         * Writes the keys that createCore reads. Android's JSONObject.put removes a key whose
         * value is null, so a null shareName, path, username or password is simply left out, and
         * createCore's has() checks turn it back into null. Example: ("nas", null, null, "u",
         * null, false) gives {"serverName":"nas","username":"u","flatView":false}.
         */
        public final String toJson(String serverName, String shareName, String path, String username, String password, boolean flatView) {
            try {
                Objects.requireNonNull(serverName, "serverName");

                return new JSONObject().put("serverName", serverName).put("shareName", shareName).put("path", path).put("username", username).put("password", password).put("flatView", flatView).toString();
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /**
         * Checks settings once: it resolves the server as openSession does but without caching,
         * logs in, and, when they are given, confirms that the share is a disk share and that the
         * path opens as a folder. Nothing is kept, and every failure is thrown to the caller.
         */
        public final void connectToShare(final Context context, String serverName, String shareName, String path, String username, String password, String domain) {
            try {
                Objects.requireNonNull(context, "context");
                Objects.requireNonNull(serverName, "serverName");
                // Null credentials become empty strings, as in SmbStorageInfo, so toCharArray
                // below cannot hit a null.
                if (username == null) {
                    username = "";
                }

                if (password == null) {
                    password = "";
                }

                InetAddress address;
                try {
                    address = InetAddress.getByName(serverName);
                } catch (UnknownHostException e) {
                    NetbiosResolver resolver = new NetbiosResolver();
                    address = null;
                    try {
                        address = this.findConnectableAddress(resolver.queryAddresses(serverName, 3_000));
                    } catch (IOException ignored) {
                    }
                }

                if (address == null) {
                    throw new ServerNameException(serverName);
                }

                // This client is built without CryptoFactory, unlike the one in openSession.
                // Try-with-resources closes the file handle, share, session, connection and client
                // in reverse order, even when a StorageException is thrown.
                try (SMBClient smbClient = new SMBClient();
                     final Connection connection = smbClient.connect(address.getHostAddress());
                     Session smbSession = connection.authenticate(new AuthenticationContext(username, password.toCharArray(), domain))) {
                    // Without a share, only the login is checked; a path is checked only when a
                    // share is also given.
                    if (shareName != null) {
                        try (Share smbShare = smbSession.connectShare(shareName)) {
                            if (!(smbShare instanceof DiskShare)) {
                                throw new StorageException("not disk share");
                            }
                            if (path != null) {
                                final DiskShare diskShare = (DiskShare) smbShare;
                                // Read access, read sharing and FILE_OPEN, which opens only an
                                // existing entry: a missing path fails inside open, and a file
                                // opens but fails the Directory check.
                                EnumSet<AccessMask> accessMask = EnumSet.of(AccessMask.GENERIC_READ);
                                EnumSet<SMB2ShareAccess> shareAccess = EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ);
                                try (DiskEntry smbFileHandle = diskShare.open(
                                        path, accessMask, null,
                                        shareAccess, SMB2CreateDisposition.FILE_OPEN,
                                        null)) {
                                    if (!(smbFileHandle instanceof Directory))
                                        throw new StorageException("not folder");
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        // Returns the first address that accepts a connection on the SMB port.
        private InetAddress findConnectableAddress(List<InetAddress> list) {
            // Tries each address in order on TCP port 445 with a 2000 ms connect timeout, so three
            // unreachable addresses can take about 6 s. Each failure is logged at debug level
            // before the next address is tried; an empty or all-failing list returns null.
            for (InetAddress addr : list) {
                // Try-with-resources closes the probe socket right after a successful connect, so
                // only reachability is tested.
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(addr, 445), 2_000);
                    return addr;
                } catch (final IOException e) {
                    Log.d("getConnectableAddress", String.valueOf(e));
                }
            }
            return null;
        }

        /**
         * Private, so INSTANCE stays the only Companion.
         */
        private Companion() {
        }
    }
}
