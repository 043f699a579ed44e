/*
 * Abstract source that, given an AuthUiState, reports readiness and hands out continuations.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public abstract class SlotSource {
    public abstract Continuation[] pollSlots(AuthUiState mode);
    public abstract boolean isReady(AuthUiState mode);
}
