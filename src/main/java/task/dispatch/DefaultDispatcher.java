/*
 * Process-wide default dispatcher with one instance built from FriendActionLambda pool settings.
 * close() always throws. limitedParallelism returns the dispatcher itself when the requested limit
 * is at least the core pool size.
 */
package task.dispatch;

import app.core.CoroutineLauncher;

import coroutines.ComposableSingletons;

public final class DefaultDispatcher extends SchedulerDispatcher {

    public static final DefaultDispatcher instance;

    static {
        int corePoolSize = FriendActionLambda.corePoolSize;
        int maxPoolSize = FriendActionLambda.maxPoolSize;
        // idleWorkerKeepAlive fills the first constructor slot, which is handed unchanged to the
        // scheduler.
        instance = new DefaultDispatcher(FriendActionLambda.idleWorkerKeepAlive, corePoolSize,
                FriendActionLambda.schedulerName, maxPoolSize);
    }

    public DefaultDispatcher(long stackSize, int corePoolSize, String schedulerName, int maxPoolSize) {
        super(stackSize, corePoolSize, schedulerName, maxPoolSize);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public ComposableSingletons limitedParallelism(int parallelism) {
        CoroutineLauncher.checkParallelism(parallelism);
        // With corePoolSize 8, a request for 8 or 16 returns this dispatcher, while a request for
        // 4 gets the superclass's limited view.
        return parallelism >= FriendActionLambda.corePoolSize ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
