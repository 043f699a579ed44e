/*
 * Shows the almanac for the LUCK tab in a full-size Box. The two click callbacks go to
 * AlmanacContent.Content, and the Box modifier goes through applyTabVisibility together with
 * whether LUCK is the selected tab.
 */
package app.main.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.almanac.AlmanacContent
import com.garvira.zone.app.domain.model.Almanac

/**
 * LUCK 标签页内容
 * 在全屏 Box 中展示 AlmanacContent，可见性随当前选中的标签变化
 */
@Composable
internal fun MainScreenContent2(
    onPrimaryClick: () -> Unit,
    onSecondaryClick: (Almanac) -> Unit,
    onTabChange: (MainTab) -> Unit,
    modeState: MutableState<MainTab>
) {
    // Reading modeState.value here makes this composable recompose whenever the selected tab
    // changes.
    val isActive = modeState.value == MainTab.LUCK
    Box(modifier = applyTabVisibility(Modifier.fillMaxSize(), isActive)) {
        AlmanacContent.Content(onClickLeft = onPrimaryClick, onClickRight = onSecondaryClick, modifier = Modifier.fillMaxSize())
    }
}
