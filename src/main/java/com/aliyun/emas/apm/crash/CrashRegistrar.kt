package com.aliyun.emas.apm.crash

import android.content.Context
import apm.ApmOptions
import apm.ReportUploader
import com.aliyun.emas.apm.components.ComponentRegistrar
import components.ComponentsProvider
import components.QualifiedKey
import logcache.AuthUiState

/**
 * 崩溃分析的组件：上报缓存与崩溃处理器，都随 Apm 启动创建（eager）。
 */
class CrashRegistrar : ComponentRegistrar {

    override fun getComponents(): List<ComponentsProvider<*>> = listOf(
        ComponentsProvider(setOf(QualifiedKey(null, AuthUiState::class.java)), true) { container ->
            val options = container.get(ApmOptions::class.java)
            AuthUiState.start(options.application, options.appKey, container.get(ReportUploader::class.java))
        },
        ComponentsProvider(setOf(QualifiedKey(null, CrashHandler::class.java)), true) { container ->
            CrashHandler(container.get(Context::class.java), container.get(AuthUiState::class.java))
        }
    )
}
