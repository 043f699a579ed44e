/*
 * Routes several screen callbacks through one two-argument function, chosen by id. Id 0 handles a
 * creation report: it takes the reason from the second argument and launches SubmitCreationReport
 * in the report view model's scope, with a ChatActionLambda as the success action. Every other id
 * renders composable content: each branch remembers a GroupActionHandler click handler keyed on
 * its inputs and shows a TextButton with it. Branches cast the untyped fields, so callers must
 * pair the id with matching arguments.
 */
package app.conversation.ui

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModel
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.presentation.conversation.CreationReportViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel
import app.group.ui.GroupActionHandler
import app.group.ui.MomentComposables
import app.group.ui.SheetComposables
import kotlin.jvm.internal.Lambda
import app.navigation.ChatActionLambda
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * viewModel, extra and callbackOrState change meaning per id: for 0 a CreationReportViewModel, a
 * Context and a () -> Unit; for 1 a GroupViewModel, a GroupFile and the deleting MutableState;
 * otherwise a GroupViewModel and the sending and pending MutableStates.
 */
class GroupScreenLambda(
    private val viewModel: ViewModel,
    private val groupId: Long,
    private val extra: Any?,
    private val callbackOrState: Any?,
    private val id: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (id) {
            0 -> {
                val reason = p2 as String
                val model = viewModel as CreationReportViewModel
                val action = ChatActionLambda(
                    16,
                    extra as Context,
                    callbackOrState as () -> Unit
                )
                // Returns before launching while a submission is running, so repeated taps start
                // no second request; SubmitCreationReport itself does not check this flag.
                if (model.reportState.value.isSubmitting) return Unit

                // Runs in viewModelScope, so the request is cancelled if the view model is
                // cleared.
                model.viewModelScope.launch {
                    SubmitCreationReport(model, groupId, reason, action)
                }
            }
            // Both non-zero cases forward to the typed overload, which picks its branch by id
            // again.
            1 -> {
                invoke(p1 as Composer, p2 as Int)
            }
            else -> {
                invoke(p1 as Composer, p2 as Int)
            }
        }
        return Unit
    }

    fun invoke(composer: Composer, changed: Int) {
        when (id) {
            1 -> {
                // Skips only when the low two bits of changed are 2 and the composer allows
                // skipping: with changed = 2 and skipping true, skipToGroupEnd keeps the previous
                // output; with changed = 3 or 0 the button is rebuilt.
                if ((changed and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1291465727,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.group.GroupFilesScreen.<anonymous>.<anonymous> (GroupFilesScreen.kt:582)"
                        )
                    }
                    // The replaceable group scopes the remembered click handler and must close
                    // with endReplaceableGroup before TextButton is emitted.
                    composer.startReplaceableGroup(-243441045)
                    val model = viewModel as GroupViewModel
                    val inputsChanged = composer.changedInstance(model) or composer.changed(groupId)
                    val file = extra as GroupFile
                    val anyChanged = inputsChanged or composer.changed(file)
                    val targetGroupId = groupId
                    val isDeleting = callbackOrState as MutableState<Boolean>
                    val remembered = composer.rememberedValue()
                    var onClickValue: Any?
                    if (anyChanged || remembered == Composer.Companion.Empty) {
                        onClickValue = GroupActionHandler(model, targetGroupId, file, isDeleting, 1)
                        composer.updateRememberedValue(onClickValue)
                    } else {
                        onClickValue = remembered
                    }
                    val onClick = onClickValue as () -> Unit
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        MomentComposables.tagLambda,
                        composer,
                        805306368,
                        510
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Same skip rule as the branch above.
                if ((changed and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1911647105,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.group.GroupManagementScreen.<anonymous> (GroupManagementScreen.kt:276)"
                        )
                    }
                    composer.startReplaceableGroup(-1185639219)
                    val model = viewModel as GroupViewModel
                    val inputsChanged = composer.changedInstance(model) or composer.changed(groupId)
                    val targetGroupId = groupId
                    val isSending = extra as MutableState<Boolean>
                    val isPending = callbackOrState as MutableState<Boolean>
                    val remembered = composer.rememberedValue()
                    val onClickValue: Any?
                    if (inputsChanged || remembered == Composer.Companion.Empty) {
                        onClickValue = GroupActionHandler(model, targetGroupId, isSending, isPending)
                        composer.updateRememberedValue(onClickValue)
                    } else {
                        onClickValue = remembered
                    }
                    val onClick = onClickValue as () -> Unit
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        SheetComposables.sheetHeaderLambda,
                        composer,
                        805306368,
                        510
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
