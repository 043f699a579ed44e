/*
 * Static name lists shared process-wide. The static block puts two class names into
 * bumpFragmentNames, and ActivityLifecycleMonitor checks that list to skip tracking for matching
 * activities.
 */
package app.lifecycle.proxy;

import java.util.ArrayList;

public abstract class IgnoredFragmentNames {
    public static final ArrayList bumpFragmentNames = new ArrayList();
    public static final ArrayList ignoredFragmentNames = new ArrayList();
    public static final ArrayList fragmentNameSet = new ArrayList();

    static {
        bumpFragmentNames.add("com.bumptech.glide.manager.SupportRequestManagerFragment");
        bumpFragmentNames.add("com.gyf.immersionbar.SupportRequestManagerFragment");
    }
}
