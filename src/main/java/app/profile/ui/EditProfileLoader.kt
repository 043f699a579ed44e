/*
 * Fills the edit-profile state from the user's profile. It marks the state as saving, takes the
 * remote profile or else the first non-null cached user, and copies each field in with empty or
 * UNKNOWN defaults. It then clears the flag and asks for the avatar to be downloaded.
 */
package app.profile.ui

import com.garvira.zone.app.data.local.cache.AvatarDownloader
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * 从远程/本地加载并填充编辑资料状态。
 */
suspend fun loadEditProfile(viewModel: EditProfileViewModel) {
    viewModel._state.update { it.copy(isSaving = true) }
    // 远程获取失败时，等待本地缓存中的第一个非空用户
    val user = viewModel.userRepository.fetchMyProfile().getOrNull()
        ?: viewModel.userRepository.observeCurrentUser().filterNotNull().first()
    // A null avatar becomes an empty string, so the blank check below skips the download.
    val avatar = user.avatar.orEmpty()

    viewModel._state.update {
        it.copy(
            nickname = user.nickname.orEmpty(),
            gender = user.gender ?: Gender.UNKNOWN,
            birthday = user.birthday.orEmpty(),
            province = user.province.orEmpty(),
            city = user.city.orEmpty(),
            signature = user.signature.orEmpty(),
            avatar = avatar,
            originalUser = user,
            isSaving = false,
        )
    }

    if (avatar.isNotBlank()) {
        AvatarDownloader.downloadIfNeeded(listOf(avatar))
    }
}
