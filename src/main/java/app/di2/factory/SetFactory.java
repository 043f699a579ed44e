package app.di2.factory;

import com.google.common.collect.ImmutableMap;

import dagger.internal.LazyClassKeyMap;

import java.util.Map;

/**
 * Builds the view-model key set that Hilt's factories check before creating a view model. Hilt
 * reads the set as a map from view-model class to true, keyed by class name until first lookup.
 */
public final class SetFactory {
    /**
     * Read by callers before building, which initializes this class first.
     */
    public static final int sizeHint = 0;

    private SetFactory() {
    }

    /**
     * The first count entries of keys are the fully qualified class names; a repeated name fails
     * like a repeated map key.
     */
    public static Map<Class<?>, Boolean> fromArray(int count, Object[] keys) {
        ImmutableMap.Builder<String, Boolean> builder = ImmutableMap.builderWithExpectedSize(count);
        for (int i = 0; i < count; i++) {
            builder.put((String) keys[i], Boolean.TRUE);
        }
        return LazyClassKeyMap.of(builder.build());
    }
}
