/*
 * Fills a LazyColumn scope with one row per favorite. Row clicks go to the caller's callback,
 * while long clicks and delete requests are written into shared mutable states the caller holds.
 * When the UI state reports more pages and the filter is All, a load-more row is appended that
 * asks the view model to load favorites.
 */
package favorites

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel

class FavoritesListContent(  private val context: Context,

   private val selectedState: MutableState<Long?>,

   private val pendingDeleteState: MutableState<Favorite?>,

   private val filterState: MutableState<ActionModel>,

   private val uiState: State<FavoritesUiState>,

   private val viewModel: FavoritesViewModel,

   private val favorites: List<Favorite>,

   private val onFavoriteClick: (Favorite) -> Unit,

   private val isLoading: Boolean) : Function1<LazyListScope, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(LazyColumn: LazyListScope) {
        // Rows are keyed by favorite id, so ids must be unique within the list. Every row gets a
        // null content type.
        LazyColumn.items(
            items = favorites,
            key = FavoriteSelector.idSelector as (Favorite) -> Any,
            contentType = FavoriteSelector.nullSelector
        ) { favorite ->
            val typeName = favorite.type.name.lowercase().replaceFirstChar { it.uppercase() }
            // A favorite without a name falls back to its capitalized type name, e.g. type IMAGE
            // shows as Image.
            val displayName = favorite.name ?: typeName

            FavoriteItem(
                favorite = favorite,
                typeName = typeName,
                displayName = displayName,
                onClick = {
                    onFavoriteClick(favorite)
                },
                onLongClick = {
                    selectedState.value = favorite.id
                },
                onDelete = {
                    pendingDeleteState.value = favorite
                }
            )
        }
        // Under any filter other than All, no load-more row appears even when hasMore is true.
        val hasMore = uiState.value.hasMore
        val showsAll = filterState.value == ActionModel.All
        if (hasMore && showsAll) {
            LazyColumn.item {
                LoadMoreButton(
                    isLoading = uiState.value.isLoadingMore,
                    onClick = { viewModel.loadFavorites() }
                )
            }
        }
    }
}
