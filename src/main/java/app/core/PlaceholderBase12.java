/*
 * Empty abstract class with no members; it serves only as a type.
 */
package app.core;

public abstract class PlaceholderBase12 {}
