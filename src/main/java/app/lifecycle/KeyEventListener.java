/*
 * Listener that KeyEventTask calls: onKeyEvent for mode 0, and onKeyPost for any other mode.
 */
package app.lifecycle;

import android.app.Activity;
import android.view.KeyEvent;

public interface KeyEventListener {
    void onKeyEvent(Activity activity, KeyEvent keyEvent, long j);

    void onKeyPost(Activity activity, long j);
}
