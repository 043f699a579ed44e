/*
 * Renders one favorite from a lazy list by looking it up by index and handing FavoriteItem its
 * selection flag and its click, media-click and delete callbacks.
 */
package favorites

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.navigation.ChatActionLambda
import app.ui.callbacks.CallbackLambda
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel

@Composable
fun LazyItemScope.FavoriteListItemContent(
    index: Int,
    items: List<Favorite>,
    isSelected: Boolean,
    context: Context,
    onItemClick: (Favorite) -> Unit,
    viewModel: FavoritesViewModel,
    menuExpandedState: MutableState<Boolean>,
    selectedIdState: MutableState<Long?>
) {
    // The index must lie within the bounds of items, otherwise this lookup throws.
    val favorite = items[index]
    // Each callback is remembered against its inputs, so recomposition reuses the same object
    // until one of those inputs changes. The media handler shares the caller's menu-expanded and
    // selected-id states.
    FavoriteItem(
        favorite = favorite,
        isSelected = isSelected,
        onClick = remember(context, onItemClick) { CallbackLambda(16, context, onItemClick) },
        onMediaClick = remember(context) { FavoriteMediaClickHandler(context, selectedIdState, menuExpandedState) },
        onDelete = remember(viewModel, favorite) { ChatActionLambda(20, viewModel, favorite) }
    )
}
