/*
 * Builds the group files screen's top bar with a fixed title, the given back callback and black
 * content colour. Its actions slot forwards every captured value except onBack to
 * GroupFilesTopBarActions, in the order that function's parameters take them.
 */
package app.group.ui

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.fraud.ui.TopBar
import app.ui.compose.ChatInputController
import com.garvira.zone.app.presentation.group.GroupViewModel

private class GroupFilesScreenLambda(
    private val onBack: () -> Unit,
    private val enabled: Boolean,
    private val colorScheme: ColorScheme,
    private val expandedState: MutableState<Boolean>,
    private val filesState: State<List<GroupFileAttachment>>,
    private val onItemClick: ChatInputController,
    private val onItemLongClick: ChatInputController,
    private val context: Context,
    private val viewModel: GroupViewModel,
    private val groupId: Long,
) : @Composable () -> Unit {
    /**
     * Passing expandedState and filesState as state holders, not as their current values, leaves
     * reading and writing them to GroupFilesTopBarActions. Each invocation builds a new actions
     * lambda around the same captured objects.
     */
    @Composable
    override fun invoke() { TopBar(
        "群文件",
        onBack = onBack,
        actions = {
            GroupFilesTopBarActions(
                enabled, colorScheme, expandedState, filesState, onItemClick, onItemLongClick, context, viewModel, groupId
            )
        },
        contentColor = Color.Black,
    ) }
}
