/*
 * Ignores the requested class and builds a view model chosen by kind: AppColors for 0, and
 * FavoritesUiState for any other value.
 */
package presentation.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.callbacks.FavoritesUiState

class ViewModelFactory(private val kind: Int) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when (kind) {
            0 -> AppColors()
            else -> FavoritesUiState()
        } as T
}
