/*
 * Lays out a real-name verification screen inside a BoxWithConstraints: a header banner, a form
 * card that overlaps the banner's lower edge, a notice under the card, and a snackbar while the UI
 * state holds a message. Every size and offset is scaled from a 750-unit design width to the box's
 * real maxWidth, and the header height follows the logo painter's aspect ratio. Field edits go
 * through RealNameFieldUpdater with the view model and that field's state, and submit calls
 * viewModel.submit().
 */
package app.profile.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel

@Composable
fun BoxWithConstraintsScope.RealNameAuthBoxContent(
    logoPainter: Painter?,
    bannerColor: Color,
    nameInput: MutableState<String>,
    viewModel: RealNameAuthViewModel,
    idNumberInput: MutableState<String>,
    uiState: State<RealNameAuthUiState>
) {
    // All sizes are laid out against a 750-unit-wide design canvas.
    val designWidth = 750f
    // On a 375 dp wide box scale is 0.5, so the 560-unit card becomes 280 dp tall.
    val scale = maxWidth.value / designWidth
    var sourceRatio = 1.5f
    var sourceHeightPx = 500f
    var hasIntrinsicSize = false
    // The 1.5 ratio and 500 height stay in use when there is no painter or its intrinsic size is
    // infinite, NaN or not positive.
    if (logoPainter != null) {
        val size = logoPainter.intrinsicSize
        val width = size.width
        if (!width.isInfinite() && !width.isNaN() && !size.height.isInfinite() && !size.height.isNaN() && size.width > 0.0f && size.height > 0.0f) {
            hasIntrinsicSize = true
            sourceHeightPx = size.height
            sourceRatio = size.width / size.height
        }
    }
    // With the default 1.5 ratio, a 375 dp width gives a 250 dp header.
    val headerHeightDp = (maxWidth.value / sourceRatio).dp
    // Only source height above 500 counts, and half of it shifts the background: a 600 px logo
    // gives 100, then 50 units times scale.
    val bannerOverflowPx = (sourceHeightPx - 500.0f).coerceAtLeast(0.0f)
    val bannerHeightPaddingDp = (bannerOverflowPx / 2.0f * scale).dp
    var overviewSpreadDp = 0.dp
    // The 4-unit bottom strip is added only for a measured logo no taller than 500.
    if (!hasIntrinsicSize || sourceHeightPx > 500.0f) {
        overviewSpreadDp = 0.dp
    } else {
        overviewSpreadDp = (4.0f * scale).dp
    }
    // The card starts 70 units above the header's bottom, clamped so it never goes above the box
    // top.
    val formTopDp = (headerHeightDp - (70.0f * scale).dp).coerceAtLeast(0.dp)
    // The notice begins 27 units below the card's bottom edge.
    val infoTopDp = (formTopDp + (560.0f * scale).dp) + (27.0f * scale).dp

    val bannerModifier = Modifier.fillMaxWidth().height(headerHeightDp)
        .align(Alignment.TopCenter)
    RealNameAuthHeader(
        backgroundPainter = logoPainter,
        backgroundColor = bannerColor,
        backgroundOffsetY = bannerHeightPaddingDp,
        fallbackBottomHeight = overviewSpreadDp,
        modifier = bannerModifier
    )

    val formModifier = Modifier.padding(start = (38.0f * scale).dp, end = (20.0f * scale).dp)
        .fillMaxWidth()
        .height((560.0f * scale).dp)
        .offset(x = 0.dp, y = formTopDp)
        .align(Alignment.TopCenter)
    RealNameAuthFormCard(
        nameInput = nameInput.value,
        idNumberInput = idNumberInput.value,
        uiState = uiState.value,
        onNameChange = RealNameFieldUpdater(viewModel, nameInput, 0),
        onIdNumberChange = RealNameFieldUpdater(viewModel, idNumberInput, 1),
        onSubmit = { viewModel.submit() },
        modifier = formModifier
    )

    val noticeModifier = Modifier.padding(start = (38.0f * scale).dp, end = (20.0f * scale).dp)
        .fillMaxWidth()
        .offset(x = 0.dp, y = infoTopDp)
        .align(Alignment.TopCenter)
    RealNameAuthNotice(modifier = noticeModifier)

    val msg = uiState.value.message
    if (msg != null) {
        Snackbar(
            modifier = Modifier.align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(16.dp),
            content = { Text(text = msg) }
        )
    }
}
