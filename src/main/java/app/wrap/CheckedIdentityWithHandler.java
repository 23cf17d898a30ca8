/*
 * Continuation step built on BaseContinuation with an explicit coroutine context; it checks the
 * result through CoroutineHelpers.throwOnFailure and returns it unchanged.
 */
package app.wrap;

import continuations.BaseContinuation;
import core.CoroutineHelpers;
import coroutines.Continuation;
import coroutines.CoroutineContext;

public final class CheckedIdentityWithHandler extends BaseContinuation {
    public CheckedIdentityWithHandler(Continuation cont, CoroutineContext ctx) {
        super(cont, ctx);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineHelpers.throwOnFailure(result);
        return result;
    }
}
