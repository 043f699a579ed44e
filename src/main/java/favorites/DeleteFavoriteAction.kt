/*
 * Asks the view model's delete use case to remove one favorite by id. On success it logs and drops
 * that favorite from the shared UI state. On failure it logs the error and stores an error message
 * in the state.
 */
package favorites

import logging.AppLogger
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import kotlinx.coroutines.flow.update

suspend fun deleteFavorite(viewModel: FavoritesViewModel, favoriteId: Long) {
        viewModel.deleteFavoriteUseCase(favoriteId).fold(
            onSuccess = {
                AppLogger.i("[FavVM] Favorite deleted: $favoriteId")
                viewModel.mutableUiState.update {
                    // Each entry with the deleted id is removed. An id not in the list leaves the
                    // list unchanged.
                    it.copy(
                        favorites = it.favorites.filter { favorite -> favorite.id != favoriteId }
                    )
                }
            },
            onFailure = { e ->
                AppLogger.e(e, "[FavVM] Failed to delete favorite")
                viewModel.mutableUiState.update { it.copy(error = "删除失败: ${e.message}") }
            }
        )
    }
