/*
 * Shared static app name and version, plus one StartContext instance.
 */
package apm;

import app.hook.StartContext;

public final class SdkInfo implements StartContext {
    public static String appName;
    public static String versionName;

    public static final SdkInfo instance = new SdkInfo();
}
