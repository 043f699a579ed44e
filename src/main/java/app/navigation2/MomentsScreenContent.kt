package app.navigation2

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import app.moments.MediaType2
import app.moments.MomentPublishMedia
import app.moments.publishMomentScreen
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * Destination content that builds the media list handed over through the
 * previous back stack entry's SavedStateHandle and shows the moment publish screen.
 */
class MomentsScreenContent(
    private val navController: NavController
) : DestinationContent {
    
    /**
     * Participants come from this entry's saved state, media from the previous entry's. The
     * participant flows keep recomposing as those keys change, while media is read once.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The view model is scoped to the back stack entry returned by the controller
        val viewModelStoreOwner = remember(entry) { navController.getBackStackEntry("home") }
        val viewModel: MomentsViewModel = hiltViewModel(viewModelStoreOwner)
        
        // Collect participant data from savedStateHandle
        val participantIds = entry.savedStateHandle.getStateFlow(
            "meeting_participant_ids",
            longArrayOf()
        ).collectAsState()
        
        // Both participant flows default to empty, so the screen can render before any participant
        // is handed over.
        val participantNames = entry.savedStateHandle.getStateFlow(
            "meeting_participant_names",
            arrayListOf<String>()
        ).collectAsState()
        
        // Extract media from previous back stack entry
        val previousSavedState = navController.previousBackStackEntry?.savedStateHandle
        
        // The value is saved per entry, so removing the key in the effect below does not
        // empty the list already captured, even when the screen is recreated.
        val mediaUris = rememberSaveable(entry) {
            previousSavedState?.get<ArrayList<String>>("moment_publish_media_uris") ?: arrayListOf()
        }
        
        // Types are paired with URIs by index, not by any key.
        val mediaTypes = rememberSaveable(entry) {
            previousSavedState?.get<ArrayList<String>>("moment_publish_media_types") ?: arrayListOf()
        }
        
        // Parse media list, unknown types fall back to images
        val mediaList = remember(mediaUris, mediaTypes) {
            // A missing type entry or a name outside MediaType2 makes valueOf throw, and the item
            // becomes IMAGE. For example, three URIs with types ["VIDEO"] give VIDEO, IMAGE,
            // IMAGE.
            mediaUris.mapIndexed { i, uriString ->
                val type = runCatching { MediaType2.valueOf(mediaTypes.getOrNull(i) ?: "") }
                    .getOrDefault(MediaType2.IMAGE)
                MomentPublishMedia(Uri.parse(uriString), type)
            }
        }
        
        // Drop the consumed media extras
        LaunchedEffect(entry) {
            // This runs after the first composition has already captured both lists. Later reads
            // of these keys find nothing, so the same media is not handed over twice.
            previousSavedState?.remove<ArrayList<String>>("moment_publish_media_uris")
            previousSavedState?.remove<ArrayList<String>>("moment_publish_media_types")
        }
        
        // Render the moments screen
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // The id array is copied into a new list on every recomposition.
            publishMomentScreen(
                mediaList = mediaList,
                participantIds = participantIds.value.toList(),
                participantNames = participantNames.value,
                onBack = remember(navController) { { navController.popBackStack(); Unit } },
                onPublished = remember(navController) { { navController.popBackStack(); Unit } },
                onPickParticipants = remember(navController) { { navController.navigate("meetings/participants/select") } },
                viewModel = viewModel
            )
        }
    }
}
