/*
 * Acts as a Uri callback. Each call uploads the given Uri as an IMAGE group file for the stored
 * user id.
 */
package app.group.ui

import android.net.Uri
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.group.GroupViewModel

internal class AvatarUploadCallback(
    private val viewModel: GroupViewModel,
    private val userId: Long,
) : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        viewModel.uploadGroupFile(userId, uri, OSSUploadManager.FileType.IMAGE)
    }
}
