package app.font;

import java.util.concurrent.ConcurrentHashMap;

import logging.AppLogger;

/**
 * A logger of the EMAS setting service, named by tag, which also holds the setting services by
 * app name (pages) that LifecycleDispatcher refreshes when an activity resumes.
 */
public final class ConfigLogger {
    public final Object tag;
    public final ConcurrentHashMap pages = new ConcurrentHashMap();

    public ConfigLogger() {
        this((Object) null);
    }

    public ConfigLogger(Object tag) {
        this.tag = tag;
    }

    public void print(int id, int level, String tag, Object[] args) {
        for (Object arg : args) {
            AppLogger.w(tag + ": " + arg);
        }
    }

    public void warn(String message) {
        AppLogger.w(tag + ": " + message);
    }

    public void error(String message, Throwable e) {
        AppLogger.e(e, tag + ": " + message);
    }
}
