/*
 * Plain mutable holder with no logic; each field keeps Java's default until a caller assigns it,
 * and nothing here checks the values.
 */
package app.plugin;

import android.app.Application;
import android.content.Context;

/**
 * 插件启动时传入的应用信息。
 */
public final class AppInfo {
    public String appId;
    public String versionName;
    public int versionCode;
    public String channel;
    public String packageName;
    public String deviceId;
    public String token;
    public boolean enabled;
    public long installTime;
    public boolean debuggable;

    public Context context;

    public Application application;
}
