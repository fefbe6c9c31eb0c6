package host;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the file-descriptor calls of android.system.Os that Robolectric leaves without
 * effect (its lseek only records the offset, its read returns 0): lseek and read act on the real
 * descriptor, through a FileChannel over it, whose position is the descriptor's own. Tests that
 * read byte ranges through Os name it in @Config(shadows = ...).
 */
@Implements(Os.class)
public class ShadowOsFileAccess {

    private static FileChannel channel(FileDescriptor fd) {
        return new FileInputStream(fd).getChannel();
    }

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        try {
            FileChannel channel = channel(fd);
            long position;
            if (whence == OsConstants.SEEK_SET) {
                position = offset;
            } else if (whence == OsConstants.SEEK_CUR) {
                position = channel.position() + offset;
            } else if (whence == OsConstants.SEEK_END) {
                position = channel.size() + offset;
            } else {
                throw new ErrnoException("lseek", OsConstants.EINVAL);
            }
            channel.position(position);
            return position;
        } catch (IOException e) {
            throw new ErrnoException("lseek", OsConstants.EIO, e);
        }
    }

    /**
     * Like read(2): the bytes read into the buffer's remaining space, 0 at the end of the file.
     */
    @Implementation
    protected static int read(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException {
        try {
            return Math.max(channel(fd).read(buffer), 0);
        } catch (IOException e) {
            throw new ErrnoException("read", OsConstants.EIO, e);
        }
    }
}
