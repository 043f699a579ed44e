/*
 * Holds one process-wide mutable boolean flag, which is false until something sets it.
 */
package app.core;

public abstract class FeatureFlags
{

    public static boolean enabled;

}
