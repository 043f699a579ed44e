package com.garvira.zone.app.presentation.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.usecase.favorite.DeleteFavoriteUseCase
import com.garvira.zone.app.domain.usecase.favorite.GetFavoritesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import favorites.FavoritesUiState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val getFavoritesUseCase: GetFavoritesUseCase,
    private val deleteFavoriteUseCase: DeleteFavoriteUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(FavoritesUiState(emptyList(), false, false, true))
    val uiState: StateFlow<FavoritesUiState> = _uiState.asStateFlow()

    init {
        // Initial load
        viewModelScope.launch {
            // Runs once per ViewModel instance. Nothing in this class loads the list again later.
            getFavoritesUseCase()
                .onSuccess { favorites ->
                    _uiState.update {
                        it.copy(
                            favorites = favorites,
                            isLoading = false
                        )
                    }
                }
                .onFailure {
                    // Failure sets no error field, so the screen sees the same empty list as a
                    // successful load with no favorites.
                    _uiState.update { it.copy(isLoading = false) }
                }
        }
    }
}
