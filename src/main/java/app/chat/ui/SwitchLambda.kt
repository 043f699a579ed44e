package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import app.chat.components.ContactItems
import app.compose.ComposeAndProtoHelpers
import app.compose.util.RecomposeHelper
import app.conversation.ui.ConversationSettingsKt
import app.auth.ComposeActionLambda
import app.group.ui.ScreenAction
import app.moments.CreateMeetingAction
import app.moments.DailyReportDraftRows
import app.moments.DailyReportDraftUi
import app.moments.SetDateRangeAction
import app.navigation2.StateUpdateLambda
import app.ui.callbacks.CallbackLambda
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import kotlinx.coroutines.launch
import androidx.navigation.NavHostController

/**
 * One Function4 serves several call sites, and caseId decides how source, context and handler are
 * cast. Cases 0, 1 and 3 are lazy-list item bodies, case 2 submits a meeting, and any other value
 * renders the conversation settings destination.
 */
@Suppress("UNCHECKED_CAST")
internal class SwitchLambda(
	private val source: Any?,
	private val context: Any?,
	private val handler: Any?,
	private val caseId: Int
) : Function4<Any?, Any?, Any?, Any?, Unit> {

	/**
	 * The arguments are stored in a different order than they are declared. The list becomes
	 * source, the long-press callback becomes context and the click callback becomes handler,
	 * which is what case 1 casts them back to.
	 */
	constructor(from: List<*>?, to: Function1<*, *>?, onMessageLongPress: Function0<*>?) : this(
		from,
		onMessageLongPress,
		to,
		1
	)

	/**
	 * For case 2, source holds the participant ids, context the view model and handler the success
	 * callback.
	 */
	constructor(to: MomentsViewModel?, from: List<*>?, onSubmitSuccess: Function0<*>?) : this(
		from,
		to,
		onSubmitSuccess,
		2
	)

	operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
		// Compose change bits for the item scope and the index
		var dirty = changed
		// When the caller has not set the scope bits (0xe), the composer compares the scope
		// itself: 4 means changed, 2 means unchanged. The index bits (0x70) work the same way with
		// 32 and 16.
		if ((changed and 0xe) == 0) {
			dirty = changed or if (composer.changed(scope)) 4 else 2
		}
		if ((changed and 0x70) == 0) {
			dirty = dirty or if (composer.changed(index)) 32 else 16
		}
		// 146 means every tracked slot reports unchanged. The item body is skipped only then, and
		// only if the composer allows skipping.
		if ((dirty and 0x2db) == 146 && composer.skipping) {
			composer.skipToGroupEnd()
			return
		}
		if (isTraceInProgress()) {
			traceEventStart(
				-632812321,
				dirty,
				-1,
				"androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
			)
		}
		val itemFlags = (dirty and 0xe) shr 3 and 0xe
		when (caseId) {
			0 -> {
				val message = (source as List<*>)[index] as Message
				val state = context as ChatHistoryUiState
				// This depends on the declaration order of the tab enum: ordinal 3 shows file
				// rows, 4 shows link rows and every other tab shows chat rows. Reordering the enum
				// changes which row appears.
				when (state.selectedTab.ordinal) {
					3 -> {
						// Each tab branch has its own group keys, so remembered click lambdas from
						// one tab never fill another tab's slot.
						composer.startReplaceableGroup(-1532670453)
						composer.startReplaceableGroup(-1532670419)
						val onMessageClick = handler as Function1<*, *>
						// The click lambda is rebuilt only when the callback instance or the
						// message changes. Otherwise the cached one is reused, and the row can
						// skip recomposition.
						val invalid = composer.changedInstance(onMessageClick) or composer.changed(message)
						var onClick = composer.rememberedValue()
						// On first composition nothing is remembered yet, so the slot holds
						// Composer.Empty.
						if (invalid || onClick === Composer.Empty) {
							onClick = MessageActionLambda(onMessageClick, message, 0)
							composer.updateRememberedValue(onClick)
						}
						composer.endReplaceableGroup()
						ChatHistoryRows.FileHistoryRow(message, onClick as Function0<*>, composer, itemFlags)
						composer.endReplaceableGroup()
					}
					4 -> {
						composer.startReplaceableGroup(-1532670335)
						composer.startReplaceableGroup(-1532670301)
						val onMessageClick = handler as Function1<*, *>
						val invalid = composer.changedInstance(onMessageClick) or composer.changed(message)
						var onClick = composer.rememberedValue()
						if (invalid || onClick === Composer.Empty) {
							onClick = MessageActionLambda(onMessageClick, message, 1)
							composer.updateRememberedValue(onClick)
						}
						composer.endReplaceableGroup()
						ChatHistoryRows.LinkHistoryRow(message, onClick as Function0<*>, composer, itemFlags)
						composer.endReplaceableGroup()
					}
					else -> {
						composer.startReplaceableGroup(-1532670232)
						composer.startReplaceableGroup(-1532670191)
						val onMessageClick = handler as Function1<*, *>
						val invalid = composer.changedInstance(onMessageClick) or composer.changed(message)
						var onClick = composer.rememberedValue()
						if (invalid || onClick === Composer.Empty) {
							onClick = MessageActionLambda(onMessageClick, message, 2)
							composer.updateRememberedValue(onClick)
						}
						composer.endReplaceableGroup()
						ChatHistoryRows.ChatMessageHistoryRow(message, onClick as Function0<*>, composer, itemFlags)
						composer.endReplaceableGroup()
					}
				}
			}
			1 -> {
				val friend = (source as List<*>)[index] as Friend
				composer.startReplaceableGroup(264138690)
				val onContactClick = handler as Function1<String, Unit>
				val friendInvalid = composer.changedInstance(onContactClick) or composer.changed(friend)
				val onLongPress = context as Function0<Unit>
				// The cached click is invalidated by a change to the click callback, the friend or
				// the long-press callback.
				val invalid = friendInvalid or composer.changedInstance(onLongPress)
				var onClick = composer.rememberedValue()
				if (invalid || onClick === Composer.Empty) {
					onClick = ComposeActionLambda(onContactClick, friend, onLongPress, 8)
					composer.updateRememberedValue(onClick)
				}
				composer.endReplaceableGroup()
				ContactItems.ContactItem(friend, onClick as Function0<*>, composer, itemFlags)
			}
			else -> {
				val report = (source as List<*>)[index] as DailyReportDraftUi
				val reports = context as SnapshotStateList<DailyReportDraftUi>
				// Deletion is offered only while more than one draft exists, so a list of one
				// draft passes false.
				val canDelete = reports.size > 1
				composer.startReplaceableGroup(-843228535)
				// Each of the four row callbacks is remembered in its own group and keyed only on
				// the report instance.
				val resultInvalid = composer.changedInstance(report)
				var onResultClick = composer.rememberedValue()
				if (resultInvalid || onResultClick === Composer.Empty) {
					onResultClick = ScreenAction(5, reports, report)
					composer.updateRememberedValue(onResultClick)
				}
				composer.endReplaceableGroup()
				composer.startReplaceableGroup(-843228329)
				val workContentInvalid = composer.changedInstance(report)
				var onWorkContentChange = composer.rememberedValue()
				if (workContentInvalid || onWorkContentChange === Composer.Empty) {
					// Both field callbacks share the handler state and differ only in the mode
					// argument, 0 here and 1 for blockers.
					onWorkContentChange = SetDateRangeAction(report, handler as MutableState<Long?>, 0)
					composer.updateRememberedValue(onWorkContentChange)
				}
				composer.endReplaceableGroup()
				composer.startReplaceableGroup(-843227863)
				val blockersInvalid = composer.changedInstance(report)
				var onBlockersChange = composer.rememberedValue()
				if (blockersInvalid || onBlockersChange === Composer.Empty) {
					onBlockersChange = SetDateRangeAction(report, handler as MutableState<Long?>, 1)
					composer.updateRememberedValue(onBlockersChange)
				}
				composer.endReplaceableGroup()
				composer.startReplaceableGroup(-843227400)
				val deleteInvalid = composer.changedInstance(report)
				var onDelete = composer.rememberedValue()
				if (deleteInvalid || onDelete === Composer.Empty) {
					onDelete = CallbackLambda(22, reports, report)
					composer.updateRememberedValue(onDelete)
				}
				composer.endReplaceableGroup()
				DailyReportDraftRows.DailyReportDraftRow(
					report,
					canDelete,
					onResultClick as Function0<*>,
					onWorkContentChange as Function0<*>,
					onBlockersChange as Function0<*>,
					onDelete as Function1<*, *>,
					composer,
					itemFlags
				)
			}
		}
		if (isTraceInProgress()) {
			traceEventEnd()
		}
	}

	override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
		when (caseId) {
			0, 1, 3 -> invoke(
				p1 as LazyItemScope,
				(p2 as Number).toInt(),
				p3 as Composer,
				(p4 as Number).toInt()
			)
			2 -> {
				val title = p1 as String
				val location = p2 as String
				val startTime = p3 as String
				val priorityInt = (p4 as Number).toInt()
				val model = context as MomentsViewModel
				val participantIds = source as List<*>
				val onSuccess = handler as Function0<*>
				// The title and location are trimmed, but the start time is passed as given, so an
				// empty location is still submitted.
				val trimmedTitle = title.trim()
				val trimmedLocation = location.trim()
				val uiState = model._uiState
				val value = uiState.value
				// Duplicate participant ids are removed before the empty check and before
				// submission.
				val participants = participantIds.distinct()
				if (trimmedTitle.isEmpty()) {
					// Retries until compareAndSet succeeds, so a concurrent state update is never
					// overwritten by a stale copy.
					while (true) {
						val current = uiState.value
						if (uiState.compareAndSet(current, current.copy(errorMessage = "\u8bf7\u8f93\u5165\u4f1a\u8bae\u4e3b\u9898"))) break
					}
				} else if (participants.isEmpty()) {
					while (true) {
						val current = uiState.value
						if (uiState.compareAndSet(current, current.copy(errorMessage = "\u8bf7\u9009\u62e9\u53c2\u4f1a\u4eba"))) break
					}
				} else if (!value.isSubmitting) {
					model.viewModelScope.launch(
						block = CreateMeetingAction(
							model,
							trimmedTitle,
							trimmedLocation,
							startTime,
							priorityInt,
							participants,
							onSuccess,
							null
						)
					)
				}
			}
			else -> {
				val backStackEntry = p2 as NavBackStackEntry
				val composer = p3 as Composer
				val changed = (p4 as Number).toInt()
				if (isTraceInProgress()) {
					traceEventStart(
						-1164878594,
						changed,
						-1,
						"com.garvira.zone.app.presentation.navigation.AppNavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:1308)"
					)
				}
				// A missing argument bundle or key yields conversation id 0.
				val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
				composer.startReplaceableGroup(-276370650)
				val navController = source as NavHostController
				val backInvalid = composer.changedInstance(navController)
				val backValue = composer.rememberedValue()
				// The back action is created only on first composition or when the nav controller
				// instance changes.
				val onBack = (if (backInvalid || backValue === Composer.Empty)
					ComposeAndProtoHelpers.createAction(navController, 9, composer) else backValue) as Function0<*>
				composer.endReplaceableGroup()
				val onClose = context as Function0<*>
				composer.startReplaceableGroup(-276370436)
				val action17Invalid = composer.changedInstance(navController)
				val action17Value = composer.rememberedValue()
				val navAction17 = (if (action17Invalid || action17Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 17, composer) else action17Value) as Function1<*, *>
				// Each nav action lives in its own keyed group, so these blocks must stay in this
				// order to keep their remembered slots aligned.
				val action18Invalid = RecomposeHelper.nextGroupChanged(composer, -276370277, navController)
				val action18Value = composer.rememberedValue()
				val navAction18 = (if (action18Invalid || action18Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 18, composer) else action18Value) as Function1<*, *>
				val action19Invalid = RecomposeHelper.nextGroupChanged(composer, -276370122, navController)
				val action19Value = composer.rememberedValue()
				val navAction19 = (if (action19Invalid || action19Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 19, composer) else action19Value) as Function1<*, *>
				val action20Invalid = RecomposeHelper.nextGroupChanged(composer, -276369971, navController)
				val action20Value = composer.rememberedValue()
				val navAction20 = (if (action20Invalid || action20Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 20, composer) else action20Value) as Function1<*, *>
				val action21Invalid = RecomposeHelper.nextGroupChanged(composer, -276369812, navController)
				val action21Value = composer.rememberedValue()
				val navAction21 = (if (action21Invalid || action21Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 21, composer) else action21Value) as Function1<*, *>
				val action22Invalid = RecomposeHelper.nextGroupChanged(composer, -276369649, navController)
				val action22Value = composer.rememberedValue()
				val navAction22 = (if (action22Invalid || action22Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 22, composer) else action22Value) as Function1<*, *>
				composer.endReplaceableGroup()
				composer.startReplaceableGroup(-276369493)
				val screenState = handler as MutableState<*>
				// This compares the state object with changed(), not changedInstance(), unlike the
				// nav controller checks.
				val stateInvalid = composer.changed(screenState)
				var onStateUpdate = composer.rememberedValue()
				if (stateInvalid || onStateUpdate === Composer.Empty) {
					onStateUpdate = StateUpdateLambda(screenState, 1)
					composer.updateRememberedValue(onStateUpdate)
				}
				val action23Invalid = RecomposeHelper.nextGroupChanged(composer, -276369370, navController)
				val action23Value = composer.rememberedValue()
				val navAction23 = (if (action23Invalid || action23Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 23, composer) else action23Value) as Function1<*, *>
				val action16Invalid = RecomposeHelper.nextGroupChanged(composer, -276369229, navController)
				val action16Value = composer.rememberedValue()
				val navAction16 = (if (action16Invalid || action16Value === Composer.Empty)
					ComposeAndProtoHelpers.createValueAction(navController, 16, composer) else action16Value) as Function1<*, *>
				composer.endReplaceableGroup()
				// onClose is passed for two separate parameters.
				ConversationSettingsKt.ConversationSettingsScreen(
					conversationId,
					onBack,
					onClose,
					onClose,
					navAction17,
					navAction18,
					navAction19,
					navAction20,
					navAction21,
					navAction22,
					onStateUpdate as Function0<*>,
					navAction23,
					navAction16,
					null,
					composer,
					0,
					0,
					8192
				)
				if (isTraceInProgress()) {
					traceEventEnd()
				}
			}
		}
	}
}
