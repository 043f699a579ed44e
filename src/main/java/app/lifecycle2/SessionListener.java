/*
 * Callback contract notifying listeners when a session starts, fails or ends.
 */
package app.lifecycle2;

import app.session.Session;

public interface SessionListener {
    void onSessionStarted(Session session);
    void onSessionFailed(Session session);
    void onSessionEnded(Session session);
}
