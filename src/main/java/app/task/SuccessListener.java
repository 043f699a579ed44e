package app.task;

/**
 * Called with the result once the task has succeeded.
 */
public interface SuccessListener {
    void onSuccess(Object result);
}
