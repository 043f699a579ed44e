/*
 * Application class for the Hilt graph that also builds the Coil image loader. attachBaseContext
 * stores the application context and initializes the consent manager before onCreate runs.
 * onCreate does all setup only in the main process: caches, logging, performance monitors and
 * notification setup. It then runs two WarmUpTask jobs on a two-thread pool and finishes with
 * consent-gated SDK setup. initSdksAfterConsent checks the process and consent itself, so it can
 * be called again once the user agrees.
 */
package com.garvira.zone.app

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import app.di2.BaseApplication
import app.di2.WarmUpTask
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.data.local.cache.ConversationCache
import com.garvira.zone.app.data.local.database.AppDatabase
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.util.CrashlyticsTree
import com.garvira.zone.app.util.CredentialManager
import com.garvira.zone.app.util.DensityAdapter
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.app.util.PerformanceMonitor
import com.garvira.zone.app.util.PrivacyConsentManager
import com.garvira.zone.app.util.ThirdPartySdkInitializer
import app.core.AppContextHolder
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.Executors
import javax.inject.Inject
import logging.AppLogger

/**
 * 应用Application类
 *
 * 职责:
 * - 初始化图片加载库 (Coil)
 * - 全局配置和单例初始化
 * - 使用Hilt依赖注入
 */
@HiltAndroidApp
class PIMApplication : BaseApplication(), ImageLoaderFactory {

    /** 通知辅助类 */
    @Inject
    lateinit var notificationHelper: NotificationHelper

    @Inject
    lateinit var credentialManager: CredentialManager

    @Inject
    lateinit var appDatabase: AppDatabase

    @Inject
    lateinit var jpushManager: JPushManager

    companion object {
        /**
         * Read by each WarmUpTask before its work, so this companion is initialized first.
         */
        @JvmField
        val INITIAL_VALUE: Any = Any()
    }

    /**
     * This runs before onCreate and before Hilt injection, so only context-based setup can happen
     * here.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 保存 ApplicationContext
        AppContextHolder.appContext = base.applicationContext ?: this
        PrivacyConsentManager.init(base)
    }

    /**
     * 判断当前进程是否为主进程；无法获取进程列表时视为主进程。
     */
    fun isMainProcess(): Boolean {
        val pid = android.os.Process.myPid()
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = am.runningAppProcesses ?: return true
        // Both pid and name must match. A secondary process of the same app, such as "pkg:push",
        // has its own pid and a suffixed name, so it returns false.
        return runningProcesses.any { it.pid == pid && it.processName == packageName }
    }

    /**
     * 用户同意隐私政策后初始化依赖隐私同意的 SDK；仅在主进程执行。
     */
    fun initSdksAfterConsent() {
        // Both checks repeat here because this method is public and may be called from outside
        // onCreate.
        if (!isMainProcess()) return
        if (!PrivacyConsentManager.hasAgreed(this)) {
            AppLogger.i("Privacy-dependent initialization skipped before privacy consent")
            return
        }
        // Each initializer has its own try, so a failure in the first still lets the second run.
        try {
            DomainManager.init(this)
        } catch (e: Exception) {
            AppLogger.e(e, "DomainManager initialization failed after privacy consent")
        }
        try {
            ThirdPartySdkInitializer.initIfPrivacyAgreed(this, jpushManager)
        } catch (e: Exception) {
            AppLogger.e(e, "Third-party SDK initialization failed after privacy consent")
        }
    }

    /**
     * ImageLoaderFactory实现
     * 配置 Coil ImageLoader 的内存缓存、磁盘缓存与解码器
     *
     * @return 自定义配置的 ImageLoader 实例
     */
    override fun newImageLoader(): ImageLoader {
        // Coil calls this factory lazily, the first time the app-wide image loader is needed, not
        // during startup.
        return ImageLoader.Builder(this)
            .memoryCache { MemoryCache.Builder(this).build() }
            .diskCache { DiskCache.Builder().directory(cacheDir.resolve("image_cache")).build() }
            .components {
                // From API 28 the ImageDecoder-based factory decodes animated images. Older
                // versions fall back to GifDecoder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                // Video frame decoding is added on every API level, after the animation decoder.
                add(VideoFrameDecoder.Factory())
            }
            .crossfade(false)
            .build()
    }

    /**
     * Application入口：仅在主进程执行初始化
     */
    override fun onCreate() {
        // Hilt injects the lateinit fields during super.onCreate, so they are usable only after
        // this line.
        super.onCreate()

        // Secondary processes return here and skip everything below, including
        // notificationHelper.init and SDK setup.
        if (!isMainProcess()) return

        // ========== 主进程专用 ==========
        DensityAdapter.init(this)
        PerformanceMonitor.markAppCreate()
        TokenManager.init(this)
        ConversationCache.init(this)
        AvatarFileCache.init(this)

        // 初始化日志系统，挂载 CrashlyticsTree
        AppLogger.plantTree(CrashlyticsTree())

        // 启动冷启动性能监控
        PerformanceMonitor.startLaunchMonitor(this)

        // 启动卡顿与内存监控
        PerformanceMonitor.startJankMonitor()
        PerformanceMonitor.startMemoryMonitor(this)

        // 上报设备信息
        PerformanceMonitor.reportDeviceInfo(this)

        // 初始化通知辅助
        notificationHelper.init()

        // Two threads let both warm-up tasks run in parallel. shutdown accepts no new tasks but
        // lets the queued ones finish, and onCreate does not wait for them.
        val warmUpExecutor = Executors.newFixedThreadPool(2)
        warmUpExecutor.execute(WarmUpTask(this, 0))
        warmUpExecutor.execute(WarmUpTask(this, 1))
        warmUpExecutor.shutdown()

        // With no consent yet, this only logs and returns. The SDKs stay uninitialized until it is
        // called again after agreement.
        initSdksAfterConsent()

        AppLogger.i("PIM Application started")
    }
}
