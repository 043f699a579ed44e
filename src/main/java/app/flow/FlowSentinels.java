/*
 * Shared constants: a zero-length Continuation array and three FillValue markers labelled NULL,
 * UNINITIALIZED and DONE, all built with the same second argument.
 */
package app.flow;

import kotlin.coroutines.Continuation;

import app.concurrent.FillValue;

public abstract class FlowSentinels {
    public static final Continuation[] emptyContinuations = new Continuation[0];
    public static final FillValue nullSentinel = new FillValue("NULL", 1);
    public static final FillValue uninitializedSentinel = new FillValue("UNINITIALIZED", 1);
    public static final FillValue doneSentinel = new FillValue("DONE", 1);
}
