/*
 * Keyed element that serves as a context of its own: lookup and removal go through e_2, fold calls
 * the operation once with the initial value and this element, and plus merges another context into
 * it.
 */
package coroutines;

import b7.p_2;

import c7.i_2;

import i7.q_2;

import p3.e_2;

public abstract class ContextElement implements Element {

    public final Key key;

    public ContextElement(Key key) {
        this.key = key;
    }

    @Override
    public final Key getKey() {
        return this.key;
    }

    @Override
    public Element get(Key key) {
        return e_2.j(this, key);
    }

    @Override
    public final Object fold(Object initial, p_2 operation) {
        return operation.h(initial, this);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return e_2.o(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        i_2.e(context, "context");
        // Adding the empty context returns this element unchanged; any other context is folded
        // with this element as the starting value.
        return context == EmptyCoroutineContext.INSTANCE ? this :
                (CoroutineContext) context.fold(this, new q_2(8));
    }
}
