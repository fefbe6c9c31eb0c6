package buffer;

import bytes.ByteSinkBase;
import app.callback.HttpResponse;

public abstract class Packet implements HttpResponse {
    private ByteWriter writer;
    protected ByteSink buffer;

    /**
     * The writer runs inside this constructor. A subclass that overrides write() therefore still
     * sees its own fields unset at that point.
     */
    public Packet(ByteWriter writer, byte[] arr) throws ByteSinkBase.ResponseException {
        this.writer = writer;
        buffer = new ByteSink(arr);
        write();
    }

    /** Access the raw buffer. */
    public ByteSink getBuffer() {
        return buffer;
    }

    public ByteWriter getWriter() {
        return writer;
    }

    /** Lets the writer serialize its data into the buffer. */
    protected void write() throws ByteSinkBase.ResponseException {
        writer.write(buffer);
    }
}
