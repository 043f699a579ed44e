/*
 * Final class that declares no members.
 */
package app.heap;

public final class ValueFactory {}
