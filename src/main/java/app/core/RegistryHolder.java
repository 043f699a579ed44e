/*
 * Exposes one shared, mutable raw HashMap statically as registry.
 */
package app.core;

import java.util.HashMap;

public abstract class RegistryHolder {
    public static final HashMap registry = new HashMap();
}
