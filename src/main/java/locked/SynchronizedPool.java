package locked;

import app.lookup.key.AlertDialogBuilder;

/**
 * A simple synchronized pool of objects.
 *
 * @param <T> The type of elements in this pool.
 */
public final class SynchronizedPool<T> extends AlertDialogBuilder<T> {

    /**
     * acquire and release both hold this one lock, so they never run at the same time on one pool.
     */
    public final Object lock = new Object();

    public SynchronizedPool() {
        super(12);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
