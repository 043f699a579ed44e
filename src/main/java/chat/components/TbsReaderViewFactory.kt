/*
 * Creates the Android view for an embedded document reader. The view is published through
 * viewHolder, and any failure is reported through the failed flag. On success, failure or
 * exception, invoke always returns a view, so the hosting composable always has something to show.
 */
package chat.components

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import logging.AppLogger

class TbsReaderViewFactory(
    val viewHolder: MutableState<View?>,
    val filePath: String,
    val file: File,
    val failed: MutableState<Boolean>
) : (Context) -> View {
    override fun invoke(context: Context): View {
        return try {
            val readerView: TbsReaderView = TbsReaderView(context) { _, _, _ -> }
            // The view is stored before opening, so the holder keeps a reference even when preOpen
            // fails and the view is still returned.
            viewHolder.value = readerView
            val pre: Boolean = readerView.preOpen(filePath, false)
            if (pre) {
                val params: Bundle = Bundle()
                // preOpen receives the raw filePath string, while openFile gets the File's
                // absolute path together with the app cache directory as its temp location.
                params.putString("filePath", file.absolutePath)
                params.putString("tempPath", context.getCacheDir().absolutePath)
                readerView.openFile(params)
            } else {
                failed.value = true
            }
            readerView
        } catch (e: Throwable) {
            AppLogger.e(e, "TbsReaderView 初始化失败")
            failed.value = true
            View(context)
        }
    }
}
