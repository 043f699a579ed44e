/*
 * Wraps one call to MyMomentDateLabel as a function of a Composer and an Int, holding the date
 * group, modifier and flag values that the call needs.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class ComposableContentLambda(
    private val data: MyMomentDateGroup,
    private val modifier: Modifier,
    private val changed: Int,
    private val stateFlags: Int,
    private val branch: Int,
): Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * The incoming Int is ignored. The label gets changed ORed with 1 and passed through
     * updateChangedFlags, and stateFlags is passed on unchanged.
     */
    override fun invoke(composer: Composer, i: Int) {
        // Both branch values lead to the same call with the same arguments.
        when (branch) {
            0 -> {
                MyMomentDateLabel(
                    data,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1),
                    stateFlags,
                )
            }
            else -> {
                MyMomentDateLabel(
                    data,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1),
                    stateFlags,
                )
            }
        }
    }
}
