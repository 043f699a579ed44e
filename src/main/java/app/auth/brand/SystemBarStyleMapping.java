/*
 * Switch table over DomainManager.State, built once when the class loads.
 */
package app.auth.brand;

import com.garvira.zone.app.util.DomainManager;

public abstract class SystemBarStyleMapping {
    // Maps DomainManager.State ordinals to switch case labels
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Unlisted states stay 0, which matches no case label; each NoSuchFieldError catch lets
        // initialization finish if that constant is missing at runtime.
        int[] mapping = new int[DomainManager.State.values().length];
        try {
            mapping[DomainManager.State.DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DomainManager.State.RESOLVING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
