/*
 * Contract for getting ByteBuffers by size and handing them back after use.
 */
package app.zstd;

import java.nio.ByteBuffer;

public interface BufferPool {

    void release(ByteBuffer buffer);

    ByteBuffer get(int size);
}
