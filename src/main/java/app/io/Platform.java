/*
 * Declares an empty final class with no fields or methods.
 */
package app.io;

public final class Platform {

}
