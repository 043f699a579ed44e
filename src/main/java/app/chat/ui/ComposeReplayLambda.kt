/*
 * Dispatches to one of seven composables by kind. It casts the loosely typed item and
 * callbackOrText arguments to the types that composable expects.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.Message

/**
 * 按 [kind] 选择对应的 composable，并以捕获的参数重新调用它。
 */
@Composable
fun ComposeReplayLambda(kind: Int, flag: Boolean, item: Any?, modifier: Modifier?, callbackOrText: Any?, value: Int) {
    // A kind whose arguments don't match these casts throws ClassCastException, for example kind 6
    // with a lambda instead of a String.
    when (kind) {
        0 -> chatBubbleSurface(flag, modifier, callbackOrText as @Composable () -> Unit)
        1 -> multiSelectIndicator(flag, callbackOrText as () -> Unit, modifier)
        2 -> textMessageBubble(item as Message, flag, callbackOrText as (String) -> Unit)
        3 -> VoiceMessageBubble(item as Message, flag, callbackOrText as () -> Unit)
        4 -> CameraQrScanner(flag, callbackOrText as (String) -> Unit, modifier)
        // Only this branch uses value, and item may be null here.
        5 -> GroupAvatarRow(item as Group?, flag, value, callbackOrText as () -> Unit)
        else -> TimeWheelText(callbackOrText as String, flag, modifier)
    }
}
