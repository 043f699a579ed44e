/*
 * Holds the arguments of one of three composables in shared untyped fields and, when invoked with
 * a composer and changed mask, calls that composable again with them. Each constructor fills the
 * fields with its own argument types and fixes kind to 0, 1 or 2. invoke switches on kind and
 * casts every field back to the type that constructor stored. Because the fields change meaning by
 * kind, a field must only be read through the cast in the matching branch, or the cast fails.
 */
package chat.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.moments.MomentsComponents
import java.time.LocalDate

// Recompose-scope lambdas that call a composable again with its captured arguments; [kind] picks the composable.
class ComposableSlotLambda : Function2<Composer, Int, Unit> {
    /**
     * Holds a String for kind 0, a LocalDate for kind 1 and a Function1 for kind 2; subtitle,
     * action and items are reused across kinds in the same way.
     */
    val label: Any?
    val subtitle: Any?
    val action: Any?
    val items: Any?
    val index: Int
    /**
     * For kinds 0 and 2 this is the changed mask that gets bit 0 set before the call is repeated;
     * for kind 1 it is passed through unchanged as an ordinary Int argument.
     */
    val changedFlags: Int
    val extraFlags: Int
    val kind: Int

    constructor(
        label: String,
        subtitle: String,
        action: Function0<Unit>,
        items: List<*>,
        index: Int,
        changedFlags: Int,
        extraFlags: Int
    ) {
        this.label = label
        this.subtitle = subtitle
        this.action = action
        this.items = items
        this.index = index
        this.changedFlags = changedFlags
        this.extraFlags = extraFlags
        this.kind = 0
    }

    constructor(
        label: LocalDate,
        index: Int,
        changedFlags: Int,
        subtitle: Function2<*, *, *>,
        action: Function0<Unit>,
        items: Function0<Unit>,
        extraFlags: Int
    ) {
        this.label = label
        this.subtitle = subtitle
        this.action = action
        this.items = items
        this.index = index
        this.changedFlags = changedFlags
        this.extraFlags = extraFlags
        this.kind = 1
    }

    constructor(
        items: List<*>,
        index: Int,
        label: Function1<*, *>,
        subtitle: Function1<*, *>,
        action: Modifier,
        changedFlags: Int,
        extraFlags: Int
    ) {
        this.label = label
        this.subtitle = subtitle
        this.action = action
        this.items = items
        this.index = index
        this.changedFlags = changedFlags
        this.extraFlags = extraFlags
        this.kind = 2
    }

    override fun invoke(composer: Composer, changed: Int): Unit {
        when (kind) {
            0 -> ImagePreviewDialog(
                label as String,
                subtitle as String,
                action as Function0<Unit>,
                items as List<*>,
                index,
                composer,
                updateChangedFlags(changedFlags or 1),
                extraFlags
            )

            // Here extraFlags, not changedFlags, is the mask that gets bit 0 set, because this
            // call takes changedFlags in its third position as a plain value.
            1 -> MomentsComponents.startTimePickerSheet(
                label as LocalDate,
                index,
                changedFlags,
                subtitle as Function2<Composer, Int, Unit>,
                action as Function0<Unit>,
                items as Function0<Unit>,
                composer,
                updateChangedFlags(extraFlags or 1)
            )

            else -> MomentsComponents.timeWheelColumn(
                items as List<String>,
                index,
                label as Function1<Int, Unit>,
                subtitle as Function1<Int, Unit>,
                action as Modifier,
                composer,
                updateChangedFlags(changedFlags or 1),
                extraFlags
            )
        }
    }
}
