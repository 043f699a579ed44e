/*
 * Constructing this touches no disk, because File only names a path under filesDir.
 */
package notification

import android.content.Context
import apm.ReportLogger
import java.io.File

/**
 * Apm 远程设置的本地缓存文件（files/emas-apm-settings.json）与记它读写情况的日志。
 */
class SettingsFile(context: Context, val logger: ReportLogger) {
    val file = File(context.filesDir, "emas-apm-settings.json")
}
