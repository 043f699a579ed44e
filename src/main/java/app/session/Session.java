package app.session;

/** A session of the app, as SessionListener is told of it (the APM passes none). */
public final class Session {
}
