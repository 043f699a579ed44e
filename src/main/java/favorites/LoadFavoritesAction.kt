/*
 * Loads page 1 of favorites into the view model's UI state. It first sets the loading flag and
 * clears any old error, then stores either the list or an error message.
 */
package favorites

import logging.AppLogger
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import kotlinx.coroutines.flow.update

suspend fun loadFavorites(viewModel: FavoritesViewModel) {
        viewModel.mutableUiState.update { it.copy(isLoading = true, error = null) }

        val pg = 1
        viewModel.getFavoritesUseCase(pg).fold(
            onSuccess = { favorites ->
                viewModel.mutableUiState.update {
                    // The fetched page replaces the old list. Returning 20 or more items sets
                    // hasMore, e.g. 20 items gives true and 19 gives false.
                    it.copy(
                        isLoading = false,
                        favorites = favorites,
                        hasMore = favorites.size >= 20,
                        page = pg
                    )
                }
            },
            onFailure = { e ->
                AppLogger.e(e, "[FavVM] Failed to load favorites")
                viewModel.mutableUiState.update { it.copy(isLoading = false, error = "加载收藏失败: ${e.message}") }
            }
        )
    }
