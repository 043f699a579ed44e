/*
 * Draws the forward dialog unless the composer can skip. It passes view0 to ViewHost, reads the
 * theme's surface colour and lays out a Surface that fills the available space. The Surface
 * content is a remembered composable lambda wrapping ForwardDialogBodyLambda, which receives every
 * captured piece of dialog state except view0, with kind 1.
 */
package chat.components

import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.core.ViewHost

// Content of the forward dialog: a full-size surface that hosts the dialog body.
class ForwardDialogContent(
    val view0: View,
    val multiSelect: Boolean,
    val contacts: List<*>,
    val snapshotItems: SnapshotStateList<*>,
    val onDismiss: Function0<Unit>,
    val selectedIds: Set<*>,
    val onToggle: Function1<*, Unit>,
    val onConfirm: Function1<in Set<*>, Unit>,
    val searchQuery: MutableState<String>
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composerArg: Any?, changedArg: Any?): Unit {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // A value of 2 in the low two bits of changed, together with composer.skipping, skips the
        // whole body, so neither ViewHost nor the Surface runs on that pass.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are both gated on isTraceInProgress, so they stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1763087098, changed, -1,
                    "com.garvira.zone.app.presentation.chat.components.ForwardDialog.<anonymous> (ForwardDialog.kt:90)"
                )
            }
            ViewHost(view0)
            val surfaceColor = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).surface
            // The Surface gets fillMaxSize and the theme surface colour. Its content is wrapped
            // with composableLambda under a fixed key, so the body lambda instance is remembered
            // across recompositions and only its captured state is refreshed.
            Surface(
                Modifier.fillMaxSize(),
                null,
                surfaceColor,
                0L,
                0f,
                0f,
                null,
                composableLambda(
                    composer,
                    -567823839,
                    true,
                    ForwardDialogBodyLambda(
                        multiSelect,
                        contacts,
                        snapshotItems,
                        onDismiss,
                        selectedIds,
                        onToggle,
                        onConfirm,
                        searchQuery,
                        1
                    )
                ),
                composer,
                12582918,
                122
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
