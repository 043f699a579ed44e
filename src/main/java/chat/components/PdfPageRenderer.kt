package chat.components

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import logging.AppLogger
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * PDF 页面渲染包装类
 *
 * 用于传递 PDF 页面渲染操作的信息
 */
class PdfPageRenderer(
    val pdfFile: File,
    val pages: MutableState<List<Bitmap>>,
    val errorMessage: MutableState<String?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // PDF 渲染器和位图列表
        val pdfRenderer = Ref.ObjectRef<PdfRenderer>()
        val bitmaps = mutableListOf<Bitmap>()

        try {
            // 打开 PDF 文件
            val pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
            // PdfRenderer takes ownership of pfd, so closing the renderer also closes the
            // descriptor.
            pdfRenderer.element = try {
                PdfRenderer(pfd)
            } catch (e: Exception) {
                pfd.close()
                throw e
            }
            val pageCount = pdfRenderer.element?.pageCount ?: 0

            // 渲染每一页
            for (i in 0 until pageCount) {
                // Only one page may be open at a time, so each page is closed before the next
                // openPage.
                val page = pdfRenderer.element!!.openPage(i)
                // 以 2 倍比例渲染位图
                val bitmap = Bitmap.createBitmap(
                    (page.width * 2f).toInt(),
                    (page.height * 2f).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                // Pages render onto a transparent bitmap, so it is filled white first; a 300×400
                // point page becomes 600×800 pixels.
                bitmap.eraseColor(0xFFFFFFFF.toInt())
                page.render(bitmap, null, null, 1) // 屏幕显示渲染模式
                page.close()
                bitmaps.add(bitmap)
            }
            // Pages are published only after all of them render; an error on any page leaves pages
            // unchanged and sets errorMessage instead.
            pages.value = bitmaps
        } catch (e: Exception) {
            AppLogger.e(e, "渲染 PDF 失败")
            errorMessage.value = "PDF 打开失败: ${e.message}"
        }
        // Returned on success and failure alike; the ref stays null if opening failed, and is read
        // at dispose time, so whichever renderer it holds then is closed.
        return scope.onDispose { pdfRenderer.element?.close() }
    }
}
