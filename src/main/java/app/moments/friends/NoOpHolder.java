/*
 * Stateless marker singleton whose one instance is created at class load.
 */
package app.moments.friends;

public final class NoOpHolder implements MarkerInterface{
    public static final NoOpHolder INSTANCE;

    static {
        INSTANCE = new NoOpHolder();
    }
}
