/*
 * Creates one ConfigLogger at class load, shared through a static field.
 */
package app.shared2;

import app.font.ConfigLogger;

public abstract class SharedInstances {

    public static final ConfigLogger sharedInstance = new ConfigLogger();
}
