package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.moments.MomentsScreen
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * 「workbench/meetings」：会议列表。MomentsViewModel 挂在 home 上，发起会议与会议详情共用同一个。
 */
class MeetingsScreenContent(private val navController: NavHostController) : DestinationContent {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val owner = remember(entry) { navController.getBackStackEntry("home") }
        val viewModel: MomentsViewModel = hiltViewModel(owner)
        MomentsScreen(
            onMeetingClick = { meetingId -> navController.navigate("moment_detail/$meetingId") },
            onPublish = { navController.navigate("moments/publish") },
            onBack = { navController.popBackStack() },
            viewModel = viewModel
        )
    }
}
