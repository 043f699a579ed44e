/*
 * Draws the meetings screen body: a full-size box that handles pull-to-refresh gestures,
 * containing a lazy column of meeting rows and a refresh indicator pinned to the top center. The
 * list content comes from MeetingListContent, which is built from the meetings, user, callbacks
 * and flags. It is cached with remember, so recomposition reuses it until one of those inputs
 * changes. The indicator follows the refreshing flag and takes its color from app resources when
 * an application context is available.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.User
import com.jiexinmishi.securechat.R
import androidx.core.content.ContextCompat

/**
 * The opt-in is required because pullRefresh and PullRefreshIndicator are experimental Material
 * APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class MeetingsPullRefreshContent(
    private val pullRefreshState: PullRefreshState,
    private val listState: LazyListState,
    private val meetings: List<Meeting>,
    private val refreshing: Boolean,
    private val user: User?,
    private val onMeetingClick: (Meeting) -> Unit,
    private val onActionClick: (Meeting, Boolean) -> Unit,
    private val timestamp2: Long?,
    private val showEmptyState: Boolean,
    private val isEditable2: Boolean,
    private val refreshTrigger2: MutableState<Long?>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The background comes before the padding, so it fills the whole box. The padding comes
        // before pullRefresh, so only the inset region responds to the gesture.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MomentsComponents.ScreenBackground)
                .padding(paddingValues)
                .pullRefresh(pullRefreshState)
        ) {
            // The list content is rebuilt only when one of its inputs changes
            val items = remember(
                meetings,
                refreshing,
                user,
                onMeetingClick,
                onActionClick,
                timestamp2,
                showEmptyState,
                isEditable2
            ) {
                // refreshTrigger2 is passed in but is not a remember key, so replacing it with
                // another MutableState instance leaves the earlier one inside the cached content.
                MeetingListContent(
                    meetings,
                    refreshing,
                    user,
                    onMeetingClick,
                    onActionClick,
                    timestamp2,
                    refreshTrigger2,
                    showEmptyState,
                    isEditable2
                )
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = items
            )
            val context = AppContextHolder.appContext
            // Without an application context the default brand colors are used
            val brandColors: AppBrandColors = if (context == null) {
                AppColors.brandColors
            } else {
                // Only the primary color from this set is used below, as the indicator's content
                // color.
                AppBrandColors(
                    Color(ContextCompat.getColor(context, R.color.brand_primary)),
                    Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                    Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                )
            }
            // It is placed after the LazyColumn in the Box, so it draws on top of the list.
            PullRefreshIndicator(
                refreshing,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                backgroundColor = Color.White,
                contentColor = brandColors.primaryColor
            )
        }
    }
}
