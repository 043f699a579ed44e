/*
 * Gives one long-press haptic pulse when the popup enters composition. Since the effect is keyed
 * on anchorView, it fires again only if the anchor view changes.
 */
package popup

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** 弹出菜单出现时在锚点视图上给一次长按触感反馈 */
@Composable
fun PopupViewEffect(anchorView: View) {
    LaunchedEffect(anchorView) {
        anchorView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}
