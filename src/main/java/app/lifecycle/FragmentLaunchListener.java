/*
 * Single-method callback for fragment launches, which ActivityDispatcher implements by posting a
 * task.
 */
package app.lifecycle;

import android.app.Activity;

/** Listener for fragment loads. */
public interface FragmentLaunchListener {
  void dispatchFragment(
      Activity launchedFrom, androidx.fragment.app.Fragment inflater, String inShadow, long launchTime);
}
