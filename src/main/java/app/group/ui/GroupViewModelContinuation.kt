/*
 * Suspends until the view model's member refresh returns, always passing 0L.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel

internal suspend fun GroupViewModelContinuation(viewModel: GroupViewModel) = viewModel.refreshMembers(0L)
