/*
 * Lays out the file viewer dialog as a full-screen column, with a toolbar above a body chosen by
 * the runtime type of the attachment. hasFile reaches the toolbar as true only for a ReadyFile.
 * The callbacks are passed straight through: onBack, onOpen and onShare go to the toolbar, onRetry
 * to the not-downloaded body, onDelete to the downloading body, and onOpen again to the ready
 * body.
 */
package chat.components

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.core.Attachment
import app.core.ViewHost

/**
 * Full-screen content of the file viewer dialog: toolbar on top and a body that depends on the
 * state of [item].
 */
class FileViewerDialogContent(
    private val view: View,
    private val item: Attachment,
    private val onBack: () -> Unit,
    private val onOpen: () -> Unit,
    private val onShare: () -> Unit,
    private val onRetry: () -> Unit,
    private val onDelete: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ViewHost(view)
        val hasFile = item is ReadyFile
        Box(
            Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
        ) {
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                viewerToolbar(hasFile, onBack, onOpen, onShare)
                Box(Modifier.fillMaxSize().background(surfaceTint)) {
                    // Smart casts on item work because it is a read-only private property. Any
                    // other Attachment subtype leaves the body empty, showing only the tinted
                    // background.
                    when (item) {
                        is NotDownloadedFile -> notDownloadedContent(item.fileName, item.fileSize, onRetry)
                        is DownloadingState -> downloadingContent(item.progress, item.fileName, item.fileSize, item.downloadedBytes, item.totalBytes, onDelete)
                        is ReadyFile -> fileContent(item.file, item.fileName, onOpen)
                        is ErrorResult -> errorContent(item.message)
                        else -> {}
                    }
                }
            }
        }
    }
}
