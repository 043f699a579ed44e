/*
 * Stand-in for the JCore Android client (cn.jiguang.api.utils.JCollectionAuth), which no registry
 * serves: whether the user allows the SDK to work at all. Until it is set the SDK is allowed; once set
 * to false, the stand-in JPushInterface does not register.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean auth = true;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }

    /** Read by the stand-in JPushInterface. */
    public static boolean isAuth() {
        return auth;
    }
}
