/*
 * Runs the profile and settings view models against a fresh ProfileBackend per test, so each test
 * has its own server, user and token. Each test drives a view model through its public calls or
 * through the UI lambdas that screens use. It polls with awaitMain until the state or the server
 * store shows the expected result, and then reads the stored value back, often with a second view
 * model. unused builds repository proxies that throw if touched, for dependencies a test must
 * supply but never reaches.
 */
package app.profile

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import app.profile.ui.EditProfileHandler
import app.profile.ui.LoginHistoryIntent
import app.profile.ui.NotificationToggleLambda
import app.profile.ui.ProfileImagePicker
import app.profile.ui.RealNameFieldUpdater
import app.profile.ui.TeenagerModeActions
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.dto.request.LoginRequestDto
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.presentation.profile.AboutUsViewModel
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.presentation.profile.FeedbackViewModel
import com.garvira.zone.app.presentation.profile.LoginHistoryViewModel
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel
import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel
import com.garvira.zone.standin.VersionInfo
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the profile and settings jobs, through their view models and the app's network stack to the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    /**
     * Every method on the proxy throws with its name, so an unexpected call to one of these
     * repositories fails the test loudly.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ -> throw UnsupportedOperationException(m.name) } as T

    @Test
    fun notificationAndPrivacySwitchesAreSavedToTheBackendAndReadBack() = ProfileBackend().use { b ->
        val notifications = NotificationSettingsViewModel(b.userRepository)
        // The view model loads its settings when it is created, so the test waits for loading to
        // end before reading the defaults.
        awaitMain("settings loaded") { !notifications.state.value.isLoading }
        assertTrue(notifications.state.value.settings.enableSound)
        // Switch 1 is 通知声音 (SettingUpdater order)
        NotificationToggleLambda(notifications, 1)(false)
        assertFalse(notifications.state.value.settings.enableSound)
        awaitMain("sound off on the backend") { b.server.store.users[b.userId]!!.notify["sound_enabled"] == false }
        // A new view model reads the settings from the server again, so its values show what was
        // saved rather than what was held in memory.
        val reloaded = NotificationSettingsViewModel(b.userRepository)
        awaitMain("settings read back") { !reloaded.state.value.isLoading }
        assertFalse(reloaded.state.value.settings.enableSound)
        assertTrue(reloaded.state.value.settings.enableNotification)

        val privacy = PrivacySettingsViewModel(b.userRepository)
        awaitMain("privacy loaded") { !privacy.state.value.isLoading }
        privacy.onAllowAddFriendChanged(false)
        awaitMain("privacy saved") { !b.server.store.users[b.userId]!!.allowFriendRequest }
        val privacyReloaded = PrivacySettingsViewModel(b.userRepository)
        awaitMain("privacy read back") { !privacyReloaded.state.value.isLoading }
        assertFalse(privacyReloaded.state.value.settings.allowAddFriend)
    }

    @Test
    fun changePasswordChecksTheFormBeforeTheBackendAndTheNewPasswordLogsIn() = ProfileBackend().use { b ->
        val vm = ChangePasswordViewModel(b.userRepository)
        vm.changePassword(b.password, "newpass123", true, 8, "newpass124")
        // The mismatched confirmation is rejected synchronously, without a backend call, so the
        // error can be read immediately.
        assertEquals("两次输入密码不一致", vm.passwordState.value.error)
        vm.changePassword(b.password, "new12", true, 8, "new12")
        // new12 has five characters and fails the length and content rule before any request is
        // sent.
        assertEquals("新密码需为8-20位字母或数字组合", vm.passwordState.value.error)
        vm.changePassword("wrongpass1", "newpass123", true, 8, "newpass123")
        // Only a well-formed form reaches the backend. The wrong old password comes back as the
        // server's error, so it needs a wait.
        awaitMain("backend answer") { vm.passwordState.value.error == "原密码错误" }

        // The earlier error is cleared first, so the success check below is not read against stale
        // state.
        vm.clearPasswordState()
        vm.changePassword(b.password, "newpass123", true, 8, "newpass123")
        awaitMain("password changed") { vm.passwordState.value.passwordChangeSuccess }
        assertNull(vm.passwordState.value.error)
        val login = runBlocking {
            // Logs in through AuthApi directly with the new password, on the same client the
            // profile calls used.
            b.api<AuthApi>().login(LoginRequestDto("system", b.phone, "newpass123", "dev-2", "android", 0L))
        }
        assertTrue(login.message, login.isSuccess)
    }

    @Test
    fun feedbackWithAnImageIsUploadedAndSubmitted() = ProfileBackend().use { b ->
        val vm = FeedbackViewModel(b.api(), OSSUploadManager(b.context, b.api(), b.okHttpClient))
        // The 2048 bytes only give the upload a non-empty body.
        val image = Uri.fromFile(File(b.context.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) })
        vm.onContentChange("  打开聊天时闪退  ")
        // The grid keys tiles by URI: the same picture is kept once
        vm.onImageSelected(listOf(image, image))
        assertEquals(1, vm.state.value.images.size)
        vm.onSubmitClick()
        awaitMain("submitted") { vm.state.value.submitSuccess }
        val feedback = b.server.store.feedbacks.single()
        // The stored content is trimmed of its surrounding spaces.
        assertEquals("打开聊天时闪退", feedback["content"])
        val urls = feedback["attachment_urls"] as List<*>
        // The uploaded file is given an address under the server's own /oss/ path, which then
        // travels with the feedback.
        assertTrue(urls.toString(), urls.single().toString().startsWith("${b.server.baseUrl}/oss/"))
    }

    @Test
    fun aboutUsOffersAnUpdateOnlyWhenTheBackendHasANewerVersion() = ProfileBackend().use { b ->
        val vm = AboutUsViewModel(b.api())
        vm.checkUpdate()
        awaitMain("check done") { !vm.aboutState.value.isCheckingUpdate }
        // With the store's default version, the check ends with the up-to-date message and no
        // dialog.
        assertEquals("已是最新版本", vm.aboutState.value.message)
        assertFalse(vm.aboutState.value.showUpdateDialog)

        // Setting the store's version to 1.0.10 is enough for the same view model to offer that
        // update on the next check.
        b.server.store.version = VersionInfo(version = "1.0.10", description = "修复问题")
        vm.checkUpdate()
        awaitMain("check done") { !vm.aboutState.value.isCheckingUpdate }
        assertTrue(vm.aboutState.value.showUpdateDialog)
        assertEquals("1.0.10", vm.aboutState.value.updateInfo?.version)
    }

    @Test
    fun teenagerModeIsTurnedOnBySettingAPasswordAndOffOnlyWithIt() = ProfileBackend().use { b ->
        val prefs = TeenagerModePreferences(b.context)
        val auth = b.authRepository()
        // The two teenager view models share the same preferences and auth repository. Changes
        // made through the password view model show up in this one without further calls on it.
        val mode = TeenagerModeViewModel(auth, prefs, JPushManager(b.context))
        // 开启 without a password asks for one first
        TeenagerModeActions(mode, 2)()
        // A pendingPasswordType of 0 means the switch did not turn the mode on directly.
        awaitMain("password step requested") { mode.uiState.value.pendingPasswordType == 0 }

        val set = TeenagerPasswordViewModel(auth, prefs)
        awaitMain("password checked") { !set.uiState.value.isChecking }
        assertFalse(set.uiState.value.hasPassword)
        set.onPasswordChanged("12a34x9")
        // Input is reduced to digits and capped at four. In 12a34x9 the digits are 1, 2, 3, 4 and
        // 9, and the first four give 1234.
        assertEquals("1234", set.password.value)
        set.onSubmit()
        awaitMain("password set") { set.uiState.value.done }
        awaitMain("mode on") { mode.uiState.value.isTeenagerModeOpen }

        val close = TeenagerPasswordViewModel(auth, prefs)
        awaitMain("password checked") { !close.uiState.value.isChecking }
        assertTrue(close.uiState.value.hasPassword)
        close.onPasswordChanged("9999")
        close.onSubmit()
        // The wrong password is answered with an error, and the stored preference still says the
        // mode is on.
        awaitMain("wrong password answered") { close.uiState.value.error == "密码错误" }
        assertTrue(runBlocking { prefs.isTeenagerModeEnabled(b.userId) })
        close.onPasswordChanged("1234")
        close.onSubmit()
        // Only the matching password finishes the flow and turns the mode off, which the first
        // view model also shows.
        awaitMain("mode off") { close.uiState.value.done && !mode.uiState.value.isTeenagerModeOpen }
    }

    @Test
    fun realNameIsSubmittableOnlyWhenBothFieldsAreFilledAndIsMaskedOnceVerified() = ProfileBackend().use { b ->
        val vm = RealNameAuthViewModel(b.userRepository)
        val name = mutableStateOf("")
        val idNo = mutableStateOf("")
        // Each updater writes its field both to the view model and to the compose state it is
        // given. The index chooses which field it updates.
        RealNameFieldUpdater(vm, name, 0)("张三")
        assertFalse(vm.state.value.canSubmit)
        RealNameFieldUpdater(vm, idNo, 1)("110105194912310021")
        // canSubmit turns true only once both the name and the ID number are non-empty.
        assertTrue(vm.state.value.canSubmit)
        vm.submit()
        awaitMain("rejected") { !vm.state.value.isSubmitting && vm.state.value.message != null }
        // The first number passes the form check but is rejected by the backend, which answers
        // with the format message.
        assertEquals("身份证号码格式不正确", vm.state.value.message)

        RealNameFieldUpdater(vm, idNo, 1)("11010519491231002X")
        vm.submit()
        awaitMain("verified") { vm.state.value.isVerified }
        assertEquals("实名认证成功", vm.state.value.message)
        // The masked name keeps the first character. 张三 becomes 张*.
        assertEquals("张*", vm.state.value.name)
        // The 18-character number keeps its first 3 and last 4 characters with 8 stars between,
        // giving 110********002X.
        assertEquals("110********002X", vm.state.value.idNo)
        assertFalse(vm.state.value.nameEnabled || vm.state.value.canSubmit)

        // Reopening the screen reads the verified state back: masked, read-only and not submittable
        val reopened = RealNameAuthViewModel(b.userRepository)
        // With normalizeAfterDelay false, the refresh reports its outcome directly, and here it
        // returns true.
        assertTrue(runBlocking { reopened.refreshRealNameState(normalizeAfterDelay = false) })
        assertEquals("110********002X", reopened.state.value.idNo)
        assertFalse(reopened.state.value.idNoEnabled || reopened.state.value.canSubmit)
    }

    @Test
    fun editProfileSavesTheNicknameAndUploadsTheAvatar() = ProfileBackend().use { b ->
        val vm = EditProfileViewModel(
            b.context, b.authRepository(), b.userRepository, unused<IConversationRepository>(),
            unused<IMessageRepository>(), unused<IGroupRepository>(), OSSUploadManager(b.context, b.api(), b.okHttpClient)
        )
        // The profile is loaded when the view model is created, and originalUser is set once it
        // arrives.
        awaitMain("profile loaded") { vm.state.value.originalUser != null }
        val dialog = mutableStateOf(true)
        // A nickname of spaces only is rejected with an error.
        EditProfileHandler(vm, dialog, 1)("   ")
        assertEquals("昵称不能为空", vm.state.value.error)
        EditProfileHandler(vm, dialog, 1)("新的昵称")
        // A valid nickname closes the dialog at once, and the save reaches the server afterwards.
        assertFalse(dialog.value)
        awaitMain("nickname saved") { b.server.store.users[b.userId]!!.nickname == "新的昵称" }

        val avatar = Uri.fromFile(File(b.context.cacheDir, "avatar.jpg").apply { writeBytes(ByteArray(4096) { 7 }) })
        ProfileImagePicker(vm, 1)(avatar)
        awaitMain("avatar uploaded") { vm.state.value.successMessage == "头像更新成功" }
        // Once the upload succeeds, the local preview URI is dropped and the state's avatar
        // matches the one stored for the user on the server.
        assertNull(vm.state.value.localAvatarUri)
        assertEquals(vm.state.value.avatar, b.server.store.users[b.userId]!!.avatar)
        assertTrue(vm.state.value.avatar.startsWith("${b.server.baseUrl}/oss/"))
    }

    @Test
    fun loginHistoryListsTheSignIn() = ProfileBackend().use { b ->
        val vm = LoginHistoryViewModel(b.api())
        // The history is loaded only when asked for by intent.
        vm.onIntent(LoginHistoryIntent.LoadHistory)
        awaitMain("history loaded") { vm.state.value.items.isNotEmpty() }
        // The only sign-in for this user is the registration made by ProfileBackend, which sent
        // the device type android.
        assertEquals("android", vm.state.value.items.first().deviceType)
        assertNull(vm.state.value.error)
    }
}
