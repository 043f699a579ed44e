/*
 * Bridges a ValueCollector onto a ChannelSink: each emitted value is sent to the sink, and if send
 * suspends, the suspension marker is returned so the caller suspends too; otherwise emit yields
 * Unit.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import channels.ChannelSink;
import streams.ValueCollector;

public final class CollectorAdapter implements ValueCollector {
    public final ChannelSink target;

    public CollectorAdapter(ChannelSink channelSink) {
        this.target = channelSink;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = this.target.send(obj, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
