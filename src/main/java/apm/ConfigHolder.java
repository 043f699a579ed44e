/*
 * Holds one shared TrackerRegistry, created at class load with an empty, mutable item list.
 */
package apm;

import java.util.ArrayList;

public abstract class ConfigHolder {
    public static final TrackerRegistry config;

    static {
        TrackerRegistry moduleConfig = new TrackerRegistry();
        moduleConfig.items = new ArrayList<>();
        config = moduleConfig;
    }
}
