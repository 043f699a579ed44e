/*
 * Suspend block that reads a JSON favorite payload from a state, checks it, and then either
 * launches a send on the chat view model or writes an error message into its UI state. The type is
 * lowercased and mapped to image, video, audio, file, contact_card or text, and that choice
 * decides the content, file URL and file name sent. Nothing happens while a send is in progress or
 * no conversation is open. After any non-blank payload the saved-state key is set to empty on the
 * back stack entry, when there is one.
 */
package app.navigation2

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import app.chat.ui.SendFavoriteCoroutine
import app.guard.AppUtils.Companion.optLongOrNull
import app.guard.AppUtils.Companion.optNonBlankString
import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel
import favorites.FavoriteSendPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

internal class ConversationActionLambda(
    private val viewModel: ChatViewModel,
    private val backStackEntry: NavBackStackEntry?,
    private val payloadState: State<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every error path updates this flow in a compareAndSet retry loop, so a concurrent change
        // to other fields is not lost.
        val msgState = viewModel._uiState
        val json = payloadState.value
        // A blank payload means nothing to send, and the saved state is left as is.
        if (json.isNotBlank()) {
            val payload = try {
                val obj = org.json.JSONObject(json)
                FavoriteSendPayload(
                    type = obj.optString("type").lowercase(Locale.ROOT),
                    content = obj.optString("content"),
                    fileUrl = optNonBlankString("fileUrl", obj),
                    fileName = optNonBlankString("fileName", obj),
                    fileSize = optLongOrNull("fileSize", obj),
                    duration = optLongOrNull("duration", obj),
                    contactId = optLongOrNull("contactId", obj),
                    contactName = optNonBlankString("contactName", obj),
                    contactUsername = optNonBlankString("contactUsername", obj)
                )
            } catch (e: Exception) {
                // Any parse failure is logged and becomes a null payload, reported below as a
                // user-visible error.
                AppLogger.e(e, "[FavoriteSendPayload] Failed to parse payload")
                null
            }
            if (payload == null) {
                while (true) {
                    val cur = msgState.value
                    if (msgState.compareAndSet(cur, cur.copy(errorMessage = "收藏内容解析失败"))) break
                }
            } else {
                // During an ongoing send the payload is dropped without an error, yet it is still
                // cleared afterwards.
                if (!viewModel.isSending()) {
                    val destConversation = msgState.value.currentConversation
                    if (destConversation != null) {
                        val destId = destConversation.id
                        val mediaType = payload.type.lowercase(Locale.ROOT)
                        // Unknown types fall back to text; for example "voice" becomes audio and
                        // "sticker" becomes text.
                        val messageType = when (mediaType) {
                            "image" -> "image"
                            "video" -> "video"
                            "audio", "voice" -> "audio"
                            "file" -> "file"
                            "contact_card" -> "contact_card"
                            else -> "text"
                        }
                        val isText = messageType == "text"
                        // A file URL is kept only for image, video, audio and file types, and only
                        // when non-blank.
                        val resolvedFileUrl = payload.fileUrl.let { url ->
                            if (!isText && messageType != "contact_card" && !url.isNullOrBlank()) url else null
                        }
                        val resolvedContent = if (isText) {
                            // Text uses the content, or the file URL when the content is blank,
                            // trimmed; content "  " with fileUrl "x" gives "x".
                            payload.content.ifBlank { payload.fileUrl.orEmpty() }.trim()
                        } else if (messageType == "contact_card") {
                            val username = payload.contactUsername
                            // A contact card's content is a small JSON object holding only the
                            // username, empty if absent.
                            org.json.JSONObject().put("contact_username", username.orEmpty()).toString()
                        } else ""
                        val resolvedFileName = payload.fileName
                            ?: if (mediaType == "file" && payload.content.isNotBlank() && !payload.content.startsWith("[")) {
                                payload.content
                            } else null
                        // Non-positive durations become null and larger ones are clamped before
                        // conversion, so 5_000_000_000 becomes Int.MAX_VALUE instead of
                        // overflowing.
                        val duration = payload.duration?.takeIf { it > 0 }?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt()

                        // Checks run in order: empty text, contact card without a username, and
                        // media without a URL; anything else is sent.
                        if (isText && resolvedContent.isBlank()) {
                            while (true) {
                                val cur = msgState.value
                                if (msgState.compareAndSet(cur, cur.copy(errorMessage = "收藏内容为空"))) break
                            }
                        } else if (messageType == "contact_card") {
                            val username = payload.contactUsername
                            if (username.isNullOrBlank()) {
                                while (true) {
                                    val cur = msgState.value
                                    if (msgState.compareAndSet(cur, cur.copy(errorMessage = "名片缺少账号信息，无法发送"))) break
                                }
                            } else {
                                // Launched in the view model's scope rather than this block's
                                // scope, so the send is not tied to this block's coroutine.
                                viewModel.viewModelScope.launch(
                                    block = SendFavoriteCoroutine(
                                        messageType,
                                        viewModel,
                                        resolvedContent,
                                        destId,
                                        resolvedFileUrl,
                                        resolvedFileName,
                                        payload,
                                        duration,
                                        null
                                    )
                                )
                            }
                        } else if (!isText && messageType != "contact_card" && resolvedFileUrl.isNullOrBlank()) {
                            // Only media and file types reach here, since text and contact cards
                            // were handled above.
                            while (true) {
                                val cur = msgState.value
                                if (msgState.compareAndSet(cur, cur.copy(errorMessage = "资源地址为空或已失效"))) break
                            }
                        } else {
                            // Text and media with a URL are sent with the same argument order as a
                            // contact card.
                            viewModel.viewModelScope.launch(
                                block = SendFavoriteCoroutine(
                                    messageType,
                                    viewModel,
                                    resolvedContent,
                                    destId,
                                    resolvedFileUrl,
                                    resolvedFileName,
                                    payload,
                                    duration,
                                    null
                                )
                            )
                        }
                    }
                }
            }
            // Consume the payload so it is not sent again (without an entry, the caller clears it)
            backStackEntry?.savedStateHandle?.set("favorite_send_payload", "")
        }
    }
}
