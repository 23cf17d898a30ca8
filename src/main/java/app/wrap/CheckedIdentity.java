/*
 * Continuation step that passes the result to CoroutineHelpers.throwOnFailure and then returns the
 * same result unchanged.
 */
package app.wrap;

import continuations.RestrictedContinuation;
import core.CoroutineHelpers;
import coroutines.Continuation;

public final class CheckedIdentity extends RestrictedContinuation {
    public CheckedIdentity(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineHelpers.throwOnFailure(result);
        return result;
    }
}
