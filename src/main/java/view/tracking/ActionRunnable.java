/*
 * Wraps a task and, when run, either dispatches it or clears its pending field, depending on kind.
 */
package view.tracking;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Runnable task;

    public ActionRunnable(final Runnable task, final int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        // The task's class must match the kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                ((AbstractImmutableList) task).dispatch();
                return;
            default:
                ((ListSource) task).pending = null;

        }
    }

}
