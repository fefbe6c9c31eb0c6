/*
 * Callback that serializes its data into a given Buffer.
 */
package buffer;

import com.hierynomus.protocol.commons.buffer.Buffer;

public interface ByteWriter {
    void write(Buffer sink) throws Buffer.BufferException;
}
