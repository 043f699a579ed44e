/*
 * Wraps a call to GroupDetailScreenKt.announcementDialog as a composable function value, holding
 * its arguments so a Composer can run it later.
 */
package app.group.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.garvira.zone.app.presentation.group.GroupViewModel

class GroupContentLambda(
    private val title: String,
    private val enabled: Boolean,
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, ignored: Int): Unit {
        // The incoming int is ignored; the stored changedFlags get their lowest bit set before
        // passing through updateChangedFlags.
        GroupDetailScreenKt.announcementDialog(title, enabled, viewModel, groupId, onAction, composer, updateChangedFlags(changedFlags or 1))
    }
}
