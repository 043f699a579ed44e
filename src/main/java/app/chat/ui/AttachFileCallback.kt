/*
 * Receives the Uri returned by a file picker. A null Uri is ignored; otherwise the shared visible
 * flag is cleared and the file is sent through the view model.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.util.FilePickerHelper

internal class AttachFileCallback(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val visibleState: MutableState<Boolean>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri != null) {
            visibleState.value = false
            val meta = FilePickerHelper.getFileInfo(context, uri)
            val name = meta?.name
            val size = meta?.size
            // Name and size stay null when no file info is found. When sending is blocked, the
            // send is skipped silently, but the flag above is already cleared.
            if (!viewModel.isSendBlocked()) viewModel.sendFile(uri, OSSUploadManager.FileType.FILE, "file", name, size)
        }
    }
}
