/*
 * Builds the app's top bars on BrandAppTopBar. TopBar turns a plain title into AppBarTitleText in
 * the content color and passes everything else to TopBarScaffold. TopBarScaffold wraps the back
 * handler in a LifecycleAwareAction before handing it on. That action is built from the lifecycle
 * owner, a remembered coroutine scope, a pending flag and a State holding the latest handler.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.bar.BrandAppTopBar
import app.ui.lifecycle.LifecycleAwareAction

/**
 * Its color is Unspecified, so a color set by another style or argument takes effect when merged
 * with it.
 */
val titleTextStyle = TextStyle(
    color = Color.Unspecified,
    fontSize = 18.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 24.sp
)

@Composable
fun TopBarScaffold(
    titleContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = @Composable {},
    containerColor: Color = Color.White,
    contentColor: Color = Color(0xFF222222),
    windowInsets: WindowInsets = WindowInsets.statusBars,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // The remembered action is keyed on this State object, not on the lambda. A new onBackClick
    // lambda is therefore seen through the State without rebuilding the action.
    val latestOnBackClick = androidx.compose.runtime.rememberUpdatedState(onBackClick)
    // Starts false. The same state object is passed to every action built here, so it survives a
    // rebuild caused by a new lifecycleOwner or scope.
    val onBackPending = remember { androidx.compose.runtime.mutableStateOf(false) }
    // The back action only exists when a handler was given.
    val onBackWithLifecycle = onBackClick?.let {
        // This remember runs only while onBackClick is non-null. The action is rebuilt when the
        // lifecycle owner or scope changes.
        remember(lifecycleOwner, latestOnBackClick, scope) {
            LifecycleAwareAction(lifecycleOwner, scope, onBackPending, latestOnBackClick, 1)
        }
    }
    // When onBackClick is null, onBackWithLifecycle is null too, so BrandAppTopBar receives no
    // back action.
    BrandAppTopBar(
        titleContent = titleContent,
        modifier = modifier,
        onBackClick = onBackWithLifecycle,
        actions = actions,
        containerColor = containerColor,
        contentColor = contentColor,
        windowInsets = windowInsets
    )
}

@Composable
fun TopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = @Composable {},
    containerColor: Color = Color.White,
    contentColor: Color = Color(0xFF222222),
    windowInsets: WindowInsets = WindowInsets.statusBars,
) {
    // The title is drawn in contentColor, so it matches the bar's content color unless the caller
    // changes it.
    TopBarScaffold(
        modifier = modifier,
        titleContent = {
            AppBarTitleText(
                text = title,
                color = contentColor
            )
        },
        onBackClick = onBackClick,
        actions = actions,
        containerColor = containerColor,
        contentColor = contentColor,
        windowInsets = windowInsets
    )
}
