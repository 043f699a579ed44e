/*
 * Owns one BaseImmutableCollection scheduler built from the constructor settings. Both dispatch
 * paths go through submitDefault; they differ only in the boolean flag and the trailing int, which
 * is 6 for dispatch and 2 for dispatchYield.
 */
package task.dispatch;

import kotlin.coroutines.CoroutineContext;

import coroutines.ExecutorDispatcherBase;

/**
 * Base dispatchers implementation via scheduler.
 */
public abstract class SchedulerDispatcher extends ExecutorDispatcherBase {

    public final BaseImmutableCollection scheduler;

    public SchedulerDispatcher(long stackSize, int corePoolSize, String schedulerName, int maxPoolSize) {
        this.scheduler = new BaseImmutableCollection(stackSize, corePoolSize, schedulerName, maxPoolSize);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        BaseImmutableCollection.submitDefault(this.scheduler, block, false, 6);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        BaseImmutableCollection.submitDefault(this.scheduler, block, true, 2);
    }

}
