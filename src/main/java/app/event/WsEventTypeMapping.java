/*
 * Builds a lookup table from each WSEventType constant's ordinal to a fixed case number from 1 to
 * 38. Code that switches on the enum can then switch on these stable integers instead of raw
 * ordinals. The table is filled once in the static initializer and then published through the
 * single static field. Each entry is guarded on its own, so a constant missing at run time drops
 * only that entry and leaves the rest intact.
 */
package app.event;

import com.garvira.zone.app.data.websocket.WSEventType;

public abstract class WsEventTypeMapping {
    /**
     * Indexed by ordinal: a slot holds its case number, or 0 when its constant is not listed
     * below.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to the enum's current constant count, so every ordinal is a valid index and
        // unlisted constants keep the default 0.
        int[] mapping = new int[WSEventType.values().length];
        // A NoSuchFieldError here means the constant does not exist in the loaded enum; catching
        // it skips just this slot instead of failing class initialization.
        try {
            // Numbers follow the listing order, not the ordinals: if CONNECTED had ordinal 4,
            // mapping[4] would become 1.
            mapping[WSEventType.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.MESSAGE_NEW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.MESSAGE_REVOKED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.MESSAGE_DELETED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.CONVERSATION_UPDATED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.CONVERSATION_CLEARED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.CONVERSATION_READ.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.FRIEND_REQUEST_NEW.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.FRIEND_STATUS_CHANGED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_CREATED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_UPDATED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_DISMISSED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_MEMBER_JOINED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_MEMBER_LEFT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_SETTINGS_CHANGED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_ANNOUNCEMENT_UPDATED.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_OWNER_TRANSFERRED.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_MEMBER_MUTED.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_MEMBER_UNMUTED.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_ALL_MUTE_CHANGED.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_FILE_DELETED.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_MEMBER_ROLE_CHANGED.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_BANNED.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.GROUP_UNBANNED.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.USER_ONLINE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.USER_OFFLINE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.USER_PROFILE_UPDATED.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.FORCE_LOGOUT.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.RTC_CALL_INVITE.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.RTC_CALL_STATE.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.REACTION_ADDED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.REACTION_REMOVED.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.MOMENT_NEW.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.MOMENT_LIKED.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WSEventType.MOMENT_COMMENTED.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        // The last case number, 38, equals the count of listed constants; a constant added to the
        // enum without its own guarded entry here maps to 0.
        try {
            mapping[WSEventType.TENANT_SETTINGS_CHANGED.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every slot is set, so the field is never seen partly filled.
        $EnumSwitchMapping$0 = mapping;
    }
}
