/*
 * Collects Group values from a flow into six Compose states. Each non-null group marks loading
 * done and becomes the current group; the first one also seeds the three editable setting states
 * and sets the once-only flag, so later groups refresh the shown group without resetting those
 * settings.
 */
package app.group.ui;

import androidx.compose.runtime.MutableState;

import com.garvira.zone.app.domain.model.Group;

import app.state.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GroupSettingsCollector implements FlowCollector {

    public final MutableState isLoaded;
    public final MutableState groupState;
    public final MutableState initialized;
    public final MutableState muteAll;
    public final MutableState requireApproval;
    public final MutableState allowPrivateChat;

    /**
     * Parameters map in order to loaded flag, current group, once-only flag, then mute-all,
     * approval and private-chat states; swapped arguments would write settings into the wrong
     * states.
     */
    public GroupSettingsCollector(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.isLoaded = mutableState;
        this.groupState = mutableState2;
        this.initialized = mutableState3;
        this.muteAll = mutableState4;
        this.requireApproval = mutableState5;
        this.allowPrivateChat = mutableState6;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Group group = (Group) obj;
        // A null emission changes nothing and still completes normally.
        if (group != null) {
            int settingsDefault = GroupSettingsDefaults.defaultValue;
            Boolean bool = Boolean.TRUE;
            this.isLoaded.setValue(bool);
            this.groupState.setValue(group);
            // This state must already hold a Boolean; a null value would fail when unboxed in the
            // check below.
            MutableState mutableState = this.initialized;
            // Settings are copied into the editable states only once
            if (!((Boolean) mutableState.getValue()).booleanValue()) {
                mutableState.setValue(bool);
                Boolean muteAll = group.getSettings().getMuteAll();
                this.muteAll.setValue(muteAll);
                Boolean requireApproval = group.getSettings().getRequireApproval();
                this.requireApproval.setValue(requireApproval);
                Boolean allowPrivateChat = group.getSettings().getAllowPrivateChat();
                this.allowPrivateChat.setValue(allowPrivateChat);
            }
        }
        return Unit.INSTANCE;
    }
}
