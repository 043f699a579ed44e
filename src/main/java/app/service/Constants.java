/*
 * Holds one shared ConfigLogger, built from a null argument, as EMPTY_SERVICE.
 */
package app.service;

import app.font.ConfigLogger;

public abstract class Constants {

    public static final ConfigLogger EMPTY_SERVICE = new ConfigLogger((Object) null);

}
