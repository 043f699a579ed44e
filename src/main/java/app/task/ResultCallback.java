package app.task;

/**
 * The producer side of a Task: whoever computes the result completes it here.
 */
public final class ResultCallback<T> {
    public final Task<T> task = new Task<>();

    /** Completes the task with value; a second call is ignored and returns false. */
    public boolean complete(T value) {
        if (!task.setResult(value)) {
            return false;
        }
        task.runPending();
        return true;
    }
}
