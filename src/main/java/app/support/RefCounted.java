package app.support;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefCounted {
    /**
     * The count starts at one, held by the creator.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);
    
    public RefCounted retain() {
        // Returns null when the count had already dropped to zero or below.
        if (refCount.getAndIncrement() > 0) {
            return this;
        }
        return null;
    }
    
    public boolean release() {
        // True only for the call that leaves the count at zero or below.
        return refCount.decrementAndGet() <= 0;
    }
}
