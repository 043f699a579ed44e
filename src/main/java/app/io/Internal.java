/*
 * Declares an empty final class that has no fields or methods.
 */
package app.io;

public final class Internal {

}
