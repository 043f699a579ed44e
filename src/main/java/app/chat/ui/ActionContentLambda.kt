/*
 * Renders one of eighteen composables chosen by an integer code, passing each the same no-argument
 * callback. The code and callback are fixed when the object is built, and each call of invoke from
 * a composable context runs the branch again.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import app.almanac.detailTopBar
import app.fraud.ui.ConfirmDialog
import app.group.ui.DismissGroupButton
import app.main.ui.AppSecurityNoticeDialog
import app.main.ui.RealNameRequiredDialog
import app.main.ui.SecurityNoticeDialog
import app.moments.dateEntry
import app.moments.datePickerHeader
import app.moments.deleteButton
import app.moments.topBar
import app.moments.friends.MomentDetailTopBar
import app.profile.ui.AboutTitleBar
import app.profile.ui.ProfileTopBar
import app.profile.ui.addImageTile
import app.profile.ui.feedbackTopBar
import friends.ui.CameraPermissionContent
import friends.ui.blacklistTitleBar

/**
 * The type code picks the composable: 0 to 16 each map to one target, and any other value,
 * including a negative one, falls through to feedbackTopBar.
 */
internal class ActionContentLambda(
    private val type: Int,
    private val content: Function0<kotlin.Unit>
) {
    @Composable
    operator fun invoke() {
        // Only the callback is passed on, so every target must accept a single function parameter;
        // no other state reaches them from here.
        when (type) {
            0 -> mentionAllSelectItem(content)
            1 -> ConfirmDialog(content)
            2 -> blacklistTitleBar(content)
            3 -> CameraPermissionContent(content)
            4 -> DismissGroupButton(content)
            5 -> RealNameRequiredDialog(content)
            6 -> AppSecurityNoticeDialog(content)
            7 -> SecurityNoticeDialog(content)
            8 -> dateEntry(content)
            9 -> topBar(content)
            10 -> datePickerHeader(content)
            11 -> deleteButton(content)
            12 -> MomentDetailTopBar(content)
            13 -> detailTopBar(content)
            14 -> AboutTitleBar(content)
            15 -> ProfileTopBar(content)
            16 -> addImageTile(content)
            else -> feedbackTopBar(content)
        }
    }
}
