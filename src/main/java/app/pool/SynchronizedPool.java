package app.pool;

import kotlin.jvm.internal.Intrinsics;

/**
 * ObjectPool whose acquire and release share one private lock, so concurrent callers touch pool
 * state one at a time.
 */
public class SynchronizedPool extends ObjectPool {
    private final Object lock;

    public SynchronizedPool(int i) {
        super(i);
        this.lock = new Object();
    }

    @Override
    public boolean release(Object obj) {
        // A null instance is rejected before the lock is taken.
        Intrinsics.checkNotNullParameter(obj, "instance");
        synchronized (this.lock) {
            if (!super.release(obj)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public Object acquire() {
        synchronized (this.lock) {
            Object acquire = super.acquire();
            return acquire;
        }
    }
}
