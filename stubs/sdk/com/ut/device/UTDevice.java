/*
 * Stand-in for Aliyun's UTDID SDK (com.ut.device.UTDevice), which is served only from Aliyun's own
 * repository. getUtdid gives a device id made of 18 random bytes in Base64 (24 characters), generated
 * on first use and kept in SharedPreferences for the life of the install.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY_UTDID = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = prefs.getString(KEY_UTDID, null);
        if (utdid == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_UTDID, utdid).commit();
        }
        return utdid;
    }
}
