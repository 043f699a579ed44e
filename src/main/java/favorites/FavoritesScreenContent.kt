/*
 * Lays out the favorites screen inside a padded box: a tab row on top, then a spinner, an empty
 * placeholder or the lazy list, chosen from the loading flag and the item list. Over that content
 * it stacks an image preview dialog, a video player dialog and an error snackbar. Each one shows
 * only while its state holds a non-null value, and closing a dialog sets its state back to null.
 * The tab row writes the selected tab state, and the snackbar's close button asks the view model
 * to clear the error.
 */
package favorites

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import chat.components.ImagePreviewDialog
import chat.components.VideoPlayerDialog
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel

/**
 * Holds the screen's inputs; the preview, video and tab states are also handed to the list
 * content, so the list and these dialogs work on the same state objects.
 */
class FavoritesScreenContent(
    private val items: List<Favorite>,
    private val compact: Boolean,
    private val context: Context,
    private val onSelect: (Favorite) -> Unit,
    private val viewModel: FavoritesViewModel,
    private val uiState: State<FavoritesUiState>,
    private val selectedTab: MutableState<FavoriteTab>,
    private val imagePreview: MutableState<Pair<String, String>?>,
    private val videoUrl: MutableState<String?>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // These locals are the values used as remember keys and passed on to the list builder
        // below.
        val safeItems = items
        val isCompact = compact
        val appContext = context
        val onSelectFavorite = onSelect
        // SurfaceColor fills the whole padded area behind both the list and the overlays.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(SurfaceColor)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                // The tab row reads the current tab and writes the new choice straight into
                // selectedTab.
                FavoriteTabRow(
                    selectedTab = selectedTab.value,
                    onTabSelected = { selectedTab.value = it }
                )
                // Loading is checked first, so the spinner replaces even a non-empty list while
                // isLoading is true, and the empty placeholder appears only once loading is false.
                when {
                    uiState.value.isLoading -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = getBrandPrimary())
                        }
                    }
                    safeItems.isEmpty() -> {
                        EmptyFavoritesPlaceholder(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 88.dp)
                        )
                    }
                    else -> {
                        // The list builder is remembered, so it is rebuilt only when the items,
                        // the compact flag, the context, the selection callback, the view model or
                        // the uiState object change. The mutable states passed in are not keys, so
                        // a change to their values alone does not rebuild it.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                start = 15.dp,
                                top = 15.dp,
                                end = 15.dp,
                                bottom = 20.dp
                            ),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            content = remember(safeItems, isCompact, appContext, onSelectFavorite, viewModel, uiState) {
                                FavoritesListContent(
                                    context = appContext,
                                    imagePreview = imagePreview,
                                    videoUrl = videoUrl,
                                    selectedTab = selectedTab,
                                    uiState = uiState,
                                    viewModel = viewModel,
                                    items = safeItems,
                                    onSelect = onSelectFavorite,
                                    compact = isCompact
                                )
                            }
                        )
                    }
                }
            }

            // 图片预览对话框
            imagePreview.value?.let { (mediumUrl, originalUrl) ->
                ImagePreviewDialog(
                    mediumImageUrl = mediumUrl,
                    originalImageUrl = originalUrl,
                    onDismiss = { imagePreview.value = null }
                )
            }

            // 视频播放对话框
            videoUrl.value?.let { url ->
                VideoPlayerDialog(
                    videoUrl = url,
                    onDismiss = { videoUrl.value = null }
                )
            }

            // The snackbar is aligned to the bottom center of the outer box and stays while error
            // is non-null; its close button calls viewModel.clearError.
            uiState.value.error?.let { error ->
                Snackbar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp),
                    action = {
                        IconButton(onClick = { viewModel.clearError() }) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }
                    },
                    content = {
                        Text(text = error)
                    }
                )
            }
        }
    }
}
