/*
 * Adapts an upstream ValueStream into an OperatorFlow that adds no work of its own. Collecting
 * hands the collector straight to the upstream's collect. create produces a copy with a new
 * context, int setting and overflow strategy over the same source.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import channels.OverflowStrategy;
import dispatch.TaskDispatcher;
import streams.ValueCollector;
import streams.ValueStream;

public final class ChannelFlowCollect extends OperatorFlow {
    public ChannelFlowCollect(int i, CoroutineContext coroutineContext, OverflowStrategy overflowStrategy, ValueStream valueStream) {
        super(i, coroutineContext, overflowStrategy, valueStream);
    }

    @Override
    public final Object collectInto(ValueCollector valueCollector, Continuation continuation) {
        Object result = this.source.collect(valueCollector, continuation);
        // Only the suspension marker is passed back as is; any other upstream result is replaced
        // by Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final ValueStream upstream() {
        return this.source;
    }

    // Set bits of i2 select the default for the matching argument.
    public ChannelFlowCollect(ValueStream valueStream, TaskDispatcher taskDispatcher, int i, OverflowStrategy overflowStrategy, int i2) {
        // For example, i2 = 6 takes -3 for the int and the empty context but keeps the given
        // strategy; valueStream is always used as passed.
        this((i2 & 4) != 0 ? -3 : i, (i2 & 2) != 0 ? EmptyCoroutineContext.INSTANCE : taskDispatcher, (i2 & 8) != 0 ? OverflowStrategy.SUSPEND : overflowStrategy, valueStream);
    }

    @Override
    public final ChannelFlowCore create(CoroutineContext coroutineContext, int i, OverflowStrategy overflowStrategy) {
        return new ChannelFlowCollect(i, coroutineContext, overflowStrategy, this.source);
    }
}
