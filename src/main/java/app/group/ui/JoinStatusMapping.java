/*
 * Maps GroupJoinRequestStatus ordinals to case numbers: PENDING 1, ACCEPTED 2, REJECTED 3, other
 * constants 0.
 */
package app.group.ui;

import com.garvira.zone.app.domain.model.GroupJoinRequestStatus;

public abstract class JoinStatusMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[GroupJoinRequestStatus.values().length];
        // Separate try blocks let a constant missing at run time leave its slot 0 without failing
        // class initialization.
        try {
            is[GroupJoinRequestStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[GroupJoinRequestStatus.ACCEPTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[GroupJoinRequestStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
