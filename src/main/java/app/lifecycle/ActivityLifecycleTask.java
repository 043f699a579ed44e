/*
 * Packs one Activity lifecycle notification into a Task: the activity, a long time value and an
 * integer mode, all fixed at construction. When a dispatcher hands the task a listener through
 * accept, the listener is cast to ActivityEventListener. Then dispatch maps the mode to one
 * callback and passes the stored activity and time unchanged. Since every field is final, one task
 * can be delivered to many listeners, and each gets the same call.
 */
package app.lifecycle;

import android.app.Activity;

public final class ActivityLifecycleTask implements Task {
    public final Activity activity;
    /**
     * Chooses the callback in dispatch: 0 to 13 map to specific callbacks, and any other value
     * falls through to onDefault.
     */
    public final int mode;
    public final long time;

    /**
     * The parameters run activity, time, mode, which differs from the field order; for example (a,
     * 100L, 2) later calls onResume(a, 100).
     */
    public ActivityLifecycleTask(Activity activity2, long time2, int mode2) {
        this.mode = mode2;
        this.activity = activity2;
        this.time = time2;
    }

    @Override
    public final void accept(Object emitter) {
        // Every branch, default included, casts the emitter and calls dispatch, so an emitter that
        // is not an ActivityEventListener throws ClassCastException whatever the mode.
        switch (this.mode) {
            case 0:
                dispatch((ActivityEventListener) emitter);
                return;
            case 1:
                dispatch((ActivityEventListener) emitter);
                return;
            case 2:
                dispatch((ActivityEventListener) emitter);
                return;
            case 3:
                dispatch((ActivityEventListener) emitter);
                return;
            case 4:
                dispatch((ActivityEventListener) emitter);
                return;
            case 5:
                dispatch((ActivityEventListener) emitter);
                return;
            case 6:
                dispatch((ActivityEventListener) emitter);
                return;
            case 7:
                dispatch((ActivityEventListener) emitter);
                return;
            case 8:
                dispatch((ActivityEventListener) emitter);
                return;
            case 9:
                dispatch((ActivityEventListener) emitter);
                return;
            case 10:
                dispatch((ActivityEventListener) emitter);
                return;
            case 11:
                dispatch((ActivityEventListener) emitter);
                return;
            case 12:
                dispatch((ActivityEventListener) emitter);
                return;
            case 13:
                dispatch((ActivityEventListener) emitter);
                return;
            default:
                dispatch((ActivityEventListener) emitter);
                return;
        }
    }

    public final void dispatch(ActivityEventListener emitter) {
        // Codes run 0 create, 1 start, 2 resume, 3 pause, 4 stop, 5 save state, 6 destroy, then 7
        // to 13 cover the pre and post variants and restart; for example mode 11 calls
        // onPostResume and mode 12 calls onRestart.
        switch (this.mode) {
            case 0:
                emitter.onCreate(this.activity, this.time);
                return;
            case 1:
                emitter.onStart(this.activity, this.time);
                return;
            case 2:
                emitter.onResume(this.activity, this.time);
                return;
            case 3:
                emitter.onPause(this.activity, this.time);
                return;
            case 4:
                emitter.onStop(this.activity, this.time);
                return;
            case 5:
                emitter.onSaveState(this.activity, this.time);
                return;
            case 6:
                emitter.onDestroy(this.activity, this.time);
                return;
            case 7:
                emitter.onPreCreate(this.activity, this.time);
                return;
            case 8:
                emitter.onPostCreate(this.activity, this.time);
                return;
            case 9:
                emitter.onPostStop(this.activity, this.time);
                return;
            case 10:
                emitter.onPreDestroy(this.activity, this.time);
                return;
            case 11:
                emitter.onPostResume(this.activity, this.time);
                return;
            case 12:
                emitter.onRestart(this.activity, this.time);
                return;
            case 13:
                emitter.onPostDestroy(this.activity, this.time);
                return;
            default:
                emitter.onDefault(this.activity, this.time);
                return;
        }
    }
}
