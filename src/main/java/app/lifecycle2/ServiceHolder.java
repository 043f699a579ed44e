/*
 * Exposes a single static NetworkWriter, created once at class initialization.
 */
package app.lifecycle2;

import net.io.NetworkWriter;

public abstract class ServiceHolder {
    public static final NetworkWriter instance = new NetworkWriter(1);
}
