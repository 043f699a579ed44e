/*
 * ValueCollector that forwards each emitted value to the wrapped collector, through an
 * EmitForwarder, inside one fixed coroutine context using ChannelFlowKt.withContextUndispatched.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import coroutines.ThreadContexts;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;
import streams.ValueCollector;

public final class SafeFlowCollector implements ValueCollector {
    public final CoroutineContext context;
    public final EmitForwarder collector;
    public final Object state;

    public SafeFlowCollector(ValueCollector valueCollector, CoroutineContext coroutineContext) {
        this.context = coroutineContext;
        // The thread state for the context is computed once here and reused by every emit rather
        // than looked up per value.
        this.state = ThreadContexts.threadStateOf(coroutineContext);
        this.collector = new EmitForwarder(valueCollector, null);
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = ChannelFlowKt.withContextUndispatched(this.context, obj, this.state, this.collector, continuation);
        // Suspension passes through as the marker; a finished forward becomes Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
