/*
 * Keeps a ServiceConfig per key in pageTimers and picks which keys to report. The picked keys are
 * the given key when it is non-empty and untracked, plus every tracked key whose ttl has elapsed
 * since its startTime. The constructor builds a ConfigCache and a NetworkLoader from the same key.
 */
package app.monitor.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.network.ConfigCache;
import app.network.NetworkLoader;
import app.service.ServiceConfig;

public final class PageMonitor {
    public final ConcurrentHashMap pageTimers = new ConcurrentHashMap();

    public Context context;

    public final ConfigCache pageNameStore;
    public final NetworkLoader reportHandler;

    /**
     * Shared by all instances: three core and three maximum threads, so at most three tasks run at
     * once, with an unbounded queue holding the rest.
     */
    public final static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue());

    public PageMonitor(String key) {
        new HashSet();
        pageNameStore = new ConfigCache(key);
        reportHandler = new NetworkLoader(key);
    }

    public final HashSet selectKeysToReport(String key) {
        HashSet keys = new HashSet();

        ConcurrentHashMap timers = pageTimers;
        // With nothing tracked, the result is just the non-empty key, or an empty set.
        if (pageTimers.isEmpty()) {
            if (!TextUtils.isEmpty(key)) {
                keys.add(key);
            }
            return keys;
        }

        // A key that is already tracked is added only if its own ttl check below passes.
        if (!TextUtils.isEmpty(key) && !timers.containsKey(key)) {
            keys.add(key);
        }
        long currentTimeMillis = System.currentTimeMillis();
        Iterator iterator = timers.entrySet().iterator();

        while (true) {
            ServiceConfig config;
            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return keys;
                }

                entry = (Map.Entry) iterator.next();

                config = (ServiceConfig) entry.getValue();
            } while (!(config.ttl > 0L && Math.abs(currentTimeMillis - config.startTime) >= config.ttl));

            keys.add(entry.getKey());
        }
    }
}
