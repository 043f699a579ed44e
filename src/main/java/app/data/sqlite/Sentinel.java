/*
 * Declares an empty interface with no methods to implement.
 */
package app.data.sqlite;

public interface Sentinel {
}
