package app.startup2;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.nmd_2;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ComponentBase;

import app.lifecycle3.ListenerRegistry;

import logcache.Tracker;

import app.viewmodel.ViewModelFactoryProvider;

/** Public API for initializing the wrapper. */
public final class AppInitializer extends ComponentBase {

  /** Singleton instance. */
  public static final AppInitializer INSTANCE = new AppInitializer();

  /** Initialization state: 0 before start, 1 once started. */
  public final AtomicInteger state = new AtomicInteger(0);

  /** Application context. */
  public Context appContext;

  /** Application name. */
  public String appName;

  /** Application API key. */
  public String appKey;

  /** Configuration passed to {@link #start}. */
  public EventBuilder config;

  /** Tracker. */
  public Tracker tracker;

  /** Flag for enabled/disabled. */
  public Boolean enabled;

  /** Listeners notified on lifecycle events. */
  public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

  /**
   * Starts the AppInitializer once; does nothing if a required setting is missing.
   *
   * @param config configuration.
   */
  public final void start(EventBuilder config) {
    // application is required
    if (config.application == null) {
      // Each missing setting returns silently and leaves state at 0, so a later call with complete
      // settings can still start.
      return;
    }

    // event name is required
    if (TextUtils.isEmpty(config.eventName)) {
      return;
    }
    // event type is required
    if (TextUtils.isEmpty(config.eventType)) {
      return;
    }

    // user id is required
    if (TextUtils.isEmpty(config.userId)) {
      return;
    }

    // breadcrumbs must be a String here; any other non-null type throws ClassCastException.
    if (TextUtils.isEmpty((String) config.breadcrumbs)) {
      return;
    }

    // Only the first complete call moves state from 0 to 1; later calls, even with other settings,
    // change nothing.
    if (state.compareAndSet(0, 1)) {
      // The application context is kept rather than the Application passed in.
      appContext = config.application.getApplicationContext();
      this.config = config;
      // Runs background work on a new thread
      new Thread(new nmd_2(this, 13)).start();

      // Registers the lifecycle callbacks
      registerLifecycleCallbacks();
      ViewModelFactoryProvider.initialize();
    }
  }

  private void registerLifecycleCallbacks() {
    ListenerRegistry.registry.register(new LifecycleForwarder(this));
  }
}
