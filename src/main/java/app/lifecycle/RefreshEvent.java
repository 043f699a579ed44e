/*
 * Task that holds a target and two longs, taken from the constructor's nextFocus and caret
 * parameters. accept casts the emitter to MemoryAccessor and calls putLong with the target, first
 * and second.
 */
package app.lifecycle;

import view.tracking.MemoryAccessor;

public final class RefreshEvent implements Task {
    public final long first;
    public final long second;
    public final Object target;

    public RefreshEvent(Object target2, long nextFocus, long caret) {
        this.target = target2;
        this.first = nextFocus;
        this.second = caret;
    }

    @Override
    public final void accept(Object emitter) {
        ((MemoryAccessor) emitter).putLong(this.target, this.first, this.second);
    }
}
