package app.connection;

/** Default implementation of {@link Defaults}. */
public final class DefaultImpl implements Defaults {}
