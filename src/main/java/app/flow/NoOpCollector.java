/*
 * Shared collector that discards every emitted value and returns Unit at once, so collecting into
 * it never suspends.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import streams.ValueCollector;

public final class NoOpCollector implements ValueCollector {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
