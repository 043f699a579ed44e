/*
 * Holds one shared instance of a BaseDispatcher subclass that adds no members.
 */
package task.dispatch;

import app.core.BaseDispatcher;

public final class UnconfinedDispatcher extends BaseDispatcher {

    public static final UnconfinedDispatcher instance = new UnconfinedDispatcher();
}
