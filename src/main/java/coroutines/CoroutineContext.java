/*
 * Contract for looking up, folding, removing by key and combining contexts.
 */
package coroutines;

import b7.p_2;

public interface CoroutineContext {

    Element get(Key key);

    Object fold(Object initial, p_2 operation);

    CoroutineContext minusKey(Key key);

    CoroutineContext plus(CoroutineContext context);
}
