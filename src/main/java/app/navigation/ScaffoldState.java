/*
 * Concrete ScaffoldBase that only passes its ConfigSource to the base constructor.
 */
package app.navigation;

import app.ui.callbacks.ConfigSource;
import app.ui.callbacks.ScaffoldBase;

public final class ScaffoldState extends ScaffoldBase {
    public ScaffoldState(ConfigSource configSource) {
        super(configSource);
    }
}
