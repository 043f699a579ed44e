/*
 * Bridges websocket flows into MessageViewModel: an instance with collectorType 0 mirrors each
 * connection state into the view model's UI state, and any other instance decodes (event type,
 * payload) pairs and turns each recognized event into a UI state flag, a direct view-model call or
 * a coroutine job launched in the view model's scope. Payload-bearing events are parsed with
 * parseJsonObject and read field by field with getLongOrNull or getStringOrNull, and a missing
 * object or required field makes the event a silent no-op. emit does not wait for the jobs it
 * starts and returns Unit.INSTANCE once it has dispatched the item.
 */
package app.event;

import com.google.gson.JsonObject;
import com.garvira.zone.app.data.websocket.WSConnectionState;
import com.garvira.zone.app.data.websocket.WSEventType;
import com.garvira.zone.app.presentation.message.MessageViewModel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import logging.AppLogger;

public final class MessageEventCollector implements FlowCollector<Object> {

    // 0 collects connection states, any other value collects (event type, payload) pairs
    public final int collectorType;
    /**
     * Shared target of every branch: its _uiState is rewritten in place, its helpers parse
     * payloads, its groupRepository is touched for announcements, and its viewModelScope hosts
     * every launched job, so those jobs are cancelled along with the view model.
     */
    public final MessageViewModel viewModel;

    /**
     * The mode is fixed at construction and emit casts every value by it, so a pair sent to a
     * type-0 collector, or a connection state sent to any other, fails with ClassCastException.
     */
    public MessageEventCollector(MessageViewModel viewModel, int collectorType) {
        this.collectorType = collectorType;
        this.viewModel = viewModel;
    }

    /**
     * Dispatches one item from the upstream flow; the Continuation is not used because nothing
     * here suspends, and follow-up work is handed to BuildersKt.launch, which returns a Job
     * without waiting for it, so a slow job never holds up the next item.
     */
    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.collectorType) {
            case 0:
                WSConnectionState state = (WSConnectionState) value;
                MutableStateFlow<MessageUiState> _uiState = this.viewModel._uiState;
                // MessageUiState.copy takes seven fields positionally (connection state, messages,
                // loading, error, has-new-message, conversation-list-stale, force-logout); this
                // branch replaces only the first and re-reads the rest from the current value, and
                // every other copy call in this method uses the same order, so adding a field
                // means updating each call.
                _uiState.setValue(_uiState.getValue().copy(state, _uiState.getValue().getMessages(), _uiState.getValue().isLoading(), _uiState.getValue().getError(), _uiState.getValue().getHasNewMessage(), _uiState.getValue().getConversationListStale(), _uiState.getValue().getForceLogout()));
                AppLogger.d("[MessageVM] Connection state changed: " + state);
                return Unit.INSTANCE;
            default:
                // Any non-zero collectorType lands here; the value must be a kotlin Pair whose
                // first component is a WSEventType and whose second is the raw payload, handed
                // unchanged to parseJsonObject or to the view-model handlers.
                Pair<? extends WSEventType, ? extends Object> pair = (Pair) value;
                WSEventType type = pair.component1();
                Object data = pair.component2();
                // Dispatch is by enum ordinal, so it depends on the declaration order of
                // WSEventType: inserting or reordering constants rewires these cases without any
                // error. Ordinals without a case, such as 0 to 2 and 11 to 13, are ignored and the
                // method still returns Unit.
                switch (type.ordinal()) {
                    case 3:
                        AppLogger.i("[MessageVM] New message received");
                        MutableStateFlow<MessageUiState> _uiState2 = this.viewModel._uiState;
                        // Sets the has-new-message flag to true and keeps the other six fields;
                        // nothing in this collector sets it back to false.
                        _uiState2.setValue(_uiState2.getValue().copy(_uiState2.getValue().getConnectionState(), _uiState2.getValue().getMessages(), _uiState2.getValue().isLoading(), _uiState2.getValue().getError(), true, _uiState2.getValue().getConversationListStale(), _uiState2.getValue().getForceLogout()));
                        break;
                    case 4:
                        // Payload pattern shared by many cases below: parse the payload, then
                        // require each id field; if the object or any required field is null, the
                        // case breaks without logging or launching, so malformed events vanish
                        // silently.
                        JsonObject json = this.viewModel.parseJsonObject(data);
                        if (json != null) {
                            Long messageId = MessageViewModel.getLongOrNull(json, "message_id");
                            if (messageId != null) {
                                long id = messageId.longValue();
                                // The revoke time is the local receipt time, not a value from the
                                // payload, so it reflects when this device handled the event.
                                long timestamp = System.currentTimeMillis();
                                AppLogger.i("[MessageVM] Message revoked: id=" + id);
                                // The job gets the view model, the message id and that timestamp;
                                // emit does not wait for it to finish.
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RevokeMessage(this.viewModel, id, timestamp));
                                break;
                            }
                        }
                        break;
                    case 5:
                        JsonObject json2 = this.viewModel.parseJsonObject(data);
                        if (json2 != null) {
                            Long messageId2 = MessageViewModel.getLongOrNull(json2, "message_id");
                            if (messageId2 != null) {
                                long id2 = messageId2.longValue();
                                AppLogger.i("[MessageVM] Message deleted: id=" + id2);
                                // Same shape as the revoke case but without a timestamp: only the
                                // message id reaches MessageDeleteJob.
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageDeleteJob(this.viewModel, id2));
                                break;
                            }
                        }
                        break;
                    case 6:
                        AppLogger.i("[MessageVM] Conversation updated");
                        MutableStateFlow<MessageUiState> _uiState3 = this.viewModel._uiState;
                        // Marks the conversation list stale through the sixth copy argument and
                        // leaves the rest unchanged; like the new-message flag, nothing here sets
                        // it back to false.
                        _uiState3.setValue(_uiState3.getValue().copy(_uiState3.getValue().getConnectionState(), _uiState3.getValue().getMessages(), _uiState3.getValue().isLoading(), _uiState3.getValue().getError(), _uiState3.getValue().getHasNewMessage(), true, _uiState3.getValue().getForceLogout()));
                        break;
                    case 7:
                        JsonObject json3 = this.viewModel.parseJsonObject(data);
                        if (json3 != null) {
                            // Keyed by conversation_id rather than message_id, so a payload
                            // carrying only message_id is dropped.
                            Long conversationId = MessageViewModel.getLongOrNull(json3, "conversation_id");
                            if (conversationId != null) {
                                long id3 = conversationId.longValue();
                                AppLogger.i("[MessageVM] Conversation cleared: id=" + id3);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MarkConversationCleared(this.viewModel, id3));
                                break;
                            }
                        }
                        break;
                    case 8:
                        JsonObject json4 = this.viewModel.parseJsonObject(data);
                        if (json4 != null) {
                            Long conversationId2 = MessageViewModel.getLongOrNull(json4, "conversation_id");
                            if (conversationId2 != null) {
                                long id4 = conversationId2.longValue();
                                // Both conversation_id and read_seq are required and either one
                                // missing drops the event; when they yield 7 and 42,
                                // ConversationReadJob is launched with the view model, 7 and 42.
                                Long readSeq = MessageViewModel.getLongOrNull(json4, "read_seq");
                                if (readSeq != null) {
                                    long seq = readSeq.longValue();
                                    AppLogger.i("[MessageVM] Conversation read: id=" + id4 + " seq=" + seq);
                                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConversationReadJob(this.viewModel, id4, seq));
                                    break;
                                }
                            }
                        }
                        break;
                    case 9:
                        AppLogger.i("[MessageVM] New friend request");
                        // Neither this case nor the next reads the payload; the launched job
                        // receives only the view model, so any data sent with the event is
                        // ignored.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitLoadingEvent(this.viewModel));
                        break;
                    case 10:
                        AppLogger.i("[MessageVM] Friend status changed");
                        BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageSyncEmitter(this.viewModel));
                        break;
                    case 14:
                        JsonObject json5 = this.viewModel.parseJsonObject(data);
                        if (json5 != null) {
                            Long groupId = MessageViewModel.getLongOrNull(json5, "group_id");
                            if (groupId != null) {
                                long id5 = groupId.longValue();
                                AppLogger.i("[MessageVM] Group created: id=" + id5);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageReadEmitter(this.viewModel, id5));
                                break;
                            }
                        }
                        break;
                    case 15:
                        // This ordinal, like 25 to 27 below, hands the raw payload to
                        // onGroupUpdated, so parsing and validation for these events happen in the
                        // view model rather than here.
                        this.viewModel.onGroupUpdated(data);
                        break;
                    case 16:
                        JsonObject json6 = this.viewModel.parseJsonObject(data);
                        if (json6 != null) {
                            Long groupId2 = MessageViewModel.getLongOrNull(json6, "group_id");
                            if (groupId2 != null) {
                                long id6 = groupId2.longValue();
                                AppLogger.i("[MessageVM] Group dismissed: id=" + id6);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitRefreshEvent(this.viewModel, id6));
                                break;
                            }
                        }
                        break;
                    case 17:
                        JsonObject json7 = this.viewModel.parseJsonObject(data);
                        if (json7 != null) {
                            Long groupId3 = MessageViewModel.getLongOrNull(json7, "group_id");
                            if (groupId3 != null) {
                                long id7 = groupId3.longValue();
                                AppLogger.i("[MessageVM] Group member joined: groupId=" + id7);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageFailedEmitter(this.viewModel, id7));
                                break;
                            }
                        }
                        break;
                    case 18:
                        JsonObject json8 = this.viewModel.parseJsonObject(data);
                        if (json8 != null) {
                            Long groupId4 = MessageViewModel.getLongOrNull(json8, "group_id");
                            if (groupId4 != null) {
                                long id8 = groupId4.longValue();
                                AppLogger.i("[MessageVM] Group member left: groupId=" + id8);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitClearEvent(this.viewModel, id8));
                                break;
                            }
                        }
                        break;
                    case 19:
                        JsonObject json9 = this.viewModel.parseJsonObject(data);
                        if (json9 != null) {
                            Long groupId5 = MessageViewModel.getLongOrNull(json9, "group_id");
                            if (groupId5 != null) {
                                long id9 = groupId5.longValue();
                                AppLogger.i("[MessageVM] Group settings changed: id=" + id9);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitMarkReadEvent(this.viewModel, id9));
                                break;
                            }
                        }
                        break;
                    case 20:
                        JsonObject json10 = this.viewModel.parseJsonObject(data);
                        if (json10 != null) {
                            Long groupId6 = MessageViewModel.getLongOrNull(json10, "group_id");
                            if (groupId6 != null) {
                                long id10 = groupId6.longValue();
                                AppLogger.i("[MessageVM] Group announcement updated: id=" + id10);
                                // The invalidation call completes before the job is even launched,
                                // so it is never skipped when the launch succeeds.
                                this.viewModel.groupRepository.invalidateAnnouncementReadCache(id10);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitOpenConversationEvent(this.viewModel, id10));
                                break;
                            }
                        }
                        break;
                    case 21:
                        JsonObject json11 = this.viewModel.parseJsonObject(data);
                        if (json11 != null) {
                            Long groupId7 = MessageViewModel.getLongOrNull(json11, "group_id");
                            if (groupId7 != null) {
                                long id11 = groupId7.longValue();
                                // new_owner_id must be present for the event to proceed, but it is
                                // only logged; the job receives just the group id.
                                Long ownerId = MessageViewModel.getLongOrNull(json11, "new_owner_id");
                                if (ownerId != null) {
                                    long owner = ownerId.longValue();
                                    AppLogger.i("[MessageVM] Group owner transferred: groupId=" + id11 + " newOwner=" + owner);
                                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageRecalledEmitter(this.viewModel, id11));
                                    break;
                                }
                            }
                        }
                        break;
                    case 22:
                        // The boolean selects the direction, true for this ordinal and false for
                        // the next, with payload handling left to onGroupMemberMuteChanged.
                        this.viewModel.onGroupMemberMuteChanged(data, true);
                        break;
                    case 23:
                        this.viewModel.onGroupMemberMuteChanged(data, false);
                        break;
                    case 24:
                        JsonObject json12 = this.viewModel.parseJsonObject(data);
                        if (json12 != null) {
                            Long groupId8 = MessageViewModel.getLongOrNull(json12, "group_id");
                            if (groupId8 != null) {
                                long id12 = groupId8.longValue();
                                // mute_all is read into a nullable Boolean: an absent key or JSON
                                // null leaves it null, and any exception from getAsBoolean is
                                // caught and also maps to null, which drops the event; a parsed
                                // false still counts as present and launches the job.
                                Boolean parsedMuteAll = null;
                                try {
                                    if (json12.has("mute_all") && !json12.get("mute_all").isJsonNull()) {
                                        parsedMuteAll = Boolean.valueOf(json12.get("mute_all").getAsBoolean());
                                    }
                                } catch (Exception e) {
                                    parsedMuteAll = null;
                                }
                                if (parsedMuteAll != null) {
                                    boolean muteAll = parsedMuteAll.booleanValue();
                                    AppLogger.i("[MessageVM] Group all mute changed: groupId=" + id12 + " muteAll=" + muteAll);
                                    // As with the owner transfer, the parsed flag only gates the
                                    // launch and the log line; MessageStatusEmitter gets the group
                                    // id alone.
                                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageStatusEmitter(this.viewModel, id12));
                                    break;
                                }
                            }
                        }
                        break;
                    case 25:
                        // Ordinals 25, 26 and 27 all run the same onGroupUpdated call as ordinal
                        // 15.
                        this.viewModel.onGroupUpdated(data);
                        break;
                    case 26:
                        this.viewModel.onGroupUpdated(data);
                        break;
                    case 27:
                        this.viewModel.onGroupUpdated(data);
                        break;
                    case 28:
                        JsonObject json13 = this.viewModel.parseJsonObject(data);
                        if (json13 != null) {
                            Long groupId9 = MessageViewModel.getLongOrNull(json13, "group_id");
                            if (groupId9 != null) {
                                long id13 = groupId9.longValue();
                                AppLogger.i("[MessageVM] Group file deleted: groupId=" + id13);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageSentEmitter(this.viewModel, id13));
                                break;
                            }
                        }
                        break;
                    case 29:
                    // Two ordinals share this branch; online is true only when the type is
                    // WSEventType.USER_ONLINE, so the other ordinal is reported as offline.
                    // Presence changes are logged at debug level, unlike the info level used for
                    // most events.
                    case 30:
                        JsonObject json14 = this.viewModel.parseJsonObject(data);
                        if (json14 != null) {
                            Long userId = MessageViewModel.getLongOrNull(json14, "user_id");
                            if (userId != null) {
                                long id14 = userId.longValue();
                                boolean online = type == WSEventType.USER_ONLINE;
                                AppLogger.d("[MessageVM] User " + (online ? "online" : "offline") + ": userId=" + id14);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageMutedEmitter(this.viewModel, id14, online));
                                break;
                            }
                        }
                        break;
                    case 31:
                        JsonObject json15 = this.viewModel.parseJsonObject(data);
                        if (json15 != null) {
                            Long userId2 = MessageViewModel.getLongOrNull(json15, "user_id");
                            if (userId2 != null) {
                                long id15 = userId2.longValue();
                                AppLogger.i("[MessageVM] User profile updated: userId=" + id15);
                                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageEditedEmitter(this.viewModel, id15));
                                break;
                            }
                        }
                        break;
                    case 32:
                        AppLogger.w("[MessageVM] Force logout (另一设备登录)");
                        MutableStateFlow<MessageUiState> _uiState4 = this.viewModel._uiState;
                        // Force logout sets only the seventh copy argument to true; the collector
                        // itself takes no further action for this event.
                        _uiState4.setValue(_uiState4.getValue().copy(_uiState4.getValue().getConnectionState(), _uiState4.getValue().getMessages(), _uiState4.getValue().isLoading(), _uiState4.getValue().getError(), _uiState4.getValue().getHasNewMessage(), _uiState4.getValue().getConversationListStale(), true));
                        break;
                    case 33:
                        JsonObject json16 = this.viewModel.parseJsonObject(data);
                        if (json16 != null) {
                            String callId = MessageViewModel.getStringOrNull(json16, "call_id");
                            if (callId != null) {
                                Long callerIdLong = MessageViewModel.getLongOrNull(json16, "caller_id");
                                if (callerIdLong != null) {
                                    long callerId = callerIdLong.longValue();
                                    String callType = MessageViewModel.getStringOrNull(json16, "call_type");
                                    // call_type falls back to "audio" when missing, so unlike
                                    // call_id and caller_id it never blocks the invite.
                                    if (callType == null) {
                                        callType = "audio";
                                    }
                                    AppLogger.i("[MessageVM] RTC call invite: callId=" + callId + " caller=" + callerId + " type=" + callType);
                                    // applicationId is the same string as callType, passed as the
                                    // fourth constructor argument of EmitMessageEvent.
                                    String applicationId = callType;
                                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitMessageEvent(this.viewModel, callId, callerId, applicationId));
                                    break;
                                }
                            }
                        }
                        break;
                    case 34:
                        JsonObject json17 = this.viewModel.parseJsonObject(data);
                        if (json17 != null) {
                            String callId2 = MessageViewModel.getStringOrNull(json17, "call_id");
                            if (callId2 != null) {
                                // Both call_id and state are required strings; the state is
                                // forwarded as received, without checking it against any known set
                                // of values.
                                String callState = MessageViewModel.getStringOrNull(json17, "state");
                                if (callState != null) {
                                    AppLogger.i("[MessageVM] RTC call state: callId=" + callId2 + " state=" + callState);
                                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RtcCallStateEmitter(this.viewModel, callId2, callState));
                                    break;
                                }
                            }
                        }
                        break;
                    case 35:
                        // Reaction events go straight to onReactionChanged with the raw payload;
                        // true for this ordinal and false for the next selects the direction.
                        this.viewModel.onReactionChanged(data, true);
                        break;
                    case 36:
                        this.viewModel.onReactionChanged(data, false);
                        break;
                }
                // Reached after every handled or ignored event, including payloads that failed
                // validation.
                return Unit.INSTANCE;
        }
    }
}
