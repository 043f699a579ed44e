/*
 * Returns a picker callback that uploads the chosen Uri to the group as a VIDEO file through the
 * view model.
 */
package app.group.ui

import android.net.Uri
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.group.GroupViewModel

fun videoPickedLambda(
    viewModel: GroupViewModel,
    groupId: Long
): (Uri) -> Unit = { uri: Uri ->
    viewModel.uploadGroupFile(groupId, uri, OSSUploadManager.FileType.VIDEO)
}
