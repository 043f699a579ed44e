package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

// Drops duplicate picks, keeps at most 9 and forwards them only when something is left.
internal fun mediaListHandler(
    viewModel: FriendsViewModel,
    onMediaPicked: (List<PublishMedia>) -> Unit,
): (List<PublishMedia>) -> Unit = { media ->
    val picked = media.distinctBy { it.uri }.take(9)
    if (picked.isNotEmpty()) {
        // Runs before the callback and never for an empty list; distinctBy keeps each uri's first
        // pick.
        viewModel.clearDraft()
        onMediaPicked(picked)
    }
}
