/*
 * Holds one shared java.util.logging Logger, created under a fixed name when the class loads.
 */
package app.io;

import java.util.logging.Logger;

public abstract class IoLog {
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
