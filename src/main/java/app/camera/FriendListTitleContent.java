package app.camera;

import app.dispatch.DeferredTask;
import app.events.ListenerList;
import app.lifecycle4.AppStateListener;

/**
 * The app's time in the background: whether it is there, the background flags it sets, the
 * listeners told of the change, and the tasks run after 5 minutes (fully in the background) and
 * after 10 s there.
 */
public final class FriendListTitleContent {
    public volatile boolean inBackground;
    public final Object stateListener = new AppStateListener(1);
    public final Object listeners = new ListenerList();
    public final Object backgroundTask = new DeferredTask(this, 0);
    public final Object idleTask = new DeferredTask(this, 1);
}
