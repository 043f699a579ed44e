/*
 * Renders two pieces of UI from one untyped State. ItemContent shows a group card with a divider.
 * RowContent shows a text label whose look depends on caseIndex. Each branch casts the state to
 * the type it expects.
 */
package app.group.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.moments.DailyReportUiState
import com.garvira.zone.app.domain.model.Group

internal class ActionButtonContent(
    private val state: State<*>,
    private val caseIndex: Int,
) {

    @Composable
    fun ItemContent(scope: LazyItemScope) {
        // The state must hold a non-null Group here. A null value fails the non-null assertion and
        // a different type fails the cast, so this must only be called with a group state.
        val group = (state.value as Group?)!!
        GroupInfoCard(group)
        HorizontalDivider()
    }

    @Composable
    fun RowContent(scope: RowScope) {
        // Case 1 reads GroupUiState and switches to the first color while isLoading is true. Any
        // other caseIndex reads DailyReportUiState and swaps the label while isSubmitting is true.
        when (caseIndex) {
            1 -> {
                Text(
                    text = "完成",
                    color = Color(if ((state.value as GroupUiState).isLoading) 0xFFB6B7BA else 0xFF333333),
                    fontSize = 18.sp,
                )
            }
            else -> {
                Text(
                    text = if ((state.value as DailyReportUiState).isSubmitting) "提交中..." else "提交",
                    fontSize = 16.sp,
                )
            }
        }
    }
}
