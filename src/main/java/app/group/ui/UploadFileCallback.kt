/*
 * Handles a picked file URI: a null URI is ignored; otherwise the file is uploaded to the stored
 * group with the FILE type.
 */
package app.group.ui

import android.net.Uri
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.group.GroupViewModel

private class UploadFileCallback(
    private val viewModel: GroupViewModel,
    private val groupId: Long
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri != null) {
            val fileType = OSSUploadManager.FileType.FILE
            viewModel.uploadFile(this.groupId, uri, fileType)
        }
    }
}
