/*
 * Exercises SmbStorageProvider against a live SMB server through the smbj client. setUp logs in,
 * creates a uniquely named folder holding a subfolder and a 3000-byte file, and tearDown removes
 * that folder recursively and closes the client. The tests list shares and folders, read whole
 * files and byte ranges, rename and delete items, and check that a failed login surfaces as a
 * StorageException. SessionContext is the state the test and the provider share: it opens one
 * session lazily and reuses it for the whole test.
 */
package app.netbios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static saf.DocumentTreeProviderTest.names;

import android.content.Context;
import android.os.HandlerThread;
import android.util.LruCache;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.StorageException;
import storage.StorageProvider;

/**
 * Against Debian's samba that .ci/run starts on 127.0.0.1 (user "comicz", share "comics"); each test works in
 * a folder of its own in the share.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbStorageProviderTest {

    /**
     * Login and share for the server the CI starts; they must match the account and share
     * configured there.
     */
    private static final String SERVER = "127.0.0.1", USER = "comicz", PASSWORD = "comicz-test", SHARE = "comics";

    private final SMBClient client = new SMBClient();
    private final byte[] data = new byte[3000];
    /**
     * The nanoTime suffix keeps each test's folder apart from leftovers of earlier runs, so mkdir
     * and FILE_CREATE do not collide with them.
     */
    private final String folder = "test-" + System.nanoTime();
    private SessionContext context;
    private DiskShare share;

    /** The context the SMB service hands out: its session is opened on first use, as the service opens it. */
    private class SessionContext implements SmbStorageProvider.SmbStorageContext {
        private final String password;
        /**
         * Null until getSession first runs; after that, every call in the test reuses this
         * session.
         */
        private Session session;

        SessionContext(String password) {
            this.password = password;
        }

        @Override
        public Session getSession() {
            try {
                // Authentication happens on first use, so a wrong password fails at the provider's
                // first call, not when the context is built.
                if (session == null) {
                    session = client.connect(SERVER).authenticate(new AuthenticationContext(USER, password.toCharArray(), null));
                }
                return session;
            } catch (IOException e) {
                // getSession declares no checked exceptions, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public HandlerThread getThread() {
            return null;
        }

        @Override
        public Context getContext3() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public LruCache getCache() {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) {
            // i * 7 cast to a byte wraps into a non-constant pattern, so a range read at the wrong
            // offset would not match.
            data[i] = (byte) (i * 7);
        }
        context = new SessionContext(PASSWORD);
        // setUp and the provider share this one session; the cast expects the share to be a disk
        // share.
        share = (DiskShare) context.getSession().connectShare(SHARE);
        share.mkdir(folder);
        // Paths inside a share use backslashes.
        share.mkdir(folder + "\\Vol 1");
        // FILE_CREATE fails if the file already exists, which the fresh folder rules out.
        try (File file = share.openFile(folder + "\\page1.jpg", EnumSet.of(AccessMask.GENERIC_WRITE), null,
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ), SMB2CreateDisposition.FILE_CREATE, null);
                OutputStream out = file.getOutputStream()) {
            out.write(data);
        }
    }

    @After
    public void tearDown() throws Exception {
        share.rmdir(folder, true);
        // Closing the client closes its connections, so the next test's context connects afresh.
        client.close();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void listsSharesAndFoldersAndReadsFiles() throws Exception {
        StorageProvider server = new SmbStorageProvider(null);
        StorageProvider.Folder root = (StorageProvider.Folder) server.getItem(context, server.getRootId());
        List<StorageProvider.StorageItem> shares = root.getChildren(context);
        assertTrue(names(shares).contains(SHARE));
        // The share listing must leave out IPC$.
        assertFalse(names(shares).contains("IPC$"));
        StorageProvider.Folder comics = (StorageProvider.Folder) shares.get(names(shares).indexOf(SHARE));
        assertTrue(names(comics.getChildren(context)).contains(folder));

        // An id built from share and path roots this second provider at the test folder, so its
        // root lists only that folder's children.
        StorageProvider view = new SmbStorageProvider(SmbStorageProvider.buildItemId(SHARE, folder));
        List<StorageProvider.StorageItem> items = ((StorageProvider.Folder) view.getItem(context, view.getRootId())).getChildren(context);
        // The names are sorted because the test does not fix the server's listing order.
        assertEquals(List.of("Vol 1", "page1.jpg"), names(items).stream().sorted().toList());
        StorageProvider.StorageFile page = (StorageProvider.StorageFile) items.get(names(items).indexOf("page1.jpg"));
        assertEquals(Long.valueOf(data.length), page.getSize());
        assertArrayEquals(data, read(page.openInputStream(context)));
        // openRange takes an offset and a length: bytes 1000 to 1499 here; a length of 0 must give
        // an empty stream.
        assertArrayEquals(Arrays.copyOfRange(data, 1000, 1500), read(page.openRange(context, 1000, 500)));
        assertArrayEquals(new byte[0], read(page.openRange(context, 1000, 0)));
        // The item's id must lead back to the same item.
        assertEquals(page.getName(), view.getItem(context, page.getId()).getName());
    }

    @Test
    public void renamesAndDeletes() throws Exception {
        StorageProvider view = new SmbStorageProvider(null);
        StorageProvider.StorageItem page = view.getItem(context, SmbStorageProvider.buildItemId(SHARE, folder + "\\page1.jpg"));
        StorageProvider.StorageItem renamed = page.rename(context, "page01.jpg");
        assertEquals("page01.jpg", renamed.getName());
        assertEquals(data.length, read(((StorageProvider.StorageFile) view.getItem(context, renamed.getId())).openInputStream(context)).length);
        // Once renamed, the old id no longer resolves, and lookup throws StorageException.
        assertThrows(StorageException.class, () -> view.getItem(context, page.getId()));

        renamed.delete(context);
        view.getItem(context, SmbStorageProvider.buildItemId(SHARE, folder + "\\Vol 1")).delete(context);
        StorageProvider.Folder dir = (StorageProvider.Folder) view.getItem(context, SmbStorageProvider.buildItemId(SHARE, folder));
        // With both children deleted the folder lists as empty; tearDown still removes the folder
        // itself.
        assertTrue(dir.getChildren(context).isEmpty());
    }

    @Test
    public void wrongPasswordIsAStorageError() {
        StorageProvider view = new SmbStorageProvider(null);
        StorageException e = assertThrows(StorageException.class, () -> view.getItem(new SessionContext("wrong"), view.getRootId()));
        // The smbj failure is kept as the cause of the StorageException.
        assertTrue(e.getCause() instanceof SMBApiException);
    }
}
