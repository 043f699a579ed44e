/*
 * Runnable that, when run, stores one activity name under LAST_TOP_ACTIVITY in the private "apm"
 * SharedPreferences; callers post it to the AppHolder handler.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import app.host.AppHolder;

public final class SaveTopActivityTask implements Runnable {
    public final String topActivityName;

    public SaveTopActivityTask(String topActivityName){
        this.topActivityName = topActivityName;
    }

    @Override
    public final void run() {
        Context context = (Context) AppHolder.instance.context;
        SharedPreferences preferences = context.getSharedPreferences("apm", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("LAST_TOP_ACTIVITY", topActivityName);
        // commit() writes synchronously on the running thread.
        edit.commit();
    }
}
