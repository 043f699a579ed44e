/*
 * Draws the announcement-posting settings row with a divider below it inside a lazy list item; its
 * click handler wraps the shared announcementState, cast to MutableState<Any?>, together with the
 * argument 0.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class AnnouncementItem(
    private val announcementState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingItem(
            title = "发布公告",
            icon = Icons.Filled.Notifications,
            onClick = remember { @Suppress("UNCHECKED_CAST") StateSetterAction(announcementState as MutableState<Any?>, 0) },
        )
        HorizontalDivider()
    }
}
