/*
 * Runs one of many small UI callback bodies chosen by an integer id, so a single class can serve
 * as any no-argument click, dismiss or confirm handler. Each body casts the two captured values,
 * argument and receiver, to the types that id expects; a pair built with the wrong types fails
 * with ClassCastException only when invoke runs. Most bodies forward to a view model, a Compose
 * state or a callback lambda, while the voice playback body also reads and replaces the shared
 * AudioPlayerHolder player. Nothing is kept between calls, so invoke may run any number of times.
 */
package app.navigation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.content.FileProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.Navigator
import androidx.lifecycle.viewModelScope
import app.chat.ui.ChatTab
import app.chat.ui.Emoji
import app.chat.ui.EmojiCategory
import app.chat.ui.loadSearchResults
import app.conversation.ui.MemberItem
import app.conversation.ui.ReportReasonOption
import favorites.ActionModel
import app.group.ui.GroupTab
import logging.AppLogger
import chat.components.AudioPlayerHolder
import chat.components.MediaCompletionListener
import chat.components.MediaErrorListener
import chat.components.PreparedStartListener
import chat.components.ReadyFile
import apm.ReportLogger
import com.garvira.zone.app.MainActivity
import com.garvira.zone.app.data.remote.dto.SearchMsgType
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.ReactionSummary
import com.garvira.zone.app.domain.model.ReplyToSnapshot
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.util.PermissionPurposeHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Merged no-arg click / dismiss / confirm handlers.
 *
 * [actionId] selects the body; [argument] and [receiver] are the two values it captured.
 */
class ChatActionLambda(
    @JvmField val actionId: Int,
    @JvmField val argument: Any?,
    @JvmField val receiver: Any?,
) : () -> Unit {
    /**
     * Ids 0 to 28 each have their own branch, and any other id falls to the else branch, which
     * treats the pair as a GroupTab callback and its tab.
     */
    override fun invoke() {
        when (actionId) {
            // The second argument is false, so the stack is popped only down to the given entry
            // and the entry itself stays on the stack.
            0 -> (argument as Navigator<*>).popBackStack(receiver as NavBackStackEntry, false)
            1 -> {
                @Suppress("UNCHECKED_CAST")
                run {
                    ReportLogger().error("give up analysis as can not find hprof for session=${argument as String}", null)
                    // The error is logged before any cleanup, so the session is reported even if
                    // deletion later fails.
                    val file = receiver as File
                    if (file.exists()) {
                        if (file.isDirectory) {
                            // The walk is bottom-up, so each file is deleted before the directory
                            // that holds it and every directory is empty by the time its turn
                            // comes.
                            file.walkBottomUp().forEach { it.delete() }
                        } else {
                            file.delete()
                        }
                    }
                }
            }
            2 -> {
                // Consent is saved first and the SDKs are started only after that, and the state
                // is set to true last, so the UI can rely on both being done once it sees true.
                com.garvira.zone.app.util.PrivacyConsentManager.setAgreed(argument as MainActivity, true)
                (argument.application as com.garvira.zone.app.PIMApplication).initSdksAfterConsent()
                (receiver as MutableState<Boolean?>).value = true
            }
            // The dialog flag is cleared before the call is accepted.
            3 -> {
                (receiver as MutableState<Boolean>).value = false
                (argument as CallViewModel).acceptIncomingCall()
            }
            4 -> {
                val vm = argument as CallViewModel
                val bitmap = receiver as Bitmap?
                val next = !vm._uiState.value.isCameraOff
                // The bitmap is passed only when the camera is turned off; null is passed otherwise.
                vm.callManager.agoraRtcManager.setLocalVideoMuted(next, if (next) bitmap else null)
                vm._uiState.update { state -> state.copy(isCameraOff = next) }
            }
            5 -> {
                val vm = argument as ChatHistoryViewModel
                val tab = receiver as ChatTab
                // The tab switch empties old results and clears the error before any search runs,
                // so stale results from the previous tab are never shown.
                vm.mutableState.update { current ->
                    current.copy(selectedTab = tab, results = emptyList(), error = null)
                }
                // Any search still running is cancelled; the CHAT tab starts no new one, and other
                // tabs search with the trimmed keyword, so "  hi " becomes "hi".
                vm.searchJob?.cancel()
                if (tab != ChatTab.CHAT) {
                    vm.searchJob = vm.viewModelScope.launch { loadSearchResults(vm, vm.mutableState.value.keyword.trim(), tab) }
                }
            }
            6 -> {
                (receiver as MutableState<Boolean>).value = false
                // The flag is set to false first, and an online peer produces no snackbar.
                val vm = argument as ChatViewModel
                // An offline peer is told so instead of being called.
                if (!vm.uiState.value.isPeerOnline) {
                    vm._uiState.update { it.copy(snackbarMessage = "对方不在线") }
                }
            }
            7 -> {
                val vm = argument as ChatViewModel
                val context = receiver as Context
                val file = vm.uiState.value.fileViewerState
                // Only a ReadyFile is opened; for any other viewer state nothing happens.
                if (file is ReadyFile) {
                    try {
                        // The content URI authority is the package name plus ".fileprovider", and
                        // the read-grant flag lets the chosen app read the file through that URI.
                        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file.file)
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(uri, file.mimeType)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        context.startActivity(Intent.createChooser(intent, "选择应用打开"))
                    } catch (e: Exception) {
                        AppLogger.e(e, "外部打开失败")
                        vm._uiState.update { it.copy(snackbarMessage = "没有找到可以打开此文件的应用") }
                    }
                }
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (EmojiCategory) -> Unit).invoke(receiver as EmojiCategory) }
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (String) -> Unit).invoke((receiver as Emoji).unicode) }
            }
            10 -> (argument as ClipboardManager).setText(AnnotatedString((receiver as Message).content))
            11 -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (Long) -> Unit).invoke((receiver as ReplyToSnapshot).messageId) }
            }
            12 -> {
                val locator = argument as Message
                // A message with no fileUrl returns from invoke at once, before anything is
                // released.
                val audioUri = locator.run { fileUrl } ?: return
                val context = receiver as Context
                val messageId = locator.id
                val player = AudioPlayerHolder.player
                val playingId = AudioPlayerHolder.currentId
                // Tapping the message that is already playing works as a stop: the player is
                // released and no new one is made.
                if (playingId.value == messageId) {
                    AudioPlayerHolder.release()
                } else {
                    AudioPlayerHolder.release()
                    // created is set inside apply, before any step that can throw, so the catch
                    // block can release a half-set-up player that was never stored in the holder.
                    var created: android.media.MediaPlayer? = null
                    try {
                        val mp =
                                android.media.MediaPlayer().apply {
                                    created = this
                                    setAudioAttributes(
                                            android.media.AudioAttributes.Builder()
                                                    .setContentType(
                                                            android.media.AudioAttributes
                                                                    .CONTENT_TYPE_MUSIC
                                                    )
                                                    .setUsage(
                                                            android.media.AudioAttributes.USAGE_MEDIA
                                                    )
                                                    .build()
                                    )
                                    setDataSource(audioUri)
                                    // Playback starts only in the prepared listener after
                                    // prepareAsync finishes, and that listener gets the message id
                                    // so the playing id can be set then.
                                    setOnPreparedListener(PreparedStartListener(this, messageId))
                                    setOnCompletionListener(MediaCompletionListener(this))
                                    setOnErrorListener(MediaErrorListener(this, 0))
                                    prepareAsync()
                                }
                        AudioPlayerHolder.player = mp
                    } catch (e: Exception) {
                        AppLogger.e(e, "AudioPlayer init failed")
                        created?.release()
                        // After a failed setup the playing id is cleared so no message is shown as
                        // playing.
                        playingId.value = null
                    }
                }
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (SearchMsgType) -> Unit).invoke(receiver as SearchMsgType) }
            }
            14 -> {
                // Both the emoji and whether the user has already reacted are passed, so the
                // callback can choose between adding and removing.
                @Suppress("UNCHECKED_CAST")
                val item = receiver as ReactionSummary
                (argument as (String, Boolean) -> Unit).invoke(item.emoji, item.hasReacted)
            }
            15 -> {
                val v = receiver as MutableState<androidx.compose.ui.unit.IntSize>
                // The window is resized only once both measured sides are positive; a zero size,
                // for example before first layout, is skipped.
                if (v.value.width > 0 && v.value.height > 0) {
                    val view = argument as android.view.View
                    // The view itself is checked first, then each parent in turn up the tree, and
                    // the first DialogWindowProvider found wins; with none found, nothing is
                    // resized.
                    val provider = view as? DialogWindowProvider
                            ?: generateSequence(view.parent) { it.parent }
                                    .filterIsInstance<DialogWindowProvider>()
                                    .firstOrNull()
                    provider?.window?.setLayout(v.value.width, v.value.height)
                }
            }
            16 -> {
                val context = argument as Context
                // The toast is shown before the callback runs.
                Toast.makeText(context, "举报已提交，我们会尽快处理", Toast.LENGTH_SHORT).show()
                (receiver as () -> Unit).invoke()
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (Long) -> Unit).invoke((receiver as MemberItem).member.userId) }
            }
            // Stores the tapped report reason as the current selection.
            18 -> (receiver as MutableState<ReportReasonOption?>).value = argument as ReportReasonOption
            19 -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (ActionModel) -> Unit).invoke(receiver as ActionModel) }
            }
            20 -> {
                val item = receiver as Favorite
                val vm = argument as FavoritesViewModel
                vm.deleteFavorite(item)
            }
            21 -> {
                (argument as FocusManager).clearFocus(true)
                (receiver as () -> Unit).invoke()
            }
            22 -> {
                val v = argument as FriendViewModel
                val u = receiver as User
                v.unblockFriend(u.id)
            }
            23 -> {
                // The scroll runs in the given coroutine scope because animateScrollToItem
                // suspends; index 0 is the top of the list.
                val listState = receiver as LazyListState
                (argument as CoroutineScope).launch { listState.animateScrollToItem(0) }
            }
            24 -> {
                (receiver as MutableState<Any?>).value = null
                (argument as FriendViewModel)._message.value = null
            }
            25 -> {
                val scanPerms = PermissionPurposeHelper.cameraPermissions()
                // The camera launcher runs only through onContinue, after the purpose check for
                // the camera permissions.
                PermissionPurposeHelper.runWithPurposeIfMissing(
                        context = argument as Context,
                        permissions = scanPerms,
                        purpose = PermissionPurposeHelper.scanQrPurpose,
                        onContinue = { (receiver as ActivityResultLauncher<String>).launch(Manifest.permission.CAMERA) },
                )
            }
            26 -> {
                val view = argument as SoftwareKeyboardController?
                val fm = receiver as FocusManager
                // A null keyboard controller is skipped, and focus is cleared either way.
                view?.hide()
                fm.clearFocus()
            }
            // A URL that no app can handle, or a failed cast, is logged and ignored.
            27 -> {
                try {
                    val file = argument as GroupFile
                    val url = file.url
                    val ctx = receiver as Context
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    ctx.startActivity(intent)
                } catch (e: Exception) {
                    AppLogger.e(e, "Failed to open file URL")
                }
            }
            28 -> (receiver as MutableState<GroupFile?>).value = argument as GroupFile
            else -> {
                @Suppress("UNCHECKED_CAST")
                run { (argument as (GroupTab) -> Unit).invoke(receiver as GroupTab) }
            }
        }
    }
}
