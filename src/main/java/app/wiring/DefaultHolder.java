/*
 * Keeps one shared ChatSearchScopeUpdate, built with argument 0 when the class loads.
 */
package app.wiring;

public abstract class DefaultHolder {
   public static final ChatSearchScopeUpdate INSTANCE = new ChatSearchScopeUpdate(0);
}
