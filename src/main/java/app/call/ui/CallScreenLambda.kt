/*
 * Holds the arguments of one of four composable calls so that call can be run again when Compose
 * restarts its scope. Each constructor sets a kind tag and fills the shared slots first through
 * seventh plus changed. invoke switches on kind, casts the slots back to that call's parameter
 * types, and passes the composer with updated flags. Slot names do not follow argument order, so
 * each constructor and its invoke branch must agree on which slot holds which argument.
 */
package app.call.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.almanac.detailTable
import app.conversation.ui.searchResultsView
import app.moments.SimpleCreationUiState
import app.moments.creationScreen
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.presentation.call.CallViewModel

class CallScreenLambda : (Composer, Int) -> Unit {
    /**
     * Selects the invoke branch: 0 is CallScreenContent, 1 is searchResultsView, 2 is
     * creationScreen, and any other value is detailTable, which only constructor kind 3 produces.
     */
    val kind: Int
    /**
     * The slots are typed Any? so that all four argument shapes fit; what each holds depends on
     * kind, and changed keeps the caller's flags for the restart.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?
    val seventh: Any?
    val changed: Int

    constructor(
        almanac: Almanac,
        second: String,
        third: String,
        fourth: String,
        fifth: String,
        sixth: String,
        seventh: String,
        changed: Int,
    ) {
        // For detailTable, first is the Almanac and second through seventh are the six strings,
        // read back in this same order.
        kind = 3
        first = almanac
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
        this.changed = changed
    }

    /**
     * Here seventh takes the first function argument, followed by fifth and sixth, matching the
     * order in which searchResultsView receives them.
     */
    constructor(
        first: List<*>,
        second: List<*>,
        third: List<*>,
        fourth: String,
        seventh: Function1<*, *>,
        fifth: Function1<*, *>,
        sixth: Function1<*, *>,
        changed: Int,
    ) {
        kind = 1
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.seventh = seventh
        this.fifth = fifth
        this.sixth = sixth
        this.changed = changed
    }

    /**
     * The parameter names match their slots, so creationScreen receives the state and then third,
     * seventh, second, fourth, fifth and sixth in the order given here.
     */
    constructor(
        state: SimpleCreationUiState,
        third: () -> Unit,
        seventh: Function1<*, *>,
        second: Function1<*, *>,
        fourth: () -> Unit,
        fifth: () -> Unit,
        sixth: Function1<*, *>,
        changed: Int,
    ) {
        kind = 2
        first = state
        this.third = third
        this.seventh = seventh
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.changed = changed
    }

    /**
     * second keeps the CallViewModel; third, seventh, fourth, fifth and sixth are the callbacks,
     * passed to CallScreenContent in constructor order.
     */
    constructor(
        uiState: CallUiState,
        viewModel: CallViewModel,
        third: () -> Unit,
        seventh: Function1<*, *>,
        fourth: () -> Unit,
        fifth: () -> Unit,
        sixth: () -> Unit,
        changed: Int,
    ) {
        kind = 0
        first = uiState
        second = viewModel
        this.third = third
        this.seventh = seventh
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.changed = changed
    }

    // Restarts the composable this lambda was created for, with the captured arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (kind) {
            // ORing 1 into the stored flags forces the restarted call to run instead of skipping;
            // updateChangedFlags then adjusts those flags for the restart.
            0 -> CallScreenContent(
                first as CallUiState,
                second as CallViewModel,
                third as () -> Unit,
                seventh as (Any?) -> Unit,
                fourth as () -> Unit,
                fifth as () -> Unit,
                sixth as () -> Unit,
                composer,
                updateChangedFlags(changed or 1),
            )

            // The List<Nothing> casts are unchecked and erased at runtime, so any list stored in
            // these slots passes them.
            1 -> searchResultsView(
                first as List<Nothing>,
                second as List<Nothing>,
                third as List<Nothing>,
                fourth as String,
                seventh as (Any?) -> Unit,
                fifth as (Any?) -> Unit,
                sixth as (Any?) -> Unit,
                composer,
                updateChangedFlags(changed or 1),
            )

            2 -> creationScreen(
                first as SimpleCreationUiState,
                third as () -> Unit,
                seventh as (Any?) -> Unit,
                second as (Any?) -> Unit,
                fourth as () -> Unit,
                fifth as () -> Unit,
                sixth as (Any?) -> Unit,
                composer,
                updateChangedFlags(changed or 1),
            )

            else -> detailTable(
                first as Almanac,
                second as String,
                third as String,
                fourth as String,
                fifth as String,
                sixth as String,
                seventh as String,
                composer,
                updateChangedFlags(changed or 1),
            )
        }
    }
}
