/*
 * Both helpers hide the sheet through sheetVisible first, then call PictureSelectorHelper and pass
 * each Uri its callback delivers on to onResult.
 */
package app.moments.friends

import android.content.Context
import androidx.compose.runtime.MutableState
import android.net.Uri
import com.garvira.zone.app.util.PictureSelectorHelper

/**
 * 关闭弹窗后拍照，结果交给 [onResult]。
 */
internal fun handleImageDismissCallback(context: Context, sheetVisible: MutableState<Boolean>, onResult: (Uri) -> Unit) {
    // The flag is cleared before the helper is called, so the sheet is already closed when the
    // helper starts.
    sheetVisible.value = false
    PictureSelectorHelper.takeImage(context) { media -> onResult(media) }
}

/**
 * 关闭弹窗后录像，结果交给 [onResult]。
 */
internal fun handleVideoDismissCallback(context: Context, sheetVisible: MutableState<Boolean>, onResult: (Uri) -> Unit) {
    sheetVisible.value = false
    PictureSelectorHelper.takeVideo(context) { media -> onResult(media) }
}
