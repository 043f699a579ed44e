/*
 * Maps GroupRole ordinals to case numbers, OWNER 1 and ADMIN 2, leaving other roles 0; a role
 * missing at run time is skipped rather than fatal.
 */
package app.group.ui;

import com.garvira.zone.app.domain.model.GroupRole;

public abstract class RoleMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[GroupRole.values().length];
        try {
            is[GroupRole.OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[GroupRole.ADMIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
