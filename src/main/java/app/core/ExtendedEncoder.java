/*
 * Final subclass of ToStringHelper that declares no members of its own.
 */
package app.core;

public final class ExtendedEncoder extends ToStringHelper {
}
