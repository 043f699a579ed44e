/*
 * Saves a ready file to the Downloads folder through the view model's download manager, then sets
 * the UI info message to a success or failure text based on the returned boolean.
 */
package app.chat.ui

import chat.components.ReadyFile
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update

class SaveToDownloadsAction(
    private val viewModel: ChatViewModel,
    private val event: ReadyFile
) {
    suspend operator fun invoke() {
        val success = viewModel.fileDownloadManager.saveToDownloads(event.file, event.fileName)
        viewModel._uiState.update {
            it.copy(infoMessage = if (success) "已保存到下载目录" else "保存失败")
        }
    }
}
