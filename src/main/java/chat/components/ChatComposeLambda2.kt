@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package chat.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.almanac.yiJiSection
import app.conversation.ui.highlightedSearchText
import app.moments.MomentsComponents
import friends.ui.detailInfoRow

// Restart lambda that re-invokes one of several composables taking two strings, selected by kind,
// with the changed flags captured at the original call (updateChangedFlags is internal to the runtime).
class ChatComposeLambda2(
    val label: String,
    val value: String,
    val changedFlags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is ignored. The flags captured at the original call are reused
     * with bit 0 set, which forces the callee to recompose instead of skipping.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Kinds 1 and 2 call the same function. Any kind other than 0 to 4 falls through to
        // yiJiSection.
        when (kind) {
            0 -> SearchResultComponents.HighlightedText(label, value, composer, updateChangedFlags(changedFlags or 1))
            1 -> highlightedSearchText(label, value, composer, updateChangedFlags(changedFlags or 1))
            2 -> highlightedSearchText(label, value, composer, updateChangedFlags(changedFlags or 1))
            3 -> detailInfoRow(label, value, composer, updateChangedFlags(changedFlags or 1))
            4 -> MomentsComponents.meetingInfoRow(label, value, composer, updateChangedFlags(changedFlags or 1))
            else -> yiJiSection(label, value, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
