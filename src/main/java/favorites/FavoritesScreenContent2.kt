/*
 * Renders the favorites screen as a Compose lambda. It builds a Scaffold whose top bar comes from
 * ScreenContentLambda with the back callback, whose background is the surface color, and whose
 * body is FavoritesScreenContent built from the same data, states and view model.
 */
package favorites

import android.content.Context
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.auth.brand.ScreenContentLambda
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel

class FavoritesScreenContent2(  private val onBackClick: () -> Unit,

   private val favorites: List<Favorite>,

   private val isLoading: Boolean,

   private val context: Context,

   private val onFavoriteClick: (Favorite) -> Unit,

   private val viewModel: FavoritesViewModel,

   private val uiState: State<FavoritesUiState>,

   private val showFilter: MutableState<Boolean>,

   private val selectedFilter: MutableState<ActionModel>,

   private val confirmState: MutableState<Favorite?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The selected filter is passed to FavoritesScreenContent before the show-filter flag, the
        // reverse of their order in this class's constructor.
        Scaffold(
            topBar = ScreenContentLambda(6, onBackClick),
            containerColor = SurfaceColor,
            content = FavoritesScreenContent(
                favorites, isLoading, context, onFavoriteClick, viewModel, uiState,
                selectedFilter, showFilter, confirmState
            )
        )
    }
}
