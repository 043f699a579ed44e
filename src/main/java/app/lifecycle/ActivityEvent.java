/*
 * Carries one activity lifecycle callback as a Task. The mode picks which ActivityEventListener
 * method dispatchTo calls, and accept casts the listener and delegates to it.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/** Dispatches an activity event to an ActivityEventListener. */
public final class ActivityEvent implements Task {
  public final int mode;
  public final Activity activity;
  /**
   * Not passed on when mode is 0.
   */
  public final Bundle savedState;
  public final long timestamp;

  public ActivityEvent(Activity activity, Bundle savedState, long timestamp, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.savedState = savedState;
    this.timestamp = timestamp;
  }

  @Override
  public final void accept(Object listener) {
    // All three branches do the same cast and call, so any mode reaches dispatchTo; a listener of
    // another type throws ClassCastException.
    switch (mode) {
      case 0:
        dispatchTo((ActivityEventListener) listener);
        return;
      case 1:
        dispatchTo((ActivityEventListener) listener);
        return;
      default:
        dispatchTo((ActivityEventListener) listener);
        return;
    }
  }

  public final void dispatchTo(ActivityEventListener listener) {
    int mode = this.mode;
    Activity activity = this.activity;
    long timestamp = this.timestamp;
    Bundle savedState = this.savedState;
    // Mode 0 calls onPreStop without the bundle, 1 calls onRestoreState, and any other value, such
    // as 2 or -1, calls onCreateWithState.
    switch (mode) {
      case 0:
        listener.onPreStop(activity, timestamp);
        return;
      case 1:
        listener.onRestoreState(activity, savedState, timestamp);
        return;
      default:
        listener.onCreateWithState(activity, savedState, timestamp);
    }
  }
}
