package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

// Drops duplicate picks, keeps at most 9 and forwards them only when something is left.
internal fun mediaListHandler(
    viewModel: FriendsViewModel,
    onMediaPicked: (List<MediaItem>) -> Unit,
): (List<MediaItem>) -> Unit = { media ->
    val picked = media.distinctBy { it.id }.take(9)
    if (picked.isNotEmpty()) {
        // Runs before the callback and never for an empty list; distinctBy keeps each id's first
        // pick.
        viewModel.onMediaSelected()
        onMediaPicked(picked)
    }
}
