/*
 * Reposts itself with the same kind once for each child list, so a root run walks the ListenerList
 * tree level by level on the worker thread.
 */
package app.events;

public final class ListenerBroadcast implements Runnable {
    public final ListenerList holder;
    public final int kind;

    public ListenerBroadcast(ListenerList holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        for (ListenerList holder : holder.listeners) {
            ListenerBroadcast task = new ListenerBroadcast(holder, kind);
            ApmHolder.instance.workerHandler.post(task);
        }
    }
}
