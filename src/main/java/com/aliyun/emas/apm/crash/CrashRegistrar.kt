package com.aliyun.emas.apm.crash

import android.content.Context
import apm.ApmOptions
import apm.ReportCache
import apm.ReportUploader
import app.markers.Flagged
import com.aliyun.emas.apm.components.ComponentRegistrar
import components.ComponentsProvider
import components.QualifiedKey
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * 崩溃分析的组件：上报缓存与崩溃处理器，都随 Apm 启动创建（eager）。
 */
class CrashRegistrar : ComponentRegistrar {

    override fun getComponents(): List<ComponentsProvider<*>> = listOf(
        ComponentsProvider(setOf(QualifiedKey(null, ReportCache::class.java)), true) { container ->
            ReportCache(
                container.get(ApmOptions::class.java),
                container.get(ReportUploader::class.java),
                container.get(QualifiedKey(Flagged::class.java, ExecutorService::class.java)) as Executor
            )
        },
        ComponentsProvider(setOf(QualifiedKey(null, CrashHandler::class.java)), true) { container ->
            CrashHandler(container.get(Context::class.java), container.get(ReportCache::class.java))
        }
    )
}
