/*
 * Scoped coroutine that ignores a child failing with ChildCancelledException, returning true
 * without cancelling itself; any other cause cancels this coroutine with that cause and returns
 * cancelWithCause's answer.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;

import coroutines.ScopedCoroutine;

public final class ChildFailureHandler extends ScopedCoroutine {
    @Override
    public final boolean childCancelled(Throwable th) {
        if (th instanceof ChildCancelledException) {
            return true;
        }
        return cancelWithCause(th);
    }

    public ChildFailureHandler(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }
}
