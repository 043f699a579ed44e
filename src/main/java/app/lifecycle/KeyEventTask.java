/*
 * Task that replays a key notification to a KeyEventListener using a stored activity, input event,
 * time and mode. Mode 0 calls onKeyEvent with the event cast to KeyEvent. Any other mode calls
 * onKeyPost and never reads the event.
 */
package app.lifecycle;

import android.app.Activity;
import android.view.InputEvent;
import android.view.KeyEvent;

public final class KeyEventTask implements Task {
    public final Activity activity;
    public final InputEvent event;
    /**
     * With mode 0 the event must be a KeyEvent or null, or else accept throws ClassCastException;
     * with other modes it may hold any value.
     */
    public final int mode;
    public final long time;

    public KeyEventTask(Activity activity2, InputEvent event2, long time2, int mode2) {
        this.mode = mode2;
        this.activity = activity2;
        this.event = event2;
        this.time = time2;
    }

    @Override
    public final void accept(Object emitter) {
        // Both outer branches run the same inner switch, so only the inner check on mode decides
        // which callback fires.
        switch (this.mode) {
            case 0:
                KeyEventListener listener = (KeyEventListener) emitter;
                switch (this.mode) {
                    case 0:
                        listener.onKeyEvent(this.activity, (KeyEvent) this.event, this.time);
                        return;
                    default:
                        listener.onKeyPost(this.activity, this.time);
                        return;
                }
            default:
                KeyEventListener listener2 = (KeyEventListener) emitter;
                switch (this.mode) {
                    case 0:
                        listener2.onKeyEvent(this.activity, (KeyEvent) this.event, this.time);
                        return;
                    default:
                        listener2.onKeyPost(this.activity, this.time);
                        return;
                }
        }
    }
}
