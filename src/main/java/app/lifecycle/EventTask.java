/*
 * Task that stores a target object, two ints and a long. On accept it casts the emitter to
 * MemoryAccessor and passes all four to putInt in constructor order.
 */
package app.lifecycle;

import view.tracking.MemoryAccessor;

public final class EventTask implements Task {
    public final int first;
    public final int second;
    public final Object target;
    public final long time;

    public EventTask(Object target2, int type, int code, long time2) {
        this.target = target2;
        this.first = type;
        this.second = code;
        this.time = time2;
    }

    @Override
    public final void accept(Object emitter) {
        ((MemoryAccessor) emitter).putInt(this.target, this.first, this.second, this.time);
    }
}
