/*
 * CoroutineContext that forwards fold, get, minusKey and plus to the wrapped context while
 * carrying a Throwable beside it. Because minusKey and plus return the delegate's results
 * directly, the contexts they produce no longer carry the error.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class CoroutineContextWrapper implements CoroutineContext {
    public final Throwable error;
    public final CoroutineContext delegate;

    public CoroutineContextWrapper(CoroutineContext coroutineContext, Throwable th) {
        this.error = th;
        this.delegate = coroutineContext;
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        return this.delegate.fold(obj, function2);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return this.delegate.plus(coroutineContext);
    }
}
