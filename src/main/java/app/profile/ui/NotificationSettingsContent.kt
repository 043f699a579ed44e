/*
 * Builds the notification settings screen body inside padding given by its caller, as a composable
 * function object that takes padding values, the Composer and change flags. Each composition lays
 * out a full-size column padded by those values and reads uiState: a progress bar shows while
 * isLoading is true, a Surface hosts NotificationSettingsContent2 with the same state and
 * viewModel, and a Snackbar appears when message is non-null.
 */
package app.profile.ui

import android.support.v4.media.session.ncd_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.nan_2
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import app.common.TextComposableLambda
import app.common.ViewModelComposableLambda
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel

class NotificationSettingsContent(
    val uiState: State<NotificationSettingsUiState>,
    val viewModel: NotificationSettingsViewModel,
) : (PaddingValues, Composer, Int) -> Unit {
    /**
     * When the padding is known to be unchanged, recomposition can be skipped; otherwise the
     * column is rebuilt from the latest uiState value.
     */
    override fun invoke(values: PaddingValues, composer: Composer, changed: Int) {
        var intValue = changed
        // If the caller left the padding's change bits unset, the composer is asked directly,
        // which records 4 if values changed and 2 if it did not.
        if ((intValue and 6) == 0) {
            intValue = intValue or (if (composer.changed(values)) 4 else 2)
        }
        // Skipping needs the masked flags to equal 18 and the composer to allow it; for example,
        // changed 16 with unchanged padding becomes 18, so the body is skipped.
        if ((intValue and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace events are only started while a trace is in progress.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1697805397,
                    intValue,
                    -1,
                    "com.garvira.zone.app.presentation.profile.NotificationSettingsScreen.<anonymous> (NotificationSettingsScreen.kt:34)"
                )
            }
            val companion = Modifier
            // Column layout node, expanded inline
            val modifier = companion.fillMaxSize()
                .padding(values)
            composer.startReplaceableGroup(-483455358)
            val top = Arrangement.Top
            val policy = nan_2.nzk(Alignment.Companion, top, composer, 0, -1323940314)
            val keyHash = currentCompositeKeyHash
            val localMap = composer.currentCompositionLocalMap
            val uiNode = ComposeUiNode.Companion
            val constructor = uiNode.Constructor
            val materializer = modifierMaterializerOf(modifier)
            // Node creation needs the composer's applier to be an Applier; otherwise
            // invalidApplier is called before any node work.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // The first composition builds a new layout node from the constructor, and later
            // compositions reuse the existing node.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = composer
            val setHash = ncd_2.nbt(uiNode, updater, policy, updater, localMap)
            // The key hash is written on insertion or when it differs from the remembered value,
            // so an unchanged hash causes no update.
            if (updater.inserting || updater.rememberedValue() != keyHash) {
                ncd_2.nxv(keyHash, updater, keyHash, setHash)
            }
            ncd_2.noj(0, materializer, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)
            val instance = ColumnScopeInstance
            composer.startReplaceableGroup(2008674603)
            val state = uiState
            // Reading state.value during composition ties this branch to the state, so the
            // progress bar appears or disappears as isLoading changes.
            if (state.value.isLoading) {
                LinearProgressIndicator(
                    companion.fillMaxWidth(),
                    0L,
                    0L,
                    0,
                    composer,
                    6,
                    14
                )
            }
            composer.endReplaceableGroup()
            // The Surface spans the full width in the theme's surface colour, and its content is
            // NotificationSettingsContent2 wrapped in a composableLambda.
            Surface(
                companion.fillMaxWidth(),
                null,
                MaterialTheme.colorScheme.surface,
                0L,
                0.0f,
                0.0f,
                null,
                composableLambda(
                    composer,
                    1856958906,
                    true,
                    NotificationSettingsContent2(
                        state,
                        viewModel
                    )
                ),
                composer,
                12582918, // 0xC00006
                122
            )
            // The message is read once into a local, so the null check and the Snackbar text use
            // the same value.
            val message = state.value.message
            composer.startReplaceableGroup(1875012604)
            // While message is null no Snackbar is composed; otherwise it is padded 16 dp and
            // shows message through TextComposableLambda.
            if (message != null) {
                Snackbar(
                    companion.padding(Dp(16f)),
                    composableLambda(
                        composer,
                        -201805946,
                        true,
                        ViewModelComposableLambda(viewModel, 9)
                    ),
                    null,
                    false,
                    null,
                    0L,
                    0L,
                    0L,
                    0L,
                    composableLambda(
                        composer,
                        -23526002,
                        true,
                        TextComposableLambda(message, 14)
                    ),
                    composer,
                    805306422, // 0x30000036
                    508
                )
            }
            // Closes the trace event opened above when ncd_2.nft returns true.
            if (ncd_2.nft(composer)) {
                traceEventEnd()
            }
        }
    }
}
