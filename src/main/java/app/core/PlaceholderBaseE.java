/*
 * Declares an empty abstract base; only subclasses of it can exist.
 */
package app.core;

public abstract class PlaceholderBaseE {}
