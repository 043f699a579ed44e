/*
 * Suspending loader that reads a file as UTF-8 into contentState, or writes a message into
 * errorState when the file is too large or reading throws. Each call sets exactly one of the two
 * states.
 */
package chat.components

import androidx.compose.runtime.MutableState
import logging.AppLogger
import java.io.File

/**
 * 异步读取文本文件的 Lambda 实现。
 * 读取文件内容（上限 2MB），更新 Compose 状态。
 */
class ReadTextFileLambda(
    private val file: File,
    private val errorState: MutableState<String?>,
    private val contentState: MutableState<String?>
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            // 2_097_152 bytes is 2 × 1024 × 1024; a file of exactly that size is still read.
            if (file.length() > 2_097_152L) {
                errorState.value = "文件过大（超过 2MB），建议使用其他应用打开"
                return
            }
            val text = file.readText(Charsets.UTF_8)
            contentState.value = text
        } catch (e: Exception) {
            // A missing file passes the size check, because File.length() returns 0 for it, and
            // then fails in readText, ending up here.
            AppLogger.e(e, "读取文本文件失败")
            errorState.value = "读取失败: ${e.message}"
        }
    }
}
