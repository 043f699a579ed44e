package app.task;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * The result of an asynchronous step, completed once through its ResultCallback. Listeners added
 * before completion run when it completes; listeners added after run at once; each on its executor.
 */
public final class Task<T> {
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;

    public synchronized boolean isComplete() {
        return complete;
    }

    /** A task succeeds when it has completed with a non-null result. */
    public synchronized boolean isSuccessful() {
        return complete && result != null;
    }

    public synchronized T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(Executor executor, CompleteListener listener) {
        whenComplete(executor, () -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(Executor executor, SuccessListener listener) {
        whenComplete(executor, () -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
        return this;
    }

    private void whenComplete(Executor executor, Runnable action) {
        Runnable run = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                pending.add(run);
                return;
            }
        }
        run.run();
    }

    /** Returns false when the task was already complete; the first result stays. */
    synchronized boolean setResult(T value) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        return true;
    }

    void runPending() {
        ArrayList<Runnable> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
