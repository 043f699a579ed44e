package com.garvira.zone.app.chat.actions

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/** The bottom bar's actions handed to the attachment panel: picking a file with the system picker. */
class ChatActionController(private val fileLauncher: ManagedActivityResultLauncher<String, Uri?>) {
    fun pickFile() = fileLauncher.launch("*/*")
}
