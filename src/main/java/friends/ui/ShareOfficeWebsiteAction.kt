/*
 * Sends a text message sharing the official website to one conversation, then reports the result
 * through the ViewModel's UI state as a success message or an error.
 */
package friends.ui

import logging.AppLogger
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.util.DomainManager
import kotlinx.coroutines.flow.update

/**
 * 分享官网到指定会话
 */
class ShareOfficeWebsiteAction(
    private val viewModel: FriendViewModel,
    private val conversationId: Long,
) {
    suspend fun share() {
        val baseUrl = DomainManager.getBaseUrl().trim().trimEnd('/')
        // A base URL that is blank after trimming, or that contains the excluded host, becomes
        // null and switches the message to the text without a link.
        val officialUrl = baseUrl.takeIf { it.isNotBlank() && !it.contains("0.0.0.0") }
        val content = if (officialUrl != null) {
            viewModel.context.getString(R.string.share_office_website_text_with_url, officialUrl)
        } else {
            viewModel.context.getString(R.string.share_office_website_text)
        }

        // sendMessage returns a Result, so a failure arrives through onFailure instead of being
        // thrown, and its message is added to the error text.
        viewModel.messageRepository.sendMessage(
            conversationId = conversationId,
            messageType = "text",
            content = content
        ).onSuccess { message ->
            AppLogger.i("[FriendViewModel] Office website shared to conversation $conversationId")
            viewModel._uiState.update {
                it.copy(successMessage = "已分享给好友")
            }
        }.onFailure { e ->
            AppLogger.e(e, "[FriendViewModel] Failed to share office website")
            viewModel._uiState.update {
                it.copy(error = "分享失败: ${e.message}")
            }
        }
    }
}
