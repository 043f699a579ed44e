package app.conversation.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

@Composable
fun SettingsContentLambda(groupId: Long, onClick: () -> Unit, viewModel: ConversationSettingsViewModel) {
    // Passes all three arguments to ConversationReportScreen unchanged.
    ConversationReportScreen(groupId = groupId, onClick = onClick, viewModel = viewModel)
}
