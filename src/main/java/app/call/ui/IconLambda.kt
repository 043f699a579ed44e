/*
 * Holds the arguments for one of two button composables so that call can be run again on restart.
 * The first constructor sets kind 0 and keeps an ImageVector in ref for AudioCallActionButton. The
 * second sets kind 1 and keeps a Modifier in ref for PrivacyPolicyComponents.PrivacyActionButton.
 * Both share the description, colors, click handler and flags.
 */
package app.call.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.fraud.ui.PrivacyPolicyComponents

class IconLambda : (Composer, Int) -> Unit
{
    // Holds the icon when kind is 0 and the modifier otherwise; the casts in invoke depend on this
    // pairing.
    val ref: Any?

    val contentDescription: String?

    val onClick: () -> Unit

    // tint and background are passed to either button unchanged as Long values.
    val tint: Long
    val kind: Int

    val background: Long

    val changed: Int

    constructor(
        icon: ImageVector?,
        contentDescription: String?,
        tint: Long,
        background: Long,
        onClick: () -> Unit,
        changed: Int
    ) {
        this.kind = 0
        this.ref = icon
        this.contentDescription = contentDescription
        this.onClick = onClick
        this.tint = tint
        this.background = background
        this.changed = changed
    }

    constructor(
        contentDescription: String?,
        tint: Long,
        background: Long,
        modifier: Modifier?,
        onClick: () -> Unit,
        changed: Int
    ) {
        this.kind = 1
        this.contentDescription = contentDescription
        this.onClick = onClick
        this.tint = tint
        this.background = background
        this.ref = modifier
        this.changed = changed
    }

    // Restarts the button composable with the captured arguments.
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        when (this.kind) {
            0 -> {
                // ORing 1 into changed forces the restarted button to run instead of skipping.
                AudioCallActionButton(
                    ref as ImageVector?,
                    contentDescription,
                    tint,
                    background,
                    onClick,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            else -> {
                PrivacyPolicyComponents.PrivacyActionButton(
                    contentDescription,
                    tint,
                    background,
                    ref as Modifier?,
                    onClick,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
