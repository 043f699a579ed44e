/*
 * Embeds the conversation report screen for a group and wires the caller's click handler to its
 * back action.
 */
package app.conversation.ui

import conversation.ConversationSettingsScreenFunctions

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

@Composable
fun SettingsContentLambda(groupId: Long, onClick: () -> Unit, viewModel: ConversationSettingsViewModel) {
    // backgroundColor and titleColor are not parameters. They resolve from a declaration visible
    // at file scope.
    ConversationSettingsScreenFunctions(backgroundColor, titleColor).ConversationReportScreen(groupId = groupId, onBackClick = onClick, model = viewModel)
}
