/*
 * Stores the arguments for one of three composables in shared untyped fields and calls the
 * matching one when invoked. The first constructor takes a title resource, a content lambda, a
 * modifier and a caller-given kind. The second fixes kind to 2 and stores a title string, a badge
 * count and a click callback.
 */
package app.moments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Restarts one of three composables, chosen by [kind], with the captured arguments.
internal class ScreenContentLambda : (Composer, Int) -> Unit {
    private val kind: Int
    private val iconRes: Int
    /**
     * Holds the title resource for kinds 0 and 1 and the badge count for kind 2.
     */
    private val number: Int
    /**
     * Holds the content lambda for kinds 0 and 1 and the title String for kind 2; invoke casts it
     * back by kind.
     */
    private val payload: Any?
    private val extra: Any?
    private val changedFlags: Int
    /**
     * Passed to the target unchanged, unlike changedFlags.
     */
    private val defaultFlags: Int

    constructor(
        iconRes: Int,
        titleRes: Int,
        content: (Composer, Int) -> Unit,
        modifier: Modifier,
        changedFlags: Int,
        defaultFlags: Int,
        kind: Int
    ) {
        // Callers pass 0 or 1 here; invoke's else branch expects the String payload and the
        // callback that only the second constructor stores.
        this.kind = kind
        this.iconRes = iconRes
        this.number = titleRes
        this.payload = content
        this.extra = modifier
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(
        iconRes: Int,
        title: String,
        badgeCount: Int,
        onClick: () -> Unit,
        changedFlags: Int,
        defaultFlags: Int
    ) {
        this.kind = 2
        this.iconRes = iconRes
        this.payload = title
        this.number = badgeCount
        this.extra = onClick
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    /**
     * The casts rely on the pairing fixed by the constructors, since kind picks both the target
     * and how payload and extra are read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> sectionTitleRow(
                iconRes,
                number,
                payload as (Composer, Int) -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedFlags or 1),
                defaultFlags
            )
            1 -> sectionTitleCard(
                iconRes,
                number,
                payload as (Composer, Int) -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedFlags or 1),
                defaultFlags
            )
            else -> MainScreenTabs.tabLabel(
                iconRes,
                payload as String,
                number,
                extra as () -> Unit,
                composer,
                updateChangedFlags(changedFlags or 1),
                defaultFlags
            )
        }
    }
}
