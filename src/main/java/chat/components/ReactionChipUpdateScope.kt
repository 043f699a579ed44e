package chat.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.updateChangedFlags
import app.group.ui.GroupAvatar
import app.moments.bottomPrimaryButton

/**
 * The three constructors differ only in parameter order, and that order selects the variant.
 * (String, Int, Boolean) gives ReactionChip, (String, Boolean, Int) gives GroupAvatar, and
 * (String, Boolean, () -> Unit, Int) gives bottomPrimaryButton.
 */
class ReactionChipUpdateScope private constructor(
    val variant: Int,
    val label: String,
    val number: Int,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val flags: Int
) {
    /** Variant for [ReactionChip]. */
    constructor(
        label: String,
        number: Int,
        enabled: Boolean,
        onClick: () -> Unit,
        flags: Int
    ) : this(0, label, number, enabled, onClick, flags)

    /** Variant for [GroupAvatar]. */
    constructor(
        label: String,
        enabled: Boolean,
        number: Int,
        onClick: () -> Unit,
        flags: Int
    ) : this(1, label, number, enabled, onClick, flags)

    /** Variant for [bottomPrimaryButton]. */
    constructor(
        label: String,
        enabled: Boolean,
        onClick: () -> Unit,
        number: Int,
        flags: Int
    ) : this(2, label, number, enabled, onClick, flags)

    /** Inline content - delegates by variant type */
    @Composable
    operator fun invoke() {
        // Variants 0 and 1 pass their fields as their composable declares them. bottomPrimaryButton
        // takes number as its mask, with bit 0 set.
        when (variant) {
            0 -> ReactionChip(label, number, enabled, onClick)
            1 -> GroupAvatar(label, enabled, number, onClick)
            else -> bottomPrimaryButton(updateChangedFlags(number or 1), flags, label, onClick, enabled)
        }
    }
}
