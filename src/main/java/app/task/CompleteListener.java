package app.task;

/**
 * Called once the task has a result, whether it succeeded or not.
 */
public interface CompleteListener {
    void onComplete(Task task);
}
