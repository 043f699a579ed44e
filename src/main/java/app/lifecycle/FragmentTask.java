/*
 * Task that carries an activity, a Fragment, a tag string and a time. accept casts the emitter to
 * FragmentLaunchListener and calls dispatchFragment with those four values in the same order; an
 * emitter of any other type throws ClassCastException.
 */
package app.lifecycle;

import android.app.Activity;

public final class FragmentTask implements Task {
    public final Activity activity;
    public final androidx.fragment.app.Fragment fragmentManager;
    public final String tag;
    public final long time;

    public FragmentTask(Activity activity2, androidx.fragment.app.Fragment fragmentManager2, String tag2, long time2) {
        this.activity = activity2;
        this.fragmentManager = fragmentManager2;
        this.tag = tag2;
        this.time = time2;
    }

    @Override
    public final void accept(Object emitter) {
        ((FragmentLaunchListener) emitter).dispatchFragment(this.activity, this.fragmentManager, this.tag, this.time);
    }
}
