/*
 * Exposes the view model's clearError as a plain no-argument function reference.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel

private fun ClearErrorRef(viewModel: GroupJoinRequestsViewModel): () -> Unit = viewModel::clearError
