/*
 * Pool that keeps nothing: get allocates a new heap buffer on every call, and release does
 * nothing.
 */
package app.zstd;

import java.nio.ByteBuffer;

public class DefaultBufferPool implements BufferPool {

    /**
     * Shared single instance; the private constructor prevents creating any others.
     */
    public static final BufferPool INSTANCE = new DefaultBufferPool();

    private DefaultBufferPool() {
    }

    @Override
    public void release(ByteBuffer buffer) {
    }

    @Override
    public ByteBuffer get(int capacity) {
        return ByteBuffer.allocate(capacity);
    }

}
