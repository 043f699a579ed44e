/*
 * Stand-in for the JPush/JCore Android client (cn.jpush.android.service.JCommonService), which no
 * registry serves. The app extends it to host the push service; the push service itself is not
 * rebuilt here, so the host binds nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
