package host;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Stands in for the platform's reliable pipe, which Robolectric replaces by a temporary file (the
 * reader meets the end of data before the writer has written, and an error close is lost): here the
 * pipe is a named FIFO, so reads wait for the writer and end when it closes, and closeWithError
 * hands its message to the read end, whose checkError throws it as the platform does. Tests that
 * stream through ParcelFileDescriptor.createReliablePipe name it in @Config(shadows = ...).
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowReliablePipe extends ShadowParcelFileDescriptor {

    /** The first error close of a pipe, shared by its two ends; null while none. */
    private static final Map<ParcelFileDescriptor, String[]> errors = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private ParcelFileDescriptor self;

    private boolean closedHere;

    @Implementation
    protected static ParcelFileDescriptor[] createReliablePipe() throws IOException {
        File fifo = File.createTempFile("pipe", null);
        fifo.delete();
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).inheritIO().start().waitFor() != 0) {
                throw new IOException("mkfifo failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // Opened for reading and writing, the write end does not wait for a reader; the read end
        // then finds a writer and does not wait either.
        ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        fifo.delete();
        String[] status = new String[1];
        errors.put(write, status);
        errors.put(read, status);
        return new ParcelFileDescriptor[] {read, write};
    }

    /** A wrapper (the resolver hands the reader one, as on the platform) shares the pipe's error. */
    @Override
    @Implementation
    protected void __constructor__(ParcelFileDescriptor wrapped) {
        super.__constructor__(wrapped);
        String[] status = errors.get(wrapped);
        if (status != null) {
            errors.put(self, status);
        }
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        closedHere = true;
        super.close();
    }

    @Implementation
    protected void closeWithError(String msg) throws IOException {
        String[] status = errors.get(self);
        // As on the platform, an end already closed reports nothing more.
        if (status != null && !closedHere && status[0] == null) {
            status[0] = msg == null ? "" : msg;
        }
        close();
    }

    @Implementation
    protected void checkError() throws IOException {
        String[] status = errors.get(self);
        if (status != null && status[0] != null) {
            throw new IOException("Remote error: " + status[0]);
        }
    }
}
