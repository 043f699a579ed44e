/*
 * Wraps a Runnable as a task that carries its submit time and context. run delegates to the block,
 * and toString shows the block's class name, identity hash, submit time and context.
 */
package task.dispatch;

import coroutines.SystemBarsHelper;

import support.ProviderResolver;

public final class RunnableTask extends AbstractTask {

    public final Runnable block;

    public RunnableTask(Runnable block, long submitTime, ProviderResolver context) {
        super(submitTime, context);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            block.run();
        } finally {
            // Null check on the task context
            context.getClass();
        }
    }

    @Override
    public String toString() {
        return "Task[" + block.getClass().getSimpleName() +
                "@" + SystemBarsHelper.identityHash(block) + ", " + submitTime + ", " + context + "]";
    }

}
