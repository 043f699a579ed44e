package app.startup2;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Iterator;

import app.lifecycle3.LifecycleListener;

import app.lifecycle3.ListenerRegistry;

/** Passes lifecycle events on to the registered listeners. */
public final class LifecycleForwarder implements LifecycleListener {

  public final AppInitializer owner;

  public LifecycleForwarder(AppInitializer owner) {
    this.owner = owner;
  }

  @Override
  public final void onFirstStarted() {
    // Runs only when the started count has just become 1, not on every foreground event.
    if (ListenerRegistry.registry.startedActivities == 1) {
      // first activity of App was started
      final AppInitializer wrapper = owner;
      // With no listeners this callback does nothing.
      if (null != wrapper.listeners && !wrapper.listeners.isEmpty()) {
        SystemClock.elapsedRealtime();
        Iterator iterator = wrapper.listeners.iterator();
        if (iterator.hasNext()) {
          // No listener type is implemented, so any non-null entry fails the cast.
          if (iterator.next() != null) throw new ClassCastException();
          throw null;
        }
      }
    }
  }

  /**
   * Unlike onForeground, this checks the listeners on every resume, with no condition on current
   * or previous.
   */
  @Override
  public final void onActivityResumed(Activity activity) {
    final AppInitializer wrapper = owner;
    if (null != wrapper.listeners && !wrapper.listeners.isEmpty()) {
      SystemClock.elapsedRealtime();
      Iterator iterator = wrapper.listeners.iterator();
      if (iterator.hasNext()) {
        if (iterator.next() != null) throw new ClassCastException();
        throw null;
      }
    }
  }
}
