/*
 * Lays out a group profile page: a padded full-size column with a top spacer and a white card that
 * holds the group nickname row and the description row.
 */
package app.conversation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.call.ui.ComposeUtils

@Composable
fun GroupProfilePageLambda(paddingValues: PaddingValues, groupName: String, isAdmin: Boolean, onEditName: () -> Unit, description: String?, onEditDescription: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().padding(paddingValues).background(backgroundColor), verticalArrangement = Arrangement.Top) {
        ComposeUtils.spacer(4, Modifier)
        Column(modifier = Modifier.fillMaxWidth().background(Color.White), verticalArrangement = Arrangement.Top) {
            // For non-admins null is passed in place of the edit handler, here and in the next
            // row.
            groupProfileRow("群昵称", groupName, if (isAdmin) onEditName else null, true)
            // A null or blank description, such as "  ", is replaced by a fixed placeholder
            // string.
            groupProfileDescriptionRow(description?.takeIf { it.isNotBlank() } ?: "群主很懒，还没有群简介", if (isAdmin) onEditDescription else null)
        }
    }
}
