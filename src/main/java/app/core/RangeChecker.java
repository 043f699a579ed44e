/*
 * Single abstract predicate over a long low/high pair, left to subclasses.
 */
package app.core;

public abstract class RangeChecker {
    public abstract boolean checkRange(long low, long high);
}
