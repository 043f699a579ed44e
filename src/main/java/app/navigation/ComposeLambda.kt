package app.navigation

import android.content.Context
import android.support.v4.media.session.ncd_2
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.nan_2
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import app.chat.ui.UploadUiController
import app.compose.ComposeHelpers
import app.compose.StateCollector
import app.di.ViewModelFactories
import app.file.PickFileContract
import app.group.ui.InviteFriendItem
import app.group.ui.JoinRequest
import app.group.ui.JoinRequestActionLambda
import app.group.ui.JoinRequestItem
import app.group.ui.NavAuthContent
import app.lifecycle.ViewModelOwners
import app.lifecycle.ViewModelResolver
import app.moments.MailboxScreen
import app.moments.ManagerMailboxUiState
import app.moments.WorkBenchActionLambda
import app.navhost.SaveableStateProvider
import app.navigation.actions.LauncherAction
import app.navigation.actions.WorkSubmitAction
import app.navigation.callbacks.MutableStateAction
import app.navigation.callbacks.NavigateAction
import app.call.ui.ComposeUtils
import app.ui.callbacks.DaySelectAction
import androidx.navigation.NavController
import friends.ui.BlockedUserDividerColor
import friends.ui.ChoiceCallback
import friends.ui.blockedUserItem
import friends.ui.userSearchResultItem

/**
 * Generic composable lambda holder.
 * [index] selects which body to use:
 *   0 = NavHost entry content
 *   1 = user search result list item
 *   2 = blocked user list item
 *   3 = group join request list item
 *   4 = selectable friend list item
 *   5 = work bench mailbox destination
 *   other = auth destination
 * [contextData] and [viewModelRef] carry the values captured for the selected body.
 */
class ComposeLambda(
    val index: Int,
    val contextData: Any,
    val viewModelRef: Any
) : Lambda<Unit>(4),
    Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * The arguments arrive untyped. Each branch casts them to the types its body needs, and a null
     * or mismatched argument throws.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (index) {
            0 -> renderNavEntry(
                p1 as AnimatedContentScope,
                p2 as NavBackStackEntry,
                p3 as Composer,
                (p4 as Number).toInt()
            )
            // Indices 1 to 4 share this overload, which chooses the item body by index again.
            1 -> invoke(
                p1 as LazyItemScope,
                (p2 as Number).toInt(),
                p3 as Composer,
                (p4 as Number).toInt()
            )
            2 -> invoke(
                p1 as LazyItemScope,
                (p2 as Number).toInt(),
                p3 as Composer,
                (p4 as Number).toInt()
            )
            3 -> invoke(
                p1 as LazyItemScope,
                (p2 as Number).toInt(),
                p3 as Composer,
                (p4 as Number).toInt()
            )
            4 -> invoke(
                p1 as LazyItemScope,
                (p2 as Number).toInt(),
                p3 as Composer,
                (p4 as Number).toInt()
            )
            5 -> renderNavEntry(
                p1 as AnimatedContentScope,
                p2 as NavBackStackEntry,
                p3 as Composer,
                (p4 as Number).toInt()
            )
            else -> renderNavEntry(
                p1 as AnimatedContentScope,
                p2 as NavBackStackEntry,
                p3 as Composer,
                (p4 as Number).toInt()
            )
        }
    }

    /**
     * This renders a navigation destination. Index 0 is the NavHost entry wrapper, 5 is the
     * mailbox, and any other index is the auth screen.
     */
    fun renderNavEntry(
        entryScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        _composer: Composer,
        changed: Int
    ) {
        // Composable body selected by index
        when (index) {
            0 -> {
                if (isTraceInProgress()) {
                    traceEventStart(-1440061047, changed, -1, "androidx.navigation.compose.NavHost.<anonymous> (NavHost.kt:301)")
                }
                // viewModelRef must be a State holding the current back stack for index 0.
                val bsEntries = (viewModelRef as State<List<NavBackStackEntry>>).value
                // Entries are matched with equals, taking the last match. An entry that is no
                // longer in the list renders nothing, but the trace is still closed below.
                val it = bsEntries.findLast { backStackEntry == it }
                if (it != null) {
                    // The saveable state holder in contextData keeps saved UI state for each entry
                    // across recompositions.
                    SaveableStateProvider(
                        it,
                        (contextData as SaveableStateHolder),
                        androidx.compose.runtime.internal.composableLambda(_composer, -1425390790, true, NavEntryContent(it, entryScope)),
                        _composer,
                        456
                    )
                }
                // Trace end runs whether or not an entry was found, matching the start above.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            5 -> {
                // The upload control starts enabled and is turned off only by the upload or submit
                // state below.
                var uploadEnabled = true
                if (ComposeHelpers.checkParametersAndTrace(entryScope, "\$this\$composable", backStackEntry, "backStackEntry")) {
                    traceEventStart(1296769147, changed, -1, "com.garvira.zone.app.presentation.navigation.AppNavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:960)")
                }
                _composer.startReplaceableGroup(-276387841)
                val entryChanged = _composer.changed(backStackEntry)
                val navController = contextData as NavController
                var rememberedEntry = _composer.rememberedValue()
                // The home entry from navController.getBackStackEntry is cached and looked up again only
                // when backStackEntry changes.
                if (entryChanged || rememberedEntry === Composer.Empty) {
                    rememberedEntry = navController.getBackStackEntry("home")
                    _composer.updateRememberedValue(rememberedEntry)
                }
                val mailboxEntry = rememberedEntry as NavBackStackEntry
                _composer.endReplaceableGroup()
                _composer.startReplaceableGroup(1890788296)
                val factory = ViewModelFactories.create(mailboxEntry, _composer)
                _composer.startReplaceableGroup(1729797275)
                // Owners without default creation extras get CreationExtras.Empty.
                val extras = if (mailboxEntry is HasDefaultViewModelProviderFactory) {
                    mailboxEntry.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
                // WorkBenchViewModel is resolved against mailboxEntry. The auth branch instead
                // uses the owner taken from the composition.
                val resolvedViewModel = ViewModelResolver.resolve(WorkBenchViewModel::class.java, mailboxEntry, factory, extras, _composer)
                // These two ends close the groups opened above in reverse order. The start and end
                // calls must stay balanced.
                _composer.endReplaceableGroup()
                _composer.endReplaceableGroup()
                val viewModel = resolvedViewModel as WorkBenchViewModel
                val orgMembersState = StateCollector.collectAsState(viewModel.orgMembersUiState, _composer)
                val pickFileContract = PickFileContract(1)
                _composer.startReplaceableGroup(-276387373)
                val viewModelChanged = _composer.changedInstance(viewModel)
                var rememberedResult = _composer.rememberedValue()
                if (viewModelChanged || rememberedResult === Composer.Empty) {
                    // The file-picked handler is created once per view model instance.
                    rememberedResult = WorkBenchActionLambda(viewModel, 2)
                    _composer.updateRememberedValue(rememberedResult)
                }
                val onFilePicked = rememberedResult as Function1<Any?, Unit>
                _composer.endReplaceableGroup()
                val uploadLauncher = UploadUiController.rememberLauncher(pickFileContract, onFilePicked, _composer, 0)
                val uploadButtonText: String
                // Upload state wins over the attachment text. For example, uploadProgress 40 gives
                // "正在上传 40%". An uploaded attachment with no name falls back to "附件已上传".
                if ((orgMembersState.value as ManagerMailboxUiState).isUploading) {
                    uploadButtonText = ComposeUtils.concat("正在上传 ", (orgMembersState.value as ManagerMailboxUiState).uploadProgress, "%")
                } else if ((orgMembersState.value as ManagerMailboxUiState).attachmentUrl != null) {
                    uploadButtonText = (orgMembersState.value as ManagerMailboxUiState).attachmentName ?: "附件已上传"
                } else {
                    uploadButtonText = "上传文件"
                }
                // The upload control is off while an upload or a submission is in progress, and on
                // otherwise.
                if ((orgMembersState.value as ManagerMailboxUiState).isUploading || (orgMembersState.value as ManagerMailboxUiState).isSubmitting) {
                    uploadEnabled = false
                }
                _composer.startReplaceableGroup(-276386932)
                val navChanged = _composer.changedInstance(navController)
                val rememberedBack = _composer.rememberedValue()
                val onNavigateBack = (if (navChanged || rememberedBack === Composer.Empty) {
                    ComposeHelpers.rememberNavigationLambda(navController, 25, _composer)
                } else {
                    rememberedBack
                }) as Function0<Unit>
                _composer.endReplaceableGroup()
                _composer.startReplaceableGroup(-276386826)
                val launcherChanged = _composer.changedInstance(uploadLauncher)
                var rememberedPick = _composer.rememberedValue()
                if (launcherChanged || rememberedPick === Composer.Empty) {
                    // The file-selection action is rebuilt only when the launcher instance
                    // changes.
                    rememberedPick = LauncherAction(uploadLauncher, 6)
                    _composer.updateRememberedValue(rememberedPick)
                }
                val onSelectFile = rememberedPick as Function0<Unit>
                _composer.endReplaceableGroup()
                _composer.startReplaceableGroup(-276386577)
                // Plain `or` evaluates every changed() call on each pass, so the same number of
                // remembered slots is read every composition. Short-circuiting would skip some of
                // those reads.
                val submitInputsChanged = _composer.changedInstance(viewModel) or _composer.changed(orgMembersState)
                // In this branch viewModelRef must be a Context. Any other type throws
                // ClassCastException.
                val context = viewModelRef as Context
                val submitChanged = submitInputsChanged or _composer.changedInstance(context) or _composer.changedInstance(navController)
                var rememberedSubmit = _composer.rememberedValue()
                if (submitChanged || rememberedSubmit === Composer.Empty) {
                    // The submit action captures the view model, the collected state, the context
                    // and the controller. A change to any of them rebuilds it, so it never holds
                    // an older one.
                    rememberedSubmit = WorkSubmitAction(viewModel, orgMembersState, context, navController)
                    _composer.updateRememberedValue(rememberedSubmit)
                }
                val onSendWork = rememberedSubmit as Function2<Any?, Any?, Unit>
                _composer.endReplaceableGroup()
                MailboxScreen(onNavigateBack, onSelectFile, onSendWork, uploadButtonText, uploadEnabled, _composer, 0, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> {
                if (ComposeHelpers.checkParametersAndTrace(entryScope, "\$this\$composable", backStackEntry, "it")) {
                    traceEventStart(-1746310698, changed, -1, "com.garvira.zone.app.presentation.navigation.AppNavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:1642)")
                }
                _composer.startReplaceableGroup(1890788296)
                // Composing this destination with no ViewModelStoreOwner in the composition throws
                // IllegalStateException.
                val viewModelStoreOwner = ViewModelOwners.current(_composer)
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                val factory = ViewModelFactories.create(viewModelStoreOwner, _composer)
                _composer.startReplaceableGroup(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                    viewModelStoreOwner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
                val viewModel = ComposeHelpers.obtainViewModel(NavAuthViewModel::class.java, viewModelStoreOwner, factory, extras, _composer) as NavAuthViewModel
                val endState = StateCollector.collectAsState(viewModel.endTimestamp, _composer)
                // Both timestamps are collected as state, so a change to either one recomposes
                // this destination.
                val startTime = (StateCollector.collectAsState(viewModel.startTimestamp, _composer).value as Number).toLong()
                val endTime = (endState.value as Number).toLong()
                _composer.startReplaceableGroup(-276355451)
                val navController = contextData as NavController
                val navChanged = _composer.changedInstance(navController)
                var rememberedNavigate = _composer.rememberedValue()
                if (navChanged || rememberedNavigate === Composer.Empty) {
                    // The navigation action is rebuilt only when the controller instance changes.
                    rememberedNavigate = NavigateAction(navController, 12)
                    _composer.updateRememberedValue(rememberedNavigate)
                }
                val onNavigate = rememberedNavigate as Function1<Any?, Unit>
                _composer.endReplaceableGroup()
                _composer.startReplaceableGroup(-276355291)
                // In this branch viewModelRef must be a MutableState.
                val flagState = viewModelRef as MutableState<*>
                val flagChanged = _composer.changed(flagState)
                var rememberedFlagAction = _composer.rememberedValue()
                if (flagChanged || rememberedFlagAction === Composer.Empty) {
                    rememberedFlagAction = MutableStateAction(flagState, 2)
                    _composer.updateRememberedValue(rememberedFlagAction)
                }
                val onFlagAction = rememberedFlagAction as Function0<Unit>
                // Closes the current group, opens the next one and reports whether the controller changed
                val navChangedAgain = ComposeHelpers.nextGroupChangedInstance(_composer, -276355177, navController)
                val rememberedCallback = _composer.rememberedValue()
                val onNavigationCallback = (if (navChangedAgain || rememberedCallback === Composer.Empty) {
                    ComposeHelpers.rememberNavigationCallback(navController, 9, _composer)
                } else {
                    rememberedCallback
                }) as Function0<Unit>
                _composer.endReplaceableGroup()
                NavAuthContent(startTime, endTime, onNavigate, onFlagAction, onNavigationCallback, null, _composer, 0, 32)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }

    /**
     * This renders one lazy list row. itemIndex selects an element from the list in contextData,
     * and viewModelRef supplies that row's action source.
     */
    fun invoke(
        scope: LazyItemScope,
        itemIndex: Int,
        _composer: Composer,
        changed: Int
    ) {
        // LazyColumn item composables — each index has its own composable body
        var dirty = changed
        // When the caller's bits for scope are 0, the composer compares scope itself and records 4
        // for changed or 2 for unchanged.
        if ((changed and 0xe) == 0) {
            dirty = changed or (if (_composer.changed(scope)) 4 else 2)
        }
        // The same comparison for itemIndex is stored in bits 0x70, as 32 for changed or 16 for
        // unchanged.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (_composer.changed(itemIndex)) 32 else 16)
        }
        when (index) {
            1 -> { // user search result item
                // The body is skipped only when the masked dirty bits equal exactly 146 and the
                // composer allows skipping. For example, a caller passing 128 with scope and index
                // both unchanged gives 128 or 2 or 16 = 146, so the previous output is kept.
                if ((dirty and 0x2db) == 146 && _composer.skipping) {
                    _composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
                    }
                    // itemIndex must be within the bounds of contextData. An out-of-range index
                    // throws IndexOutOfBoundsException.
                    val user = (contextData as List<User>)[itemIndex]
                    val itemChanged = dirty and 0xe
                    _composer.startReplaceableGroup(-869273596)
                    val userAction = viewModelRef as Function2<*, *, *>
                    // The two callbacks differ only in their last argument. Each one is rebuilt
                    // when the action or the user changes.
                    val firstChanged = _composer.changedInstance(userAction) or _composer.changed(user)
                    var rememberedFirst = _composer.rememberedValue()
                    if (firstChanged || rememberedFirst === Composer.Empty) {
                        rememberedFirst = ChoiceCallback(userAction, user, 0)
                        _composer.updateRememberedValue(rememberedFirst)
                    }
                    val onSendFriendRequest = rememberedFirst as Function0<Unit>
                    _composer.endReplaceableGroup()
                    _composer.startReplaceableGroup(-869273450)
                    val secondChanged = _composer.changedInstance(userAction) or _composer.changed(user)
                    var rememberedSecond = _composer.rememberedValue()
                    if (secondChanged || rememberedSecond === Composer.Empty) {
                        rememberedSecond = ChoiceCallback(userAction, user, 1)
                        _composer.updateRememberedValue(rememberedSecond)
                    }
                    val onContactClick = rememberedSecond as Function0<Unit>
                    _composer.endReplaceableGroup()
                    userSearchResultItem(
                        user = user,
                        onSendFriendRequest = onSendFriendRequest,
                        onContactClick = onContactClick,
                        modifier = null,
                        _composer, (itemChanged shr 3) and 0xe, 8)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            2 -> { // blocked user item, preceded by a divider except for the first row
                if ((dirty and 0x2db) == 146 && _composer.skipping) {
                    _composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)")
                    }
                    val blockedUser = (contextData as List<User>)[itemIndex]
                    // itemChanged keeps the scope bits and the index bits of dirty.
                    val itemChanged = (dirty and 0xe) or (dirty and 0x70)
                    _composer.startReplaceableGroup(-934264141)
                    // A divider is drawn between rows, never above the first row.
                    if (itemIndex != 0) {
                        val companion = Modifier.Companion
                        val boxModifier = companion.fillMaxWidth().background(Color.White)
                        _composer.startReplaceableGroup(733328855)
                        val measurePolicy = ncd_2.nwk(Alignment.Companion, false, _composer, 0, -1323940314)
                        val compositeKeyHash = _composer.compoundKeyHash
                        val compositionLocalMap = _composer.currentCompositionLocalMap
                        val nodeCompanion = ComposeUiNode.Companion
                        val constructor = nodeCompanion.Constructor
                        val materializer = modifierMaterializerOf(boxModifier)
                        // Composing here requires a valid Applier. invalidApplier() is called
                        // otherwise.
                        if (_composer.applier !is Applier<*>) {
                            invalidApplier()
                        }
                        // A layout node is created on first insertion and reused on later passes.
                        _composer.startReusableNode()
                        if (_composer.inserting) {
                            _composer.createNode(constructor)
                        } else {
                            _composer.useNode()
                        }
                        val nodeComposer = _composer
                        val setCompositeKeyHash = ncd_2.nbt(nodeCompanion, nodeComposer, measurePolicy, nodeComposer, compositionLocalMap)
                        // The composite key hash is written when the node is new or when the
                        // stored hash differs.
                        if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                            ncd_2.nxv(compositeKeyHash, nodeComposer, compositeKeyHash, setCompositeKeyHash)
                        }
                        ncd_2.noj(0, materializer, SkippableUpdater<ComposeUiNode>(_composer), _composer, 2058660585)
                        HorizontalDivider(
                            companion.fillMaxWidth().padding(start = 51.dp, end = 51.dp),
                            0.5.dp,
                            BlockedUserDividerColor,
                            _composer, 438, 0)
                        nan_2.ndh(_composer)
                    }
                    _composer.endReplaceableGroup()
                    _composer.startReplaceableGroup(-934263259)
                    val viewModel = viewModelRef as FriendViewModel
                    val unblockChanged = _composer.changedInstance(viewModel) or
                        // itemChanged only ever holds bits inside 0x7e, so (itemChanged and 0x380)
                        // is 0 and 0 xor 0x180 = 384, which is above 256. changed(blockedUser) is
                        // therefore always called, and (itemChanged and 0x180) != 256 is always
                        // true. The whole test comes down to "view model instance changed or
                        // blockedUser changed".
                        !((((itemChanged and 0x380) xor 0x180) <= 256 || !_composer.changed(blockedUser)) && (itemChanged and 0x180) != 256)
                    var rememberedUnblock = _composer.rememberedValue()
                    if (unblockChanged || rememberedUnblock === Composer.Empty) {
                        // The unblock callback captures blockedUser, so it must be rebuilt when
                        // that user changes.
                        rememberedUnblock = ItemActionLambda(22, viewModel, blockedUser)
                        _composer.updateRememberedValue(rememberedUnblock)
                    }
                    val onUnblock = rememberedUnblock as Function0<Unit>
                    _composer.endReplaceableGroup()
                    blockedUserItem(
                        user = blockedUser,
                        onUnblock = onUnblock,
                        modifier = null, _composer, (itemChanged shr 6) and 0xe, 4)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            3 -> { // join request item
                if ((dirty and 0x2db) == 146 && _composer.skipping) {
                    _composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
                    }
                    val joinRequest = (contextData as List<JoinRequest>)[itemIndex]
                    val itemChanged = dirty and 0xe
                    _composer.startReplaceableGroup(-1586462291)
                    val vm = viewModelRef as GroupJoinRequestsViewModel
                    // The approve and reject callbacks take the request as their argument. Only a
                    // change of view model instance rebuilds them, so they do not depend on the
                    // row.
                    val approveChanged = _composer.changedInstance(vm)
                    var rememberedApprove = _composer.rememberedValue()
                    if (approveChanged || rememberedApprove === Composer.Empty) {
                        rememberedApprove = JoinRequestActionLambda(vm, 0)
                        _composer.updateRememberedValue(rememberedApprove)
                    }
                    val onApprove = rememberedApprove as Function1<Any?, Unit>
                    _composer.endReplaceableGroup()
                    _composer.startReplaceableGroup(-1586462222)
                    val rejectChanged = _composer.changedInstance(vm)
                    var rememberedReject = _composer.rememberedValue()
                    if (rejectChanged || rememberedReject === Composer.Empty) {
                        rememberedReject = JoinRequestActionLambda(vm, 1)
                        _composer.updateRememberedValue(rememberedReject)
                    }
                    val onReject = rememberedReject as Function1<Any?, Unit>
                    _composer.endReplaceableGroup()
                    JoinRequestItem(
                        joinRequest = joinRequest,
                        onApprove = onApprove,
                        onReject = onReject,
                        _composer, (itemChanged shr 3) and 0xe)
                    // A divider follows every request, including the last one.
                    HorizontalDivider(Modifier.padding(start = 72.dp), 0.dp, Color(0UL), _composer, 6, 6)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            else -> { // selectable friend item
                if ((dirty and 0x2db) == 146 && _composer.skipping) {
                    _composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
                    }
                    val friend = (contextData as List<Friend>)[itemIndex]
                    val itemChanged = dirty and 0xe
                    val selectedIds = viewModelRef as SnapshotStateList<String>
                    // Membership is read from the snapshot list during composition, so adding or
                    // removing an id recomposes this row.
                    val isSelected = selectedIds.contains(friend.friendId)
                    _composer.startReplaceableGroup(965414219)
                    // The toggle captures the current isSelected value, so it is rebuilt whenever
                    // the selection flips.
                    val toggleChanged = _composer.changed(isSelected) or _composer.changed(selectedIds) or _composer.changed(friend)
                    var rememberedToggle = _composer.rememberedValue()
                    if (toggleChanged || rememberedToggle === Composer.Empty) {
                        rememberedToggle = DaySelectAction(3, selectedIds, isSelected, friend)
                        _composer.updateRememberedValue(rememberedToggle)
                    }
                    val onToggleSelection = rememberedToggle as Function0<Unit>
                    _composer.endReplaceableGroup()
                    InviteFriendItem(
                        item = friend,
                        isSelected = isSelected,
                        onToggleSelection = onToggleSelection,
                        _composer, (itemChanged shr 3) and 0xe)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
