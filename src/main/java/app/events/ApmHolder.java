/*
 * Creates the single ApmImpl, and with it the worker thread, the first time this class is used.
 */
package app.events;

public abstract class ApmHolder {
    public static final ApmImpl instance = new ApmImpl();
}
