/*
 * Builds one NetworkWriter, gives it a MultiHandler pointing back to it, then publishes it as the
 * shared instance.
 */
package app.ui.events;

import app.font.MultiHandler;
import net.io.NetworkWriter;

public abstract class InstanceHolder {

    public static final NetworkWriter instance;

    static {
        NetworkWriter writer = new NetworkWriter();
        writer.handler = new MultiHandler(writer);
        instance = writer;
    }
}
