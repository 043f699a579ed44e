/*
 * Passes session start, failure and end callbacks on to each listener in a shared copy-on-write
 * list, in list order.
 */
package handler;

import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle2.SessionListener;
import app.session.Session;

/** The session listeners of the APM (NetworkWriter's handler for REYNA_PROTO): each event goes to every listener. */
public final class HandlerPool implements SessionListener {
    /**
     * Each loop reads a snapshot, so listeners added or removed during a dispatch see only later
     * events.
     */
    public final CopyOnWriteArrayList<SessionListener> listeners = new CopyOnWriteArrayList<>();

    public HandlerPool(Object owner) {
    }

    @Override
    public void onSessionStarted(Session session) {
        // A listener that throws stops delivery to the ones after it.
        for (SessionListener listener : listeners) {
            listener.onSessionStarted(session);
        }
    }

    @Override
    public void onSessionFailed(Session session) {
        for (SessionListener listener : listeners) {
            listener.onSessionFailed(session);
        }
    }

    @Override
    public void onSessionEnded(Session session) {
        for (SessionListener listener : listeners) {
            listener.onSessionEnded(session);
        }
    }
}
