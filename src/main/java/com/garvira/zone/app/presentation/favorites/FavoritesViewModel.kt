/*
 * Keeps the favorites screen state in one StateFlow that starts empty and loading. Construction
 * launches a fetch through getFavoritesUseCase that stores the list and clears the loading flag,
 * or stores an error message instead. Reload, paging and delete are handed off to separate helpers
 * that receive this view model itself. Its use cases and mutableUiState are internal, so those
 * helpers in the same module can reach them.
 */
package com.garvira.zone.app.presentation.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.usecase.favorite.DeleteFavoriteUseCase
import com.garvira.zone.app.domain.usecase.favorite.GetFavoritesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import com.garvira.zone.app.domain.model.Favorite
import favorites.FavoritesUiState
import favorites.LoadMoreFunction
import favorites.deleteFavorite as deleteFavoriteAction
import favorites.loadFavorites as loadFavoritesAction
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    internal val getFavoritesUseCase: GetFavoritesUseCase,
    internal val deleteFavoriteUseCase: DeleteFavoriteUseCase
) : ViewModel() {

    /**
     * Built positionally; every later change goes through update and copy, so collectors always
     * receive a whole new snapshot.
     */
    internal val mutableUiState = MutableStateFlow(FavoritesUiState(emptyList(), false, false, true, 1, null))
    val uiState: StateFlow<FavoritesUiState> = mutableUiState.asStateFlow()

    init {
        // Initial load
        viewModelScope.launch {
            getFavoritesUseCase()
                .onSuccess { favorites ->
                    mutableUiState.update {
                        it.copy(
                            favorites = favorites,
                            isLoading = false,
                            hasMore = favorites.size >= 20
                        )
                    }
                }
                .onFailure { e ->
                    // Failure sets the error field, so the screen can tell it apart from a
                    // successful load with no favorites.
                    mutableUiState.update { it.copy(isLoading = false, error = "加载收藏失败: ${e.message}") }
                }
        }
    }

    /** 重新加载第 1 页 */
    fun loadFavorites() {
        viewModelScope.launch { loadFavoritesAction(this@FavoritesViewModel) }
    }

    /** 加载下一页（见 LoadMoreFunction） */
    fun loadMore() {
        // Unlike reload and delete, no coroutine is launched here; the helper is invoked directly
        // on the caller's thread.
        LoadMoreFunction(this).invoke()
    }

    fun deleteFavorite(favorite: Favorite) {
        // Only the favorite's id is handed to the delete helper.
        viewModelScope.launch { deleteFavoriteAction(this@FavoritesViewModel, favorite.id) }
    }

    fun clearError() {
        // Touches only the error field, so a list already shown stays on screen after the message
        // is dismissed.
        mutableUiState.update { it.copy(error = null) }
    }
}
