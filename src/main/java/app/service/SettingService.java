/*
 * Resolves typed configuration values by service name. getValue looks the service up in the
 * store's pageTimers map. On a miss it loads the service through the store's ConfigCache, merges
 * the loaded entries into that map under a lock on the store, and looks again. A found config
 * yields null if its conf is absent or its ttl has elapsed. Otherwise String, Integer and Long
 * come from the single key of conf, and any other class is bound from conf's text by fastjson,
 * with failures logged as null.
 */
package app.service;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.core.BaseEncoderFive;
import app.core.Logging;
import app.font.ConfigLogger;
import app.monitor.core.PageMonitor;
import app.network.ConfigCache;

import org.json.JSONException;

import com.alibaba.fastjson.JSON;

public final class SettingService extends BaseEncoderFive {

    public static final ConfigLogger LOGGER = Logging.getLogger("EmasSettingService");

    public SettingService(String appName) {
        store = new PageMonitor(appName);
    }

    public final PageMonitor store;

    public final Object getValue(String service, Class expectedClass) {
        ServiceConfig serviceConfig = (ServiceConfig) store.pageTimers.get(service);
        if (serviceConfig == null) {
            // load the missing service from the cache and merge it into the known configs
            ConfigCache configCache = store.pageNameStore;
            Context context = store.context;
            String[] services = {service};
            HashSet serviceSet = new HashSet<>();
            Collections.addAll(serviceSet, services);
            // The cache is asked for this one service, but every entry it returns is merged, not
            // only the requested one.
            HashMap loaded = configCache.load(context, serviceSet);
            if (loaded != null && !loaded.isEmpty()) {
                synchronized (store) {
                    for (Map.Entry entry : (Set<Map.Entry>) loaded.entrySet()) {
                        // a known service is not replaced by a loaded entry of type 2
                        if (store.pageTimers.containsKey(entry.getKey())
                                && ((ServiceConfig) entry.getValue()).type == 2) {
                            continue;
                        }
                        store.pageTimers.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Re-read after the merge; if the cache did not supply the service, this is still
            // null.
            serviceConfig = (ServiceConfig) store.pageTimers.get(service);
        }
        if (serviceConfig == null)
            return null;

        if (serviceConfig.conf == null) {
            return null;
        }

        // Example: ttl 60000, startTime 1000 and now 61000 give 60000, which is not below ttl, so
        // the value has expired; Math.abs also counts a clock now behind startTime.
        if (serviceConfig.ttl > 0 && Math.abs(System.currentTimeMillis() - serviceConfig.startTime) >= serviceConfig.ttl) {
            return null;
        }

        if (expectedClass == String.class
                || expectedClass == Integer.class
                || expectedClass == Long.class) {
            // Scalar types need exactly one key: {"a":1} yields 1 for Integer, while {"a":1,"b":2}
            // is logged and returns null.
            if (serviceConfig.conf.length() != 1) {
                LOGGER.print(-1, 3, (String) LOGGER.tag, new Object[]{
                        "service: " + service + " get " + expectedClass.getSimpleName()
                        + " error. excepted one " + expectedClass.getSimpleName()
                        + " config, but actually " + serviceConfig.conf.toString()});
                return null;
            }

            // The key's name is ignored; only its value is returned.
            String key = serviceConfig.conf.keys().next();
            try {
                if (expectedClass == String.class) {
                    return serviceConfig.conf.getString(key);
                } else if (expectedClass == Integer.class) {
                    return Integer.valueOf(serviceConfig.conf.getInt(key));
                } else if (expectedClass == Long.class) {
                    return Long.valueOf(serviceConfig.conf.getLong(key));
                }
            } catch (JSONException e) {
                LOGGER.error("service: " + service + "get " + expectedClass.getSimpleName() + "error. " , e);
                return null;
            }
        }

        try {
            // Reached only for classes other than the three scalars, since every scalar branch
            // above returns or catches.
            return JSON.parseObject(serviceConfig.conf.toString(), expectedClass);
        } catch (Throwable e) {
            LOGGER.error("service: " + service + "get " + expectedClass.getSimpleName() + "error. " , e);
        }
        return null;
    }
}
