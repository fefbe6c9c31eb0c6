/*
 * Keeps a reference count that starts at one. retain raises it only while it is positive and
 * returns null once it has reached zero, and release reports when the count drops to zero or
 * below.
 */
package app.support;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefCounted {
    private final AtomicInteger refCount = new AtomicInteger(1);
    
    public RefCounted retain() {
        if (refCount.getAndUpdate(c -> c > 0 ? c + 1 : c) > 0) {
            return this;
        }
        return null;
    }
    
    public boolean release() {
        return refCount.decrementAndGet() <= 0;
    }
}
