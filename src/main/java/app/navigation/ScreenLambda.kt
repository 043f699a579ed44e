/*
 * Packs many two-argument callbacks into one class, chosen by caseIndex, with first and second
 * holding captured values that each case casts to its own types. invoke(Any?, Any?) handles report
 * submission (case 8) and the time-picker update (case 12) itself, and forwards every other index
 * to invoke(Composer, Int). The composable cases share one shape: skip when the flags allow,
 * bracket the work with optional trace events, remember callbacks across recompositions, then emit
 * navigation content, tabs, search UI, highlighted text, buttons, a top bar or the theme. A
 * mismatch between index and captured types fails only at the cast, when the lambda runs.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import app.chat.ui.ChatActionReference
import app.chat.ui.ChatActionReference2
import app.chat.ui.ChatHistoryUiState
import app.chat.ui.ChatTab
import app.chat.ui.ChatUiState
import app.chat.ui.HistoryItemTextLambda
import app.chat.ui.brandPrimaryColor
import app.chat.ui.mutedTextColor
import app.conversation.ui.ChatComposables
import app.conversation.ui.ConversationSettingsActionsLambda
import app.conversation.ui.ConversationSettingsUiState
import app.conversation.ui.SubmitReportAction
import app.conversation.ui.highlightedSearchText
import app.moments.ActiveDailyTimePicker
import app.moments.AppTopBar
import app.moments.deleteButton
import app.theme.AppTypography
import app.ui.MenuCallback
import chat.components.CallbackDispatcher
import chat.components.ChatSearchIconContent
import chat.components.chatSearchBar
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

/**
 * Declares arity 2. The meaning of first and second depends entirely on caseIndex, so a new case
 * must agree with its callers on both types.
 */
class ScreenLambda(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Builds the NavHost case 1. The argument order is swapped: scope goes into first and entry
     * into second, which is what case 1 casts them back to.
     */
    constructor(entry: NavBackStackEntry, scope: AnimatedContentScope) : this(1, scope, entry)

    /**
     * For composable cases, p1 is the Composer and p2 the changed-flags integer. For cases 8 and
     * 12 they are plain values.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            // p1 is passed on as the report type and p2 as the reason. Every path ends with
            // onDone, whether a report was launched or not.
            8 -> {
                // Reports the conversation's peer user or group, then runs the completion callback.
                val type = p1 as String
                val reason = p2 as String
                val model = first as ConversationSettingsViewModel
                val onDone = second as Function0<*>
                // Reads the current state snapshot once. With no conversation loaded, no report is
                // sent and only onDone runs.
                val conversation = model.state.value.conversation
                if (conversation != null) {
                    val targetId: Long
                    val targetType: String
                    // Picks the report target from the conversation type. For example, a SINGLE
                    // conversation with peerUserId 42 reports target 42 as "user".
                    when (conversation.type) {
                        ConversationType.SINGLE -> {
                            val peerId = conversation.peerUserId
                            // A single chat without a peer id cannot be reported. onDone runs and
                            // the method returns before launching anything.
                            if (peerId == null) {
                                onDone.invoke()
                                return Unit
                            }
                            targetId = peerId
                            targetType = "user"
                        }
                        ConversationType.GROUP -> {
                            val groupId = conversation.groupId
                            if (groupId == null) {
                                onDone.invoke()
                                return Unit
                            }
                            targetId = groupId
                            targetType = "group"
                        }
                        else -> {
                            onDone.invoke()
                            return Unit
                        }
                    }
                    // The report runs in the view model's scope, so it outlives the caller's UI.
                    // onDone below runs right after the launch and does not wait for the report to
                    // finish.
                    model.viewModelScope.launch(
                        block = SubmitReportAction(model, targetType, targetId, reason, type, null),
                    )
                }
                onDone.invoke()
            }
            // Takes hour and minute from the picker callback through Number, so both Int and Long
            // arguments are accepted.
            12 -> {
                val hour = (p1 as Number).toInt()
                val minute = (p2 as Number).toInt()
                val state = second as MutableState<ActiveDailyTimePicker?>
                val picker = first as ActiveDailyTimePicker
                // Writes a new picker value instead of mutating the old one, keeping draftId and
                // field. For example, a picker at 9:00 receiving 14 and 30 becomes 14:30 for the
                // same draft and field. Assigning to the state notifies its readers.
                state.value = ActiveDailyTimePicker(picker.draftId, picker.field, hour, minute)
            }
            else -> invoke(p1 as Composer, (p2 as Number).toInt())
        }
        return Unit
    }

    /**
     * i carries the change flags from the caller. Cases 8 and 12 have no branch here and fall into
     * the theme branch at the end, so this overload expects only composable indices.
     */
    fun invoke(p1: Composer, i: Int) {
        when (caseIndex) {
            0 -> {
                // With mask 0xb, i = 2 gives 2 and allows a skip when the composer is skipping,
                // while i = 10 gives 10 and always recomposes.
                if ((i and 0x0000000b) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    // Trace events are emitted only while a trace is in progress, and each start
                    // is paired with the traceEventEnd below.
                    if (isTraceInProgress()) traceEventStart(
                        -497631156,
                        i,
                        -1,
                        "androidx.navigation.compose.DialogHost.<anonymous>.<anonymous>.<anonymous> (DialogHost.kt:66)",
                    )
                    (first as DialogNavigator.Destination).content.invoke(second as NavBackStackEntry, p1, 8)
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            1 -> {
                // Follows the same skip rule as case 0, with the 0xb mask.
                if ((i and 0x0000000b) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1425390790,
                        i,
                        -1,
                        "androidx.navigation.compose.NavHost.<anonymous>.<anonymous> (NavHost.kt:306)",
                    )
                    val entry = second as NavBackStackEntry
                    // This cast assumes the entry belongs to a composable destination. Any other
                    // destination type throws here.
                    val destination = entry.destination as ComposeNavigator.Destination
                    // Passes the animated scope so the destination content can join the NavHost
                    // transition.
                    destination.content.invoke(first as AnimatedContentScope, entry, p1, 72)
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            2 -> {
                // From here on, cases test only the two low bits. For example, i = 3 gives 3, so
                // the content is never skipped.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1440980815,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.chat.ChatHistoryScreen.<anonymous>.<anonymous>.<anonymous> (ChatHistoryScreen.kt:123)",
                    )
                    // Emits one Tab per ChatTab entry, in declaration order.
                    val entries = ChatTab.entries
                    val model = first as ChatHistoryViewModel
                    val uiState = second as State<ChatHistoryUiState>
                    for (tab in entries) {
                        // Reading uiState.value inside composition makes these tabs recompose
                        // whenever the selected tab changes.
                        val isSelected = uiState.value.selectedTab == tab
                        val color = brandPrimaryColor()
                        val mutedTextColor2 = mutedTextColor
                        // Each iteration opens its own replaceable group, so every tab keeps its
                        // own remembered click callback in slot order.
                        p1.startReplaceableGroup(-663883650)
                        // Both checks are OR-ed so that each runs and records its slot, and the
                        // callback is rebuilt when either the model instance or the tab changes.
                        val changed = p1.changedInstance(model) or p1.changed(tab)
                        var rememberedValue = p1.rememberedValue()
                        // Empty means nothing was stored yet, which happens on first composition,
                        // so a callback is created then as well.
                        if (changed || rememberedValue === Composer.Companion.Empty) {
                            rememberedValue = ClickCallback(5, model, tab)
                            p1.updateRememberedValue(rememberedValue)
                        }
                        p1.endReplaceableGroup()
                        // Tab content is wrapped with composableLambda under a fixed key, so the
                        // same lambda instance is kept and updated between recompositions.
                        Tab(
                            selected = isSelected,
                            onClick = rememberedValue as Function0<Unit>,
                            modifier = null,
                            enabled = false,
                            text = composableLambda(
                                composer = p1,
                                key = 1456328831,
                                tracked = true,
                                block = HistoryItemTextLambda(tab, uiState),
                            ),
                            icon = null,
                            selectedContentColor = color,
                            unselectedContentColor = mutedTextColor2,
                            interactionSource = null,
                            composer = p1,
                            changed = 12607488,
                            unchanged = 0x0000012c,
                        )
                    }
                    // Only one trace end is emitted, after all tabs have been emitted.
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            3 -> {
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        927793660,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.chat.ChatScreen.<anonymous> (ChatScreen.kt:240)",
                    )
                    val uiState = second as State<ChatUiState>
                    // Keyword and message type are read from the state here, so a change to either
                    // recomposes the search bar.
                    val searchKeyword = uiState.value.searchKeyword
                    val searchMsgType = uiState.value.searchMsgType
                    val model = first as ChatViewModel
                    // Each of the four callbacks sits in its own group and is remembered against
                    // the model instance only, so it is rebuilt just when the view model changes.
                    p1.startReplaceableGroup(-379701863)
                    val changedInstance = p1.changedInstance(model)
                    var rememberedValue = p1.rememberedValue()
                    if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                        rememberedValue = ChatActionReference(model, 1)
                        p1.updateRememberedValue(rememberedValue)
                    }
                    p1.endReplaceableGroup()
                    // This is the same reference type built with a different selector than the
                    // message-type callback below. Changing either selector changes which view
                    // model action it targets.
                    val onSearchKeywordChanged = rememberedValue as Function1<String, Unit>
                    p1.startReplaceableGroup(-379701791)
                    val changedInstance2 = p1.changedInstance(model)
                    var rememberedValue2 = p1.rememberedValue()
                    if (changedInstance2 || rememberedValue2 === Composer.Companion.Empty) {
                        rememberedValue2 = ChatActionReference(model, 2)
                        p1.updateRememberedValue(rememberedValue2)
                    }
                    p1.endReplaceableGroup()
                    // This callback is used as the message-type handler without narrowing its
                    // type.
                    val onMsgTypeSelected = rememberedValue2 as Function1<*, *>
                    p1.startReplaceableGroup(-379701726)
                    val changedInstance3 = p1.changedInstance(model)
                    var rememberedValue3 = p1.rememberedValue()
                    if (changedInstance3 || rememberedValue3 === Composer.Companion.Empty) {
                        rememberedValue3 = ChatActionReference2(model, 2)
                        p1.updateRememberedValue(rememberedValue3)
                    }
                    p1.endReplaceableGroup()
                    // The two no-argument callbacks are ChatActionReference2 built with selectors
                    // 2 and 3, bound to search and clear respectively.
                    val onSearch = rememberedValue3 as Function0<Unit>
                    p1.startReplaceableGroup(-379701669)
                    val changedInstance4 = p1.changedInstance(model)
                    var rememberedValue4 = p1.rememberedValue()
                    if (changedInstance4 || rememberedValue4 === Composer.Companion.Empty) {
                        rememberedValue4 = ChatActionReference2(model, 3)
                        p1.updateRememberedValue(rememberedValue4)
                    }
                    p1.endReplaceableGroup()
                    val onClearSearch = rememberedValue4 as Function0<Unit>
                    // changed = 0 gives the search bar no stability hints, so it compares its own
                    // parameters.
                    chatSearchBar(
                        keyword = searchKeyword,
                        selectedMsgType = searchMsgType,
                        onSearchKeywordChanged = onSearchKeywordChanged,
                        onMsgTypeSelected = onMsgTypeSelected,
                        onSearch = onSearch,
                        onClearSearch = onClearSearch,
                        composer = p1,
                        changed = 0,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            4 -> {
                // first is the current keyword and second is the keyword-change callback.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -447448776,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.chat.components.ChatSearchBar.<anonymous>.<anonymous>.<anonymous> (ChatSearchBar.kt:79)",
                    )
                    // The clear button exists only while the keyword is non-empty. Its group opens
                    // only inside this branch, so slots stay consistent when the button appears or
                    // disappears.
                    if ((first as String).isNotEmpty()) {
                        p1.startReplaceableGroup(827882439)
                        val onKeywordChanged = second as Function1<String, Unit>
                        val changedInstance = p1.changedInstance(onKeywordChanged)
                        var rememberedValue = p1.rememberedValue()
                        if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                            // The dispatcher wraps the keyword-change callback and is rebuilt only
                            // when that callback instance changes.
                            rememberedValue = CallbackDispatcher(onKeywordChanged, 0)
                            p1.updateRememberedValue(rememberedValue)
                        }
                        p1.endReplaceableGroup()
                        val onClearSearch = rememberedValue as Function0<Unit>
                        // The icon comes from a shared static content holder, so this case does
                        // not allocate any icon content.
                        IconButton(
                            onClick = onClearSearch,
                            modifier = null,
                            enabled = false,
                            colors = null,
                            interactionSource = null,
                            content = ChatSearchIconContent.iconContent,
                            composer = p1,
                            changed = 196608,
                            unchanged = 0x0000001e,
                        )
                    }
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            5 -> {
                // first is the message and second the search text highlighted within its content.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        559898392,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.conversation.MessageSearchGroupItem.<anonymous>.<anonymous>.<anonymous> (ConversationListScreen.kt:1405)",
                    )
                    // Highlights the search term inside the message content. The last argument
                    // passes no change flags.
                    highlightedSearchText((first as Message).content, second as String, p1, 0)
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            6 -> {
                // first is a Friend and second the search text.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1328773266,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.conversation.SearchResultsView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ConversationListScreen.kt:1191)",
                    )
                    // A friend without info or signature is highlighted as an empty string, so the
                    // row still renders.
                    highlightedSearchText(
                        (first as Friend).friendInfo?.signature ?: "",
                        second as String,
                        p1,
                        0,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            7 -> {
                // Both captured values are strings: the text to show and the term to highlight in
                // it.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1419086712,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.conversation.SearchResultsView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ConversationListScreen.kt:1187)",
                    )
                    highlightedSearchText(first as String, second as String, p1, 0)
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            9 -> {
                // first is the settings view model and second its mutable UI state.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        1407241646,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.conversation.ConversationSettingsScreen.<anonymous> (ConversationSettingsScreen.kt:443)",
                    )
                    // The click callback is remembered against the model instance only. Swapping
                    // the state object alone keeps the old callback.
                    p1.startReplaceableGroup(601542173)
                    val model = first as ConversationSettingsViewModel
                    val changedInstance = p1.changedInstance(model)
                    val state = second as MutableState<ConversationSettingsUiState>
                    var rememberedValue = p1.rememberedValue()
                    if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                        // Selector 1 picks which settings action runs on click. Both the model and
                        // the state are captured.
                        rememberedValue = ConversationSettingsActionsLambda(model, state, 1)
                        p1.updateRememberedValue(rememberedValue)
                    }
                    p1.endReplaceableGroup()
                    val onClick = rememberedValue as Function0<Unit>
                    // Content colour comes from the theme's error colour, while the label comes
                    // from shared static content.
                    TextButton(
                        onClick = onClick,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.error,
                        ),
                        elevation = null,
                        border = null,
                        contentPadding = null,
                        interactionSource = null,
                        content = ChatComposables.textButtonContent,
                        composer = p1,
                        changed = 805306368,
                        unchanged = 494,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            10 -> {
                // first is the delete callback and second the dismiss callback.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        1850227399,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.moments.GedadaSimpleMoreDeleteMenu.<anonymous>.<anonymous> (GedadaSimpleCreationScreen.kt:683)",
                    )
                    p1.startReplaceableGroup(1970035603)
                    val onDelete = first as Function1<*, *>
                    // Keys the remembered menu callback on both lambdas. Replacing either one
                    // builds a new callback.
                    var changed = p1.changedInstance(onDelete)
                    val onDismiss = second as Function0<*>
                    changed = changed or p1.changedInstance(onDismiss)
                    var rememberedValue = p1.rememberedValue()
                    if (changed || rememberedValue === Composer.Companion.Empty) {
                        // Dismiss is passed before delete here, the reverse of the captured order,
                        // and selector 3 picks the menu behaviour.
                        rememberedValue = MenuCallback(3, onDismiss, onDelete)
                        p1.updateRememberedValue(rememberedValue)
                    }
                    p1.endReplaceableGroup()
                    // The delete button receives only the combined callback, so the menu logic
                    // stays inside MenuCallback.
                    deleteButton(rememberedValue as Function0<Unit>, p1, 0)
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            11 -> {
                // first is the refresh callback and second the back callback.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1050719121,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.moments.WorkbenchMeetingsScreen.<anonymous>.<anonymous> (MomentsScreen.kt:392)",
                    )
                    p1.startReplaceableGroup(-2011873907)
                    // The top bar gets a fixed title string. Refresh and back are passed straight
                    // through without remembering.
                    AppTopBar(
                        title = "会议通知",
                        onRefresh = first as Function0<Unit>,
                        onBackClick = second as Function0<Unit>,
                        composer = p1,
                        changed = 0x00000006,
                        unchanged = 0,
                    )
                    p1.endReplaceableGroup()
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            else -> {
                // Every caseIndex not matched above lands here, including 8 and 12 if this
                // overload is called with them directly.
                if ((i and 0b0011) == 2 && p1.skipping) p1.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -264776324,
                        i,
                        -1,
                        "com.garvira.zone.app.presentation.theme.PIMTheme.<anonymous> (Theme.kt:101)",
                    )
                    // Wraps second, the app's composable content, in MaterialTheme with the
                    // captured colour scheme and the app typography. shapes is null, so the
                    // default shapes apply.
                    MaterialTheme(
                        colorScheme = first as ColorScheme,
                        shapes = null,
                        typography = AppTypography.typography,
                        content = second as Function2<Composer, Int, Unit>,
                        composer = p1,
                        changed = 384,
                        unchanged = 2,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
        }
    }
}
