/*
 * Holds the settings passed to Apm.start by ApmInitializer. That method requires a non-null
 * application and non-empty appKey and appSecret; the other fields are not checked there.
 */
package apm;

import android.app.Application;

import java.util.List;

public final class ApmOptions {
    public final Application application;

    public final String appKey;

    public final String appSecret;
    public final List ignoreList;

    public final String appVersion;

    public final String channel;

    public final String deviceId;

    public final List pluginList;

    /**
     * The only mutable field; it starts null, so it has three states: unset, true or false.
     */
    public Boolean enabled = null;

    public ApmOptions(Application application, String appKey, String appSecret, List ignoreList, String appVersion, String channel, String deviceId, List pluginList) {
        this.application = application;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.ignoreList = ignoreList;
        this.appVersion = appVersion;
        this.channel = channel;
        this.deviceId = deviceId;
        this.pluginList = pluginList;
    }
}
