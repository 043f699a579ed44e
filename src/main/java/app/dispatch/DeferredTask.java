package app.dispatch;

import app.camera.CameraTarget;
import app.events.ApmHolder;
import app.events.ListenerBroadcast;
import app.events.ListenerList;
import app.lifecycle4.AppStateListener;

/**
 * Runs one of two actions on a CameraTarget, chosen by mode. Both do nothing while target.enabled
 * is false.
 */
public final class DeferredTask implements Runnable {
    public final CameraTarget target;

    public DeferredTask(CameraTarget cameraTarget, int mode) {
        this.mode = mode;
        this.target = cameraTarget;
    }

    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (target.enabled) {
                    ((AppStateListener) target.listener).setFullState(true);
                }
                break;
            }

            // Any mode other than 0 lands here. The broadcast is posted to the shared handler
            // rather than run inline.
            default: {
                if (target.enabled) {
                    ListenerBroadcast l = new ListenerBroadcast((ListenerList)target.listeners, 50);
                    ApmHolder instance = ApmHolder.instance;
                    instance.handler.post(l);
                }
                break;
            }
        }
    }
}
