/*
 * Context with no elements: get finds nothing, fold returns the initial value untouched, minusKey
 * returns itself and plus returns the other context, so it is the neutral value when contexts are
 * combined.
 */
package coroutines;

import b7.p_2;

import c7.i_2;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
  public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

  @Override public final int hashCode() {
      return 0;
  }

  @Override
  public final Element get(Key key) {
    i_2.e(key, "key");
    return null;
  }

  @Override
  public final Object fold(Object initial, p_2 operation) {
    return initial;
  }

  @Override
  public final CoroutineContext minusKey(Key key) {
    i_2.e(key, "key");
    return this;
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    i_2.e(context, "context");
    return context;
  }

  @Override public final String toString() {
      return "EmptyCoroutineContext";
  }
}
