/*
 * Base Runnable that keeps its submit time and the ProviderResolver context it was submitted with.
 */
package task.dispatch;

import support.ProviderResolver;

public abstract class AbstractTask implements Runnable {

    public ProviderResolver context;

    public long submitTime;

    public AbstractTask(long submitTime, ProviderResolver coroutine) {
        this.submitTime = submitTime;
        this.context = coroutine;
    }
}
