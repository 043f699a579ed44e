/*
 * Composable lambda that renders a file in a viewer chosen by an integer mode.
 */
package chat.components

import androidx.compose.runtime.Composable
import java.io.File

/**
 * 文件查看动作包装类
 *
 * 用于传递文件查看操作的信息
 */
class FileActionLambda(
    val file: File,
    // 重组时传入的变更标记
    val changed: Int,
    val mode: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // 根据类型显示相应的查看器
        when (mode) {
            // 0 picks the image viewer, 1 PDF and 2 text; any other value, negatives included,
            // falls through to video.
            0 -> imageFileViewer(file = file)
            1 -> pdfFileViewer(file = file)
            2 -> textFileViewer(file = file)
            else -> videoFileViewer(file = file)
        }
    }
}
