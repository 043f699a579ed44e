/*
 * Applies each emitted value to a target object, with the fixed branch number choosing how the
 * value is cast and where it goes. RTC events drive CallViewModel state. Conversation updates fill
 * ConversationSettingsViewModel and start or cancel its group and friend loaders. Lists fill
 * friend or moments state, while gate and teenager-mode results update their view models. Strings
 * become toasts, and back-stack entries can clear a flag; any other branch forwards values into a
 * producer channel. The target and value types must match the branch, or the cast throws
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.call.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.main.ui.RealNameGateState
import app.conversation.ui.FriendInfoLoader
import app.conversation.ui.GroupConversationObserver
import app.conversation.ui.GroupMembersLoader
import app.navigation2.clearFlag
import logging.AppLogger
import com.garvira.zone.app.data.rtc.RtcEvent
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.main.RealNameGateViewModel
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The branch is fixed at construction, so one instance handles only one kind of value for one
 * target.
 */
class StateEventCollector(
    val target: Any,
    val branch: Int,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (branch) {
            0 -> {
                val event = value as RtcEvent
                val vm = target as CallViewModel
                val uiState = vm._uiState
                when (event) {
                    is RtcEvent.JoinChannelSuccess -> {
                        AppLogger.i("[CallVM] Agora JoinChannelSuccess: channel=${event.channel} uid=${event.uid}")
                        // A join success that arrives after hang-up must not move an ended call
                        // back to CONNECTED.
                        if (uiState.value.phase == CallStatus.ENDED) {
                            AppLogger.w("[CallVM] Ignore JoinChannelSuccess: call already ended")
                        } else if (vm.isIncoming && uiState.value.phase == CallStatus.CALLING) {
                            AppLogger.w("[CallVM] Phase still CALLING after join, forcing CONNECTED")
                            uiState.update { it.copy(phase = CallStatus.CONNECTED) }
                            vm.startDurationTimer()
                        }
                    }
                    is RtcEvent.RemoteUserJoined -> {
                        AppLogger.i("[CallVM] Remote user joined: uid=${event.uid}")
                        uiState.update { it.copy(remoteUid = event.uid) }
                    }
                    is RtcEvent.RemoteUserOffline -> {
                        AppLogger.i("[CallVM] Remote user offline: uid=${event.uid}")
                        // The call is ended only once it is connected; a remote user going offline
                        // during CALLING changes nothing here.
                        if (uiState.value.phase == CallStatus.CONNECTED) {
                            vm.endCall()
                        }
                    }
                    is RtcEvent.TokenPrivilegeWillExpire -> vm.viewModelScope.launch {
                        refreshRtcToken(vm)
                    }
                    is RtcEvent.Error -> AppLogger.e("[CallVM] Agora error: ${event.errorCode}")
                    else -> {}
                }
            }
            1 -> {
                val conv = value as Conversation?
                val vm = target as ConversationSettingsViewModel
                // A null conversation resets isPinned and isMuted to false, and loading ends in
                // every case.
                vm._uiState.update {
                    it.copy(
                        conversation = conv,
                        isPinned = conv?.isPinned ?: false,
                        isMuted = conv?.isMuted ?: false,
                        isLoading = false
                    )
                }
                // Only GROUP conversations yield a group id, so a SINGLE conversation takes the
                // teardown path below whenever one was cached.
                val groupId = if (conv?.type == ConversationType.GROUP) conv.groupId else null
                // When groupId becomes available, start member/group observers
                if (groupId != null && vm.cachedUserId != groupId) {
                    // cachedUserId holds the current group id, so a repeat emission for the same
                    // group skips this block and does not restart the observers.
                    vm.cachedUserId = groupId
                    vm.cachedPeerUserId = null
                    vm.cachedGroupId = null
                    // Older jobs are cancelled before relaunching, so at most one members loader
                    // and one group observer stay attached to this view model.
                    vm.membersJob?.cancel()
                    vm.membersJob = vm.viewModelScope.launch { GroupMembersLoader(vm, groupId) }
                    vm.groupJob?.cancel()
                    vm.groupJob = vm.viewModelScope.launch { GroupConversationObserver(vm, groupId).observe() }
                } else if (groupId == null && vm.cachedUserId != null) {
                    // The group id has gone away, so the caches, all three jobs and the shown
                    // group info and members are cleared.
                    vm.cachedUserId = null
                    vm.cachedPeerUserId = null
                    vm.cachedGroupId = null
                    vm.membersJob?.cancel()
                    vm.groupJob?.cancel()
                    vm.permissionJob?.cancel()
                    vm._uiState.update {
                        it.copy(
                            groupInfo = null,
                            groupMembers = emptyList()
                        )
                    }
                }
                // Load friend info for single conversation
                if (conv?.type == ConversationType.SINGLE && conv.peerUserId != null) {
                    // The !! rests on the null check above; a new, uncancelled load is launched
                    // for each such emission.
                    vm.viewModelScope.launch { FriendInfoLoader(vm, conv.peerUserId!!).load() }
                }
            }
            // emitList uses the same branch number to pick the friend view model.
            2 -> emitList(value as List<Nothing>)
            3 -> {
                val result = value as RealNameGateState
                val vm = target as RealNameGateViewModel
                // Only isLoading and isVerified are copied; the other fields keep their current
                // values.
                vm._state.update { state -> state.copy(isLoading = result.isLoading, isVerified = result.isVerified) }
            }
            4 -> emitList(value as List<Nothing>)
            5 -> {
                val message = value as String
                val ctx = target as Context
                // Toast.makeText needs a thread with a Looper, so this branch expects to be
                // collected on the main thread.
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
            }
            6 -> {
                val entry = value as androidx.navigation.NavBackStackEntry
                // Only the "home" route clears the flag; entries for other routes are ignored.
                if (entry.destination.route == "home") clearFlag(target as MutableState<Boolean>)
            }
            7 -> {
                val teen = value as Boolean
                val vm = target as TeenagerModeViewModel
                vm._uiState.update { it.copy(isTeenagerModeOpen = teen) }
            }
            else -> {
                // The channel takes only non-null values, so null is swapped for the coroutines
                // internal NULL marker, which is why the file suppresses INVISIBLE_MEMBER.
                val route = value ?: kotlinx.coroutines.flow.internal.NULL
                (target as ProducerScope<Any>).channel.send(route)
            }
        }
    }

    /**
     * Branch 2 writes the friends list, and every other branch writes moments, which in practice
     * means branch 4 from emit.
     */
    suspend fun emitList(list: List<Nothing>) {
        when (branch) {
            2 -> {
                val vm = target as FriendViewModel
                // The same list feeds both the friend list and its search.
                vm._friends.value = list
                // The log records only the count, for example "Loaded 0 friends" for an empty
                // list.
                AppLogger.d("[FriendViewModel] Loaded ${list.size} friends")
            }
            else -> {
                val vm = target as MomentsViewModel
                // The incoming list replaces the whole moments list rather than being appended.
                vm._state.update { it.copy(moments = list) }
            }
        }
    }
}
