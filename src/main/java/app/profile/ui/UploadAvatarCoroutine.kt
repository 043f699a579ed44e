/*
 * Uploads a locally picked avatar image, saves the returned URL on the profile and reports
 * progress through the view model's edit state. On success, upload invalidates the old cached
 * avatar and caches the local bytes under the new URL. Every state write goes through updateState,
 * which retries a compare-and-set on the view model's state flow.
 */
package app.profile.ui

import android.net.Uri
import logging.AppLogger
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.profile.EditProfileViewModel

/**
 * Uploads local avatar to OSS, then updates profile.
 */
internal class UploadAvatarCoroutine(
    private val viewModel: EditProfileViewModel,
    private val sourceUri: String
) {
    suspend fun upload() {
        // Shows the local image at once while the upload runs, and clears any earlier success
        // message.
        updateState { it.copy(localAvatarUri = sourceUri, isUploadingAvatar = true, successMessage = null) }

        try {
            val uri = Uri.parse(sourceUri)

            val onlineUrl = viewModel.ossUploadManager.uploadFile(
                uri = uri,
                fileType = OSSUploadManager.FileType.IMAGE
            ).await()

            val updateResult = viewModel.userRepository.updateProfile(avatar = onlineUrl)

            updateResult
                .onSuccess {
                    // Read before the state write below, so it still holds the previous avatar
                    // URL.
                    val oldAvatar = viewModel.state.value.avatar
                    if (oldAvatar.isNotBlank()) {
                        AvatarFileCache.invalidate(oldAvatar)
                    }
                    val context = viewModel.context
                    try {
                        // Caches the local bytes under the new URL. If caching fails, the error is
                        // only logged and the profile update still counts as a success.
                        context.contentResolver.openInputStream(uri)?.use { input ->
                            val bytes = input.readBytes()
                            if (bytes.isNotEmpty()) AvatarFileCache.save(onlineUrl, bytes)
                        }
                    } catch (ex: Exception) {
                        AppLogger.w(ex, "Failed to cache cropped avatar locally")
                    }
                    updateState {
                        it.copy(
                            avatar = onlineUrl,
                            localAvatarUri = null,
                            isUploadingAvatar = false,
                            successMessage = "头像更新成功"
                        )
                    }
                    AppLogger.i("[EditProfileVM] Avatar updated: $onlineUrl")
                }
                .onFailure { error ->
                    AppLogger.e(error, "[EditProfileVM] Update avatar profile failed")
                    updateState {
                        it.copy(
                            isUploadingAvatar = false,
                            localAvatarUri = null,
                            error = "头像更新失败: ${error.message}"
                        )
                    }
                }
        } catch (e: Exception) {
            // Catches failures from URI parsing, the upload or the profile call. This path also
            // clears the local preview.
            AppLogger.e(e, "[EditProfileVM] Avatar upload failed")
            updateState {
                it.copy(
                    localAvatarUri = null,
                    isUploadingAvatar = false,
                    error = "头像上传失败: ${e.message}"
                )
            }
        }
    }

    private fun updateState(transform: (EditProfileUiState) -> EditProfileUiState) {
        val flow = viewModel._state
        while (true) {
            val current = flow.value
            // compareAndSet fails if another writer changed the value after it was read. The loop
            // then reapplies transform to the fresh value, so transform may run more than once.
            if (flow.compareAndSet(current, transform(current))) return
        }
    }
}
