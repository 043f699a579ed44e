/*
 * Hosts two unrelated composable bodies behind one two-argument function, chosen by variant. Each
 * constructor fixes the variant and maps its arguments onto the shared fields. Variant 0 shows a
 * dialog back stack entry: it ties an effect to the entry's lifetime and wraps the destination's
 * content in the entry's owners. Variant 1 draws the top bar of the mention selection screen, with
 * remembered actions for toggling the selection and confirming it. Both paths skip their whole
 * body when the flags and the composer allow it, and they open and close trace sections only while
 * a trace is running.
 */
package app.navigation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.auth.ComposeActionLambda
import app.chat.ui.MentionSelectComponents
import androidx.navigation.NavBackStackEntry
import effects.EntryEffectLambda
import kotlin.jvm.internal.Lambda
import mention.MentionConfirmLambda
import owners.EntryOwnersProvider

class DialogHostLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    @JvmField
    val variant: Int
    @JvmField
    val primary: Any?
    @JvmField
    val extra: Any?
    @JvmField
    val callback: Any?
    @JvmField
    val state: Any?
    @JvmField
    val list: SnapshotStateList<*>

    /**
     * The mention screen form sets variant 1 and stores onBack, the member list, the selection
     * callback, the selection-mode state and the selected members.
     */
    constructor(
        onBack: Function0<*>,
        members: List<*>,
        onSelect: Function2<*, *, *>,
        selectionState: MutableState<*>,
        selectedMembers: SnapshotStateList<*>,
    ) : super(2) {
        this.variant = 1
        this.primary = onBack
        this.extra = members
        this.callback = onSelect
        this.state = selectionState
        this.list = selectedMembers
    }

    /**
     * The dialog form sets variant 0 and stores the entry, the state holder, the dialog back
     * stack, the navigator and the destination, which invoke reads back with casts.
     */
    constructor(
        backStackEntry: NavBackStackEntry,
        saveableStateHolder: SaveableStateHolder,
        dialogBackStack: SnapshotStateList<*>,
        dialogNavigator: DialogNavigator,
        destination: DialogDestination,
    ) : super(2) {
        this.variant = 0
        this.primary = backStackEntry
        this.extra = saveableStateHolder
        this.list = dialogBackStack
        this.callback = dialogNavigator
        this.state = destination
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        invoke(p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun invoke(composer: Composer, changed: Int) {
        if (variant == 0) {
            // The body is skipped only when the masked flag bits equal 2 and the composer reports
            // it may skip. Variant 1 masks with 3 instead of 0xb.
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1129586364,
                        changed,
                        -1,
                        "androidx.navigation.compose.DialogHost.<anonymous>.<anonymous> (DialogHost.kt:55)"
                    )
                }
                val value = primary as NavBackStackEntry
                // The effect is keyed on the entry, so it is disposed and restarted only when a
                // different entry is shown. It receives the dialog back stack and the navigator
                // together with the entry.
                DisposableEffect(value, EntryEffectLambda(list, value, callback as DialogNavigator, 2), composer, 8)
                // The destination content is wrapped in a tracked composable lambda, so it can
                // recompose on its own inside the owners provided for this entry.
                EntryOwnersProvider.provide(
                    value,
                    extra as SaveableStateHolder,
                    composableLambda(
                        composer,
                        -497631156,
                        true,
                        DestinationContentLambda(0, state as DialogDestination, value)
                    ),
                    composer,
                    456
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } else {
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        330391698,
                        changed,
                        -1,
                        "com.garvira.zone.app.presentation.chat.MentionSelectScreen.<anonymous> (MentionSelectScreen.kt:144)"
                    )
                }
                val selectionState = state as MutableState<*>
                // The selection-mode state must hold a non-null Boolean, or this cast throws.
                val booleanValue = selectionState.value as Boolean
                val onBack = primary as Function0<*>
                composer.startReplaceableGroup(-1855607161)
                // This remember has no keys, so the action is created on the first composition and
                // the same instance is returned on every later one.
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Empty) {
                    remembered = ComposeActionLambda(list, selectionState, 0)
                    composer.updateRememberedValue(remembered)
                }
                val p00 = remembered as Function0<*>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1855607025)
                val members = extra as List<*>
                val changedInstance = composer.changedInstance(members)
                val onSelect = callback as Function2<*, *, *>
                // A plain or is used rather than the short-circuit operator, so both
                // changedInstance checks run on every composition and the composer's recorded
                // values stay in step.
                val invalid = changedInstance or composer.changedInstance(onSelect)
                var rememberedConfirm = composer.rememberedValue()
                // Rebuilt whenever the member list or the selection callback changes
                if (invalid || rememberedConfirm === Composer.Empty) {
                    rememberedConfirm = MentionConfirmLambda(list, onSelect, members)
                    composer.updateRememberedValue(rememberedConfirm)
                }
                val p01 = rememberedConfirm as Function0<*>
                composer.endReplaceableGroup()
                // The top bar gets the current selection mode, the back callback, the toggle
                // action from the first group and the confirm action from the second.
                MentionSelectComponents.MentionSelectTopBar(booleanValue, onBack, p00, p01, composer, 384)

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }
}
