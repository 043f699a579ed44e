/*
 * Packs three roles into one object, chosen by case id: a lazy-list item renderer for message
 * history (case 0), friends (case 1) and daily report drafts (case 3); a meeting submit handler
 * (case 2); and a navigation destination showing conversation settings. The three untyped fields
 * are cast on each call to what the active case expects. A mismatched case id and arguments
 * therefore fail with ClassCastException when used, not when constructed.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import app.conversation.ui.ConversationSettingsScreen
import app.moments.ActiveDailyTimePicker
import app.moments.DailyReportDraftCard
import app.moments.DailyReportDraftUi
import app.moments.SetDateRangeAction
import app.navigation2.DestinationContent
import app.navigation2.NavigationRouter
import app.navigation2.StateUpdateLambda
import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import androidx.navigation.NavHostController

/**
 * The primary constructor stores its arguments in order, while the secondary constructors reorder
 * theirs, so each field's meaning depends on caseId.
 */
@Suppress("UNCHECKED_CAST")
internal class SwitchLambda(
	private val source: Any?,
	private val context: Any?,
	private val handler: Any?,
	private val caseId: Int
) : Function4<Any?, Any?, Any?, Any?, Unit>, DestinationContent {

	/**
	 * In the friend-list form, the list becomes source, the long-press callback becomes context
	 * and the click callback becomes handler, which matches the casts in case 1 of Item.
	 */
	constructor(from: List<*>?, to: Function1<*, *>?, onMessageLongPress: Function0<*>?) : this(
		from,
		onMessageLongPress,
		to,
		1
	)

	/**
	 * In the meeting form, the participant ids become source, the view model becomes context and
	 * the success callback becomes handler, as case 2 of the Function4 invoke reads them.
	 */
	constructor(to: MomentsViewModel?, from: List<*>?, onSubmitSuccess: Function0<*>?) : this(
		from,
		to,
		onSubmitSuccess,
		2
	)

	/**
	 * The lazy-list item of cases 0, 1 and 3, called by the list as
	 * `@Composable LazyItemScope.(Int) -> Unit` (see the Function4 invoke below).
	 */
	private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index -> Item(index) }

	@Composable
	private fun Item(index: Int) {
		when (caseId) {
			0 -> {
				val message = (source as List<*>)[index] as Message
				val state = context as ChatHistoryUiState
				val onMessageClick = handler as Function1<Any?, Unit>
				// Tab ordinals 3 and 4 pick the file and link row layouts, every other tab uses
				// the chat row, and each layout gets its own MessageActionLambda case id (0, 1 or
				// 2).
				when (state.selectedTab.ordinal) {
					// The click lambda is rebuilt only when the callback instance or the message
					// changes.
					3 -> FileHistoryRow(message, remember(onMessageClick, message) { MessageActionLambda(onMessageClick, message, 0) })
					4 -> LinkHistoryRow(message, remember(onMessageClick, message) { MessageActionLambda(onMessageClick, message, 1) })
					else -> ChatMessageHistoryRow(message, remember(onMessageClick, message) { MessageActionLambda(onMessageClick, message, 2) })
				}
			}
			1 -> {
				val friend = (source as List<*>)[index] as Friend
				val onContactClick = handler as Function1<String, Unit>
				val onLongPress = context as Function0<Unit>
				// Each click passes the friend id as a string to the contact callback and then
				// also runs the long-press callback; the lambda is rebuilt if any of the three
				// keys changes.
				val onClick = remember(onContactClick, friend, onLongPress) { { onContactClick(friend.friendId.toString()); onLongPress() } }
				// The first non-null value wins: remark, then nickname, then username, and finally a
				// name built from "用户" and the friend id.
				ListItem(
					headlineContent = { Text(friend.remark ?: friend.friendInfo?.nickname ?: friend.friendInfo?.username ?: "用户${friend.friendId}", maxLines = 1) },
					modifier = Modifier.clickable(onClick = onClick)
				)
			}
			else -> {
				val report = (source as List<*>)[index] as DailyReportDraftUi
				val reports = context as SnapshotStateList<DailyReportDraftUi>
				val pickerState = handler as MutableState<ActiveDailyTimePicker?>
				// The card is enabled only while more than one draft remains. Content edits look
				// the draft up by id rather than by equality, because each edit replaces the
				// element with a copy whose content differs from the captured report. An id no
				// longer in the list, such as a removed draft, makes the edit a no-op.
				DailyReportDraftCard(
					draft = report,
					enabled = reports.size > 1,
					onCloseClick = { reports.remove(report) },
					onStartTimeClick = SetDateRangeAction(0, report, pickerState).invoke,
					onEndTimeClick = SetDateRangeAction(1, report, pickerState).invoke,
					onContentChange = { text ->
						val i = reports.indexOfFirst { it.id == report.id }
						if (i >= 0) reports[i] = reports[i].copy(content = text)
					}
				)
			}
		}
	}

	/** The destination content of other case ids, for callers that invoke this as a Function4. */
	private val destinationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry -> invoke(this, entry) }

	override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
		when (caseId) {
			// The four arguments pass unchanged to itemContent, which renders one list item.
			0, 1, 3 -> (itemContent as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(p1, p2, p3, p4)
			2 -> {
				val title = p1 as String
				val location = p2 as String
				val startTime = p3 as String
				val priorityInt = (p4 as Number).toInt()
				val model = context as MomentsViewModel
				val participantIds = source as List<*>
				val onSuccess = handler as Function0<*>
				// Title and location are trimmed before validation and publishing, so
				// whitespace-only input counts as empty, while startTime is passed as given.
				val trimmedTitle = title.trim()
				val trimmedLocation = location.trim()
				val uiState = model._state
				// This value is read once, before validation, and its isMeetingSubmitting flag
				// gates the publish call below.
				val value = uiState.value
				// Duplicate participant ids are dropped, so [5, 5, 7] becomes [5, 7] and both the
				// empty check and the published list see unique ids.
				val participants = participantIds.distinct()
				if (trimmedTitle.isEmpty()) {
					// Validation errors are written in a compareAndSet retry loop, which reapplies
					// the copy to the latest state if another update lands in between. The title
					// check comes first, so a blank title hides a missing-participant error.
					while (true) {
						val current = uiState.value
						if (uiState.compareAndSet(current, current.copy(error = "\u8bf7\u8f93\u5165\u4f1a\u8bae\u4e3b\u9898"))) break
					}
				} else if (participants.isEmpty()) {
					while (true) {
						val current = uiState.value
						if (uiState.compareAndSet(current, current.copy(error = "\u8bf7\u9009\u62e9\u53c2\u4f1a\u4eba"))) break
					}
				} else if (!value.isMeetingSubmitting) {
					model.publishMeeting(
						trimmedTitle,
						trimmedLocation,
						startTime,
						priorityInt,
						participants as List<Long>,
						onSuccess as () -> Unit
					)
				}
			}
			else -> (destinationContent as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(p1, p2, p3, p4)
		}
	}

	/**
	 * The conversation settings destination (any case id other than 0 to 3): source is the nav
	 * controller, context the close callback and handler the auth notice state.
	 */
	@Composable
	override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
		// Falls back to 0L when the back-stack entry carries no arguments.
		val conversationId = entry.arguments?.getLong("conversationId") ?: 0L
		val navController = source as NavHostController
		val onClose = context as Function0<Unit>
		val screenState = handler as MutableState<Boolean>
		// Each callback is remembered against the controller or state it captures, so
		// recomposition reuses the same instances. Back pops the stack, onClose fills two slots,
		// and StateUpdateLambda case 1 updates the screen state.
		ConversationSettingsScreen(
			conversationId,
			remember(navController) { { navController.popBackStack(); Unit } },
			onClose,
			onClose,
			remember(navController) { NavigationRouter(navController, 17) },
			remember(navController) { NavigationRouter(navController, 18) },
			remember(navController) { NavigationRouter(navController, 19) },
			remember(navController) { NavigationRouter(navController, 20) },
			remember(navController) { NavigationRouter(navController, 21) },
			remember(navController) { NavigationRouter(navController, 22) },
			remember(screenState) { StateUpdateLambda(screenState, 1) },
			remember(navController) { NavigationRouter(navController, 23) },
			remember(navController) { NavigationRouter(navController, 16) },
			hiltViewModel(),
		)
	}
}
