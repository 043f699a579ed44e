/*
 * Creates and holds the process's single default Apm, which ties report uploading, remote settings
 * and monitoring components together. The companion's start or initialize builds it under a shared
 * lock and stores it under "[DEFAULT]". It then calls loadSettings and, in the main process,
 * starts the lifecycle tracker once. The constructor hands one ReportUploader to every sender,
 * finds registrar classes in manifest meta-data, and builds a ComponentContainer from them plus
 * providers for its own objects. loadSettings waits for user unlock, then initializes components,
 * applies settings cached on disk and, in the main process, schedules a fresh load.
 */
package apm

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import androidx.core.os.UserManagerCompat
import com.aliyun.emas.apm.components.ComponentDiscoveryService
import com.aliyun.emas.apm.crash.CrashRegistrar
import com.google.common.base.MoreObjects
import components.ComponentContainer
import components.ComponentsProvider
import components.QualifiedKey
import components.RegistrarProvider
import env.Environment
import app.hook.StartContext
import apm.ApmLifecycleTracker
import app.lifecycle3.ListenerRegistry
import app.log.Logger2
import app.markers.Flagged
import notification.SettingsFile
import app.setting.AppSettingsFetcher
import app.setting.SettingPolicy
import java.io.File
import leak.ReportRegistry
import app.counter.MonitorSender
import java.io.FileInputStream
import java.io.IOException
import java.net.UnknownHostException
import java.util.Date
import java.util.Scanner
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

class Apm(
  @JvmField val context: Context,
  @JvmField val options: ApmOptions,
  @JvmField val name: String
) {

  @JvmField val settingsManager: AppSettingsFetcher
  @JvmField val registry: ApmLifecycleTracker
  @JvmField val componentContainer: ComponentContainer

  /**
   * Checked by equals and loadSettings, which throw IllegalStateException once it is true.
   */
  @JvmField val deleted = AtomicBoolean()

  init {
    // An empty name throws IllegalArgumentException before anything is set up.
    require(name.isNotEmpty())

    if (options == null) {
      throw NullPointerException("null reference")
    }

    // StartupTime and RandomId come from the companion, so every Apm built in this process shares
    // them.
    val scheduledExecutorService = defaultConfig
    val providerHandle = ReportLogger()
    Logger2.level = 4
    val sdkInfo = SdkInfo.instance
    val appVersion = options.appVersion
    synchronized (sdkInfo) {
      SdkInfo.appName = appVersion
    }
    val channel = options.channel
    synchronized (sdkInfo) {
      SdkInfo.versionName = channel
    }
    val apmState = state
    // The leak registry, the settings fetcher, the lifecycle tracker and the container all receive
    // this one uploader, so all reports leave through it.
    val reportUploader = ReportUploader(context, options, apmState, providerHandle, scheduledExecutorService)
    // the leak monitor's services send through the same uploader
    ReportRegistry.reportStore = reportUploader
    // UT 事件（MonitorSender）用同一个 appKey 与 secret 上报
    MonitorSender.instance.also {
      it.context = context
      it.appKey = options.appKey
      it.secret = options.appSecret
      // ApmOptions 的 channel 位置放的是 userNick，deviceId 位置放的是渠道（见 EventBuilder.build）
      it.appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
      it.channel = options.deviceId
      it.userNick = options.channel
    }
    this.settingsManager = AppSettingsFetcher(context, providerHandle, reportUploader)
    Trace.beginSection("Apm")
    Trace.beginSection("ComponentDiscovery")
    val pair = ComponentDiscoveryService::class.java
    val registrars = ArrayList<RegistrarProvider>()
    var metaData: Bundle? = null
    // A missing PackageManager, missing service info or NameNotFoundException leaves metaData
    // null. That gives an empty registrar list with only a warning, so startup goes on without
    // discovered components.
    try {
      val packageManager = context.packageManager
      if (packageManager == null) {
        Log.w("ComponentDiscovery", "Context has no PackageManager.")
      } else {
        val applicationInfo = packageManager.getServiceInfo(
          ComponentName(context, pair), PackageManager.GET_META_DATA)
        if (applicationInfo != null) {
          metaData = applicationInfo.metaData
        } else {
          Log.w("ComponentDiscovery", pair.toString() + " has no service info.")
        }
      }
    } catch (e: PackageManager.NameNotFoundException) {
      Log.w("ComponentDiscovery", "Application info not found.")
    }

    val list = if (metaData == null) {
      Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
      emptyList<String>()
    } else {
      val registrarNames = ArrayList<String>()
      // registrars are declared as meta-data keys "com.aliyun.emas.apm.components:<class name>"
      for (key in metaData.keySet()) {
        // Both the value and the key prefix must match. For example, key "<prefix>a.B" with the
        // registrar value yields "a.B", while the same key with any other value is ignored.
        if ("com.aliyun.emas.apm.components.ComponentRegistrar" == metaData.get(key)
          && key.startsWith("com.aliyun.emas.apm.components:")) {
          registrarNames.add(key.substring("com.aliyun.emas.apm.components:".length))
        }
      }
      registrarNames
    }
    for (str in list) {
      registrars.add(RegistrarProvider(str, 0))
    }
    Trace.endSection()
    Trace.beginSection("Runtime")

    // Discovered registrars come first, followed by the built-in AppResources and CrashRegistrar.
    val allRegistrars = ArrayList<RegistrarProvider>()
    val providers = ArrayList<ComponentsProvider<*>>()
    allRegistrars.addAll(registrars)
    val appResources = AppResources()
    allRegistrars.add(RegistrarProvider(appResources, 1))
    val pathSegments = CrashRegistrar()
    allRegistrars.add(RegistrarProvider(pathSegments, 1))
    // Each provider exposes an existing object under the type the container can be asked for. For
    // example, the shared StartupTime is exposed as StartupTime, and the SdkInfo singleton as
    // StartContext.
    providers.add(ComponentsProvider.of(context, Context::class.java))
    providers.add(ComponentsProvider.of(this, Apm::class.java))
    providers.add(ComponentsProvider.of(options, ApmOptions::class.java))
    providers.add(ComponentsProvider.of(apmState, RandomId::class.java))
    providers.add(ComponentsProvider.of(settingsManager, AppSettingsFetcher::class.java))
    providers.add(ComponentsProvider.of(sdkInfo, StartContext::class.java))
    providers.add(ComponentsProvider.of(reportUploader, ReportUploader::class.java))
    providers.add(ComponentsProvider.of(providerHandle, ReportLogger::class.java))
    providers.add(ComponentsProvider.of(scheduledExecutorService, StartupTime::class.java))

    componentContainer = ComponentContainer(allRegistrars, providers)
    registry = ApmLifecycleTracker()
    registry.pageViewReporter = reportUploader
    registry.configCenter = settingsManager
    registry.appInfo = scheduledExecutorService
    // The container must already hold a component for the Flagged-qualified ExecutorService key.
    // The tracker and the settings fetcher share the executor it returns.
    val runOnceExecutor = componentContainer.get(
      QualifiedKey(Flagged::class.java, ExecutorService::class.java)) as Executor
    registry.executor = runOnceExecutor
    settingsManager.executor = runOnceExecutor
    // Closes "Runtime" and then the outer "Apm" section; Trace sections nest and must end on the
    // thread that began them.
    Trace.endSection()
    Trace.endSection()
  }

  /**
   * Comparing against a deleted instance throws instead of returning false, and hashCode uses the
   * same name, so equal instances hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Apm) {
      return false
    }
    check(!other.deleted.get()) { "Apm was deleted" }
    return name == other.name
  }

  override fun hashCode(): Int {
    return name.hashCode()
  }

  fun loadSettings() {
    if (UserManagerCompat.isUserUnlocked(context)) {
      Log.i("Apm", "Device unlocked: initializing Apm")
      val container = componentContainer
      check(!deleted.get()) { "Apm was deleted" }
      val isDefault = "[DEFAULT]" == name
      val eagerInitialized = container.eagerInitialized
      // only the caller that sets the flag first initializes the components
      do {
        if (eagerInitialized.compareAndSet(null, isDefault)) {
          // The component map is copied under the container's monitor, so initialization iterates
          // a snapshot rather than the live map.
          val components = synchronized(container) {
            HashMap(container.components)
          }
          container.initializeComponents(components, isDefault)
          break
        }
      } while (eagerInitialized.get() == null)

      val logger = settingsManager.logger
      val settingsFile = SettingsFile(settingsManager.application, logger)
      settingsManager.policy.store = settingsFile
      var stream: FileInputStream? = null
      val cached: JSONObject? = try {
        val file = settingsFile.file
        if (!file.exists()) {
          settingsFile.logger.debug("Settings file does not exist.")
          null
        } else {
          val input = FileInputStream(file)
          stream = input
          var content = ""
          // The "\\A" delimiter matches only at the start of input, so next() returns the whole
          // file as one token. An empty file leaves content empty and yields null.
          val scanner = Scanner(input).useDelimiter("\\A")
          if (scanner.hasNext()) {
            content = scanner.next()
          }
          if (!TextUtils.isEmpty(content)) JSONObject(content) else null
        }
      } catch (e: Exception) {
        // failed to fetch cached settings
        if (Logger2.level <= 3 && e is UnknownHostException) {
          e.message
        }
        // Any read or JSON syntax error is swallowed and treated as no cache, so a corrupt file
        // does not stop startup.
        null
      } finally {
        try {
          stream?.close()
        } catch (e: IOException) {
        }
      }
      if (cached != null) {
        // A cached object that fromJson rejects is logged and dropped, and the fetcher's current
        // setting stays as it was.
        val parsed = try {
          SettingPolicy().apply { fromJson(cached) }
        } catch (e: JSONException) {
          val message = "cache setting data parse error. errorMsg=" + e.message
          logger.error(message, e)
          null
        }
        if (parsed != null) {
          // A valid cache becomes the current setting at once and is passed to complete on the
          // object held in resultRef.
          settingsManager.settingRef.set(parsed)
          settingsManager.resultRef.get().complete(parsed)
        }
      }
      // The fetcher is registered as a listener in every process, but only the main process goes
      // on to request fresh settings.
      ListenerRegistry.registry.register(settingsManager)
      if (!Environment.isMainProcess(settingsManager.application)) {
        return
      }
      settingsManager.executor.execute { settingsManager.loadSetting() }
    } else {
      Log.i("Apm", "Device in Direct Boot Mode: postponing initialization of Apm")
      val receiver = context
      // pendingReceiver is static, so at most one unlock receiver is registered per process. A
      // later call that finds it already set does nothing.
      val liveDataRegistry = ShutdownReceiver.pendingReceiver
      if (liveDataRegistry.get() == null) {
        val userUnlockReceiver = ShutdownReceiver(receiver)
        do {
          // Losing the compareAndSet race leaves a non-null value, which ends the loop without
          // registering a second receiver.
          if (liveDataRegistry.compareAndSet(null, userUnlockReceiver)) {
            receiver.registerReceiver(userUnlockReceiver, IntentFilter("android.intent.action.USER_UNLOCKED"))
            return
          }
        } while (liveDataRegistry.get() == null)
      }
    }
  }

  override fun toString(): String {
    val formatter = MoreObjects.toStringHelper(this)
    formatter.add("name", this.name)
    formatter.add("options", this.options)
    return formatter.toString()
  }

  companion object {

    /**
     * Guards instances; initialize, start and the instance getter all hold it while they use the
     * map.
     */
    @JvmField val lock = Any()
    @JvmField val instances = HashMap<String, Apm>()
    // The three clocks at class load, taken as the start time of the process's Apm.
    @JvmField val defaultConfig = StartupTime(Date().time, SystemClock.elapsedRealtime(), SystemClock.uptimeMillis())
    @JvmField val state = RandomId()

    @JvmStatic
    val instance: Apm
      get() {
        synchronized(lock) {
          val firebaseApp = instances["[DEFAULT]"]
          if (firebaseApp == null) {
            // Thrown until initialize or start has stored the default instance. The pid is
            // included because each process keeps its own map.
            throw IllegalStateException("Apm is not initialized in this process " + Process.myPid() + ". Make sure to call Apm.start() first.")
          }
          return firebaseApp
        }
      }

    @JvmStatic
    fun initialize(application: Application, options: ApmOptions): Apm {
      var context: Context = application
      if (application.applicationContext != null) {
        context = application.applicationContext
      }
      val firebaseApp = synchronized(lock) {
        val instanceMap = instances
        // A second initialize throws, while start avoids this by returning the stored instance.
        check(!instanceMap.containsKey("[DEFAULT]")) { "Apm has already initialized!" }
        checkNotNull(context) { "Application context cannot be null." }
        val created = Apm(context, options, "[DEFAULT]")
        instanceMap.put("[DEFAULT]", created)
        created
      }
      // Runs after the lock is released, so settings loading and component initialization do not
      // hold up other callers of instance.
      firebaseApp.loadSettings()
      if (Environment.isMainProcess(options.application)) {
        val tracker = firebaseApp.registry
        // The started flag lets this block run at most once per tracker.
        if (tracker.started.compareAndSet(false, true)) {
          tracker.context = options.application.applicationContext
          ListenerRegistry.registry.register(tracker)
          tracker.components = HashSet<String>()
          val classes = options.ignoreList
          if (!classes.isEmpty()) {
            for (type in classes) {
              try {
                // A component's product id is its class name.
                tracker.components.add((type as Class<*>).name)
              } catch (e: Throwable) {
                Log.e("Apm", "fail to get product id", e)
              }
            }
          }
          tracker.uploadTimestamps(Date().time)
          PageTracking.start(options.application, options)
        }
      }
      return firebaseApp
    }

    @JvmStatic
    fun start(options: ApmOptions?): Apm? {
      // Calling initialize while holding lock works because JVM monitors are reentrant, so the
      // same thread takes it again inside initialize.
      synchronized(lock) {
        if (!instances.containsKey("[DEFAULT]")) {
          if (options == null) {
            Log.w("Apm", "Apm failed to initialize because apm options were not set. This usually means that you not invoke Apm.preStart(ApmOptions) before Apm.start().")
            // With no stored instance and no options, start returns null instead of throwing.
            return null
          }
          return initialize(options.application, options)
        }
        // Once an instance exists, options are ignored and the stored default is returned.
        return instance
      }
    }
  }
}
