/*
 * Dispatches one composable call by kind, casting the untyped slots first to fourth and target to
 * the parameter types of the chosen screen. dp is forwarded as is, and onClick must be non-null in
 * every branch or !! throws.
 */
package app.moments

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import app.moments.friends.AvatarImage
import app.moments.friends.FriendsScreen
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

// kind selects what is rendered: 0 the moments screen, 1 an avatar image, otherwise the friends screen
class MomentsComposableLambda(private val kind: Int, private val first: Any?, private val second: Any?, private val dp: Float, private val third: Any?, private val fourth: Any?, private val onClick: (() -> Unit)?, private val target: Any?) {
    @androidx.compose.runtime.Composable()
    operator fun invoke() {
        when (kind) {
            0 -> {
                // first handles MomentsAction, second to fourth take an AppScreen, and target must
                // be a MomentsViewModel.
                MomentsComponents.MomentsScreen(first as ((app.moments.MomentsAction)  -> kotlin.Unit), second as ((app.core.AppScreen)  -> kotlin.Unit), third as ((app.core.AppScreen)  -> kotlin.Unit), fourth as ((app.core.AppScreen)  -> kotlin.Unit), dp, onClick!!, target as MomentsViewModel)
            }
            1 -> {
                // first and second must be Strings, third a Shape, fourth a Color and target a
                // Modifier, or the cast fails during composition.
                AvatarImage(first as String, second as String, dp, third as Shape, fourth as Color, onClick!!, target as Modifier)
            }
            else -> {
                // Slot roles differ here: fourth is the no-argument callback and second the
                // FriendsAction handler.
                FriendsScreen(onClick!!, first as ((app.core.AppScreen)  -> kotlin.Unit), fourth as (() -> kotlin.Unit), second as ((app.core.FriendsAction)  -> kotlin.Unit), third as ((app.core.AppScreen)  -> kotlin.Unit), dp, target as FriendsViewModel)
            }
        }
    }
}
