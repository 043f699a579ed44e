package com.garvira.zone.app.util

import android.util.Log
import logcache.AuthUiState
import org.json.JSONObject
import timber.log.Timber

/**
 * 挂在 Timber 上的 APM 错误上报：ERROR 及以上的日志（tag、消息，有异常时带异常类名）成为一条 "error" 上报，
 * 经 APM 的上报缓存上传；其余级别不上报。APM 在用户同意隐私政策后才启动，之前记下的错误等它启动后再传。
 */
class CrashlyticsTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.ERROR

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val payload = JSONObject()
            .put("type", "log")
            .put("level", priority)
            .put("tag", tag ?: "")
            // Timber 已把异常堆栈接在 message 后面
            .put("message", message)
        if (t != null) {
            payload.put("exception", t.javaClass.name)
        }
        AuthUiState.log("error", payload.toString())
    }
}
