/*
 * Singleton dispatcher that turns each fragment launch call into a FragmentTask and posts it
 * through BaseDispatcher.
 */
package app.lifecycle;

import android.app.Activity;

/** Dispatches fragment launch events to its listeners. */
public final class ActivityDispatcher extends BaseDispatcher implements FragmentLaunchListener {

  public static final ActivityDispatcher INSTANCE = new ActivityDispatcher();

  @Override
  public final void dispatchFragment(
      Activity activity, androidx.fragment.app.Fragment manager, String tag, long startedAt) {
    // The executor later hands this task to each listener registered at that moment.
    postEvent(new FragmentTask(activity, manager, tag, startedAt));
  }
}
