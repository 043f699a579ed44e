/*
 * Renders one of twenty-one composables chosen by an integer code, passing each the same text
 * string. The code and text are fixed when the object is built, and each call of invoke from a
 * composable context runs the branch again.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import app.conversation.ui.SectionHeader
import app.fraud.ui.PrivacyParagraph
import app.fraud.ui.PrivacySectionTitle
import app.group.ui.GroupMemberSectionHeaderText
import app.group.ui.InviteSectionHeader
import app.group.ui.LetterSectionHeader
import app.group.ui.RoleSectionHeader
import app.group.ui.TransferSectionHeader
import app.moments.DailyReportDetailHeader
import app.moments.EmptyMeetingState
import app.moments.requiredLabel
import app.moments.friends.momentYearRow
import app.profile.ui.SignatureEntry
import app.profile.ui.TeenagerRule
import app.profile.ui.qrAvatar
import chat.components.errorContent
import chat.components.fileSummary
import chat.components.fileTypeBadge
import friends.ui.ButtonLabel

/**
 * Codes 0 to 19 each map to one target, and any other value, including a negative one, falls
 * through to SignatureEntry.
 */
internal class ScreenContentLambda2(
    private val type: Int,
    private val text: String
) {
    @Composable
    operator fun invoke() {
        // Only the text is passed on, so every target must take a single String argument; nothing
        // else reaches them from here.
        when (type) {
            0 -> groupMuteNotice(text)
            1 -> mentionSectionHeader(text)
            2 -> errorContent(text)
            3 -> fileSummary(text)
            4 -> fileTypeBadge(text)
            5 -> PrivacyParagraph(text)
            6 -> PrivacySectionTitle(text)
            7 -> SectionHeader(text)
            8 -> ButtonLabel(text)
            9 -> GroupMemberSectionHeaderText(text)
            10 -> LetterSectionHeader(text)
            11 -> RoleSectionHeader(text)
            12 -> TransferSectionHeader(text)
            13 -> InviteSectionHeader(text)
            14 -> DailyReportDetailHeader(text)
            15 -> EmptyMeetingState(text)
            16 -> requiredLabel(text)
            17 -> momentYearRow(text)
            18 -> qrAvatar(text)
            19 -> TeenagerRule(text)
            else -> SignatureEntry(text)
        }
    }
}
