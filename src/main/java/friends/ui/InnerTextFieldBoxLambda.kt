package friends.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** lambda-4 of FriendListScreen: text field decoration placing the inner text field at center start. */
object InnerTextFieldBoxLambda {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        // The inner field sits at the start, centered vertically; Box adds no size of its own.
        Box(modifier = Modifier, contentAlignment = Alignment.CenterStart) {
            innerTextField()
        }
    }
}
