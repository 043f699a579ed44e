/*
 * Runs the view model's private-chat permission check with argument 0.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

suspend fun ConversationSettingsViewModel.conversationSettingsContinuation() { checkPrivateChatPermission(0) }
