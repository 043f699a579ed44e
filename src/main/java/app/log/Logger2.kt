package app.log

import android.util.Log

/**
 * APM SDK 自己的日志：每个实例一个 tag，级别全局（Apm 启动时设为 4 = INFO）。
 * 直接写 android.util.Log、不经 Timber：SDK 自身的错误若走 AppLogger，会被 CrashlyticsTree 再当成错误上报。
 */
class Logger2(val tag: String) {

    fun error(msg: String, e: Throwable?) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, e)
        }
    }

    companion object {
        /** android.util.Log 的级别：2 VERBOSE … 6 ERROR。 */
        @JvmField
        var level = Log.INFO
    }
}
