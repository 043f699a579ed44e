/*
 * Marker interface with no methods; it gives implementing types only a shared type.
 */
package app.hook;

public interface StartContext {
}
