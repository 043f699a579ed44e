package app.lifecycle;

import java.util.ArrayList;

import app.core.ApmLogger;

/**
 * Keeps the listeners of a dispatcher and posts its work to the shared executor.
 */
public abstract class BaseDispatcher implements EventSink {

  /**
   * addListener and removeListener change this list through tasks on the shared executor, not in
   * the calling thread.
   */
  public final ArrayList listeners;

  public BaseDispatcher() {
    this.listeners = new ArrayList();
    ApmLogger.log((String)"AbsDispatcher", (String)"AbsDispatcher", (String)" init");
  }

  /** Removes the given listener. */
  public final void removeListener(Object listener) {
    // The no-op host and null listeners are ignored, so nothing is posted.
    if (this instanceof DefaultHost || listener == null) {
      return;
    }

    DispatchTask task = new DispatchTask(this, listener, 1);
    app.executor.ExecutorHolder.instance.getExecutor().post(task);
  }

  /** Registers the given listener. */
  public final void addListener(Object listener) {
    // The no-op host and null listeners are ignored, so nothing is posted.
    if (this instanceof DefaultHost || listener == null) {
      return;
    }

    DispatchTask task = new DispatchTask(this, listener, 0);
    app.executor.ExecutorHolder.instance.getExecutor().post(task);
  }

  /** Posts a dispatch task for the given task to the shared executor. */
  public final void postEvent(Task task) {
    // Each listener gets the task on the executor thread, where the listener list is changed too.
    Runnable runnable = () -> {
      for (Object listener : listeners) {
        task.accept(listener);
      }
    };
    app.executor.ExecutorHolder.instance.getExecutor().post(runnable);
  }
}
