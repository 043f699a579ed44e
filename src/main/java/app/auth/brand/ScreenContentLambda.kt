/*
 * Picks one composable body from a fixed table keyed by screenIndex and supplies it as the
 * function this object delegates to, so calling the object with a Composer and change flags draws
 * that body. The when runs once, during construction, so each instance keeps the same content for
 * its whole life. Every branch captures the same onClick, as a back handler for top bars or as a
 * click handler for buttons. Indices 0 to 25 each have their own branch, and any other value,
 * negative ones included, falls to the last top bar.
 */
package app.auth.brand

import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import app.chat.ui.ComposeSingletons
import app.chat.ui.onSurfaceColor
import app.fraud.ui.TopBar
import app.moments.MeetingTopBar
import app.moments.friends.ComposableSingletons
import app.moments.friends.MomentDetailTopBar
import app.conversation.ui.titleColor
import app.profile.ui.titleColor as settingsTitleColor
import app.profile.ui.whiteColor
import app.profile.ui.primaryColor
import app.profile.ui.BirthdayPicker
import app.profile.ui.DeactivateAccountButtonContent
import app.ui.bar.BrandTopBarIconContent
import app.group.ui.DesignTitleBar
import chat.components.ChatSearchIconContent
import favorites.MutedColor
import friends.ui.MyQrCardButtonContent
import friends.ui.blacklistTitleBar

// Top bar or dialog button content of a screen, chosen by screenIndex.
// A composable lambda is compiled to a (Composer, Int) -> Unit, hence the cast.
class ScreenContentLambda(
    @JvmField val screenIndex : Int,
    @JvmField val onClick : (() -> Unit)?,
    ) : (Composer, Int) -> Unit by (when (screenIndex) {
    /**
     * Top bar branches like this one pass onClick straight through as onBack, so a null onClick
     * reaches the top bar unchanged.
     */
    0 -> @Composable {
TopBar(
title = "忘记密码",
onBack = onClick
)
 }

    1 -> @Composable {
TopBar(
title = "查看聊天记录",
onBack = onClick,
titleColor = onSurfaceColor
)
 }

    /**
     * Button branches force onClick to be non-null when the content is composed, so an instance
     * built with this index and a null onClick throws then rather than at construction.
     */
    2 -> @Composable {
IconButton(
onClick = onClick!!,
content = ComposeSingletons.chatTopBarIcon
)
 }

    3 -> @Composable {
IconButton(
onClick = onClick!!,
content = ChatSearchIconContent.searchBarIcon
)
 }

    /**
     * Unlike the other button branches, a null onClick here composes nothing instead of failing.
     */
    4 -> @Composable {
onClick?.let { clickListener ->
IconButton(
onClick = clickListener,
content = BrandTopBarIconContent.topBarIcon
)
}
 }

    5 -> @Composable {
TopBar(
title = "群资料",
onBack = onClick,
titleColor = titleColor
)
 }

    6 -> @Composable {
TopBar(
title = "我的收藏",
onBack = onClick,
titleColor = MutedColor
)
 }

    7 -> @Composable {
TopBar(
title = "添加好友",
onBack = onClick,
titleColor = Color(0xFF222222)
)
 }

    /**
     * This TextButton has the same non-null onClick precondition as the icon buttons at indices 2
     * and 3.
     */
    8 -> @Composable {
TextButton(
onClick = onClick!!,
content = MyQrCardButtonContent.buttonText
)
 }

    9 -> @Composable {
blacklistTitleBar(
onBack = onClick
)
 }

    10 -> @Composable {
DesignTitleBar(
title = "群组管理",
onBack = onClick
)
 }

    11 -> @Composable {
MeetingTopBar(
title = "工作台",
onBack = onClick
)
 }

    12 -> @Composable {
MeetingTopBar(
title = "会议发布",
onBack = onClick
)
 }

    /**
     * Indices 13 and 14 take their confirm and dismiss texts from the same singleton holder, and
     * both need a non-null onClick.
     */
    13 -> @Composable {
TextButton(
onClick = onClick!!,
content = ComposableSingletons.deleteDialogConfirmText
)
 }

    14 -> @Composable {
TextButton(
onClick = onClick!!,
content = ComposableSingletons.deleteDialogDismissText
)
 }

    15 -> @Composable {
MomentDetailTopBar(
onBack = onClick
)
 }

    16 -> @Composable {
TextButton(
onClick = onClick!!,
content = ComposableSingletons.publishButtonText
)
 }

    17 -> @Composable {
TopBar(
title = "修改密码",
onBack = onClick,
titleColor = primaryColor
)
 }

    18 -> @Composable {
TextButton(
onClick = onClick!!,
content = BirthdayPicker.birthdayDialogButtonText
)
 }

    19 -> @Composable {
TextButton(
onClick = onClick!!,
content = BirthdayPicker.qrCardDialogButtonText
)
 }

    20 -> @Composable {
TopBar(
title = "登录日志",
onBack = onClick
)
 }

    21 -> @Composable {
TopBar(
title = "通知设置",
onBack = onClick
)
 }

    22 -> @Composable {
TopBar(
title = "隐私设置",
onBack = onClick
)
 }

    23 -> @Composable {
TextButton(
onClick = onClick!!,
content = DeactivateAccountButtonContent.buttonText
)
 }

    /**
     * This is the only branch that also sets bg, and its title color comes from the aliased
     * profile import, not the conversation titleColor used at index 5.
     */
    24 -> @Composable {
TopBar(
title = "设置",
onBack = onClick,
bg = whiteColor,
titleColor = settingsTitleColor
)
 }

    25 -> @Composable {
TopBar(
title = "青少年模式",
onBack = onClick
)
 }

    else -> @Composable {
// Reached for any index outside 0 to 25, so an out-of-range index still composes a top bar instead
// of failing.
TopBar(
title = "通知详情",
onBack = onClick
)
 }
} as (Composer, Int) -> Unit)
