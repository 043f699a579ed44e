/*
 * Holds a three-argument function over an upstream ValueStream. Collecting opens a coroutineScope
 * and runs a FocusRequestEffect built from this flow and the collector inside it. create copies
 * the function and source into a flow with a new context, int setting and overflow strategy.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;

import channels.OverflowStrategy;
import kotlinx.coroutines.CoroutineScopeKt;
import streams.ValueCollector;
import streams.ValueStream;

public final class ChannelFlowTransform extends OperatorFlow {
    public final Function3 transform;

    public ChannelFlowTransform(Function3 function3, ValueStream valueStream, CoroutineContext coroutineContext, int i, OverflowStrategy overflowStrategy) {
        super(i, coroutineContext, overflowStrategy, valueStream);
        this.transform = function3;
    }

    @Override
    public final Object collectInto(ValueCollector valueCollector, Continuation continuation) {
        Object result = CoroutineScopeKt.coroutineScope(new FocusRequestEffect(this, valueCollector, null), continuation);
        // Suspension is reported as the marker; a completed scope yields Unit whatever the block
        // returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final ChannelFlowCore create(CoroutineContext coroutineContext, int i, OverflowStrategy overflowStrategy) {
        return new ChannelFlowTransform(this.transform, this.source, coroutineContext, i, overflowStrategy);
    }
}
