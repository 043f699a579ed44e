package app.startup2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import apm.ApmInitializer;

import app.lifecycle3.ListenerRegistry;

import com.aliyun.emas.apm.crash.CrashHandler;
import com.ut.device.UTDevice;

/** Public API for initializing the wrapper. */
public final class AppInitializer {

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

    // breadcrumbs is the list of components, as build passes it on; at least one is required.
    if (config.breadcrumbs == null || ((List) config.breadcrumbs).isEmpty()) {
      return;
    }

    // Only the first complete call moves state from 0 to 1; later calls, even with other settings,
    // change nothing.
    if (state.compareAndSet(0, 1)) {
      // The application context is kept rather than the Application passed in.
      appContext = config.application.getApplicationContext();
      this.config = config;
      // Runs background work on a new thread
      new Thread(() -> {
        ApmInitializer.options = this.config.build();
        ApmInitializer.initialize();
      }).start();

      // Registers the lifecycle callbacks
      registerLifecycleCallbacks();
    }
  }

  /**
   * The app's entry: starts Apm for the application with the keys of its manifest meta-data
   * emas_apm_app_key and emas_apm_app_secret (without them start does nothing), the install's
   * device id as user id and the crash component.
   */
  public final void start(Application application) {
    Bundle metaData = null;
    try {
      metaData = application.getPackageManager()
          .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    EventBuilder config = new EventBuilder(1);
    config.application = application;
    if (metaData != null) {
      // A numeric value in the manifest comes back as a number, so it is read as an Object.
      Object appKey = metaData.get("emas_apm_app_key");
      Object appSecret = metaData.get("emas_apm_app_secret");
      config.eventName = appKey == null ? null : String.valueOf(appKey);
      config.eventType = appSecret == null ? null : String.valueOf(appSecret);
    }
    config.userId = UTDevice.getUtdid(application);
    ((List) config.breadcrumbs).add(CrashHandler.class);
    start(config);
  }

  private void registerLifecycleCallbacks() {
    ListenerRegistry.registry.register(new LifecycleForwarder(this));
  }
}
