/*
 * Holds the arguments of a file-viewer call so the call can be run again. The suppression lets
 * this file call updateChangedFlags, which is internal to the Compose runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package chat.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.io.File

// Restart lambda for the file viewers; updateChangedFlags is internal to the runtime.
class FileAttachmentLambda(
    val file: File,
    val name: String,
    val changedFlags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // kind 0 or 1 routes to fileContentViewer, and any other kind routes to officeFileViewer.
        // The stored changedFlags are used, with the lowest bit set by or 1.
        when (kind) {
            0 -> fileContentViewer(file, name, composer, updateChangedFlags(changedFlags or 1))
            1 -> fileContentViewer(file, name, composer, updateChangedFlags(changedFlags or 1))
            2 -> officeFileViewer(file, name, composer, updateChangedFlags(changedFlags or 1))
            3 -> officeFileViewer(file, name, composer, updateChangedFlags(changedFlags or 1))
            else -> officeFileViewer(file, name, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
