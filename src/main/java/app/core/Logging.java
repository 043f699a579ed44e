package app.core;

import app.font.ConfigLogger;

/** The setting service's loggers, one per name. */
public abstract class Logging {

    public static ConfigLogger getLogger(String name) {
        return new ConfigLogger(name);
    }
}
