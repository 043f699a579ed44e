/*
 * Wraps one of four composable calls behind a single @Composable () -> Unit, chosen by kind. Each
 * secondary constructor packs its arguments into the shared primary, color and callback slots, and
 * invoke casts them back according to kind. The casts only line up when kind matches the
 * constructor that filled the slots.
 */
package app.fraud.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import app.conversation.ui.CreationReportScreen
import app.conversation.ui.RoleBadge
import app.group.ui.GroupJoinRequestsScreen
import com.garvira.zone.app.presentation.conversation.CreationReportViewModel
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel

class RoutedComposable private constructor(
    private val kind: Int,
    private val primary: Any,
    private val color: Color,
    private val callback: Any,
    // Recomposition and default-argument flags of the restarted call; the Compose compiler passes these itself.
    private val changed: Int,
    private val defaults: Int,
) : @Composable () -> Unit {

    /**
     * Here kind is passed through: 1 routes to CreationReportScreen, and any value other than 0, 1
     * or 2 routes to GroupJoinRequestsScreen, with the view model stored in primary.
     */
    constructor(color: Color, callback: () -> Unit, viewModel: ViewModel, changed: Int, defaults: Int, kind: Int) :
        this(kind, viewModel, color, callback, changed, defaults)

    /**
     * Fixes kind 2. The Modifier rides in the callback slot and is cast back to Modifier for
     * RoleBadge.
     */
    constructor(label: String, color: Color, modifier: Modifier, changed: Int, defaults: Int) :
        this(2, label, color, modifier, changed, defaults)

    /**
     * Fixes kind 0, the privacy link text, with the click handler in the callback slot.
     */
    constructor(text: String, onClick: () -> Unit, textColor: Color, changed: Int, defaults: Int) :
        this(0, text, textColor, onClick, changed, defaults)

    @Composable
    override fun invoke() {
                when (kind) {
                    0 -> PrivacyPolicyComponents.PrivacyLinkText(
                        primary as String, callback as () -> Unit, color
                    )
                    1 -> CreationReportScreen(
                        color, callback as () -> Unit, primary as CreationReportViewModel
                    )
                    2 -> RoleBadge(
                        label = primary as String, color = color, modifier = callback as Modifier
                    )
                    else -> GroupJoinRequestsScreen(
                        color, callback as () -> Unit, primary as GroupJoinRequestsViewModel
                    )
                }
    }
}
