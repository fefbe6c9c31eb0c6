/*
 * Packet whose payload is produced at construction time: the given array is wrapped in a
 * little-endian ByteSink, and the ByteWriter fills it at once.
 */
package buffer;

import com.hierynomus.protocol.PacketData;
import com.hierynomus.protocol.commons.buffer.Buffer;

public abstract class Packet implements PacketData {
    private ByteWriter writer;
    protected ByteSink buffer;

    public Packet(ByteWriter writer, byte[] arr) throws Buffer.BufferException {
        this.writer = writer;
        buffer = new ByteSink(arr);
        // The writer field is assigned first because write() reads it.
        write();
    }

    /** Access the raw buffer. */
    public ByteSink getDataBuffer() {
        return buffer;
    }

    public ByteWriter getWriter() {
        return writer;
    }

    /** Lets the writer serialize its data into the buffer. */
    protected void write() throws Buffer.BufferException {
        writer.write(buffer);
    }
}
