/*
 * BaseDispatcher subclass that exposes one shared instance through the static INSTANCE field.
 */
package app.lifecycle;

public final class DefaultHost extends BaseDispatcher {
    public static final DefaultHost INSTANCE = new DefaultHost();
}
