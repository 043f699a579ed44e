/*
 * Callback interface with one method per Activity lifecycle step, each receiving the activity and
 * a long time value; ActivityLifecycleTask uses its integer mode to pick which one to call.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityEventListener {
    void onCreate(Activity activity, long j);

    /**
     * Only the create-with-state and restore-state callbacks also take a Bundle, and
     * ActivityLifecycleTask never calls either of them.
     */
    void onCreateWithState(Activity activity, Bundle bundle, long j);

    /**
     * ActivityLifecycleTask calls this for any mode outside 0 to 13, negative values included.
     */
    void onDefault(Activity activity, long j);

    void onDestroy(Activity activity, long j);

    void onPause(Activity activity, long j);

    void onPostCreate(Activity activity, long j);

    void onPostDestroy(Activity activity, long j);

    void onPostResume(Activity activity, long j);

    void onPostStop(Activity activity, long j);

    void onPreCreate(Activity activity, long j);

    void onPreDestroy(Activity activity, long j);

    void onPreStop(Activity activity, long j);

    void onRestart(Activity activity, long j);

    void onResume(Activity activity, long j);

    void onRestoreState(Activity activity, Bundle bundle, long j);

    void onSaveState(Activity activity, long j);

    void onStart(Activity activity, long j);

    void onStop(Activity activity, long j);
}
