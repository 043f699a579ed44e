/*
 * Singleton button-slot content that shows a fixed text label; invoke hands the composer straight
 * to the stored content lambda.
 */
package friends.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Suppress("FunctionName")
internal object AddButtonTextComposable : Function3<RowScope, androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * RowScope and the incoming changed mask are unused; the content is called with a changed mask
     * of 0 regardless of what the caller passes.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }

    private val content: @Composable () -> Unit = {
        Text(
            text = "添加",
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}
