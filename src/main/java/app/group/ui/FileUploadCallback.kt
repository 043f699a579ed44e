/*
 * Receives an optional Uri and, only when it is non-null, asks the view model to upload it to the
 * stored group id with the FILE file type.
 */
package app.group.ui

import android.net.Uri
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.group.GroupViewModel

private class FileUploadCallback(
    private val viewModel: GroupViewModel,
    private val groupId: Long
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        uri?.let {
            viewModel.uploadGroupFile(
                groupId,
                it,
                OSSUploadManager.FileType.FILE
            )
        }
    }
}
