/*
 * Wraps UserQrScreenContent in a full-size box inset by the given padding and by the status and
 * navigation bars, passing its other arguments straight through.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.garvira.zone.app.domain.model.User

import kotlinx.coroutines.CoroutineScope

@Composable
 fun UserQrScreenContent2(
    onBackClick: () -> Unit,
    onAction: () -> Unit,
    qrBitmap: Bitmap,
    subtitle: String,
    uiState: CoroutineScope,
    user: User,
    context: Context,
    paddingValues: PaddingValues
) {
    // The given padding is applied before the system-bar insets, so both offsets add up.
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().padding(paddingValues).statusBarsPadding().navigationBarsPadding()
    ) {
        // onAction is wired in as the share click, and the uiState scope is handed over as
        // galleryHelper.
        UserQrScreenContent(
            user = user,
            qrBitmap = qrBitmap,
            subtitle = subtitle,
            context = context,
            onBackClick = onBackClick,
            onShareClick = onAction,
            galleryHelper = uiState
        )
    }
}
