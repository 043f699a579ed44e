/*
 * ValueStream that can return a fused stream for a given context, int setting and overflow
 * strategy.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;

import channels.OverflowStrategy;
import streams.ValueStream;

public interface FusibleStream extends ValueStream {
    ValueStream fuse(CoroutineContext coroutineContext, int i, OverflowStrategy overflowStrategy);
}
