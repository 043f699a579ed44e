/*
 * ExecutorService that passes each overridden call unchanged to the instance returned by
 * delegate(), building on Guava's ForwardingObject. All forwarding methods here are final, so a
 * subclass supplies only delegate() and cannot alter individual calls. delegate() is called afresh
 * on each call, so a subclass that returns a different executor changes where later calls go.
 */
package app.core;

import com.google.common.collect.ForwardingObject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ForwardingExecutorService extends ForwardingObject implements ExecutorService {
    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        return delegate().invokeAll(collection);
    }

    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return delegate().invokeAny(collection);
    }

    @Override
    public final Future submit(Runnable runnable) {
        return delegate().submit(runnable);
    }

    /**
     * Each forwarding method dereferences this result directly, so a null return fails with
     * NullPointerException on first use.
     */
    public abstract ExecutorService delegate();

    @Override
    public final List invokeAll(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
        return delegate().invokeAll(collection, timeout, timeUnit);
    }

    @Override
    public final Object invokeAny(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate().invokeAny(collection, timeout, timeUnit);
    }

    @Override
    public final Future submit(Runnable runnable, Object obj) {
        return delegate().submit(runnable, obj);
    }

    @Override
    public final Future submit(Callable callable) {
        return delegate().submit(callable);
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return delegate().awaitTermination(timeout, timeUnit);
    }

    @Override
    public final boolean isShutdown() {
        return delegate().isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return delegate().isTerminated();
    }

    @Override
    public final void shutdown() {
        // Shutdown and termination calls reach the same delegate, so shutting down through this
        // wrapper also shuts down the underlying executor for anyone else holding it.
        delegate().shutdown();
    }

    @Override
    public final List shutdownNow() {
        return delegate().shutdownNow();
    }
}
