/*
 * Immutable snapshot of the favorites screen: the list, loading flags, paging position and an
 * optional error message.
 */
package favorites

import com.garvira.zone.app.domain.model.Favorite

data class FavoritesUiState(
    val favorites: List<Favorite>,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val hasMore: Boolean,
    val page: Int,
    val error: String?
)
