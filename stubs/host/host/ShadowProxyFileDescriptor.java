package host;

import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;
import android.system.ErrnoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

/**
 * Stands in for StorageManager.openProxyFileDescriptor, which Robolectric does not implement (on the platform
 * the system's FUSE proxy serves the descriptor's reads from the callback): here the callback is read whole,
 * on the caller's thread, into a temporary file (its size from onGetSize, its bytes from onRead), released
 * (onRelease), and a read-only descriptor of that file is handed back. The rest of StorageManager keeps
 * Robolectric's behaviour. robolectric.properties names it.
 */
@Implements(StorageManager.class)
public class ShadowProxyFileDescriptor extends ShadowStorageManager {

    @Implementation
    protected ParcelFileDescriptor openProxyFileDescriptor(int mode, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        File copy = File.createTempFile("proxy", null);
        copy.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(copy)) {
            long size = callback.onGetSize();
            byte[] buffer = new byte[64 * 1024];
            for (long offset = 0; offset < size; ) {
                int read = callback.onRead(offset, (int) Math.min(buffer.length, size - offset), buffer);
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                offset += read;
            }
        } catch (ErrnoException e) {
            throw new IOException(e);
        } finally {
            callback.onRelease();
        }
        return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
