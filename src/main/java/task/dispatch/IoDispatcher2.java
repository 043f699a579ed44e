/*
 * Sends each block to DefaultDispatcher's scheduler, tagged with
 * FriendActionLambda.blockingContext. dispatchYield differs only in passing true as the last
 * submit flag. limitedParallelism returns this instance once the request reaches maxPoolSize.
 */
package task.dispatch;

import kotlin.coroutines.CoroutineContext;

import app.core.CoroutineLauncher;

import coroutines.ComposableSingletons;

/**
 * Runs blocking tasks on the scheduler shared with the default dispatcher.
 */
public final class IoDispatcher2 extends ComposableSingletons {

    public static final IoDispatcher2 instance = new IoDispatcher2();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.instance.scheduler.submit(block, FriendActionLambda.blockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.instance.scheduler.submit(block, FriendActionLambda.blockingContext, true);
    }

    @Override
    public ComposableSingletons limitedParallelism(int parallelism) {
        CoroutineLauncher.checkParallelism(parallelism);
        // The cut-off here is maxPoolSize, not corePoolSize: with maxPoolSize 64, a request for 64
        // returns this and a request for 10 gets a limited view.
        return parallelism >= FriendActionLambda.maxPoolSize
                ? this
                : super.limitedParallelism(parallelism);
    }
}
