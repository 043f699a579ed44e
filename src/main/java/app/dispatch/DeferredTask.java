package app.dispatch;

import app.camera.FriendListTitleContent;
import app.events.ApmHolder;
import app.events.ApmImpl;
import app.events.ListenerBroadcast;
import app.events.ListenerList;
import app.lifecycle4.AppStateListener;

/**
 * Runs one of two actions on the background timer, chosen by mode. Both do nothing once the app
 * is no longer in the background.
 */
public final class DeferredTask implements Runnable {
    public final FriendListTitleContent target;

    public DeferredTask(FriendListTitleContent cameraTarget, int mode) {
        this.mode = mode;
        this.target = cameraTarget;
    }

    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (target.inBackground) {
                    ((AppStateListener) target.stateListener).setFullState(true);
                }
                break;
            }

            // Any mode other than 0 lands here. The broadcast is posted to the shared handler
            // rather than run inline.
            default: {
                if (target.inBackground) {
                    ListenerBroadcast l = new ListenerBroadcast((ListenerList)target.listeners, 50);
                    ApmImpl instance = ApmHolder.instance;
                    instance.workerHandler.post(l);
                }
                break;
            }
        }
    }
}
