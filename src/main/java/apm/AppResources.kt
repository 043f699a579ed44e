/*
 * Registers one component: the background executor for the Flagged ExecutorService key. It is
 * built lazily on the first request and kept in ExecutorHolder.scheduler, where later requests
 * find it.
 */
package apm

import app.crashreport.CrashThreadFactory
import app.crashreport.ExecutorHolder
import app.markers.Flagged
import com.aliyun.emas.apm.components.ComponentRegistrar
import components.ComponentsProvider
import components.QualifiedKey
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Apm 自带的注册器：提供标着 Flagged 的后台执行器——单线程，线程名 CrashReporterAdapter:n，
 * 设置拉取、pv 上报和上报缓存都排在它上面。
 */
class AppResources : ComponentRegistrar {

    /**
     * The provider is keyed by the pair of the Flagged marker and ExecutorService.
     */
    override fun getComponents(): List<ComponentsProvider<*>> = listOf(
        ComponentsProvider(setOf(QualifiedKey(Flagged::class.java, ExecutorService::class.java)), false) {
            // A scheduler already held in ExecutorHolder is returned as is; otherwise a
            // single-thread scheduled executor at normal priority is created and stored there.
            ExecutorHolder.scheduler ?: Executors.newSingleThreadScheduledExecutor(
                CrashThreadFactory().apply { priority = Thread.NORM_PRIORITY }
            ).also { ExecutorHolder.scheduler = it }
        }
    )
}
