/*
 * Supplies composable content for either a dropdown menu item or a publish-form row, chosen by the
 * variant fixed at construction. Both branches read from the shared favorite and text states.
 */
package favorites

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import app.call.ui.ComposeUtils
import app.moments.MomentsComponents

class FavoriteMenuContent(
    private val variant: Int,
    private val favoriteState: MutableState<Boolean>,
    private val textState: MutableState<String?>
) {

    // Variant 0 fills the favorite item's dropdown menu; any other value fills the publish form row.
    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> {
                // The scope passed in must match the branch, a ColumnScope here and a RowScope
                // below, or the cast throws.
                val columnScope = scope as ColumnScope
                val text = TextButtonContent.dropdownItemText
                // The action is created once for this composition slot and receives both states.
                val function: () -> Unit = remember { ClearStateAction(0, favoriteState, textState) }
                DropdownMenuItem(
                    text = text,
                    onClick = function,
                    leadingIcon = TextButtonContent.dropdownTrailingIcon
                )
            }
            else -> {
                val rowScope = scope as RowScope
                val cardShape = MomentsComponents.cardShape
                // The cast is to a non-null String, so a null text state throws here.
                val value = textState.value as String
                val composer = currentComposer
                val changed = composer.changed(favoriteState)
                val remembered = composer.rememberedValue()
                // This is a hand-written remember. The lambda is rebuilt only when favoriteState
                // has changed or nothing is cached yet; otherwise the cached value is reused.
                val function = (if (changed || remembered == Composer.Empty)
                    ComposeUtils.rememberState(favoriteState, 4, composer)
                else
                    remembered) as () -> Unit
                MomentsComponents.PublishFormValue(value, function)
            }
        }
    }
}
