/*
 * Builds a context whose resources follow a given configuration by passing it to the platform's
 * createConfigurationContext on the base context.
 */
package app.animation;

import android.content.Context;
import android.content.res.Configuration;

public abstract class ConfigContextUtils {

    public static Context createConfigContext(Context base, Configuration overrideConfiguration) {
        return base.createConfigurationContext(overrideConfiguration);
    }
}
