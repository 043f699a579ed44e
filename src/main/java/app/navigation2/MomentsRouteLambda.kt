package app.navigation2

import android.support.v4.media.session.ncd_2
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.nan_2
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.callbacks.NavCallbacks
import app.compose.NavComposeHelpers
import app.factory.createViewModelFactory
import app.moments.MomentsScreen
import app.viewmodel.obtainViewModel
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * Composable body of the moments route: scopes MomentsViewModel to a remembered back-stack entry,
 * lays out a full-size white box, and passes remembered navigation callbacks to MomentsScreen.
 */
class MomentsRouteLambda(
    val navController: NavHostController,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changedFlags: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-1094534471, changedFlags, -1, "com.garvira.zone.app.presentation.navigation.AppNavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:1033)")
        }
        // 以返回栈条目为键记住 ViewModel 的持有条目
        composer.startReplaceableGroup(-276384799)
        // The entry from navController.nbp() is recomputed only when backStackEntry changes, so
        // the ViewModel owner stays the same across recompositions of one destination.
        val changed = composer.changed(backStackEntry)
        var rememberedEntry = composer.rememberedValue()
        if (changed || rememberedEntry === Composer.Empty) {
            rememberedEntry = navController.nbp()
            composer.updateRememberedValue(rememberedEntry)
        }
        val entry = rememberedEntry as NavBackStackEntry
        composer.endReplaceableGroup()
        // Each startReplaceableGroup must be closed by a matching endReplaceableGroup in the same
        // order; unbalanced groups corrupt the composition's slot table.
        composer.startReplaceableGroup(1890788296)
        val factory = createViewModelFactory(entry, composer)
        composer.startReplaceableGroup(1729797275)
        // Entries with default creation extras pass them to the factory; other owners get empty
        // extras.
        val extras = if (entry is HasDefaultViewModelProviderFactory) entry.defaultViewModelCreationExtras
        else CreationExtras.Empty
        val viewModel = obtainViewModel(MomentsViewModel::class.java, entry, factory, extras, composer)
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        val momentsModel = viewModel as MomentsViewModel
        val modifier = Modifier.fillMaxSize().background(Color.White)
        composer.startReplaceableGroup(733328855)
        val policy = ncd_2.nwk(Alignment.Companion, false, composer, 0, -1323940314)
        val currentCompositeKeyHash = composer.compoundKeyHash
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val companion = ComposeUiNode.Companion
        val constructor = companion.Constructor
        val materializer = modifierMaterializerOf(modifier)
        // Creating a layout node needs a UI applier; invalidApplier throws otherwise.
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        // First composition inserts a new layout node; recomposition reuses the node already in
        // the slot table.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val nodeComposer = composer
        val setCompositeKeyHash = ncd_2.nbt(companion, nodeComposer, policy, nodeComposer, currentCompositionLocalMap)
        // The composite key hash is written only on insertion or when it differs, avoiding
        // redundant node updates.
        if (nodeComposer.inserting || nodeComposer.rememberedValue() != currentCompositeKeyHash) {
            ncd_2.nxv(currentCompositeKeyHash, nodeComposer, currentCompositeKeyHash, setCompositeKeyHash)
        }
        ncd_2.noj(0, materializer, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)
        val padding = Dp(0f)
        composer.startReplaceableGroup(1723446464)
        // Each callback is remembered keyed on the navController instance, so MomentsScreen
        // receives stable lambdas and they are rebuilt only when the controller changes.
        val changedInstance = composer.changedInstance(navController)
        val remembered8 = composer.rememberedValue()
        val navCallback8 = (if (changedInstance || remembered8 === Composer.Empty)
            NavCallbacks.createNavCallback(navController, 8, composer) else remembered8) as Function1<Any?, Unit>
        val changed9 = NavComposeHelpers.nextGroupChangedInstance(composer, 1723446640, navController)
        val remembered9 = composer.rememberedValue()
        val navCallback9 = (if (changed9 || remembered9 === Composer.Empty)
            NavCallbacks.createNavCallback(navController, 9, composer) else remembered9) as Function1<Any?, Unit>
        val changed10 = NavComposeHelpers.nextGroupChangedInstance(composer, 1723447323, navController)
        val remembered10 = composer.rememberedValue()
        val navCallback10 = (if (changed10 || remembered10 === Composer.Empty)
            NavCallbacks.createNavCallback(navController, 10, composer) else remembered10) as Function1<Any?, Unit>
        val changed28 = NavComposeHelpers.nextGroupChangedInstance(composer, 1723447562, navController)
        val remembered28 = composer.rememberedValue()
        val navAction28 = (if (changed28 || remembered28 === Composer.Empty)
            NavComposeHelpers.createNavAction(navController, 28, composer) else remembered28) as Function0<Unit>
        composer.endReplaceableGroup()
        MomentsScreen(navCallback8, navCallback9, navCallback10, null, padding, navAction28, momentsModel, composer, 2121728, 8)
        if (nan_2.nct(composer)) {
            traceEventEnd()
        }
    }
}
