/*
 * Android component callback that ignores configuration changes. On low memory it posts a
 * NetworkWriter event, with this host as its source, through the inherited postEvent.
 */
package app.lifecycle;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import net.io.NetworkWriter;

public final class ComponentHost extends BaseDispatcher implements ComponentCallbacks {
    public ComponentHost() {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
        NetworkWriter event = new NetworkWriter();
        event.source = this;
        this.postEvent(event);
    }
}
