/*
 * Holds one service's JSON configuration with an optional lifetime; parse builds it from a JSON
 * object and rejects null input or an empty service name.
 */
package app.service;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ServiceConfig {

    public final String service;

    public final int type;

    /**
     * Zero means the config never expires, because SettingService.getValue checks age only when
     * ttl is positive.
     */
    public long ttl = 0;
    public JSONObject conf;
    public long startTime = 0;

    public ServiceConfig(String service, int type) {
        this.service = service;
        this.type = type;
    }

    public static ServiceConfig parse(JSONObject jo) {
        if (jo == null) return null;
        String service = jo.optString("service");
        long ttl = jo.optLong("ttl");
        JSONObject conf = jo.optJSONObject("conf");
        long startTime = jo.optLong("startTime");
        if (TextUtils.isEmpty(service)) {
            return null;
        }
        // Parsed configs always get type 1, and optLong yields 0 for an absent ttl or startTime.
        ServiceConfig serviceConfig = new ServiceConfig(service, 1);
        serviceConfig.ttl = ttl;
        serviceConfig.conf = conf;
        serviceConfig.startTime = startTime;

        return serviceConfig;
    }
}
