/*
 * Holds the arguments for one of two row composables and draws the chosen row when invoked. Each
 * constructor fixes kind and stores its arguments in the untyped first, second and third slots.
 * invoke casts the slots back according to kind, so the slot order in a constructor must match the
 * order its branch reads them in.
 */
package app.moments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.profile.ui.ProfileInfoRow

class ComposableWrapperLambda {
    /**
     * kind 0 selects publishFormRow and any other value selects ProfileInfoRow; the constructors
     * only ever assign 0 or 1.
     */
    private val kind: Int
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val dimension: Float
    private val onClick: () -> Unit

    constructor(
        content: @Composable () -> Unit,
        trailing: @Composable RowScope.() -> Unit,
        modifier: Modifier,
        dimension: Float,
        onClick: () -> Unit
    ) {
        this.kind = 0
        this.first = content
        this.second = trailing
        this.third = modifier
        this.dimension = dimension
        this.onClick = onClick
    }

    constructor(
        title: String,
        subtitle: String,
        dimension: Float,
        content: @Composable () -> Unit,
        onClick: () -> Unit
    ) {
        this.kind = 1
        this.first = title
        this.second = subtitle
        this.third = content
        this.dimension = dimension
        this.onClick = onClick
    }

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> publishFormRow(
                first as @Composable () -> Unit,
                second as @Composable RowScope.() -> Unit,
                third as Modifier,
                dimension,
                onClick
            )

            else -> ProfileInfoRow(first as String, second as String, dimension, third as @Composable () -> Unit, onClick)
        }
    }
}
