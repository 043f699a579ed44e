/*
 * Fills a lookup table, once at class initialization, that turns a MessageStatus ordinal into a
 * switch case number.
 */
package app.chat.ui;

import com.garvira.zone.app.domain.model.MessageStatus;

// Maps MessageStatus ordinals to the case numbers of a switch over the status.
public abstract class MessageStatusSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The table has one slot per enum constant, so every ordinal is a valid index. Statuses
        // not assigned below stay 0, which matches no case.
        int[] mapping = new int[MessageStatus.values().length];
        try {
            // If a constant is missing from the enum at runtime, the NoSuchFieldError is swallowed
            // and the rest of the table is still filled.
            mapping[MessageStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MessageStatus.SENDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MessageStatus.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
