package app.startup2;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Iterator;

import app.lifecycle3.LifecycleCallbacks;

import app.lifecycle3.ListenerRegistry;

import app.chat.ui.VectorPathBuilders;

/** Passes lifecycle events on to the registered listeners. */
public final class LifecycleForwarder implements LifecycleCallbacks {

  public final AppInitializer owner;

  public LifecycleForwarder(AppInitializer owner) {
    this.owner = owner;
  }

  @Override
  public final void onForeground() {
    // Runs only when current is 1 and previous was not 1, not on every foreground event.
    if (ListenerRegistry.registry.current == 1
        && ListenerRegistry.registry.previous != 1) {
      // first activity of App was started
      final AppInitializer wrapper = owner;
      // With no listeners this callback does nothing.
      if (null != wrapper.listeners && !wrapper.listeners.isEmpty()) {
        SystemClock.elapsedRealtime();
        Iterator iterator = wrapper.listeners.iterator();
        if (iterator.hasNext()) {
          VectorPathBuilders.failIfNotNull(iterator.next());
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
        VectorPathBuilders.failIfNotNull(iterator.next());
        throw null;
      }
    }
  }
}
