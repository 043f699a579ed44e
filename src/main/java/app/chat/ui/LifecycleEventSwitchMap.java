package app.chat.ui;

import androidx.lifecycle.Lifecycle;

// Maps Lifecycle.Event ordinals to the case numbers of a switch over the event.
public abstract class LifecycleEventSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Events other than ON_RESUME and ON_PAUSE map to 0 and match no case.
        int[] mapping = new int[Lifecycle.Event.values().length];
        // A missing constant is skipped rather than failing static initialization.
        try {
            mapping[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
