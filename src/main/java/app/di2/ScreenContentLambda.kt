/*
 * Composable function object that renders one fixed piece of screen content, chosen by contentY,
 * with the Composer it is invoked with. Ids 0 to 28 each map to a specific composable, with 2 and
 * 3 sharing one, and every other value falls back to the profile section gap. Every branch except
 * 6 passes charSeq or 1 through updateChangedFlags as the flags argument. Branch 6 instead uses
 * charSeq as a number shown in a Text.
 */
package app.di2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import app.core.AppUtils
import app.main.ui.SecurityNoticeDialogKt
import app.moments.friends.FriendsScreenKt
import app.profile.ui.AboutUsScreenKt
import app.profile.ui.RealNameAuthScreenKt
import app.profile.ui.SettingsScreenKt
import app.profile.ui.EditProfileScreenKt
import app.conversation.ui.ConversationListScreenKt
import chat.components.ImagePreviewDialogKt
import app.moments.MomentsComponents
import com.garvira.zone.app.moments.SimpleCreationScreenKt
import app.auth.brand.BrandRegisterContentKt
import app.launch.BrandLaunchScreenKt
import app.chat.ui.ChatScreenKt
import app.group.ui.GroupMembersScreenKt
import app.group.ui.GroupManagementScreenKt
import app.almanac.AlmanacDetailScreenKt
import app.almanac.AlmanacContent
import app.fraud.ui.FraudRiskNotice
import app.guard.UiUtils
import app.call.ui.ComposeUtils
import profile.brand.BrandProfileContent

class ScreenContentLambda(
    val charSeq: Int,
    val contentY: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * Both fields are fixed at construction, so one instance always renders the same content; a
     * different contentY needs a new instance.
     */
    override fun invoke(o: Composer, i: Int) {
        // Values outside 0 to 28, negative ones included, reach the else branch and render
        // profileSectionGap.
        when (contentY) {
            // charSeq or 1 sets the lowest bit before updateChangedFlags adjusts the flags. For
            // example, charSeq 6 becomes 7, and charSeq 7 stays 7.
            0 -> AppUtils.showLaunchScreen(o, updateChangedFlags(charSeq or 1))
            1 -> UiUtils.keepKeyboardFromLiftingBottomContent(o, updateChangedFlags(charSeq or 1))
            // Ids 2 and 3 render the same systemBarEffect, so they produce identical output.
            2, 3 -> BrandRegisterContentKt.systemBarEffect(o, updateChangedFlags(charSeq or 1))
            4 -> BrandRegisterContentKt.authTitle(o, updateChangedFlags(charSeq or 1))
            5 -> BrandRegisterContentKt.countryCodePrefix(o, updateChangedFlags(charSeq or 1))
            // Here charSeq is a value rather than flags: ComposeUtils.concat joins it between the
            // two literal strings to form the Text.
            6 -> {
                val title: @Composable () -> Unit = {
                    Text(text = ComposeUtils.concat("已选 ", charSeq, " 条"))
                }
                // A composable lambda compiles to a (Composer, Int) function, so it runs with this composer.
                @Suppress("UNCHECKED_CAST")
                val render = title as (Composer, Int) -> Unit
                // Unlike the other branches, this passes the incoming Int unchanged rather than a
                // value derived from charSeq.
                render(o, i)
            }
            7 -> ChatScreenKt.forwardLoadingDialog(o, updateChangedFlags(charSeq or 1))
            8 -> ImagePreviewDialogKt.ImagePreviewSystemBars(o, updateChangedFlags(charSeq or 1))
            9 -> FraudRiskNotice.WarningIcon(o, updateChangedFlags(charSeq or 1))
            10 -> ConversationListScreenKt.officialBadge(o, updateChangedFlags(charSeq or 1))
            11 -> GroupManagementScreenKt.ManagementDivider(o, updateChangedFlags(charSeq or 1))
            12 -> GroupMembersScreenKt.MemberSelectionDivider(o, updateChangedFlags(charSeq or 1))
            13 -> BrandLaunchScreenKt.BrandLaunchScreen(o, updateChangedFlags(charSeq or 1))
            14 -> SecurityNoticeDialogKt.ConfigureDialogWindow(o, updateChangedFlags(charSeq or 1))
            15 -> SecurityNoticeDialogKt.SecurityTipsPanel(o, updateChangedFlags(charSeq or 1))
            16 -> SimpleCreationScreenKt.weekHeader(o, updateChangedFlags(charSeq or 1))
            17 -> MomentsComponents.chevronIcon(o, updateChangedFlags(charSeq or 1))
            18 -> FriendsScreenKt.emptyMomentContent(o, updateChangedFlags(charSeq or 1))
            19 -> FriendsScreenKt.emptyFriendsContent(o, updateChangedFlags(charSeq or 1))
            20 -> FriendsScreenKt.MyMomentsEmpty(o, updateChangedFlags(charSeq or 1))
            21 -> AlmanacContent.horizontalDivider(o, updateChangedFlags(charSeq or 1))
            22 -> AlmanacContent.verticalDivider(o, updateChangedFlags(charSeq or 1))
            23 -> AlmanacDetailScreenKt.yiJiSection(o, updateChangedFlags(charSeq or 1))
            24 -> AboutUsScreenKt.AboutDivider(o, updateChangedFlags(charSeq or 1))
            25 -> EditProfileScreenKt.ArrowIcon(o, updateChangedFlags(charSeq or 1))
            26 -> EditProfileScreenKt.MiniQrIcon(o, updateChangedFlags(charSeq or 1))
            27 -> RealNameAuthScreenKt.RealNameSystemBars(o, updateChangedFlags(charSeq or 1))
            28 -> SettingsScreenKt.settingsDivider(o, updateChangedFlags(charSeq or 1))
            else -> BrandProfileContent.profileSectionGap(o, updateChangedFlags(charSeq or 1))
        }
    }
}
