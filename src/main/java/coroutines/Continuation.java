/*
 * Interface for an object that exposes its CoroutineContext and accepts a result object.
 */
package coroutines;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
